/*
 * Lets the user write and send a comment and controls whether comments are shared on Facebook.
 * ActiveControls sets the screen from application.fytUserType: a guest sees no profile, no send
 * button and no share row, while a Facebook user with an open session gets their profile loaded
 * asynchronously. addComment copies the target identifiers from the launching intent into an
 * INSERTCOMMENT service intent, records a tracking hit, may open a detail screen, and closes.
 * Logging in opens a login screen for a result; onActivityResult then switches Facebook on and
 * calls ActiveControls again, and ExitFacebook does the reverse. The share checkbox writes the
 * shared user config and appConfig flag that addComment reads.
 */
package br.com.lanbelix.fyt.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.model.Comment;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.model.User;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.ui.TFButton;
import br.com.lanbelix.fyt.android.ui.UITeam;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;

public class TerraFutebolInsertCommentActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Request code for the login info screen; onActivityResult reacts only to this value.
	 */
	public final int _vierwerLoginID = 1;
	private TerraFutebolApplication application;
	private EditText comment;
	private CheckBox check;
	
	@SuppressLint("CutPasteId") @SuppressWarnings({ "deprecation", "unused" })
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_comment);
		application = (TerraFutebolApplication) this.getApplication();
        
		Team team = application.get_team_selected();
		Resources res = getResources();
		
		comment = (EditText) findViewById(R.id.insertcomment_comment);
	    // Runs before the checkbox is looked up, since ActiveControls touches only the login and
	    // share views.
	    ActiveControls();

		TextView view = (TextView) findViewById(R.id.opt_label_perfil);
		
		
	    check = (CheckBox) findViewById(R.id.insertcomment_facebook_postcomment);
	 
	    check.setButtonDrawable(UITeam.getCheckSelector(team, res));
	  
	    // The listener is attached only after this, so loading the saved value does not fire
	    // onCheckedChanged and resend the settings.
	    check.setChecked(	application.user.config.shareComments);

	    check.setOnCheckedChangeListener(this);
	    
	    TFButton btn_cancel = (TFButton)findViewById(R.id.dialog_cancel);
	    btn_cancel.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	finish();
	            }
	     });
	    
	    Button btn_ok = (Button)findViewById(R.id.opt_login_facebook).findViewById(R.id.dialog_ok);
	    btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	ClickFacebook();
            }
        });
	}
	
	/**
	 * Any user type other than "GUEST" shows the profile, name, send button and share row.
	 * dialog_ok is hidden first and can only be shown again by the profile callback. Because the
	 * screen calls this again after login and logout, every visibility and label is reset each
	 * time.
	 */
	public void ActiveControls(){
		Button btnInsertComment = (Button) findViewById(R.id.insertcomment_button);
		LinearLayout shareFacebook = (LinearLayout) findViewById(R.id.opt_share_facebook);				
		View vupF = findViewById(R.id.opt_login_facebook);
		final Button btn_ok = (Button)vupF.findViewById(R.id.dialog_ok);
		Button btnsalir_ok = (Button)vupF.findViewById(R.id.loginsalir_ok);
		
		final ProfilePictureView profilePictureView = (ProfilePictureView)vupF.findViewById(R.id.selection_profile_pic);	
		profilePictureView.setCropped(true);
		final TextView userNameView = (TextView)vupF.findViewById(R.id.selection_user_name);
		profilePictureView.setVisibility("GUEST".equals(application.fytUserType) ? View.GONE : View.VISIBLE);
		userNameView.setVisibility("GUEST".equals(application.fytUserType) ? View.GONE : View.VISIBLE);
		btnInsertComment.setVisibility("GUEST".equals(application.fytUserType) ? View.GONE : View.VISIBLE);
		shareFacebook.setVisibility("GUEST".equals(application.fytUserType) ? View.GONE : View.VISIBLE);

		btn_ok.setVisibility(View.GONE);
		
		if ("FB".equals(application.fytUserType)) {
			Session session = Session.getActiveSession();

			if (session != null && session.isOpened()) {

				// The request runs asynchronously, so the views and the fb* fields of the
				// application are filled only when the callback arrives, and only for a non-null
				// user.
				com.facebook.Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null){
							profilePictureView.setProfileId(user.getId());
							userNameView.setText(user.getFirstName());

							application.fbUserId = user.getId();
							application.fbUsername = user.getUsername();
							application.fbNname = user.getName();
							
							Button btn_ok = (Button)findViewById(R.id.opt_login_facebook).findViewById(R.id.dialog_ok);
							// The user type is read when the response arrives, so a change made in
							// the meantime decides visibility.
							btn_ok.setVisibility("GUEST".equals(application.fytUserType) ? View.VISIBLE : View.GONE);
						}
					}});
			}
			btnsalir_ok.setText(getResources().getString(R.string.facebook_logout).toUpperCase());
			btnsalir_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ExitFacebook();
				}
			});
		}else {
			btnsalir_ok.setText(getResources().getString(R.string.facebook_login).toUpperCase());
			btnsalir_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ClickFacebook();
				}
			});
		}
	}
	
	public void addCancel(View v) {
			finish();
	}
	
	@SuppressLint("DefaultLocale")
	public void addComment(View v) {
		// Text that is empty or only whitespace shows a warning and keeps the screen open.
		if (comment.getText() != null && comment.getText().toString().trim().length() > 0 ){
			 Intent it = new Intent("br.com.lanbelix.fyt.services.INSERTCOMMENT");
			 it.putExtra("text", comment.getText().toString().trim());
			 
			 // The token goes with the comment only when facebook_comments is "Y" and a session is
			 // active; without one the comment is sent without it.
			 if(this.application.appConfig.facebook_comments.equals("Y") && Session.getActiveSession() != null)
				it.putExtra("accessToken", Session.getActiveSession().getAccessToken());
			 
			 // The twin, reply and minute-by-minute flags are checked independently, so more than
			 // one block can add extras to the same intent.
			 if(getIntent().getBooleanExtra("isTwinComment", false)){
				 it.putExtra("objectIdB", getIntent().getStringExtra("objectIdB"));
				 it.putExtra("applicationB", getIntent().getStringExtra("applicationB"));
				 it.putExtra("groupPathB", getIntent().getStringExtra("groupPathB"));
				 it.putExtra("fbLink", getIntent().getStringExtra("fbLink"));
				 it.putExtra("isTwinComment", true);
				 it.putExtra("isNewsComment", getIntent().getBooleanExtra("isNewsComment", false));
			}
			
			if(getIntent().getBooleanExtra("isReplyComment", false)){
				
				it.putExtra("objectIdB", getIntent().getStringExtra("objectIdB"));
				it.putExtra("applicationB", getIntent().getStringExtra("applicationB"));
				it.putExtra("groupPathB", getIntent().getStringExtra("groupPathB"));
				it.putExtra("commentId", getIntent().getStringExtra("commentId"));
				it.putExtra("isReplyComment", true);
				it.putExtra("br.com.lanbelix.futebol.DETAIL", (Comment) getIntent().getParcelableExtra("br.com.lanbelix.futebol.DETAIL"));
			}
			if(getIntent().getBooleanExtra("isMintoMin", false)){
				 it.putExtra("objectIdB", getIntent().getStringExtra("objectIdB"));
				 it.putExtra("applicationB", getIntent().getStringExtra("applicationB"));
				 it.putExtra("groupPathB", getIntent().getStringExtra("groupPathB"));
				 it.putExtra("fbLink", getIntent().getStringExtra("fbLink"));
				 it.putExtra("isMintoMin", true);
			}
			
			// The hit name is chosen by priority: a twin comment gives "comment_fan", otherwise
			// applicationB equal to "Pubv6" gives "comment_news", and anything else gives
			// "comment_match".
			String[] hits = new String[] {"comment_fan", "comment_news", "comment_match"};
			int index;
            if (getIntent().getBooleanExtra("isTwinComment", false)) {
                 index = 0;
            } else if ("Pubv6".equals(getIntent().getStringExtra("applicationB"))) {
                 index = 1;
            } else  {
                 index = 2;
            }
            TrackingTask tt = new TrackingTask (application,application.countryAbrevNames[application.getCountrySelected()].toLowerCase());
            tt.execute(hits[index], application.myTeams[application.getTeamSelected()].object_id);
             
            // The service is started only after tracking has been queued, and the toast confirms
            // the send without waiting for a result.
            startService(it);
			Utilities.showToast(TerraFutebolInsertCommentActivity.this, R.string.commentsend);
			
            // The DETAIL extra is read as a Comment for replies and as a FeedItem for twin
            // comments. The matching detail screen opens before this one finishes.
            if (getIntent().getBooleanExtra("GO_TO_DETAIL", false)){
				if(getIntent().getBooleanExtra("isReplyComment", false)){
					Comment item = (Comment) getIntent().getParcelableExtra("br.com.lanbelix.futebol.DETAIL");
					Intent itD = new Intent(getBaseContext(), TerraFutebolCommentDetailActivity.class);
					itD.putExtra("br.com.lanbelix.futebol.DETAIL", item);
					startActivity(itD);
				}	
				
				if(getIntent().getBooleanExtra("isTwinComment", false)){
					FeedItem Fitem = (FeedItem) getIntent().getParcelableExtra("br.com.lanbelix.futebol.DETAIL");
					Intent itD = new Intent(getBaseContext(), TerraFutebolNewsDetailActivity.class);
					itD.putExtra("br.com.lanbelix.futebol.DETAIL", Fitem);
					startActivity(itD);
				}
        	}
			finish();	
		}else{
			Utilities.showToast(TerraFutebolInsertCommentActivity.this, R.string.commentwarning);
		}
		
	}
	
	
	/**
	 * The sharing flag is kept in three places: the user config, appConfig.facebook_comments as
	 * "Y" or "N", which addComment checks before attaching the token, and the stored notification
	 * setting. With an open session, the full settings set is sent, each flag as "Y" or "N".
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		User user = application.user;
		
		user.config.shareComments = isChecked; 
		application.appConfig.facebook_comments = isChecked ? "Y" : "N";
	    application.setNotification("br.com.lanbelix.futebol.SHARE_COMMENTS", isChecked);
	   
	    Session session = Session.getActiveSession();

	    if (session != null && session.isOpened()) {
	    	
	    	Intent it = new Intent("br.com.lanbelix.fyt.android.services.SETUSERDATA");

	    	it.putExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN",session.getAccessToken());
	    	it.putExtra("br.com.lanbelix.futebol.SHARE_CHECKINS", (user.config.shareCheckins ? "Y" : "N"));
	    	it.putExtra("br.com.lanbelix.futebol.SHARE_COMMENTS", (user.config.shareComments ? "Y" : "N"));
	    	it.putExtra("br.com.lanbelix.futebol.SHARE_NEWS_AND_VIDEOS", (user.config.shareNewsAndVideos ? "Y" : "N"));
	    	it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_NAME_COMMENT", (user.config.notificationNameComment ? "Y" : "N"));
	    	it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_VIBRATE_DEVICE", (user.config.notificationVibrateDevice ? "Y" : "N"));
	    	it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_BEEP", (user.config.notificationBeep ? "Y" : "N"));
	    	it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS", (user.config.notificationStartAndGoals ? "Y" : "N"));
	    	it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_OTHER_EVENTS", (user.config.notificationOtherEvents ? "Y" : "N"));
	    	startService(it);
	    	
	    }

	}
	
	/**
	 * The result comes back through onActivityResult with _vierwerLoginID.
	 */
	private void ClickFacebook(){
		 Intent viewerItent = new Intent(this,TerraFutbolLoginInfoActivity.class);
    	 startActivityForResult(viewerItent,_vierwerLoginID);
		    	    	
	}
	
	/**
	 * Turns Facebook off, then rebuilds the controls so the button switches back to the login
	 * label and action.
	 */
	private void ExitFacebook(){
	
		Utilities.FacebookOff(this, this.application, true, false);
		ActiveControls();
		
	}
	
	/**
	 * Only RESULT_OK turns Facebook on and refreshes the controls; any other result leaves the
	 * screen unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 switch(requestCode){
		 case(_vierwerLoginID):
			 if (resultCode == Activity.RESULT_OK){
					Utilities.FacebookOn(this,  this.application, true, false);
					ActiveControls();
			 }
			 break;
		 }   
	    }
	
	 
	
}

/*
 * Builds the top bar of a detail screen, where both the back button and the bar background close
 * the hosting activity. onCreateView caches the application and inflates the Copa layout or the
 * regular one. onActivityCreated repeats the same style check. In Copa style it shows the app
 * title; otherwise it draws the selected team's background and fills in the Facebook avatar and
 * first name.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.ui.TFButton;
import br.com.lanbelix.fyt.android.ui.UITeam;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;

public class TerraFutebolDetailTopbarFragment extends Fragment {

	LinearLayout root;

	/**
	 * Set in onCreateView and read by onActivityCreated, which runs after it.
	 */
	TerraFutebolApplication app;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LinearLayout background = (LinearLayout) root.findViewById(R.id.background_topbar_detail);
		
		TFButton back = (TFButton) root.findViewById(R.id.topbar_bt_back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		if(Utilities.isMenuStyleCopa(app)){
			TextView topbar_title = (TextView) root.findViewById(R.id.topbar_title);
			// Only an exactly empty Title hides the view; any other value, null included, makes it
			// visible.
			if("".equals(app.Title)){
				topbar_title.setVisibility(View.GONE);
			}else{
				topbar_title.setVisibility(View.VISIBLE);	
				topbar_title.setText(app.Title);
			}
		}else{
			background.setBackgroundDrawable(UITeam.getBackground(app.get_team_selected(), getResources()));		
			
    		// The Graph request is asynchronous, so the avatar and name are filled only after this
    		// method returns, after the visibility below has already been set.
    		Session session = Session.getActiveSession();
    		if(session != null && session.isOpened()) {			
    			Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {			
	    			// callback after Graph API response with user object
	    			@Override
	    			public void onCompleted(GraphUser user, Response response) {
					    // A failed request yields no user and leaves the avatar and name as they
					    // were inflated.
					    if (user != null) {
					    	ProfilePictureView profilePictureView = (ProfilePictureView) root.findViewById(R.id.topbar_fb_avatar);
					    	profilePictureView.setProfileId(user.getId());
					    	TextView name = (TextView) root.findViewById(R.id.topbar_fb_name);
					    	name.setText(user.getFirstName());
					    }
	    			}
    			});	
    		}
    		
	    	ProfilePictureView profilePictureView = (ProfilePictureView) root.findViewById(R.id.topbar_fb_avatar);
	    	TextView name = (TextView) root.findViewById(R.id.topbar_fb_name);
	    	
	    	// This branch runs only when the menu style is not Copa: users other than guests see
	    	// the avatar and name, guests get them INVISIBLE.
	    	if(!"GUEST".equals(app.fytUserType) && !Utilities.isMenuStyleCopa(app)){
	    		profilePictureView.setVisibility(View.VISIBLE);
	    		name.setVisibility(View.VISIBLE);
	    	}else{
	    		profilePictureView.setVisibility(View.INVISIBLE);
	    		name.setVisibility(View.INVISIBLE);
	    	}    		
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		app = (TerraFutebolApplication) getActivity().getApplication();
		
		if(Utilities.isMenuStyleCopa(app)){
			root = (LinearLayout) inflater.inflate(R.layout.detail_topbar_copa, null);			
		}else{
			root = (LinearLayout) inflater.inflate(R.layout.detail_topbar, null);
		}
		
		return root;
	}
	
}

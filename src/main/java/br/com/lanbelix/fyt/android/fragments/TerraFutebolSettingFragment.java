/*
 * A fragment that builds the settings screen: app version, selected team, notification checkboxes
 * and the country selector. onCreateView inflates the layout, fills in the version and calls
 * ActiveControls. onActivityCreated loads two string arrays and only then calls updateUI, which
 * indexes into both arrays. Each checkbox change updates the user config, the application's
 * notification setting and AppConfig. While a Facebook session is open, the full set of flags is
 * then sent to a user-data service. The country, team and login screens are started for a result,
 * and onActivityResult reacts according to the request code.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.GcmUtilities;
import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutbolLoginInfoActivity;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolCountrySelectoryActitivy;
import br.com.lanbelix.fyt.android.TerraFutebolTeamSelectorActivity;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.AppConfig;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.model.User;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.ui.TeamsAndShieldsSelector;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.facebook.Session;

public class TerraFutebolSettingFragment extends TerraFutebolBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener

{
	private ScrollView root;
	String[] selecoes;
	private String[] country_names;
	/**
	 * These request codes are passed to startActivityForResult and matched in onActivityResult.
	 */
	public final int _vierwerLoginID = 1;
	public final int _vierwerCountry = 2;
	public final int _vierwerTeamSelector = 3;
	

	/**
	 * The order here is the index that getCorretValue receives. The value is resolved by id, not
	 * by position.
	 */
	private int[] checkboxesId = new int[] {
		R.id.setting_check_events,
		R.id.setting_check_start,
		R.id.setting_check_news,
		R.id.setting_vibrate,
		R.id.setting_bell,					
	};
		
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		root = (ScrollView) inflater.inflate( R.layout.settings, null);
		TextView txt_AppVersion = (TextView)root.findViewById(R.id.txt_AppVersion);
		String ExistingVersionName = "";
		try {
			// If the package cannot be found, the version stays empty and the label shows the app
			// name followed by a space.
			ExistingVersionName = getActivity().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}

		txt_AppVersion.setText(getResources().getString(R.string.app_name) + " " + ExistingVersionName);
		ActiveControls();
		
		return root;
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		selecoes = getActivity().getResources().getStringArray (R.array.selection_names);
		country_names = getResources().getStringArray(R.array.country_names_terra);
		updateUI(null);
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void updateUI(Intent intent)
	{
		TerraFutebolApplication application = (TerraFutebolApplication) getActivity().getApplication();
		int temSelected = application.getTeamSelected();
		// myTeams is indexed by the selected team position.
		Team team = application.myTeams[temSelected];
        
		TextView myTeam = (TextView) root.findViewById(R.id.opt_myteam);
		TextView notTeam = (TextView) root.findViewById(R.id.setting_not_team);
		Button btChange = (Button) root.findViewById(R.id.opt_button);
		
		ImageView myFlag =  (ImageView) root.findViewById(R.id.opt_escudo);
		myFlag.setImageDrawable(getResources().getDrawable(TeamsAndShieldsSelector.findShield(team.object_id)));
		
		LinearLayout sectionTeam = (LinearLayout) root.findViewById(R.id.section_edit_team);
		
		
		// The team section is shown only for country codes mx, es or br, compared in lower case.
		if(application.getCountryCode().toLowerCase().equals("mx") || application.getCountryCode().toLowerCase().equals("es") ||application.getCountryCode().toLowerCase().equals("br"))
		{
			sectionTeam.setVisibility(View.VISIBLE);
		}
		else
		{
			sectionTeam.setVisibility(View.GONE);
		}
		
		LinearLayout _layout_news = (LinearLayout) root.findViewById(R.id.setting_layout_news);
		// The news option is hidden on TerraFutebol builds.
		_layout_news.setVisibility(Utilities.isTerraFutebol(application)? View.GONE : View.VISIBLE); 
	
		
		// A userteamId of "-1" or "" counts as no team. In that case the shield and name are
		// hidden, the no-team text is shown, and the button shows the choose label instead of the
		// change label.
		if(!application.userteamId.equals("-1") && !application.userteamId.equals("")){
			myFlag.setVisibility(View.VISIBLE);
			myTeam.setVisibility(View.VISIBLE);
			notTeam.setVisibility(View.GONE);
			btChange.setText(getResources().getString(R.string.settin_button_change));
			// When the selected team index is 1, the name comes from selecoes at the selected
			// country index, for example country 2 shows selecoes[2]. Any other index uses the
			// team's own name.
			if (application.getTeamSelected() == 1){
				myTeam.setText(selecoes[application.getCountrySelected()]);
			} else {
				myTeam.setText(team.team_name);	
			}		
		}
		else{
			myTeam.setVisibility(View.GONE);
			myFlag.setVisibility(View.GONE);
			notTeam.setVisibility(View.VISIBLE);
			btChange.setText(getResources().getString(R.string.settin_button_choise));
		}
		btChange.setOnClickListener(this);

		int size = checkboxesId.length;
		for (int i = 0; i < size; ++i)
		{
			CheckBox current = (CheckBox) root.findViewById(checkboxesId[i]);
			// The saved state is set before this fragment is attached as the listener, so
			// restoring the values on freshly inflated checkboxes does not run onCheckedChanged.
			current.setChecked(getCorretValue(i, application.appConfig));
			current.setOnCheckedChangeListener(this);
		}
		
		TextView settingCountry = (TextView) root.findViewById(R.id.setting_country);
		// country_names is indexed by the selected country position, so it must hold one entry per
		// country.
		settingCountry.setText(country_names[application.getCountrySelected()]);

		settingCountry.setOnLongClickListener(new View.OnLongClickListener(){

			@SuppressLint("NewApi")
			@Override
			public boolean onLongClick(View v) {
				Context context = getActivity().getApplicationContext();
				// A long press on the country label shows the stored push registration id in a
				// dialog, with a button to copy it.
				final String text =  GcmUtilities.getRegistrationId(context);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

				// set title
				alertDialog.setTitle("info");

				// set pop up message
				alertDialog.setMessage(text);

				alertDialog.setPositiveButton("COPY",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						try 
						{ 
							int sdk = android.os.Build.VERSION.SDK_INT; 
							Context context = getActivity().getApplicationContext(); 
							// Below Honeycomb the older text clipboard is used; newer versions
							// store plain-text ClipData. Any exception while copying is swallowed,
							// so the dialog simply closes.
							if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) { 
								android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
								clipboard.setText(text); 
							} else { 
								android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
								android.content.ClipData clip = android.content.ClipData.newPlainText("data", text); 
								clipboard.setPrimaryClip(clip); 						  
							} 
						} catch (Exception e) {} 
					}
				}); 

				alertDialog.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				// Showing Alert Message
				alertDialog.show();
				// Returning false reports the long press as not consumed.
				return false;
			}

		});

		Button btncountry = (Button) root.findViewById(R.id.setting_btn_country);
		btncountry.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ClickCountry();
			}
		});
	}
	
	/**
	 * Maps a checkbox index to its AppConfig flag, where "Y" means checked. Any other value, or an
	 * id not listed, gives false.
	 */
	private boolean getCorretValue(int i, AppConfig user)
	{
		if (checkboxesId[i] == R.id.setting_check_events)
		{
			return user.notification_events.equals("Y");
		}
		
		if (checkboxesId[i] == R.id.setting_check_start)
		{
			return user.notification_start.equals("Y");
		}
		
		if (checkboxesId[i] == R.id.setting_check_news)
		{
			return user.notification_news.equals("Y");
		}
		
		if (checkboxesId[i] == R.id.setting_bell)
		{	
			return user.notificationBeep.equals("Y");
		}
		
		if (checkboxesId[i] == R.id.setting_vibrate)
		{
			return user.notificationVibrateDevice.equals("Y");   
		}
		
		return false;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// opt_button is the only id handled; clicks from any other view are ignored.
			case R.id.opt_button:
				ClickChangeTeam();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		TerraFutebolApplication _a = (TerraFutebolApplication)getActivity().getApplication();
		User _user = _a.user;		
		
		// Each case writes the new state to the application's notification setting and to
		// AppConfig as "Y" or "N". All but the news case also set the matching User config
		// boolean. The events, news and start cases additionally start a service with NOTIF_INFO
		// so it can register or unregister that notification type.
		switch (buttonView.getId()) {
		case R.id.setting_check_events:
			
			_user.config.notificationOtherEvents = isChecked;
			_a.setNotification("br.com.lanbelix.futebol.NOTIFICATION_OTHER_EVENTS", _user.config.notificationOtherEvents);
			_a.appConfig.notification_events = isChecked ? "Y" : "N";
	            
	            Intent otherNotif = new Intent("br.com.lanbelix.fyt.services.SET_OTHER_NOTIF");
	            otherNotif.putExtra("NOTIF_INFO", isChecked);
	            getActivity().startService(otherNotif);
	            TFLog.d("br.com.lanbelix.futebol", "[0] Iniciou o servi\u00e7o de registro/desregistro das notificacoes de CARD...");
			break;
		case R.id.setting_check_news:
			
			// News is not stored in User config, so the sync below does not carry it.
			_a.setNotification("br.com.lanbelix.futebol.NOTIFICATOIN_NEWS_EVENTS", isChecked);
			_a.appConfig.notification_news = isChecked ? "Y" : "N";
			
			Intent setGoalNews = new Intent("br.com.lanbelix.fyt.services.SET_NEWS_NOTIF");
            setGoalNews.putExtra("NOTIF_INFO", isChecked);
            getActivity().startService(setGoalNews);		
			break;

		case R.id.setting_check_start:
			
			_user.config.notificationStartAndGoals = isChecked;
			_a.setNotification("br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS", _user.config.notificationStartAndGoals);
			_a.appConfig.notification_start = isChecked ? "Y" : "N";
			
			 Intent setGoalNotif = new Intent("br.com.lanbelix.fyt.services.SET_GOAL_NOTIF");
	            setGoalNotif.putExtra("NOTIF_INFO", isChecked);
	            getActivity().startService(setGoalNotif);

	            TFLog.d("br.com.lanbelix.futebol", "[0] Iniciou o servi\u00e7o de registro/desregistro das notificacoes de GOL e CHANGE_TIME...");
			break;

		case R.id.setting_vibrate:

			_user.config.notificationVibrateDevice = isChecked;
			_a.appConfig.notificationVibrateDevice = isChecked ? "Y" : "N";
			_a.setNotification("br.com.lanbelix.futebol.NOTIFICATION_VIBRATE_DEVICE", _user.config.notificationVibrateDevice);
			
			break;

		case R.id.setting_bell:
			
			_user.config.notificationBeep = isChecked;
			_a.appConfig.notificationBeep = isChecked ? "Y" : "N";
			_a.setNotification("br.com.lanbelix.futebol.NOTIFICATION_BEEP", _user.config.notificationBeep);						

			break;
			
		default:
			// An unknown id shows a toast and returns before the sync below.
			Utilities.showToast(getActivity(), "Configuracao indefinida!");
			return;
		}
		


		/*Atualizando os dados do usuário sempre que uma configuração for alterada e se o usuário estiver logado*/
		Session session = Session.getActiveSession();
		// The sync runs only when an active Facebook session is open. It sends the access token
		// and every User config flag as "Y" or "N".
		if(session != null)
		{
			if(session.isOpened())
			{
				Intent it = new Intent("br.com.lanbelix.fyt.android.services.SETUSERDATA");
				it.putExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN", session.getAccessToken());
				it.putExtra("br.com.lanbelix.futebol.SHARE_CHECKINS", _user.config.shareCheckins ? "Y" : "N");
				it.putExtra("br.com.lanbelix.futebol.SHARE_COMMENTS", _user.config.shareComments ? "Y" : "N");
				it.putExtra("br.com.lanbelix.futebol.SHARE_NEWS_AND_VIDEOS", _user.config.shareNewsAndVideos ? "Y" : "N");
				it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_NAME_COMMENT", _user.config.notificationNameComment ? "Y" : "N");
				it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_VIBRATE_DEVICE", _user.config.notificationVibrateDevice ? "Y" : "N");
				it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_BEEP", _user.config.notificationBeep ? "Y" : "N");
				it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS", _user.config.notificationStartAndGoals ? "Y" : "N");
				it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_OTHER_EVENTS", _user.config.notificationOtherEvents ? "Y" : "N");
				getActivity().startService(it);
				TFLog.d("br.com.lanbelix.futebol", "Enviou modificacao nas configuracoes");
			}
		}
	}
			
	@Override
	protected void setVisible(Intent intent)
	{
		
	}
	/**
	 * On TerraFutebol builds this sets AppSection to 1 when SigoMeuTime is enabled and a team is
	 * selected, and to 0 otherwise. It then broadcasts, locally, a request to keep the top bar,
	 * hide the comment area and show the settings title. On other builds it does nothing.
	 */
	private void ActiveControls() {
		TerraFutebolApplication _a = (TerraFutebolApplication) getActivity().getApplication();
		
		//TerraFutebol
		if (Utilities.isTerraFutebol(_a)) {
			
			if ((Utilities.isEnabledSigoMeuTime(_a)) && (Utilities.isTeamSelected(_a))) {
				_a.AppSection = 1;
				
			}else{
				_a.AppSection = 0;
			}
			
			Intent it = new Intent("SHOW_OR_HIDE_COMMENT_AREA");
			it.putExtra("HIDE-TOPBAR", false);
			it.putExtra("HIDE-COMMENT", true);
			it.putExtra("TITLE", getResources().getString(R.string.mn_app_action_configuracao));
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(it);
		}
		

	}
	
	
	
	private void ClickCountry()
	{

		Intent it = new Intent(getActivity(), TerraFutebolCountrySelectoryActitivy.class);
		it.putExtra("br.com.lanbelix.futebol.CHANGE_COUNTRY", true);
		// Started from the fragment, so the result comes back to this fragment's onActivityResult
		// under _vierwerCountry.
		startActivityForResult(it,_vierwerCountry);
		
		TerraFutebolApplication application = (TerraFutebolApplication) getActivity().getApplication();
		// The event is tagged with the country abbreviation current at launch, before any change
		// is made.
		TrackingTask tt = new TrackingTask(application, application.getCountryAbrev());
		tt.execute("select_country", "/");
		
		
	}
	@SuppressLint("DefaultLocale")
	private void ClickChangeTeam()
	{
		TerraFutebolApplication _a = (TerraFutebolApplication) getActivity().getApplication() ;
		
		// The team selector opens only on TerraFutebol builds with SigoMeuTime enabled; otherwise
		// the click does nothing.
		if (Utilities.isTerraFutebol(_a))	{
			if (Utilities.isEnabledSigoMeuTime( _a)) {
				Intent it = new Intent(getActivity(), TerraFutebolTeamSelectorActivity.class);
				it.putExtra("br.com.lanbelix.futebol.CHANGE_TEAM", true);
				it.putExtra("SELECTED", true);
				startActivityForResult(it,_vierwerTeamSelector);
				TrackingTask tt = new TrackingTask(_a, _a.countryAbrevNames[_a.getCountrySelected()].toLowerCase());
				tt.execute("select_team", "/");	
			}
		}
	}
	private void ClickFacebook()
	{
		Intent viewerItent = new Intent(getActivity(), TerraFutbolLoginInfoActivity.class);
		
		// The result arrives under _vierwerLoginID.
		startActivityForResult(viewerItent,_vierwerLoginID);
		
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);

	        switch (requestCode) {
	            case _vierwerLoginID:
	
	            	// Only a login that returns RESULT_OK turns Facebook on and refreshes the
	            	// controls.
	            	if (resultCode == Activity.RESULT_OK) {
		            	TerraFutebolApplication _a = (TerraFutebolApplication) getActivity().getApplication() ;
		            	Utilities.FacebookOn(getActivity(), _a, false, true);
		            	 	
		            	ActiveControls();
	            	}

	                break;
	            // The country result is handled whatever the result code. After refreshing, it
	            // chains straight into the team selector, subject to the same build and
	            // SigoMeuTime checks.
	            case _vierwerCountry:
	            	ActiveControls();
	            	ClickChangeTeam();
	            	break;
	            case _vierwerTeamSelector:
	            	// The team selector result only refreshes the section flag and top bar,
	            	// whatever the result code.
	            	ActiveControls();
	            	break;
	        }
	    }
	
	
}

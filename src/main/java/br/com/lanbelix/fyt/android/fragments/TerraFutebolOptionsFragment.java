/*
 * Options screen showing the selected team's shield, name and colour, the Facebook login and
 * logout controls, and checkboxes for sharing and notification settings. Checkbox states are read
 * from the user's config and the app's AppConfig when the UI is built. Each change is written back
 * to those objects, to application.setNotification and, for some options, to a service intent.
 * When a Facebook session is open, the full set of user flags is then sent to a user-data service.
 * Login goes through TerraFutbolLoginInfoActivity started for a result, and both login and logout
 * refresh visibility through ActiveControls.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutbolLoginInfoActivity;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolTeamSelectorActivity;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.AppConfig;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.model.User;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.ui.TeamsAndShieldsSelector;
import br.com.lanbelix.fyt.android.ui.UITeam;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.facebook.Session;

public class TerraFutebolOptionsFragment extends TerraFutebolBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ScrollView root;
	String[] selecoes;
	/**
	 * Request code for the login info activity; it must stay a final field with a constant
	 * initializer because onActivityResult uses it as a switch case label.
	 */
	public final int _vierwerLoginID = 1;
	
	/**
	 * In updateUI, every id here gets the team checkbox drawable, its initial state and this
	 * fragment as change listener; getCorretValue looks up each state by its position in this
	 * array.
	 */
	private int[] checkboxesId = new int[] {
			R.id.opt_facebook_checkins, R.id.opt_facebook_comments, R.id.opt_facebook_news,
			R.id.opt_vibrate, R.id.opt_bell,
			R.id.opt_games_start, R.id.opt_games_otherevents,
			R.id.opt_news_new, R.id.opt_friends_new, R.id.opt_friends_checkin, R.id.opt_friends_comments
	};
	
	private boolean[] states = new boolean[] { true, true, true, false, false, true, false, true, true, true, true };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// o root e a tela de opcoes
		root = (ScrollView) inflater.inflate(R.layout.options, null);
		// Called here because it needs root; it runs again after login and logout to refresh which
		// controls are visible.
		ActiveControls();
		return root; 
	}
	
	/**
	 * Guests (user type "GUEST") see the Facebook login section but no share options and no
	 * logout; any other user type sees the reverse. The click listeners are set again on every
	 * call, replacing the previous ones.
	 */
	private void ActiveControls(){
		Button btn_logout = (Button) root.findViewById(R.id.logout);
		TerraFutebolApplication application = (TerraFutebolApplication) getActivity().getApplication();
		LinearLayout login_facebook = (LinearLayout) root.findViewById(R.id.opt_login_facebook);
		LinearLayout shareFacebook = (LinearLayout) root.findViewById(R.id.opt_share_facebook);
		
		if("GUEST".equals(application.fytUserType)){
			shareFacebook.setVisibility(View.GONE);
			login_facebook.setVisibility(View.VISIBLE);
			btn_logout.setVisibility(View.GONE);
		}else{
			shareFacebook.setVisibility(View.VISIBLE);
			login_facebook.setVisibility(View.GONE);
			btn_logout.setVisibility(View.VISIBLE);
		}
		
		// Setando evento para a janela de confirmacao
		Button btn_ok = (Button) root.findViewById(R.id.dialog_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					ClickFacebook();
				}
		});
		// Metodo de logout do facebook
		btn_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TerraFutebolApplication application = (TerraFutebolApplication)getActivity().getApplication();
				Utilities.FacebookOff(getActivity(), application, true, true);
				// ActiveControls runs again after the logout call so that visibility reflects the
				// user type as it now stands.
				ActiveControls();
				
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// selecoes must be loaded before updateUI, which indexes it by the selected country.
		selecoes = getActivity().getResources().getStringArray(R.array.selection_names);
		updateUI(null);
	}

	/**
	 * Rebuilds the team-dependent parts of the screen and does not use the intent. The team comes
	 * from myTeams at the selected index. At index 1, the name shown is the selection_names entry
	 * for the selected country instead of the team's own name.
	 */
	@Override
	protected void updateUI(Intent intent) {
		TerraFutebolApplication application = (TerraFutebolApplication)getActivity().getApplication();
		Team team = application.myTeams[application.getTeamSelected()];
		
		ImageView myFlag = (ImageView)root.findViewById(R.id.opt_escudo);
		myFlag.setImageDrawable(getResources().getDrawable(TeamsAndShieldsSelector.findShield(team.object_id)));
		TextView myTeam = (TextView)root.findViewById(R.id.opt_myteam);
		if (application.getTeamSelected() == 1) {
			myTeam.setText(selecoes[application.getCountrySelected()]);
		}else{
			myTeam.setText(team.team_name);
		}
		
		// primary_color must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
		// parseColor throws IllegalArgumentException.
		int color = Color.parseColor(team.primary_color);
		
		TextView tvPerfil = (TextView)root.findViewById(R.id.opt_label_perfil);
		tvPerfil.setTextColor(color);
		
		TextView tvFacebook = (TextView)root.findViewById(R.id.opt_label_facebook);
		tvFacebook.setTextColor(color);
		
		TextView tvConfig = (TextView)root.findViewById(R.id.opt_label_config);
		tvConfig.setTextColor(color);
		
		Button btChange = (Button)root.findViewById(R.id.opt_button);
		btChange.setBackgroundDrawable(UITeam.getButtonSelector(team));
		btChange.setOnClickListener(this);
		// The change-team button keeps its space in the layout but is invisible unless team index
		// 0 is selected.
		btChange.setVisibility(application.getTeamSelected() == 0 ? View.VISIBLE : View.INVISIBLE);
		
		int size = checkboxesId.length;
		for (int i=0; i<size; i++) {
			CheckBox current = (CheckBox)root.findViewById(checkboxesId[i]);
			current.setButtonDrawable(UITeam.getCheckSelector(team, getResources()));
			// The state is set before the listener is attached, so on the first call, filling in
			// the boxes does not trigger onCheckedChanged.
			current.setChecked(getCorretValue(i, application.appConfig));
			current.setOnCheckedChangeListener(this);
		}
	}
	
	/**
	 * Reads a checkbox's saved value from the "Y"/"N" fields in AppConfig, or the share flags from
	 * the user's config. Boxes not listed here start unchecked.
	 */
	private boolean getCorretValue(int id, AppConfig user){
		// Only the exact string "Y" reads as checked; "N", "y" or any other value leaves the box
		// unchecked.
		boolean retorno = false;
		if(checkboxesId[id] == R.id.opt_facebook_checkins){
			retorno = ((TerraFutebolApplication)getActivity().getApplication()).user.config.shareCheckins;
		}else if(checkboxesId[id] == R.id.opt_facebook_news){
			retorno = ((TerraFutebolApplication)getActivity().getApplication()).user.config.shareNewsAndVideos;
		}else if(checkboxesId[id] == R.id.opt_news_new){
			retorno = user.notification_news.equals("Y");
		}else if(checkboxesId[id] == R.id.opt_games_otherevents){
			retorno = user.notification_events.equals("Y");
		}else if(checkboxesId[id] == R.id.opt_games_start){
			retorno = user.notification_start.equals("Y");
		}else if(checkboxesId[id] == R.id.opt_facebook_comments){
			retorno = user.facebook_comments.equals("Y");
		}else if(checkboxesId[id] == R.id.opt_bell){
			retorno = user.notificationBeep.equals("Y");
		}else if(checkboxesId[id] == R.id.opt_vibrate){
			retorno = user.notificationVibrateDevice.equals("Y");
		}
		return retorno;
	}
	
	@Override
	protected void setVisible(Intent intent) {
		
	}
	
	/**
	 * Handles only the change-team button. It opens the team selector with the CHANGE_TEAM extra
	 * set to true and records a "select_team" tracking event under the lowercase abbreviation of
	 * the selected country. Other views fall through to default and are ignored.
	 */
	@Override
	public void onClick(View v) {
		TerraFutebolApplication application = (TerraFutebolApplication)getActivity().getApplication();
		switch (v.getId()) {
		case R.id.opt_button:
			Intent it = new Intent(getActivity(), TerraFutebolTeamSelectorActivity.class);
			it.putExtra("br.com.lanbelix.futebol.CHANGE_TEAM", true);
			startActivity(it);
			TrackingTask tt = new TrackingTask(application, application.countryAbrevNames[application.getCountrySelected()].toLowerCase());
			tt.execute("select_team", "/");
		default:
			break;
		}
	}

	/**
	 * Each handled option updates the in-memory user.config and/or the "Y"/"N" AppConfig fields,
	 * and most also call application.setNotification with a key and the new state. Check-ins and
	 * news sharing change only user.config, so the only outgoing effect of those changes here is
	 * the Facebook sync below.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		TerraFutebolApplication application = (TerraFutebolApplication)getActivity().getApplication();
		User user = application.user;
		
		// Ids not handled here (the friends options) show a toast and return before the Facebook
		// sync below, so their changes are not sent.
		switch (buttonView.getId()) {
		case R.id.opt_facebook_checkins:
			user.config.shareCheckins = isChecked;
			break;
		case R.id.opt_facebook_news:
			user.config.shareNewsAndVideos = isChecked;
			break;
		case R.id.opt_news_new:
			application.setNotification("br.com.lanbelix.futebol.NOTIFICATOIN_NEWS_EVENTS", isChecked);
			application.appConfig.notification_news = isChecked ? "Y" : "N";
			// The service receives the new state as the boolean extra NOTIF_INFO; the game-start
			// and other-event options do the same with their own actions.
			Intent setNews = new Intent("br.com.lanbelix.fyt.services.SET_NEWS_NOTIF");
			setNews.putExtra("NOTIF_INFO", isChecked);
			getActivity().startService(setNews);
			break;
		case R.id.opt_facebook_comments:
			user.config.shareComments = isChecked;
			application.appConfig.facebook_comments = isChecked ? "Y" : "N";
			application.setNotification("br.com.lanbelix.futebol.SHARE_COMMENTS", isChecked);
			break;
		case R.id.opt_vibrate:
			user.config.notificationVibrateDevice = isChecked;
			application.appConfig.notificationVibrateDevice = isChecked ? "Y" : "N";
			application.setNotification("br.com.lanbelix.futebol.NOTIFICATION_VIBRATE_DEVICE", isChecked);
			break;
		case R.id.opt_bell:
			user.config.notificationBeep = isChecked;
			application.appConfig.notificationBeep = isChecked ? "Y" : "N";
			application.setNotification("br.com.lanbelix.futebol.NOTIFICATION_BEEP", isChecked);
			break;
		case R.id.opt_games_start:
			user.config.notificationStartAndGoals = isChecked;
			application.setNotification("br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS", isChecked);
			application.setNotification("br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS", isChecked);
			application.appConfig.notification_start = isChecked ? "Y" : "N";

			Intent service = new Intent("br.com.lanbelix.fyt.services.SET_GOAL_NOTIF");
			service.putExtra("NOTIF_INFO", isChecked);
			getActivity().startService(service);
			TFLog.d("br.com.lanbelix.futebol", "[0] Iniciou o serviço de registro/desregistro das notificacoes de GOL e CHANGE_TIME...");
			break;
		case R.id.opt_games_otherevents:
			user.config.notificationOtherEvents = isChecked;
			application.setNotification("br.com.lanbelix.futebol.NOTIFICATION_OTHER_EVENTS", isChecked);
			application.appConfig.notification_events = isChecked ? "Y" : "N";

			application.setNotification("br.com.lanbelix.futebol.NOTIFICATION_OTHER_EVENTS", isChecked);
			
			Intent service2 = new Intent("br.com.lanbelix.fyt.services.SET_OTHER_NOTIF");
			service2.putExtra("NOTIF_INFO", isChecked);
			getActivity().startService(service2);
			TFLog.d("br.com.lanbelix.futebol", "[0] Iniciou o serviço de registro/desregistro das notificacoes de CARD...");
			break;
		default:
			Utilities.showToast(getActivity(), "Configuracao indefinida!");
			return;
		}

		// Runs only with an open Facebook session. It sends the access token plus every
		// user.config flag as "Y"/"N", not just the flag that changed, so the service gets the
		// complete current state.
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			Intent it = new Intent("br.com.lanbelix.fyt.android.services.SETUSERDATA");
			it.putExtra("br.com.lanbelix.futebol.FB_ACCESSTOKEN", session.getAccessToken());
			it.putExtra("br.com.lanbelix.futebol.SHARE_CHECKINS", user.config.shareCheckins ? "Y" : "N");
			it.putExtra("br.com.lanbelix.futebol.SHARE_COMMENTS", user.config.shareComments ? "Y" : "N");
			it.putExtra("br.com.lanbelix.futebol.SHARE_NEWS_AND_VIDEOS", user.config.shareNewsAndVideos ? "Y" : "N");
			it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_NAME_COMMENT", user.config.notificationNameComment ? "Y" : "N");
			it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_VIBRATE_DEVICE", user.config.notificationVibrateDevice ? "Y" : "N");
			it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_BEEP", user.config.notificationBeep ? "Y" : "N");
			it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_START_AND_GOALS", user.config.notificationStartAndGoals ? "Y" : "N");
			it.putExtra("br.com.lanbelix.futebol.NOTIFICATION_OTHER_EVENTS", user.config.notificationOtherEvents ? "Y" : "N");
			getActivity().startService(it);
			TFLog.d("br.com.lanbelix.futebol", "Enviou modificacao nas configuracoes");
		}
	}
	
	
	// opcoes no evento "Ok" do dialog de login/logout do facebook
	private void ClickFacebook() {
		//Tela Template Facebook Informacoes...
		Intent viewerItent = new Intent(getActivity(), TerraFutbolLoginInfoActivity.class);
		// Started from the fragment, so the result comes back to this fragment's onActivityResult
		// with request code _vierwerLoginID.
		startActivityForResult(viewerItent, _vierwerLoginID);
	}
	
	// Recebe o resultado da chamada da activity de login, e inicia um novo processo de login no facebook.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case _vierwerLoginID:
			// Only RESULT_OK opens the Facebook session; cancelling the login screen leaves the
			// controls as they are.
			if (resultCode == Activity.RESULT_OK) {
				TerraFutebolApplication application = (TerraFutebolApplication)getActivity().getApplication();
				// Abrindo sessao
				Utilities.FacebookOn(getActivity(), application, false, true);
				ActiveControls();
			}
			break;
		default:
			break;
		}
	}

}

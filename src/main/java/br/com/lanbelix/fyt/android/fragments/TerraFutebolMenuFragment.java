/*
 * Builds and runs the app's slide-out navigation menu. It picks one of three menu layouts when the
 * view is created, then fills the rows, team headers and Facebook profile header from state held
 * on the shared TerraFutebolApplication object. onCreateView inflates the layout and caches the
 * application. onActivityCreated then fills the profile header, and updateUI wires the rows into
 * the actions array, whose indices are the same positions that onClick assigns. A click on an
 * action row swaps the main activity's content fragment, moves the highlight, broadcasts title and
 * visibility flags, and starts a tracking task; the two default-layout team rows instead switch
 * the selected team and reset cached data, services and an alarm.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolMainActivity;
import br.com.lanbelix.fyt.android.TerraFutebolTeamSelectorActivity;
import br.com.lanbelix.fyt.android.model.FeedFilter;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.ui.TFTextView;
import br.com.lanbelix.fyt.android.ui.TeamsAndShieldsSelector;
import br.com.lanbelix.fyt.android.ui.UITeam;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;

@SuppressWarnings("deprecation")
public class TerraFutebolMenuFragment extends TerraFutebolBaseFragment implements View.OnClickListener {

	/**
	 * Static, so these survive across fragment instances. onClick sets them for the clicked row
	 * and sends them in its broadcast, but only Title is reset at the start of each click, so a
	 * click that sets neither hide flag re-sends the values the previous click left.
	 */
	private static boolean hideTopBar = false;
	private static boolean hideComment = false;
	private static String Title = "";
	
    /**
     * Rebuilt by each updateUI call. Its length depends on the layout (9 copa rows, 13 team and
     * country rows, 6 default rows), and each index is the position that onClick assigns to pos
     * for that row.
     */
    View[] actions;
    private TerraFutebolApplication application;
    private ScrollView root;
	/**
	 * Team names from the teams_name array, indexed by the selected country in setTeamInfo; filled
	 * by UpdateUIProfile.
	 */
	String[] selecoes;
	/**
	 * Index into actions of the highlighted row, kept across updateUI calls so a rebuilt menu
	 * restores the highlight; starts at the first row.
	 */
	int selectedPos = 0;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has set root and application, both of which UpdateUIProfile
		// reads.
		this.UpdateUIProfile();
	}


	/**
	 * Fills the profile header. With an open Facebook session it starts an asynchronous /me
	 * request, and the callback writes the avatar, first name and user fields later. The rest of
	 * the method runs at once: it loads selecoes, shows or hides the profile block and clears
	 * forceRefreshHeaderMenu, so the flag is cleared before the callback has run. With no session,
	 * or a closed one, only this synchronous part happens.
	 */
	private void UpdateUIProfile(){
		
		Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {    	
	        // make request to the /me API
	        Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {	
	          // callback after Graph API response with user object
	          @Override
	          public void onCompleted(GraphUser user, Response response) {
	            // A null user, as when the request fails, leaves the header and the application's
	            // Facebook fields unchanged.
	            if (user != null) {
	                ProfilePictureView profilePictureView = (ProfilePictureView) root.findViewById(R.id.facebook_avatar);
	                profilePictureView.setProfileId(user.getId());
	
		            TextView name = (TextView) root
								.findViewById(R.id.facebook_name);
		            name.setText(user.getFirstName());
		            // Only the name colour depends on the copa menu style; otherwise the colour
		            // set by the layout stays.
		            if(Utilities.isMenuStyleCopa(application)){
		            	name.setTextColor(application.getResources().getColor(R.color.menutitleNaCopa));
		            }
		            // Copies the user's id, username and full name onto the shared application so
		            // other code can read them without another request.
		            application.fbUserId = user.getId();
		            application.fbUsername = user.getUsername();
		            application.fbNname = user.getName();
					
		        }
	          }                  
	        });
		}
        
        selecoes = getActivity().getResources().getStringArray(R.array.teams_name);
        LinearLayout layoutPerfil = (LinearLayout) root
				.findViewById(R.id.perfil);
        // Calling equals on the literal keeps a null user type from throwing; null or any other
        // value shows the profile block.
        if("GUEST".equals(application.fytUserType)) {
        	layoutPerfil.setVisibility(View.GONE);
        }else {
        	layoutPerfil.setVisibility(View.VISIBLE);
        }	
        // Cleared here so updateUI, setVisible and switchFragment skip the profile refresh until
        // the flag is set true again elsewhere.
        application.forceRefreshHeaderMenu = false;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The only place the application field is assigned; every other method dereferences it, so
        // they all rely on this having run first.
        application = (TerraFutebolApplication) getActivity().getApplication();
        
        // updateUI tests the same two checks in the same order, so the ids it looks up belong to
        // the layout inflated here; a new branch here needs a matching one there.
        if(Utilities.isTerraNaCopa(application)){
        	this.root = (ScrollView) inflater.inflate(R.layout.menu_frame_sliding_copa, null);
        } else if(Utilities.isTerraFutebol(application)){
        	this.root = (ScrollView) inflater.inflate(R.layout.menu_frame_sliding_futebol, null);
        } else {
        	this.root = (ScrollView) inflater.inflate(R.layout.menu_frame_sliding, null);
        }
		return this.root;
	}

	/**
	 * Wires the menu for whichever layout onCreateView inflated. It finds the row views, fills
	 * icons, labels and colours, applies visibility rules and reapplies the highlight from
	 * selectedPos. When flagged, it also refreshes the profile header. Each call builds a new
	 * actions array, so the row backgrounds and listeners are set afresh on every call.
	 */
	@Override
	protected void updateUI(Intent intent) {
		
		// setTextColor ignores a null view, so a layout without a facebook_name view does not fail
		// here.
		TextView name = (TextView) root.findViewById(R.id.facebook_name);
		this.setTextColor(name);
		
		if(Utilities.isTerraNaCopa(application)){
			LinearLayout _with_time = (LinearLayout) root.findViewById(R.id.option_with_time);
			LinearLayout _without_time = (LinearLayout) root.findViewById(R.id.option_without_time);
			// With a team selected, the team row is shown and the prompt row hidden. Otherwise the
			// prompt row is shown only when the SigoMeuTime option is enabled, and its button
			// opens the team selector.
			if(Utilities.isTeamSelected(application)){
				this.setTeamInfo(root.findViewById(R.id.team_selected), 0, false, true);
				_with_time.setVisibility(View.VISIBLE);
				_without_time.setVisibility(View.GONE);
				
			} else {
				_with_time.setVisibility(View.GONE);
				if(Utilities.isEnabledSigoMeuTime(application)){
				_without_time.setVisibility(View.VISIBLE);
				} else {
					_without_time.setVisibility(View.GONE);
				}
				this.setTitleInfo(root.findViewById(R.id.team_notselected), R.string.mn_app_myteam, true);
				// This button has its own listener because its id is not handled in onClick's
				// switch.
				root.findViewById(R.id.btn_notselected).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onClickSelectTeam();
						
					}
				});
			}
			this.setTitleInfo(root.findViewById(R.id.action_title_copa), R.string.mn_app_action_copa_title, true);
			
			// Indices 0 to 8 match the pos values of the action_copa_* cases in onClick, from home
			// at 0 to team schedule at 8.
			actions = new View[9];
	        actions[0] = root.findViewById(R.id.action_copa_home);
	        actions[1] = root.findViewById(R.id.action_copa_news);
	        actions[2] = root.findViewById(R.id.action_copa_classification);
	        actions[3] = root.findViewById(R.id.action_copa_comment);
	        actions[4] = root.findViewById(R.id.action_copa_sedes);
	        actions[5] = root.findViewById(R.id.action_copa_teams);
	        actions[6] = root.findViewById(R.id.action_copa_configuracao);
	        actions[7] = root.findViewById(R.id.action_copa_team_news);
	        actions[8] = root.findViewById(R.id.action_copa_team_schedule);
	        
	        
	        // Every call passes setText false, so labels keep the resource text's case;
	        // setActionInfoImg always colours them.
	        this.setActionInfoImg(actions[0], R.drawable.inicio, R.string.mn_app_action_copa_home, true, false);
	        this.setActionInfoImg(actions[1], R.drawable.noticias_fotos_videos, R.string.mn_app_action_copa_news, true, false);
	        this.setActionInfoImg(actions[2], R.drawable.classificacao_jogos, R.string.mn_app_action_copa_games, true, false);
	        this.setActionInfoImg(actions[3], R.drawable.mural_torcida, R.string.mn_app_action_copa_comment, true, false);
	        this.setActionInfoImg(actions[4], R.drawable.sedes, R.string.mn_app_action_copa_sedes, true, false);
	        this.setActionInfoImg(actions[5], R.drawable.selecoes, R.string.mn_app_action_copa_teams, true, false);
	        this.setActionInfoImg(actions[6], R.drawable.ajustes, R.string.mn_app_action_copa_configuracao, true, false);
	        this.setActionInfoImg(actions[7], R.drawable.noticias_fotos_videos, R.string.mn_app_action_copa_news, true, false);
	        this.setActionInfoImg(actions[8], R.drawable.calendario_jogos, R.string.mn_app_action_copa_schedule, true, false);
	        
	        setActionSelected(selectedPos);
		} 
		else if (Utilities.isTerraFutebol(application))
		{
			// Hidden first, then shown only when a team is selected, so the row never keeps a
			// visibility from an earlier call.
			LinearLayout _with_time = (LinearLayout) root.findViewById(R.id.option_with_time);
			_with_time.setVisibility(View.GONE);
			if(Utilities.isTeamSelected(application)){
				this.setTeamInfo(root.findViewById(R.id.team_selected), 0, false, true);
				_with_time.setVisibility(View.VISIBLE);
				
			}
			// Position 1 makes setTeamInfo show the selected country's name from selecoes instead
			// of a team name.
			this.setTeamInfo(root.findViewById(R.id.action_title_country), 1, false, true);
			
			// Indices 0 to 6 are the team rows and 7 to 12 the country rows. Each matches the pos
			// that onClick assigns; for example, action_team_comment is 3 and
			// action_country_schedule is 12.
			actions = new View[13];
	        actions[0] = root.findViewById(R.id.action_team_home);
	        actions[1] = root.findViewById(R.id.action_team_news);
	        actions[2] = root.findViewById(R.id.action_team_schedule);
	        actions[3] = root.findViewById(R.id.action_team_comment);
	        actions[4] = root.findViewById(R.id.action_team_classification);
	        actions[5] = root.findViewById(R.id.action_team_foto_video);
	        actions[6] = root.findViewById(R.id.action_team_configuracao);
	        actions[7] = root.findViewById(R.id.action_country_home);
	        actions[8] = root.findViewById(R.id.action_country_news);
	        actions[9] = root.findViewById(R.id.action_country_comment);
	        actions[10] = root.findViewById(R.id.action_country_classification);
	        actions[11] = root.findViewById(R.id.action_country_configuracao);
	        actions[12] = root.findViewById(R.id.action_country_schedule);
	        
	        this.setActionInfoImg(actions[0], R.drawable.inicio, R.string.mn_app_fyt_action_home, true, false);
	        this.setActionInfoImg(actions[1], R.drawable.noticias_fotos_videos, R.string.mn_app_fyt_action_news, true, false);
	        this.setActionInfoImg(actions[2], R.drawable.calendario_jogos, R.string.mn_app_fyt_action_schedule, true, false);
	        this.setActionInfoImg(actions[3], R.drawable.mural_torcida, R.string.mn_app_fyt_action_comment, true, false);
	        this.setActionInfoImg(actions[4], R.drawable.classificacao_jogos, R.string.mn_app_fyt_action_classification, true, false);
	        this.setActionInfoImg(actions[5], R.drawable.noticias_fotos_videos, R.string.mn_app_fyt_action_fotos_video, true, false);
	        this.setActionInfoImg(actions[6], R.drawable.ajustes, R.string.mn_app_fyt_action_configuracao, true, false);
	        
	        this.setActionInfoImg(actions[7], R.drawable.inicio, R.string.mn_app_fyt_action_home, true, false);
	        this.setActionInfoImg(actions[8], R.drawable.noticias_fotos_videos, R.string.mn_app_fyt_action_news, true, false);
	        this.setActionInfoImg(actions[9], R.drawable.mural_torcida, R.string.mn_app_fyt_action_comment, true, false);
	        this.setActionInfoImg(actions[10], R.drawable.classificacao_jogos, R.string.mn_app_fyt_action_classification, true, false);
	        this.setActionInfoImg(actions[11], R.drawable.ajustes, R.string.mn_app_fyt_action_configuracao, true, false);
	        this.setActionInfoImg(actions[12], R.drawable.calendario_jogos, R.string.mn_app_fyt_action_schedule, true, false);
	        
	        setActionSelected(selectedPos);
	        
	        // With a team selected, country rows 10 and 11 are hidden, row 12 and team row 4
	        // follow the classification option, and team row 3 follows the SigoMeuTime option.
	        // Without one, row 10 follows classification, row 11 is shown and row 12 follows
	        // SigoMeuTime.
	        if (Utilities.isTeamSelected(application)) {
	        	
	        	actions[10].setVisibility(View.GONE); //TABELA
	    		actions[11].setVisibility(View.GONE);
	    		actions[12].setVisibility(View.GONE);

	        	if (Utilities.isEnabledClassification(application)) {
	        		actions[4].setVisibility(View.VISIBLE);
	        		actions[12].setVisibility(View.VISIBLE);
	        	}
	        	else {
	        		actions[4].setVisibility(View.GONE);
	        		actions[12].setVisibility(View.GONE);
	        	}
	        	if (Utilities.isEnabledSigoMeuTime(application)) {
	        		actions[3].setVisibility(View.VISIBLE);
	        	}
	        	else {
	        		actions[3].setVisibility(View.GONE);
	        	}
	        }
	        else {
	        	if (Utilities.isEnabledClassification(application)) {
	        		actions[10].setVisibility(View.VISIBLE);
	        	}
	        	else {
	        		actions[10].setVisibility(View.GONE);
	        	}
	    		actions[11].setVisibility(View.VISIBLE);
	    		if (Utilities.isEnabledSigoMeuTime(application)) {
	        		actions[12].setVisibility(View.VISIBLE);
	        	}
	        	else {
	        		actions[12].setVisibility(View.GONE);
	        	}
	        }
	        // These run after both branches, so the comment rows at 3 and 9 end hidden in every
	        // case, whatever the branch above set for row 3.
	        actions[3].setVisibility(View.GONE);
	        actions[9].setVisibility(View.GONE);
		}
		else {
			// The two-argument overload shows the check mark, so the row for the currently
			// selected team reads as checked.
			this.setTeamInfo(root.findViewById(R.id.team_1), 0);
	        this.setTeamInfo(root.findViewById(R.id.team_2), 1);
	        
	        TextView subtitle_actions = (TextView) root.findViewById(R.id.subtitle_actions);
	        this.setTextColor(subtitle_actions);
	        
	        TextView subtitle_teams = (TextView) root.findViewById(R.id.subtitle_teams);
	        this.setTextColor(subtitle_teams);
	        
	        // Indices 0 to 5 match the pos values of the action_home to action_configuracao cases
	        // in onClick.
	        actions = new View[6];
	        actions[0] = root.findViewById(R.id.action_home);
	        actions[1] = root.findViewById(R.id.action_comment);
	        actions[2] = root.findViewById(R.id.action_news);
	        actions[3] = root.findViewById(R.id.action_games);
	        actions[4] = root.findViewById(R.id.action_classification);
	        actions[5] = root.findViewById(R.id.action_configuracao);
	        
	        // This layout draws its icons as text glyphs from string resources in a TFTextView
	        // instead of as drawables.
	        this.setActionInfo(actions[0], R.string.home, R.string.mn_app_action_home);
	        this.setActionInfo(actions[1], R.string.comments, R.string.mn_app_action_comment);
	        this.setActionInfo(actions[2], R.string.news, R.string.mn_app_action_news);
	        this.setActionInfo(actions[3], R.string.games, R.string.mn_app_action_games);
	        this.setActionInfo(actions[4], R.string.classification, R.string.mn_app_action_classification);
	        this.setActionInfo(actions[5], R.string.config, R.string.mn_app_action_configuracao);
	        
	        setActionSelected(selectedPos);
	        
	        TextView subtitle_apps = (TextView) root.findViewById(R.id.subtitle_apps);
	        this.setTextColor(subtitle_apps);
	        
	        // Both app rows use the launcher icon; their clicks land in the app_1 and app_2 cases
	        // of onClick.
	        this.setAppInfo(root.findViewById(R.id.app_1), R.drawable.ic_launcher, R.string.app_1);
	        this.setAppInfo(root.findViewById(R.id.app_2), R.drawable.ic_launcher, R.string.app_2);
	        
	        // The comment row is filled but then hidden, so position 1 cannot be tapped in this
	        // layout.
	        actions[1].setVisibility(View.GONE);
		}
		// Re-runs the profile header only when the shared flag asks for it; UpdateUIProfile clears
		// the flag again.
		if (application.forceRefreshHeaderMenu)
			this.UpdateUIProfile();	
    }
	
	/**
	 * Paints the row at pos with a flat colour and removes its listener, so tapping the current
	 * row does nothing. Every other row gets the selector background and this fragment as
	 * listener. Under the copa menu style each divider is also set: selected for pos and posLast,
	 * inset for the rest. Example: copa news passes pos 1 and posLast 0, so rows 0 and 1 get
	 * full-width selected dividers. A pos at or past actions.length highlights no row and leaves
	 * all clickable. Each entry is dereferenced, so none may be null.
	 */
	private void setActionSelected(int pos, int posLast){
		 String color = null;
		if(Utilities.isMenuStyleCopa(application)){
			color = "#ebebeb";
		} else {
			color = "#D2D3D5";
		}
		for (int i = 0; i < actions.length; i++) {
			if(i == pos){
				 actions[i].setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
				 actions[i].setOnClickListener(null);
				if(Utilities.isMenuStyleCopa(application)){
					setLinemenu(i, i);
				}
			} else {
				actions[i].setBackgroundDrawable(UITeam.getMenuItemSelector(color));
				actions[i].setOnClickListener(this);
				if(Utilities.isMenuStyleCopa(application)){
					setLinemenu(i, posLast);
				}
			}
		}
	}
	
	/**
	 * Passing -1 matches no index, so only the row at pos gets a selected divider.
	 */
	private void setActionSelected(int pos) {
		setActionSelected(pos, -1);
    }
	
	/**
	 * When posSel equals pos, the divider is full width with the selected drawable; otherwise it
	 * has a 15-pixel inset on left and right with the plain drawable. setMargins takes pixels, and
	 * setLayoutParams is what applies the changed margins to the view.
	 */
	private void setLinemenu(int pos, int posSel){
		View linemenu = actions[pos].findViewById(R.id.line_menu);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linemenu.getLayoutParams();
		if(posSel == pos){
			layoutParams.setMargins(0, 0, 0, 0);
			linemenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_divider_copa_selected));
		} else {
			layoutParams.setMargins(15, 0, 15, 0);  
			linemenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_divider_copa));
		}
		linemenu.setLayoutParams(layoutParams);
	}
	
	/**
	 * Unlike setTextColor, this has no null check, and under the copa menu style it uses the title
	 * colour instead of the item colour. Otherwise the selected team's colour string must be in a
	 * form Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
	 */
	private void setTextColorTitle(TextView v) {
		if(Utilities.isMenuStyleCopa(application)){
			v.setTextColor(getResources().getColor(R.color.menutitleNaCopa));
		} else {
			v.setTextColor(Color.parseColor(application.myTeams[application.getTeamSelected()].primary_color));
		}
	}
	
	/**
	 * Colour for row labels and icons: a resource colour under the copa menu style, otherwise the
	 * selected team's primary colour parsed as in setTextColorTitle; a null view is ignored.
	 */
	private void setTextColor(TextView v) {
		if(v != null){
			if(Utilities.isMenuStyleCopa(application)){
				v.setTextColor(getResources().getColor(R.color.menuItemNaCopa));
			} else {
				v.setTextColor(Color.parseColor(application.myTeams[application.getTeamSelected()].primary_color));
			}
		}
    }	
	
	/**
	 * Shows the check mark and leaves the name text as is, without title colour or upper case.
	 */
	private void setTeamInfo(View v, int pos) {
		this.setTeamInfo(v, pos, true,false);
	}
	
	
	/**
	 * Sets the row background from the selected team's selector and writes the title resource in
	 * upper case. It is coloured as a title only when setColor is true, and a null view is
	 * ignored.
	 */
	private void setTitleInfo(View v, int actionTitle, boolean setColor) {
		if(v != null){
			v.setBackgroundDrawable(UITeam.getMenuItemSelector(application.get_team_selected()));
			
			TextView label = (TextView) v.findViewById(R.id.action_title);
			label.setText(getResources().getString(actionTitle).toUpperCase());
			if(setColor){
				this.setTextColorTitle(label);
			}
		}
	}
	
	/**
	 * Fills a team row. The shield always comes from myTeams[pos], while any name that is not the
	 * country always comes from myTeams[0], whatever pos is. With setColor the name is recoloured
	 * and rewritten in upper case; with showCheck the check glyph is on only when pos equals the
	 * selected team index. The click listener is added only outside the copa menu style.
	 */
	private void setTeamInfo(View v, int pos, boolean showCheck, boolean setColor) {
		if(v != null){
			
			v.setBackgroundDrawable(UITeam.getMenuItemSelector(application.get_team_selected()));
			if(!Utilities.isMenuStyleCopa(application)){
				v.setOnClickListener(this);
			}
			
			ImageView flag = (ImageView) v.findViewById(R.id.team_shield);
			flag.setImageDrawable(getResources().getDrawable(TeamsAndShieldsSelector.findShield(application.myTeams[pos].object_id)));
			
			// position 1 shows the selected country, otherwise the user's team
			TextView name = (TextView) v.findViewById(R.id.team_name);
			if  (pos == 1)
				name.setText(selecoes[application.getCountrySelected()]);
			else
				name.setText(application.myTeams[0].team_name);
			
			if(setColor){
				this.setTextColorTitle(name);
				
				// Rewrites the same text in upper case, so the text set just above survives only
				// when setColor is false.
				if  (pos == 1)
					name.setText(selecoes[application.getCountrySelected()].toUpperCase());
				else
					name.setText(application.myTeams[0].team_name.toUpperCase());
			}
			if (showCheck) {
				TFTextView check = (TFTextView) v.findViewById(R.id.team_check);
				// Example: with team 1 selected, the row built for pos 0 shows check_off and the
				// row for pos 1 shows check_on.
				check.setText(pos == application.getTeamSelected() ? this.getString(R.string.check_on) : this.getString(R.string.check_off));
				this.setTextColor(check);
			}
		}
	}
	
	/**
	 * Colours the glyph icon; the label stays uncoloured and in resource case, since setText is
	 * false.
	 */
	private void setActionInfo(View v, int actionIcon, int actionTitle) {
        this.setActionInfo(v, actionIcon, actionTitle, true, false);
	}
	
	/**
	 * Drawable-icon variant used by the copa and team layouts. The label is always coloured and is
	 * put in upper case only when setText is true; a null view is ignored.
	 */
	private void setActionInfoImg(View v, int actionIcon, int actionTitle, boolean showIcon, boolean setText) {
		if(v != null){
			
			if (showIcon) {
				ImageView flag = (ImageView) v.findViewById(R.id.action_icon);
				flag.setImageDrawable(getResources().getDrawable(actionIcon));
			}
			
			TextView label = (TextView) v.findViewById(R.id.action_title);
			this.setTextColor(label);
			
			if(setText){
				label.setText(this.getResources().getString(actionTitle).toUpperCase());
			} else {
				label.setText(this.getResources().getString(actionTitle));
			}
		}
	}
        
	/**
	 * Glyph-icon variant: the icon text comes from a string resource and is coloured. The label
	 * gets colour and upper case only when setText is true, and a null view is ignored.
	 */
	private void setActionInfo(View v, int actionIcon, int actionTitle, boolean showIcon, boolean setText) {
    	if (v != null) {
    		
    		if (showIcon) {
    			TFTextView icon = (TFTextView) v.findViewById(R.id.action_icon);
    			icon.setText(this.getString(actionIcon));
    			this.setTextColor(icon);
    		}        			
    		
    		TextView label = (TextView) v.findViewById(R.id.action_title);
    		label.setText(this.getResources().getString(actionTitle));
    		
    		if(setText){
    			this.setTextColor(label);
    			label.setText(this.getResources().getString(actionTitle).toUpperCase());
    		}
    	}
    }
    
    /**
     * Promotion row for another app: background from the selected team's selector, click handled
     * by onClick, name shown in upper case.
     */
    private void setAppInfo(View v, int appIcon, int appName) {
    	if (v != null) {
    		
    		v.setBackgroundDrawable(UITeam.getMenuItemSelector(application.myTeams[application.getTeamSelected()]));
    		v.setOnClickListener(this);
    		
    		ImageView icon = (ImageView) v.findViewById(R.id.app_icon);
    		icon.setImageDrawable(getResources().getDrawable(appIcon));
    		
    		
    		TextView label = (TextView) v.findViewById(R.id.app_name);
    		label.setText(this.getString(appName).toUpperCase());
    	}
    }

	/**
	 * Dispatches on the clicked view's id. Row cases set pos, the fragment to show, the tracking
	 * hit name, the hide flags and Title, then move the highlight; team_1 and team_2 switch the
	 * selected team instead. After the switch, every click sets application.Title and broadcasts
	 * SHOW_OR_HIDE_COMMENT_AREA with the flags and title. A TrackingTask runs only when pos was
	 * set, so app and team rows are not tracked.
	 */
	@Override
	public void onClick(View v) {
		
		if (v != null) {
			
			// A local that shadows the field of the same name; both come from
			// getActivity().getApplication().
			TerraFutebolApplication application = (TerraFutebolApplication) getActivity().getApplication();
			
			Fragment fragment = null;
			String _hits = "";
			int pos = -1;
			// Previous row handed to setActionSelected. It stays -1 unless a case sets it, in
			// which case only the clicked row gets a selected divider.
			int posAnt = -1;
			// Reset per click, so cases that do not set a title broadcast an empty one.
			Title = "";
			switch (v.getId()) {
			case R.id.team_1:
				// Acts only when the team actually changes. It clears the cached schedule and
				// feed, records the other team's live id in lastTeamId and starts the
				// NOTIF_NOTICIA service. It then sends UPDATE_FRAGMENTS as a local broadcast,
				// stops the FMT.MINUTE.BY.MINUTE.LISTEN service, cancels and re-registers the
				// ticker alarm, and calls the activity's toggle.
				if (application.getTeamSelected() != 0) {
					
					application.setTeamSelected(0);
					
					application.calendarioJogos = null;
					application.feed = null;
					application.lastTeamId = application.myTeams[1].id_live;					
					getActivity().startService(new Intent("br.com.lanbelix.fyt.services.NOTIF_NOTICIA"));
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("br.com.lanbelix.futebol.UPDATE_FRAGMENTS"));
					
					getActivity().stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));

					// Atualiza alarme ao trocar de time
					Utilities.unsetAlarm(getActivity(), new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER")); 				
					Utilities.setAlarm(getActivity(), new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"), 1, 300000);
					
					this.toggle();
				}
				break;
			case R.id.team_2:				
				// Mirror of team_1 for index 1, except that it starts the SET_GOAL_NOTIF service
				// and records myTeams[0]'s live id.
				if (application.getTeamSelected() != 1) {

					application.setTeamSelected(1);
					
					application.calendarioJogos = null;
					application.feed = null;
					application.lastTeamId = application.myTeams[0].id_live;
					getActivity().startService(new Intent("br.com.lanbelix.fyt.services.SET_GOAL_NOTIF"));					
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("br.com.lanbelix.futebol.UPDATE_FRAGMENTS"));
					
					getActivity().stopService(new Intent("FMT.MINUTE.BY.MINUTE.LISTEN"));
					
					// Atualiza alarme ao trocar de time
					Utilities.unsetAlarm(getActivity(), new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"));
					Utilities.setAlarm(getActivity(), new Intent("br.com.lanbelix.fyt.services.TICKERLIVERECEIVER"), 1, 300000);
					
					this.toggle();
				}
				break;
			case R.id.action_home:
				// Default-layout rows set no Title, so the broadcast title is the empty string
				// reset above.
				fragment = new TerraFutebolFeedListFragment();
				application.feed = null;
				this.switchFragment(fragment);
				pos = 0;
				_hits = "home";
				hideTopBar = false;
				hideComment = false;
				selectedPos = pos;
				setActionSelected(selectedPos, posAnt);
				
				break;
			// The filter type is set on the new fragment before switchFragment hands it to the
			// activity.
			case R.id.action_comment:
				fragment = new TerraFutebolFeedListFragment();
				((TerraFutebolFeedListFragment) fragment).setFilterType(new String[] { FeedFilter.COMMENT });
				application.feed = null;
				this.switchFragment(fragment);
				pos = 1;
				_hits = "fan";
				hideTopBar = false;
				hideComment = false;
				selectedPos = pos;
				setActionSelected(selectedPos, posAnt);
				
				break;
			case R.id.action_news:
				fragment = new TerraFutebolFeedListFragment();
				((TerraFutebolFeedListFragment) fragment).setFilterType(new String[] { FeedFilter.ARTICLE });
				application.feed = null;
				this.switchFragment(fragment);
				pos = 2;
				_hits = "news";
				hideTopBar = false;
				hideComment = true;
				selectedPos = pos;
				setActionSelected(selectedPos, posAnt);
				
				break;
			case R.id.action_games:
				fragment = new GamesListFragment();
				this.switchFragment(fragment);
				pos = 3;
				_hits = "match";
				hideTopBar = false;
				hideComment = true;
				selectedPos = pos;
				setActionSelected(selectedPos, posAnt);
				
				break;
			case R.id.action_classification:
				fragment = new TerraFutebolCampeonatoSelectorFragment();
				this.switchFragment(fragment);
				pos = 4;
				_hits = "classification";
				hideTopBar = false;
				hideComment = true;
				selectedPos = pos;
				setActionSelected(selectedPos, posAnt);
				break;
			case R.id.action_configuracao:
				fragment = new TerraFutebolOptionsFragment();
				this.switchFragment(fragment);
				pos = 5;
				_hits = "options";
				hideTopBar = false;
				hideComment = true;
				selectedPos = pos;
				setActionSelected(selectedPos, posAnt);
				
				break;
			case R.id.app_1:
				// Looks up this row's package in app_packages. If it is installed, a toast is
				// shown; otherwise a Play Store details page opens through ACTION_VIEW. No pos is
				// set, so the click is not tracked.
				String[] packages = this.getResources().getStringArray(R.array.app_packages);
				boolean present = Utilities.findApp(packages[0], getActivity());
				if (present)
					Utilities.showToast(getActivity(), "Weblauncher instalado");
				else
					this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=" + packages[0])));
				break;
			case R.id.app_2:
				// Same as app_1, using the second package in the array.
				String[] packages2 = this.getResources().getStringArray(R.array.app_packages);
				boolean present2 = Utilities.findApp(packages2[1], getActivity());
				if (present2)
					Utilities.showToast(getActivity(), "Sonora instalado");
				else
					this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=" + packages2[1])));
				break;
			// Every copa row sets AppSection to 0. posAnt is usually the row just before, so under
			// the copa menu style both the clicked row's divider and the one above it are drawn as
			// selected. Home and team news leave posAnt at -1.
			case R.id.action_copa_home:
				fragment = new TerraFutebolFeedListFragment();
				
				application.AppSection = 0;
				application.feed = null;
				this.switchFragment(fragment);
				pos = 0;
				_hits = "home";
				hideTopBar = false;
				hideComment = true;
				Title = "";
				selectedPos = pos;
				setActionSelected(selectedPos, posAnt);
				
				break;				
			case R.id.action_copa_news:
				fragment = new TerraFutebolFeedListFragment();
				((TerraFutebolFeedListFragment) fragment).setFilterType(new String[] { FeedFilter.TC_ARTICLE, FeedFilter.TC_GALLERY, FeedFilter.TC_VIDEO });
				((TerraFutebolFeedListFragment) fragment).showAovivo(false);
				
				application.AppSection = 0;
				application.feed = null;
				this.switchFragment(fragment);
				pos = 1;
				_hits = "news";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_action_copa_news_title);
				selectedPos = pos;
				posAnt = 0;
				setActionSelected(selectedPos, posAnt);
				
				break;	
				
			case R.id.action_copa_classification:

				application.AppSection = 0;
				application.feed = null;
				// The fragment local is not used here; the new instance goes straight to
				// switchFragment.
				this.switchFragment(new TerraFutebolClassificationFragment());
				pos = 2;
				_hits = "classification";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_action_copa_games);

				selectedPos = pos;
				posAnt = 1;
				setActionSelected(selectedPos, posAnt);
				break;
				
			// No hit name is set in this case, so the tracking task at the end runs with the empty
			// string.
			case R.id.action_copa_comment:	
				application.AppSection = 0;
				fragment = new TerraFutebolFeedListFragment();
				
				((TerraFutebolFeedListFragment) fragment).setFilterType(new String[] { FeedFilter.TC_COMMENT });
				((TerraFutebolFeedListFragment) fragment).showAovivo(false);
				
				application.feed = null;
				this.switchFragment(fragment);
				pos = 3;
				hideTopBar = false;
				hideComment = false;
				Title = getResources().getString(R.string.mn_app_action_copa_comment);
				selectedPos = pos;
				posAnt = 2;
				setActionSelected(selectedPos, posAnt);
				break;	
				
			
			case R.id.action_copa_sedes:			
				pos = 4;
				application.AppSection = 0;
				this.switchFragment(new TerraFutebolSedesFragment());
				_hits = "sede";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_action_copa_sedes);
				selectedPos = pos;
				posAnt = 3;
				setActionSelected(selectedPos, posAnt);
				break;
				
			case R.id.action_copa_teams:
				application.AppSection = 0;
				pos = 5;
				this.switchFragment(new TerraFutebolTeamsFragment());
				_hits = "teams";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_action_copa_teams);
				selectedPos = pos;
				posAnt = 4;
				setActionSelected(selectedPos, posAnt);
				break;
				
			case R.id.action_copa_configuracao:
				pos = 6;
				application.AppSection = 0;
				this.switchFragment(new TerraFutebolSettingFragment());
				_hits = "options";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_action_copa_configuracao);
				selectedPos = pos;
				posAnt = 5;
				setActionSelected(selectedPos, posAnt);
				break;
				
			case R.id.action_copa_team_news:
				application.AppSection = 0;
				application.feed = null;
				fragment = new TerraFutebolFeedListFragment();
				((TerraFutebolFeedListFragment) fragment).setFilterType(new String[] { FeedFilter.TC_ARTICLE, FeedFilter.TC_GALLERY, FeedFilter.TC_VIDEO });
				this.switchFragment(fragment);
				pos = 7;
				_hits = "news";
				hideTopBar = false;
				hideComment = true;
				// The title is the selected team's name rather than a resource string.
				Title = application.get_team_selected().team_name;
				selectedPos = pos;
				setActionSelected(selectedPos, posAnt);
				break;
			case R.id.action_copa_team_schedule:
				application.AppSection = 0;
				application.feed = null;
				this.switchFragment(new GamesListFragment());
				_hits = "schedule";
				hideTopBar = false;
				hideComment = true;
				Title = application.get_team_selected().team_name;
				pos = 8;
				selectedPos = pos;
				posAnt = 7;
				setActionSelected(selectedPos, posAnt);
				break;
			// Each team row makes team index 0 current if it is not already, clearing only the
			// cached schedule when it does; unlike team_1, no services, broadcast or alarm are
			// touched. These rows set AppSection to 1 and pass pos - 1 as the previous row.
			// Example: team news at 1 marks dividers 0 and 1, while home at 0 passes -1, which
			// matches no row.
			case R.id.action_team_home:
				pos = 0;
				if (application.getTeamSelected() != 0) {
					application.setTeamSelected(0);
					application.calendarioJogos = null;
				}
				
				fragment = new TerraFutebolFeedListFragment();
				((TerraFutebolFeedListFragment) fragment).setFilterType(new String[] { FeedFilter.TC_ARTICLE, FeedFilter.TC_GALLERY, FeedFilter.TC_VIDEO });
				
				application.AppSection = 1;
				application.feed = null;
				this.switchFragment(fragment);
				_hits = "home";
				hideTopBar = false;
				hideComment = true;
				Title = application.get_team_selected().team_name;				
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			case R.id.action_team_news:
				pos = 1;
				if (application.getTeamSelected() != 0) {
					application.setTeamSelected(0);
					application.calendarioJogos = null;
				}
				
				application.AppSection = 1;
				application.feed = null;
				fragment = new TerraFutebolFeedListFragment();
				((TerraFutebolFeedListFragment) fragment).setFilterType(new String[] { FeedFilter.TC_ARTICLE });
				((TerraFutebolFeedListFragment) fragment).showAovivo(false);
				
				this.switchFragment(fragment);
				_hits = "news";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_fyt_action_news);
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			case R.id.action_team_schedule:
				pos = 2;
				if (application.getTeamSelected() != 0) {
					application.setTeamSelected(0);
					application.calendarioJogos = null;
				}
				
				application.AppSection = 1;
				application.feed = null;
				this.switchFragment(new GamesListFragment());
				_hits = "schedule";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_fyt_action_schedule);
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			// This case and action_team_configuracao leave the cached feed in place.
			case R.id.action_team_classification:
				pos = 4;
				if (application.getTeamSelected() != 0) {
					application.setTeamSelected(0);
					application.calendarioJogos = null;
				}
				
				application.AppSection = 1;
				this.switchFragment(new TerraFutebolCampeonatoSelectorFragment());
				_hits = "classification";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_fyt_action_classification);
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			case R.id.action_team_comment:
				pos = 3;
				if (application.getTeamSelected() != 0) {
					application.setTeamSelected(0);
					application.calendarioJogos = null;
				}
				
				application.AppSection = 1;
				application.feed = null;
				fragment = new TerraFutebolFeedListFragment();
				((TerraFutebolFeedListFragment) fragment).setFilterType(new String[] { FeedFilter.TC_COMMENT });
				((TerraFutebolFeedListFragment) fragment).showAovivo(false);
				
				this.switchFragment(fragment);
				hideTopBar = false;
				hideComment = false;
				Title = getResources().getString(R.string.mn_app_fyt_action_comment);
				selectedPos = pos;
				_hits = "fan";
				
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			case R.id.action_team_foto_video:
				pos = 5;
				if (application.getTeamSelected() != 0) {
					application.setTeamSelected(0);
					application.calendarioJogos = null;
				}
				
				application.AppSection = 1;
				fragment = new TerraFutebolFeedListFragment();
				((TerraFutebolFeedListFragment) fragment).setFilterType(new String[] { FeedFilter.TC_GALLERY, FeedFilter.TC_VIDEO });
				((TerraFutebolFeedListFragment) fragment).showAovivo(false);
				
				application.feed = null;
				this.switchFragment(fragment);
				hideTopBar = false;
				hideComment = false;
				Title = getResources().getString(R.string.mn_app_fyt_action_fotos_video);
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				
				_hits = "photovideo";
				break;
			case R.id.action_team_configuracao:
				pos = 6;
				if (application.getTeamSelected() != 0) {
					application.setTeamSelected(0);
					application.calendarioJogos = null;
				}
				
				application.AppSection = 1;
				this.switchFragment(new TerraFutebolSettingFragment());
				_hits = "options";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_fyt_action_configuracao);
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			// Country rows mirror the team rows for team index 1 with AppSection 0. For example,
			// country home at 7 passes 6, so under the copa menu style the last team row's divider
			// is also drawn as selected.
			case R.id.action_country_home:
				pos = 7;
				if (application.getTeamSelected() != 1) {
					application.setTeamSelected(1);
					application.calendarioJogos = null;
				}
				
				application.AppSection = 0;
				application.feed = null;
				fragment = new TerraFutebolFeedListFragment();
				
				this.switchFragment(fragment);
				_hits = "home";
				hideTopBar = false;
				hideComment = true;
				Title = "";
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			case R.id.action_country_news:
				pos = 8;
				if (application.getTeamSelected() != 1) {
					application.setTeamSelected(1);
					application.calendarioJogos = null;
				}
				
				application.AppSection = 0;
				application.feed = null;
				
				fragment = new TerraFutebolFeedListFragment();
				((TerraFutebolFeedListFragment) fragment).setFilterType(new String[] { FeedFilter.TC_ARTICLE });
				((TerraFutebolFeedListFragment) fragment).showAovivo(false);
				
				this.switchFragment(fragment);
				_hits = "news";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_fyt_action_news);
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			case R.id.action_country_classification:
				// Positions follow the actions indices rather than the order of these cases:
				// comment 9, classification 10, settings 11, schedule 12.
				pos = 10;
				if (application.getTeamSelected() != 1) {
					application.setTeamSelected(1);
					application.calendarioJogos = null;
				}
				
				application.AppSection = 0;
				application.feed = null;
				
				this.switchFragment(new TerraFutebolCampeonatoSelectorFragment());
				_hits = "classification";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_fyt_action_classification);
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			case R.id.action_country_schedule:
				pos = 12;
				if (application.getTeamSelected() != 1) {
					application.setTeamSelected(1);
					application.calendarioJogos = null;
				}
				
				application.AppSection = 0;
				application.feed = null;
				
				this.switchFragment(new GamesListFragment());
				_hits = "schedule";
				hideTopBar = false;
				hideComment = true;
				Title = getResources().getString(R.string.mn_app_fyt_action_schedule);
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			case R.id.action_country_comment:
				pos = 9;
				if (application.getTeamSelected() != 1) {
					application.setTeamSelected(1);
					application.calendarioJogos = null;
				}
				
				application.AppSection = 0;
				application.feed = null;
				fragment = new TerraFutebolFeedListFragment();
				((TerraFutebolFeedListFragment) fragment).setFilterType(new String[] { FeedFilter.TC_COMMENT });
				((TerraFutebolFeedListFragment) fragment).showAovivo(false);
				
				this.switchFragment(fragment);
				hideTopBar = false;
				hideComment = false;
				Title = getResources().getString(R.string.mn_app_fyt_action_comment);
				_hits = "fan";
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			case R.id.action_country_configuracao:
				if (application.getTeamSelected() != 1) {
					application.setTeamSelected(1);
					application.calendarioJogos = null;
				}	
				pos = 11;
				application.AppSection = 0;
				this.switchFragment(new TerraFutebolSettingFragment());
				_hits = "options";
				hideTopBar = false;
				hideComment = true;
				// Uses the generic settings title resource, unlike the team settings row, which
				// uses the mn_app_fyt_ one.
				Title = getResources().getString(R.string.mn_app_action_configuracao);
				selectedPos = pos;
				setActionSelected(selectedPos, selectedPos - 1);
				break;
			default:
				break;
			}
			
			// Runs for every non-null click, including team and app rows, so the receiver always
			// gets a title and both flags.
			application.Title = Title;
			Intent it = new Intent("SHOW_OR_HIDE_COMMENT_AREA");
			it.putExtra("HIDE-TOPBAR", hideTopBar);
			it.putExtra("HIDE-COMMENT", hideComment);
			it.putExtra("TITLE", Title);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(it);
			
        	// pos stays -1 only for team rows, app rows and unmatched ids, so only menu rows are
        	// tracked, with their hit name and the country abbreviation.
        	if (pos != -1){
        		TrackingTask tt = new TrackingTask(application,application.getCountryAbrev());
				tt.execute(_hits, "/");
        	}			
		}
	}
	
	/**
	 * Re-runs the profile header when the fragment is shown and the shared flag asks for it.
	 */
	@Override
	protected void setVisible(Intent intent) {
		if (application.forceRefreshHeaderMenu)
			this.UpdateUIProfile();	
	}

	private void switchFragment(Fragment fragment) {
		// Does nothing once the fragment is detached from its activity. The cast requires the host
		// to be a TerraFutebolMainActivity, and the profile check runs only after the content has
		// been switched.
		if (getActivity() != null) {
			TerraFutebolMainActivity main = (TerraFutebolMainActivity) getActivity();
			main.switchContent(fragment);
			if (application.forceRefreshHeaderMenu)
				this.UpdateUIProfile();	
		}
	}
	
	private void toggle() {
		// Has no null check; it is called only from the team_1 and team_2 cases, which have
		// already used getActivity().
		TerraFutebolMainActivity main = (TerraFutebolMainActivity) getActivity();
		main.toggle();
	}
	
	/**
	 * Public entry that re-runs UpdateUIProfile regardless of forceRefreshHeaderMenu.
	 */
	public void Refresh(){
		this.UpdateUIProfile();	
	}

	/**
	 * Opens the team selector with both boolean extras set to true. It then tracks select_team
	 * with the lowercased abbreviation at the selected country index, rather than through
	 * getCountryAbrev as onClick does.
	 */
	private void onClickSelectTeam() {
		Intent it = new Intent(getActivity(), TerraFutebolTeamSelectorActivity.class);
		it.putExtra("br.com.lanbelix.futebol.CHANGE_TEAM", true);
		it.putExtra("SELECTED", true);
		startActivity(it);
		
		TrackingTask tt = new TrackingTask(application,application.countryAbrevNames[application.getCountrySelected()].toLowerCase());
		tt.execute("select_team", "/");
		
	}
}

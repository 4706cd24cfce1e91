/*
 * Builds the app's top bar and keeps it in step with shared state on the application object.
 * onCreateView caches the application and picks a layout by app variant; onActivityCreated then
 * calls refreshProfilePicture. Later, the base-class hooks setVisible(Intent) and updateUI(Intent)
 * apply intent extras, section colours and the selected team's colours. The application's
 * forceRefreshHeader flag links them: setVisible reloads the profile while it is set, and
 * refreshProfilePicture clears it.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class TerraFutebolTopbarFragment extends TerraFutebolBaseFragment {
    /**
     * Inflated root; every later method finds child views through it, so onCreateView must have
     * run first.
     */
    private LinearLayout topbar;  
    private TerraFutebolApplication application;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        application = ((TerraFutebolApplication) getActivity().getApplication());
        // Both named variants get topbar_copa; every other variant gets the plain topbar layout.
        if (Utilities.isTerraNaCopa(application)) {
            topbar = (LinearLayout) inflater.inflate(R.layout.topbar_copa, null);     	
        } else if (Utilities.isTerraFutebol(application)) {
        	topbar = (LinearLayout) inflater.inflate(R.layout.topbar_copa, null);
        } else {
            topbar = (LinearLayout) inflater.inflate(R.layout.topbar, null);
        }        
        return topbar;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    
        refreshProfilePicture();
    }
    
    @Override
    protected void setVisible(Intent intent) {
        // A null intent skips the extras but still honours a pending forced refresh; HIDE-TOPBAR
        // defaults to false and a missing TITLE gives null.
        if (intent != null) {
            boolean hide = intent.getBooleanExtra("HIDE-TOPBAR", false);
            String title = intent.getStringExtra("TITLE");
            setVisible(hide, title);
        }
        
        if (application.forceRefreshHeader) {
            refreshProfilePicture();
        }    
    }
    
    /**
     * In copa menu style the bar is recoloured and the title or logo swapped, and hide is ignored;
     * otherwise hide controls only the avatar, arrow and name.
     */
    private void setVisible(boolean hide, String title) {
        
        if (Utilities.isMenuStyleCopa(application)) {
            // Section 0 uses the default topbar colour; any other section uses the application's
            // primary colour.
            if (application.AppSection != 0) {
            	topbar.setBackgroundColor(application.getPrimaryColor());
            } else {
            	topbar.setBackgroundColor(getResources().getColor(R.color.background_topbar));
            }
            // A null title leaves the current title and logo visibility as they were.
            if (title != null) {
                TextView topbar_title = (TextView) topbar.findViewById(R.id.topbar_title);
                ImageView topbar_logo = (ImageView) topbar.findViewById(R.id.topbar_logo);
                // An empty title shows the logo instead of the text
                if (title.equals("")) {
                    topbar_logo.setVisibility(View.VISIBLE);
                    topbar_title.setVisibility(View.GONE);
                }
                else {
                    topbar_logo.setVisibility(View.GONE);
                    topbar_title.setVisibility(View.VISIBLE);
                    topbar_title.setText(title);
                }
            }
        }
        else {
            // Guest users always get the avatar views hidden, whatever was asked. INVISIBLE keeps
            // their space in the layout.
            if ("GUEST".equals(application.fytUserType)) {
                hide = true;
            }
            ImageView setaAvatar = (ImageView) topbar.findViewById(R.id.seta_avatar);
            ProfilePictureView profilePictureView = (ProfilePictureView) topbar.findViewById(R.id.facebook_avatar);
            TextView name = (TextView) topbar.findViewById(R.id.topbar_facebook_name);
            profilePictureView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            setaAvatar.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
            name.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void refreshProfilePicture() {
        // No Facebook lookup here: in copa menu style the call below only recolours the bar,
        // otherwise it hides the avatar views.
        if (Utilities.isMenuStyleCopa(application) || Utilities.isTerraFutebol(application)) {
            application.forceRefreshHeader = false;  
            
            setVisible(true, null);
        }
        else {
            Session session = Session.getActiveSession();
            // The profile request runs only for an open session, and its callback arrives later,
            // after setVisible(false) below has already shown the views.
            if (session != null && session.isOpened()) {
                Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        // A null user leaves the avatar, the name and the cached fields on the
                        // application unchanged.
                        if (user != null) {
                            ProfilePictureView profilePictureView = (ProfilePictureView) topbar.findViewById(R.id.facebook_avatar);
                            profilePictureView.setProfileId(user.getId());
    
                            TextView name = (TextView) topbar.findViewById(R.id.topbar_facebook_name);
                            name.setText(user.getFirstName());
    
                            application.fbUserId = user.getId();
                            application.fbUsername = user.getUsername();
                            application.fbNname = user.getName();
                        }
                    }
                });
            }   
    
            // Views are shown at once, before the request completes; a guest user is still hidden
            // by setVisible.
            setVisible(false, null);
            application.forceRefreshHeader = false;
        }
    }
    
    @Override
    protected void updateUI(Intent intent) {
        // These two variants are coloured by section; all others take their background and menu
        // text colour from the selected team.
        if (Utilities.isTerraNaCopa(application) || Utilities.isTerraFutebol(application)) {
            if (application.AppSection != 0) {
            	topbar.setBackgroundColor(application.getPrimaryColor());
            } else {
            	topbar.setBackgroundColor(getResources().getColor(R.color.background_topbar));
            }

            // Example: in the futebol variant with AppSection 1 and an empty Title, the selected
            // team's name becomes the bar title.
            if ((Utilities.isTerraFutebol(application))&&(application.AppSection == 1)&&(application.Title.length() == 0)) {
            	setVisible(false, application.get_team_selected().team_name);
            }
        }
        else {
            // Color.parseColor expects text such as "#RRGGBB" and throws IllegalArgumentException
            // for anything it cannot parse.
            topbar.setBackgroundDrawable(UITeam.getBackground(application.get_team_selected(), getActivity().getResources()));
            ((TFButton) topbar.findViewById(R.id.topbar_menuburger)).setTextColor(Color.parseColor(application.get_team_selected().primary_color));
        }
    }
}

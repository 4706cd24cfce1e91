/*
 * Shows a fixed list of teams in a ListView and opens a web detail screen for the tapped team.
 * onCreateView inflates the layout and keeps its root. onActivityCreated then styles the list,
 * creates the adapter, fills it from one of three hard-coded loaders chosen by the device
 * language, attaches it and installs the item click handler. The adapter field is shared by the
 * loaders, the click handler and the nested AsyncTask, so it must be created before any of them
 * touch it. The nested task fetches a championship over HTTP and appends its teams once they
 * arrive.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolWebDetailActivity;
import br.com.lanbelix.fyt.android.adapter.TeamsAdapter;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.Championship;
import br.com.lanbelix.fyt.android.model.ChampionshipTeam;
import br.com.lanbelix.fyt.android.util.HTTPMusaHelper;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.Locale;

public class TerraFutebolTeamsFragment extends TerraFutebolBaseFragment implements View.OnClickListener {
	/**
	 * Set in onCreateView and used by onActivityCreated to find child views, so onCreateView must
	 * run first.
	 */
	private LinearLayout root;
	/**
	 * Created in onActivityCreated; the click handler later reads items back from it by position.
	 */
	private TeamsAdapter adapter;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      	// With a null parent the root element's layout_* attributes are not applied; the fragment
      	// manager attaches the returned view itself.
      	root = (LinearLayout) inflater.inflate(R.layout.set_list, null);
		return root;
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TFLog.d("br.com.lanbelix.futebol", "onActivityCreated()");
		// Views are looked up here rather than in onCreateView, relying on root having been stored
		// there.
		ListView lvContent = (ListView) root.findViewById(R.id.List);

		// A transparent cache colour hint stops the list drawing a solid background behind rows
		// while scrolling.
		lvContent.setCacheColorHint(0);
		lvContent.setDivider(new ColorDrawable(Color.parseColor("#e6e7e8")));
		// With height 0 the divider takes no space, so rows sit flush whatever colour was set
		// above.
		lvContent.setDividerHeight(0);
	
		TextView titleSelect = (TextView)root.findViewById(R.id.title_select);
		// toUpperCase() without arguments uses the device's default locale.
		titleSelect.setText(getResources().getString(R.string.team_select).toUpperCase());
		
		// Must exist before the loaders below, which all call addData on it.
		adapter = new TeamsAdapter(getActivity());
        // ISO language code of the default locale, e.g. "en", "es" or "pt".
        String languaje = Locale.getDefault().getLanguage();
        // Case choice: "en" goes to loadTeamsEN, "es" to loadTeamsES, and anything else, such as
        // "pt" or "fr", to loadTeams.
        if (languaje.equals("en"))	loadTeamsEN(); else if (languaje.equals("es")) loadTeamsES(); else loadTeams();
		lvContent.setAdapter(adapter);
		 
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on every adapter item being a ChampionshipTeam, as all the
                // loaders add.
                ChampionshipTeam item = (ChampionshipTeam) adapter.getItem(position);

                Intent it = new Intent(getActivity(), TerraFutebolWebDetailActivity.class);
                it.putExtra("name", item.acronym);
            	// The title is looked up through Utilities from the lower-cased acronym, e.g.
            	// "BRA" becomes "bra", with the team's name passed alongside.
            	it.putExtra("title", Utilities.GetNameTeam(getActivity().getResources(), item.acronym.toLowerCase(), item.name));
                it.putExtra("service", "team");
                it.putExtra("type", "team");
                // This extra is a string resource id, an int, not the title text itself.
                it.putExtra("TITLE", R.string.mn_app_action_copa_teams);
                
                startActivity(it);
            }
        });
	}

	/**
	 * Runs the HTTP fetch on a background thread, then hands the result to the UI thread in
	 * onPostExecute, where touching the adapter is allowed.
	 */
	private class GetLoadSelecoes extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; it stays null when the fetch
		 * returns null.
		 */
		Championship _championship;
		
		@Override
		protected Void doInBackground(Void... params) {
	        // Only "pt" is kept; every other language is sent as "es", e.g. "en" becomes "es".
	        String languaje = Locale.getDefault().getLanguage();
	        if (!languaje.equals("pt")) {
	        	languaje = "es";
	        }
			
			TerraFutebolApplication application = ((TerraFutebolApplication) getActivity().getApplication());
			_championship = HTTPMusaHelper.getChampionship("copa-do-mundo-2014-p", languaje);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The fragment may be detached by the time the fetch finishes, so the adapter is only
			// updated while it is added and when a championship came back.
			if (isAdded())
			if (_championship != null) {
				adapter.addDataset(_championship.teams);
			}
		}
	}

	/**
	 * Adds the same 32 teams as loadTeams with empty first and third arguments; the only
	 * difference is that Holanda sits between Nigéria and Portugal.
	 */
	private void loadTeamsES() {
		adapter.addData(new ChampionshipTeam("", "Alemanha", "", "ALE"));
		adapter.addData(new ChampionshipTeam("", "Argélia", "", "AGL"));
		adapter.addData(new ChampionshipTeam("", "Argentina", "", "ARG"));
		adapter.addData(new ChampionshipTeam("", "Austrália", "", "AUT"));
		adapter.addData(new ChampionshipTeam("", "Bélgica", "", "BEL"));
		adapter.addData(new ChampionshipTeam("", "Bósnia - Herzegovina", "", "BHZ"));
		adapter.addData(new ChampionshipTeam("", "Brasil", "", "BRA"));
		adapter.addData(new ChampionshipTeam("", "Camarões", "", "CMR"));
		adapter.addData(new ChampionshipTeam("", "Chile", "", "CHI"));
		adapter.addData(new ChampionshipTeam("", "Colômbia", "", "COL"));
		adapter.addData(new ChampionshipTeam("", "Coreia do Sul", "", "KOR"));
		adapter.addData(new ChampionshipTeam("", "Costa do Marfim", "", "CIV"));
		adapter.addData(new ChampionshipTeam("", "Costa Rica", "", "CRI"));
		adapter.addData(new ChampionshipTeam("", "Croácia", "", "CRO"));
		adapter.addData(new ChampionshipTeam("", "Equador", "", "ECU"));
		adapter.addData(new ChampionshipTeam("", "Espanha", "", "ESP"));
		adapter.addData(new ChampionshipTeam("", "Estados Unidos", "", "EUA"));
		adapter.addData(new ChampionshipTeam("", "França", "", "FRA"));
		adapter.addData(new ChampionshipTeam("", "Gana", "", "GHA"));
		adapter.addData(new ChampionshipTeam("", "Grécia", "", "GRE"));
		adapter.addData(new ChampionshipTeam("", "Honduras", "", "HND"));
		adapter.addData(new ChampionshipTeam("", "Inglaterra", "", "ENG"));
		adapter.addData(new ChampionshipTeam("", "Irã", "", "IRA"));
		adapter.addData(new ChampionshipTeam("", "Itália", "", "ITA"));
		adapter.addData(new ChampionshipTeam("", "Japão", "", "JPN"));
		adapter.addData(new ChampionshipTeam("", "México", "", "MEX"));
		adapter.addData(new ChampionshipTeam("", "Nigéria", "", "NIG"));
		adapter.addData(new ChampionshipTeam("", "Holanda", "", "NED"));
		adapter.addData(new ChampionshipTeam("", "Portugal", "", "POR"));
		adapter.addData(new ChampionshipTeam("", "Rússia", "", "RUS"));
		adapter.addData(new ChampionshipTeam("", "Suíça", "", "SWT"));
		adapter.addData(new ChampionshipTeam("", "Uruguai", "", "URU"));
	};
	
	/**
	 * Adds 32 teams in alphabetical order of the Portuguese names, Alemanha through Uruguai.
	 */
	private void loadTeams() {
		adapter.addData(new ChampionshipTeam("", "Alemanha", "", "ALE"));
		adapter.addData(new ChampionshipTeam("", "Argélia", "", "AGL"));
		adapter.addData(new ChampionshipTeam("", "Argentina", "", "ARG"));
		adapter.addData(new ChampionshipTeam("", "Austrália", "", "AUT"));
		adapter.addData(new ChampionshipTeam("", "Bélgica", "", "BEL"));
		adapter.addData(new ChampionshipTeam("", "Bósnia - Herzegovina", "", "BHZ"));
		adapter.addData(new ChampionshipTeam("", "Brasil", "", "BRA"));
		adapter.addData(new ChampionshipTeam("", "Camarões", "", "CMR"));
		adapter.addData(new ChampionshipTeam("", "Chile", "", "CHI"));
		adapter.addData(new ChampionshipTeam("", "Colômbia", "", "COL"));
		adapter.addData(new ChampionshipTeam("", "Coreia do Sul", "", "KOR"));
		adapter.addData(new ChampionshipTeam("", "Costa do Marfim", "", "CIV"));
		adapter.addData(new ChampionshipTeam("", "Costa Rica", "", "CRI"));
		adapter.addData(new ChampionshipTeam("", "Croácia", "", "CRO"));
		adapter.addData(new ChampionshipTeam("", "Equador", "", "ECU"));
		adapter.addData(new ChampionshipTeam("", "Espanha", "", "ESP"));
		adapter.addData(new ChampionshipTeam("", "Estados Unidos", "", "EUA"));
		adapter.addData(new ChampionshipTeam("", "França", "", "FRA"));
		adapter.addData(new ChampionshipTeam("", "Gana", "", "GHA"));
		adapter.addData(new ChampionshipTeam("", "Grécia", "", "GRE"));
		adapter.addData(new ChampionshipTeam("", "Holanda", "", "NED"));
		adapter.addData(new ChampionshipTeam("", "Honduras", "", "HND"));
		adapter.addData(new ChampionshipTeam("", "Inglaterra", "", "ENG"));
		adapter.addData(new ChampionshipTeam("", "Irã", "", "IRA"));
		adapter.addData(new ChampionshipTeam("", "Itália", "", "ITA"));
		adapter.addData(new ChampionshipTeam("", "Japão", "", "JPN"));
		adapter.addData(new ChampionshipTeam("", "México", "", "MEX"));
		adapter.addData(new ChampionshipTeam("", "Nigéria", "", "NIG"));
		adapter.addData(new ChampionshipTeam("", "Portugal", "", "POR"));
		adapter.addData(new ChampionshipTeam("", "Rússia", "", "RUS"));
		adapter.addData(new ChampionshipTeam("", "Suíça", "", "SWT"));
		adapter.addData(new ChampionshipTeam("", "Uruguai", "", "URU"));
	};
	
	/**
	 * Same 32 teams again, but in another order: for example Inglaterra comes before França,
	 * Alemanha after Gana, and Estados Unidos last.
	 */
	private void loadTeamsEN() {
		adapter.addData(new ChampionshipTeam("", "Argélia", "", "AGL"));
		adapter.addData(new ChampionshipTeam("", "Argentina", "", "ARG"));
		adapter.addData(new ChampionshipTeam("", "Austrália", "", "AUT"));
		adapter.addData(new ChampionshipTeam("", "Bélgica", "", "BEL"));
		adapter.addData(new ChampionshipTeam("", "Bósnia - Herzegovina", "", "BHZ"));
		adapter.addData(new ChampionshipTeam("", "Brasil", "", "BRA"));
		adapter.addData(new ChampionshipTeam("", "Camarões", "", "CMR"));
		adapter.addData(new ChampionshipTeam("", "Chile", "", "CHI"));
		adapter.addData(new ChampionshipTeam("", "Colômbia", "", "COL"));
		adapter.addData(new ChampionshipTeam("", "Costa Rica", "", "CRI"));
		adapter.addData(new ChampionshipTeam("", "Croácia", "", "CRO"));
		adapter.addData(new ChampionshipTeam("", "Equador", "", "ECU"));
		adapter.addData(new ChampionshipTeam("", "Inglaterra", "", "ENG"));
		adapter.addData(new ChampionshipTeam("", "França", "", "FRA"));
		adapter.addData(new ChampionshipTeam("", "Gana", "", "GHA"));
		adapter.addData(new ChampionshipTeam("", "Alemanha", "", "ALE"));
		adapter.addData(new ChampionshipTeam("", "Grécia", "", "GRE"));
		adapter.addData(new ChampionshipTeam("", "Honduras", "", "HND"));
		adapter.addData(new ChampionshipTeam("", "Irã", "", "IRA"));
		adapter.addData(new ChampionshipTeam("", "Itália", "", "ITA"));
		adapter.addData(new ChampionshipTeam("", "Costa do Marfim", "", "CIV"));
		adapter.addData(new ChampionshipTeam("", "Japão", "", "JPN"));
		adapter.addData(new ChampionshipTeam("", "México", "", "MEX"));
		adapter.addData(new ChampionshipTeam("", "Holanda", "", "NED"));
		adapter.addData(new ChampionshipTeam("", "Nigéria", "", "NIG"));
		adapter.addData(new ChampionshipTeam("", "Portugal", "", "POR"));
		adapter.addData(new ChampionshipTeam("", "Rússia", "", "RUS"));
		adapter.addData(new ChampionshipTeam("", "Espanha", "", "ESP"));
		adapter.addData(new ChampionshipTeam("", "Coreia do Sul", "", "KOR"));
		adapter.addData(new ChampionshipTeam("", "Suíça", "", "SWT"));
		adapter.addData(new ChampionshipTeam("", "Uruguai", "", "URU"));
		adapter.addData(new ChampionshipTeam("", "Estados Unidos", "", "EUA"));
	};
	
	/**
	 * Base-class hooks; this fragment does nothing when updateUI or setVisible is called.
	 */
	@Override
	protected void updateUI(Intent intent) {
	}
	
	/**
	 * Row taps are handled by the item click listener instead, so this callback does nothing.
	 */
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void setVisible(Intent intent) {
	}
}

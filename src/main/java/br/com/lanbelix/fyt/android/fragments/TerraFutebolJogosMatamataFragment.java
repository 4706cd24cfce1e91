/*
 * Shows the knockout games of one phase. onActivityCreated reads the phase id from the fragment
 * arguments and starts GetInfoPhases, which loads that phase's matches off the main thread. When
 * loading ends, each MatchItem of the first Phase goes to showMatch, which inflates one row with
 * two matches side by side and appends it to the matchs container. Both steps use root, the
 * ScrollView built in onCreateView, which the fragment lifecycle creates before onActivityCreated
 * starts the task. Once all rows are added, the list is shown and the progress bar hidden.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.adapter.MatchsAdapter;
import br.com.lanbelix.fyt.android.model.Match;
import br.com.lanbelix.fyt.android.model.MatchItem;
import br.com.lanbelix.fyt.android.model.MatchList;
import br.com.lanbelix.fyt.android.model.Phase;
import br.com.lanbelix.fyt.android.ui.TeamsAndShieldsSelector;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class TerraFutebolJogosMatamataFragment extends Fragment {
	
	private MatchsAdapter adapter;
	private TerraFutebolApplication application;
	private Context context;
	/**
	 * Phase id read from the "id" argument; it is handed to MatchList.loadMatchs to choose which
	 * phase is fetched.
	 */
	private String current_phase;
	private LayoutInflater layoutInflater;
	private Resources resources;
	/**
	 * Set in onCreateView and read later by onPostExecute and showMatch to find the matchs
	 * container and the loading spinner.
	 */
	ScrollView root;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// These are cached here because showMatch runs later from onPostExecute and needs the
		// inflater, resources and package name without going back to the activity.
		this.layoutInflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.application = (TerraFutebolApplication) this.getActivity().getApplication();
		this.context = this.getActivity().getApplicationContext();
		this.resources = context.getResources();
		// The fragment must be created with an arguments Bundle, or getArguments() returns null
		// and this line throws.
		this.current_phase = this.getArguments().getString("id");
		
		// Loading happens off the UI thread; the rows are only built once onPostExecute runs back
		// on the main thread.
		new GetInfoPhases().execute();

	}
	
	/**
	 * Holds the loaded phases between doInBackground and onPostExecute; the field is written on
	 * the worker thread and read only after the task completes.
	 */
	private class GetInfoPhases extends AsyncTask<Void, Void, Void> {

		ArrayList<Phase>	_matchs_phase;

		@Override
		protected Void doInBackground(Void... params) {
			
			// Picks the feed language from the default locale, checking country before language.
			// For example, en_BR gives "pt" because the country is BR, pt_PT gives "pt", en_US
			// gives "en", and fr_FR falls through to "es".
			String languaje = "";
			if(Locale.getDefault().getCountry().toLowerCase().equals("br")){
				languaje = "pt";
			}else if(Locale.getDefault().getLanguage().equals("pt")){
				languaje = "pt";
			}else if(Locale.getDefault().getLanguage().equals("en")){
				languaje = "en";
			}else{
				languaje = "es";
			}

			try {
				// A JSONException is swallowed, which leaves _matchs_phase null; onPostExecute then
				// draws no rows.
				// The final empty argument is passed on as it stands.
				_matchs_phase	= (ArrayList<Phase>) MatchList.loadMatchs("copa-do-mundo-2014-p", languaje, current_phase, "");
			} catch (JSONException e) {
			}
			
			return null;
		}

		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
		}

		/**
		 * Runs on the main thread after loading finishes, whether or not it succeeded.
		 */
		protected void onPostExecute(Void result) {
			// The isAdded check skips all view work when the fragment has already been detached,
			// since root and the resources would then belong to a view that is no longer shown.
			if(TerraFutebolJogosMatamataFragment.this.isAdded()){
				// Only the first Phase returned is drawn, and every MatchItem in it becomes one
				// inflated row. If loading failed, _matchs_phase stays null and no row is drawn.
				for(int i = 0; this._matchs_phase != null && i < this._matchs_phase.get(0).items.size();i++){
					showMatch((MatchItem) this._matchs_phase.get(0).items.get(i));
				}
				
				// The container and spinner are toggled even when no rows were added, so a failed
				// load ends with an empty visible list instead of an endless spinner.
				LinearLayout matchs = (LinearLayout)root.findViewById(R.id.matchs);
				ProgressBar loading_table = (ProgressBar)root.findViewById(R.id.loading_match);
				matchs.setVisibility(View.VISIBLE);
				loading_table.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The jogos_phase_matamata layout must have a ScrollView as its root, or this cast fails;
		// it must also contain the matchs and loading_match views.
		root 	= (ScrollView)inflater.inflate(R.layout.jogos_phase_matamata, null);
		
		return root;

	}
	
	/**
	 * Builds one row for a MatchItem whose items list holds at least two Match objects, drawing
	 * the first in the match1 block and the second in the match2 block, then appends the row to
	 * the matchs container.
	 */
	private void showMatch(MatchItem item){
    	
		LinearLayout matchs = (LinearLayout)root.findViewById(R.id.matchs);
		
		// A new holder is filled for every row and is only used while this method runs; it is not
		// attached to the view.
		ViewHolder holder = new ViewHolder();
		
		// The same child ids (team1, team2, match_date and so on) appear in both the match1 and
		// match2 blocks, so each lookup is made on its own block to get the right copy.
		View convertView 		= this.layoutInflater.inflate(R.layout.jogos_matamata_item, null);
    	View match1 			= convertView.findViewById(R.id.match1);
    	View match2 			= convertView.findViewById(R.id.match2);
    	View match1_team1 		= match1.findViewById(R.id.team1);
		View match1_team2 		= match1.findViewById(R.id.team2);
		View match2_team1 		= match2.findViewById(R.id.team1);
		View match2_team2 		= match2.findViewById(R.id.team2);
		
		
		holder.match_date 				= (TextView)match1.findViewById(R.id.match_date);
		holder.match1_info 				= (LinearLayout)match1.findViewById(R.id.match_info);
		holder.match_team1_result 		= (TextView)match1.findViewById(R.id.resultado_time1);
		holder.match_team2_result 		= (TextView)match1.findViewById(R.id.resultado_time2);
		holder.match_team1_penaltis 	= (TextView)match1.findViewById(R.id.penaltis_time1);
		holder.match_team2_penaltis 	= (TextView)match1.findViewById(R.id.penaltis_time2);
		holder.match_team_name 			= (TextView)match1_team1.findViewById(R.id.abrev_time);
		holder.match_team_shield 		= (ImageView)match1_team1.findViewById(R.id.shield_time);
		holder.match_team_shield_txt 	= (TextView)match1_team1.findViewById(R.id.shield_time_text);
		holder.match_team2_name 		= (TextView)match1_team2.findViewById(R.id.abrev_time);
		holder.match_team2_shield 		= (ImageView)match1_team2.findViewById(R.id.shield_time);
		holder.match_team2_shield_txt 	= (TextView)match1_team2.findViewById(R.id.shield_time_text);

		holder.match2_date 				= (TextView)match2.findViewById(R.id.match_date);
		holder.match2_info 				= (LinearLayout)match2.findViewById(R.id.match_info);
		holder.match2_team1_result 		= (TextView)match2.findViewById(R.id.resultado_time1);
		holder.match2_team2_result 		= (TextView)match2.findViewById(R.id.resultado_time2);
		holder.match2_team1_penaltis 	= (TextView)match2.findViewById(R.id.penaltis_time1);
		holder.match2_team2_penaltis 	= (TextView)match2.findViewById(R.id.penaltis_time2);
		holder.match2_team_name 		= (TextView)match2_team1.findViewById(R.id.abrev_time);
		holder.match2_team_shield 		= (ImageView)match2_team1.findViewById(R.id.shield_time);
		holder.match2_team_shield_txt 	= (TextView)match2_team1.findViewById(R.id.shield_time_text);
		holder.match2_team2_name 		= (TextView)match2_team2.findViewById(R.id.abrev_time);
		holder.match2_team2_shield 		= (ImageView)match2_team2.findViewById(R.id.shield_time);
		holder.match2_team2_shield_txt 	= (TextView)match2_team2.findViewById(R.id.shield_time_text);
		
		holder.match1_team_next_shield 	= (ImageView)convertView.findViewById(R.id.shield_time_next1);
		holder.match1_team_next_text 	= (TextView)convertView.findViewById(R.id.txt_time_next1);
		holder.match2_team_next_shield	= (ImageView)convertView.findViewById(R.id.shield_time_next2);
		holder.match2_team_next_text 	= (TextView)convertView.findViewById(R.id.txt_time_next2);
		
		// Only the first two entries of the MatchItem are drawn; any further entries are ignored.
		Match m1	= (Match)item.items.get(0);
		Match m2	= (Match)item.items.get(1);
		
		holder.match1_info.setVisibility(View.VISIBLE);
		holder.match2_info.setVisibility(View.VISIBLE);
		
		boolean bWinMatch1 = false;
		boolean bWinMatch2 = false;
		
		// The match_datetime string receives day, month, abbreviated weekday, hour and minute,
		// each formatted separately in the default locale.
		holder.match_date.setText(resources.getString(R.string.match_datetime, 
				m1.getPublishedFormattedDate("dd", Locale.getDefault()),
				m1.getPublishedFormattedDate("MM", Locale.getDefault()),
				m1.getPublishedFormattedDate("EE", Locale.getDefault()),
				m1.getPublishedFormattedDate("HH", Locale.getDefault()),
				m1.getPublishedFormattedDate("mm", Locale.getDefault())));
		
		holder.match2_date.setText(resources.getString(R.string.match_datetime, 
				m2.getPublishedFormattedDate("dd", Locale.getDefault()),
				m2.getPublishedFormattedDate("MM", Locale.getDefault()),
				m2.getPublishedFormattedDate("EE", Locale.getDefault()),
				m2.getPublishedFormattedDate("HH", Locale.getDefault()),
				m2.getPublishedFormattedDate("mm", Locale.getDefault())));
			
		
		
		// Each match needs two competitors; these indices pick which one is shown on the left
		// (home) and which on the right (away).
		int match_index_h 	= -1;
		int match_index_a 	= -1;
		int match2_index_h 	= -1;
		int match2_index_a 	= -1;
		
		// The home team is the competitor flagged with home_team "Y"
		if(m1.competitors.get(0).home_team.equals("Y")){
			match_index_h 	= 0;
		}else{
			match_index_h 	= 1;
		}
		
		// The away index is always the other of the two, so when competitor 0 is home the away
		// index is 1, and otherwise it is 0.
		if(m1.competitors.get(0).home_team.equals("Y")){
			match_index_a = 1;
		}else{
			match_index_a = 0;
		}
		
		
		if(m2.competitors.get(0).home_team.equals("Y")){
			match2_index_h 	= 0;
		}else{
			match2_index_h 	= 1;
		}
		
		if(m2.competitors.get(0).home_team.equals("Y")){
			match2_index_a = 1;
		}else{
			match2_index_a = 0;
		}
		
		// TeamsAndShieldsSelector.getShield returns R.drawable.ic_launcher when it has no shield
		// for the mnemonic, so each comparison with that id below decides between showing the
		// shield image and falling back to a text name.
		int shield =  0;
		
		shield = TeamsAndShieldsSelector.getShield(m1.competitors.get(match_index_h).mnemonic, "medium");
		
		// If a shield is found, the image replaces the text placeholder. Otherwise the name comes
		// from Utilities.GetNameTeamPhases, using the mnemonic, the package name and the
		// competitor's own name.
		if(shield != R.drawable.ic_launcher){
			holder.match_team_shield.setVisibility(View.VISIBLE);
			holder.match_team_name.setText(m1.competitors.get(match_index_h).name_competitor);
			holder.match_team_shield_txt.setVisibility(View.GONE);
			holder.match_team_shield.setImageDrawable(resources.getDrawable(shield));
			bWinMatch1 = true;
        }else{
        	String name = m1.competitors.get(match_index_h).mnemonic;
			holder.match_team_name.setText(Utilities.GetNameTeamPhases(resources, name, context.getPackageName(), m1.competitors.get(match_index_h).name_competitor));
        }
		
		holder.match_team1_result.setText(m1.competitors.get(match_index_h).score);
		
		shield = TeamsAndShieldsSelector.getShield(m1.competitors.get(match_index_a).mnemonic,"medium");
		
		if(shield != R.drawable.ic_launcher){
			holder.match_team2_shield.setVisibility(View.VISIBLE);
			holder.match_team2_name.setText(m1.competitors.get(match_index_a).name_competitor);
			holder.match_team2_shield_txt.setVisibility(View.GONE);
			holder.match_team2_shield.setImageDrawable(resources.getDrawable(shield));
		}else{
        	// After this branch, bWinMatch1 is true only when both the home and away shields of
        	// the first match were found, so the next-round shield is worked out only for two
        	// known teams.
        	bWinMatch1 = false;
        	String name = m1.competitors.get(match_index_a).mnemonic;
			holder.match_team2_name.setText(Utilities.GetNameTeamPhases(resources, name, context.getPackageName(), m1.competitors.get(match_index_a).name_competitor));
        }
		
		holder.match_team2_result.setText(m1.competitors.get(match_index_a).score);
		
		// Shows the shield of the team that goes on, counting score plus penalties
		if(bWinMatch1){
			// An empty score counts as 0, but the penalties text is parsed as it stands. For
			// example, home score "1" with penalties "4" gives 5 and away score "1" with penalties
			// "3" gives 4, so the home team's small shield is shown.
			int ScoreTeam1 = Integer.parseInt((m1.competitors.get(match_index_h).score.length()==0?"0":m1.competitors.get(match_index_h).score)) + Integer.parseInt(m1.competitors.get(match_index_h).penaltis);
			int ScoreTeam2 = Integer.parseInt((m1.competitors.get(match_index_a).score.length()==0?"0":m1.competitors.get(match_index_a).score)) + Integer.parseInt(m1.competitors.get(match_index_a).penaltis);
			
			// On equal totals nothing is changed, so the next-round text stays and the shield
			// stays hidden. When the totals differ, one of the two branches below always sets
			// shield.
			if(ScoreTeam1 != ScoreTeam2){
				if(ScoreTeam1 > ScoreTeam2){
					shield = TeamsAndShieldsSelector.findShieldXS(m1.competitors.get(match_index_h).mnemonic);
				}
				if(ScoreTeam1 < ScoreTeam2){
					shield = TeamsAndShieldsSelector.findShieldXS(m1.competitors.get(match_index_a).mnemonic);
				}
				holder.match1_team_next_shield.setImageDrawable(resources.getDrawable(shield));
				holder.match1_team_next_text.setVisibility(View.GONE);
				holder.match1_team_next_shield.setVisibility(View.VISIBLE);
			}
		}
		
		shield = TeamsAndShieldsSelector.getShield(m2.competitors.get(match2_index_h).mnemonic,"medium");
		
		if(shield != R.drawable.ic_launcher){
			holder.match2_team_shield.setVisibility(View.VISIBLE);
			holder.match2_team_name.setText(m2.competitors.get(match2_index_h).name_competitor);
			holder.match2_team_shield_txt.setVisibility(View.GONE);
			holder.match2_team_shield.setImageDrawable(resources.getDrawable(shield));
        }else{
        	String name = m2.competitors.get(match2_index_h).mnemonic;
			holder.match2_team_name.setText(Utilities.GetNameTeamPhases(resources, name, context.getPackageName(), m2.competitors.get(match2_index_h).name_competitor));
        }
		
		holder.match2_team1_result.setText(m2.competitors.get(match2_index_h).score);
		
		shield = TeamsAndShieldsSelector.getShield(m2.competitors.get(match2_index_a).mnemonic,"medium");
		
		if(shield != R.drawable.ic_launcher){
			holder.match2_team2_shield.setVisibility(View.VISIBLE);
			holder.match2_team2_name.setText(m2.competitors.get(match2_index_a).name_competitor);
			holder.match2_team2_shield_txt.setVisibility(View.GONE);
			holder.match2_team2_shield.setImageDrawable(resources.getDrawable(shield));
			// For the second match, the flag is set only by the away shield check. The home shield
			// result above does not change it.
			bWinMatch2 = true;
        }else{
        	bWinMatch2 = false;
        	String name = m2.competitors.get(match2_index_a).mnemonic;
			holder.match2_team2_name.setText(Utilities.GetNameTeamPhases(resources, name, context.getPackageName(), m2.competitors.get(match2_index_a).name_competitor));
        }
		
		holder.match2_team2_result.setText(m2.competitors.get(match2_index_a).score);
		
    	if(bWinMatch2){
    		
    		int ScoreTeam1 = Integer.parseInt((m2.competitors.get(match2_index_h).score.length()==0?"0":m2.competitors.get(match2_index_h).score)) + Integer.parseInt(m2.competitors.get(match2_index_h).penaltis);
    		int ScoreTeam2 = Integer.parseInt((m2.competitors.get(match2_index_a).score.length()==0?"0":m2.competitors.get(match2_index_a).score)) + Integer.parseInt(m2.competitors.get(match2_index_a).penaltis);
    		
    		if(ScoreTeam1 != ScoreTeam2){
    			if(ScoreTeam1 > ScoreTeam2){
    				shield = TeamsAndShieldsSelector.findShieldXS(m2.competitors.get(match2_index_h).mnemonic);
				}
    			if(ScoreTeam1 < ScoreTeam2){
					shield = TeamsAndShieldsSelector.findShieldXS(m2.competitors.get(match2_index_a).mnemonic);
				}
    			holder.match2_team_next_shield.setImageDrawable(resources.getDrawable(shield));
    			holder.match2_team_next_text.setVisibility(View.GONE);
    			holder.match2_team_next_shield.setVisibility(View.VISIBLE);
			}
		}
    	
    	// Each total adds the penalties of both competitors of that match. Penalties are shown in
    	// brackets only when the total is above zero, so a game with "0" and "0" shows no penalty
    	// text.
    	int Match1_TotalPenaltis = Integer.parseInt(m1.competitors.get(match2_index_h).penaltis) + Integer.parseInt(m1.competitors.get(match2_index_a).penaltis);
    	int Match2_TotalPenaltis = Integer.parseInt(m2.competitors.get(match2_index_h).penaltis) + Integer.parseInt(m2.competitors.get(match2_index_a).penaltis);
    	
		if(Match1_TotalPenaltis > 0){
			// With home penalties "4" and away "3", the labels read "(4)" and "(3)".
			holder.match_team1_penaltis.setText("(" + m1.competitors.get(match_index_h).penaltis + ")");
			holder.match_team2_penaltis.setText("(" + m1.competitors.get(match_index_a).penaltis + ")");
		}
		if(Match2_TotalPenaltis > 0){
			holder.match2_team1_penaltis.setText("(" + m2.competitors.get(match2_index_h).penaltis + ")");
			holder.match2_team2_penaltis.setText("(" + m2.competitors.get(match2_index_a).penaltis + ")");
		}
    	
    	// Rows are appended in the order onPostExecute passes them, so on-screen order follows the
    	// order of the phase's items.
    	matchs.addView(convertView);
	}
	
	/**
	 * Groups the child views of one inflated row. Fields starting with match_ or match1_ point
	 * into the match1 block, those with match2_ into the match2 block, and the next_ fields sit at
	 * row level outside both blocks.
	 */
	static class ViewHolder {
		LinearLayout 	match1_info;
		ProgressBar 	match1_loading;
		ImageView 		match1_team_next_shield;
		TextView 		match1_team_next_text;
		TextView 		match2_date;
		LinearLayout 	match2_info;
		ProgressBar 	match2_loading;
		TextView 		match2_team1_penaltis;
		TextView 		match2_team1_result;
		TextView 		match2_team2_name;
		TextView 		match2_team2_penaltis;
		TextView 		match2_team2_result;
		ImageView 		match2_team2_shield;
		TextView 		match2_team2_shield_txt;
		TextView 		match2_team_name;
		ImageView 		match2_team_next_shield;
		TextView 		match2_team_next_text;
		ImageView 		match2_team_shield;
		TextView 		match2_team_shield_txt;
		TextView 		match_date;
		TextView 		match_team1_penaltis;
		TextView 		match_team1_result;
		TextView 		match_team2_name;
		TextView 		match_team2_penaltis;
		TextView 		match_team2_result;
		ImageView 		match_team2_shield;
		TextView 		match_team2_shield_txt;
		TextView 		match_team_name;
		ImageView 		match_team_shield;
		TextView 		match_team_shield_txt;
	}
}

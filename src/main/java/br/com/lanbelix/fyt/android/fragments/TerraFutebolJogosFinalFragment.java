/*
 * Shows two matches side by side, one for each phase id passed in the fragment arguments.
 * onActivityCreated reads both ids and starts GetInfoPhases, which loads a match list for each
 * phase on a background thread, choosing a language code from the device locale. Back on the UI
 * thread, onPostExecute takes the first match of each list and hands both to LoadInfo. LoadInfo
 * fills the two panels of the root layout with date, teams, shields or fallback names, scores and
 * penalty counts.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.model.Match;
import br.com.lanbelix.fyt.android.model.MatchItem;
import br.com.lanbelix.fyt.android.model.MatchList;
import br.com.lanbelix.fyt.android.model.Phase;
import br.com.lanbelix.fyt.android.ui.TeamsAndShieldsSelector;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class TerraFutebolJogosFinalFragment extends Fragment{
	
	/**
	 * Set from the "id" argument; the first match of this phase's list fills the first panel
	 * (R.id.match1).
	 */
	private String current_phase;
	/**
	 * Set from the "id3" argument; the first match of this phase's list fills the second panel
	 * (R.id.match2).
	 */
	private String current_phase3;
	
	/**
	 * Assigned in onCreateView; LoadInfo finds every view it fills under this layout.
	 */
	LinearLayout root;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so root is set before the task can post its result.
		// getArguments() must be non-null here, and a new load starts each time this callback
		// fires.
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		current_phase = args.getString("id");
		current_phase3 = args.getString("id3");
		
		
		new GetInfoPhases().execute();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent container and returned as the fragment's view; the cast
		// requires the layout's top element to be a LinearLayout.
		root = (LinearLayout) inflater.inflate(R.layout.jogos_phase_final, null);
		
		return root;
	}
	
	/**
	 * The first match goes to panel one with "big" shields; the second goes to panel two with
	 * "medium" shields and 12sp team names. A new ViewHolder is built on each call only to group
	 * the looked-up views.
	 */
	private void LoadInfo(Match match, Match match2){
		ViewHolder holder = new ViewHolder();
		
		View vmatch1 = root.findViewById(R.id.match1);
		View vmatch2 = root.findViewById(R.id.match2);
		
		View match1_team1 = vmatch1.findViewById(R.id.team1);
		View match1_team2 = vmatch1.findViewById(R.id.team2);
		View match2_team1 = vmatch2.findViewById(R.id.team1);
		View match2_team2 = vmatch2.findViewById(R.id.team2);

		
		// Only panel one has its progress bar looked up and hidden; both panels get their info
		// block made visible below.
		holder.match_date = (TextView) vmatch1.findViewById(R.id.match_date);
		holder.match1_info = (LinearLayout) vmatch1.findViewById(R.id.match_info);
		holder.match1_loading = (ProgressBar) vmatch1.findViewById(R.id.loading_table);
		
		holder.match_team1_result = (TextView) vmatch1.findViewById(R.id.resultado_time1);
		holder.match_team2_result = (TextView) vmatch1.findViewById(R.id.resultado_time2);
		
		holder.match_team1_penaltis = (TextView) vmatch1.findViewById(R.id.penaltis_time1);
		holder.match_team2_penaltis = (TextView) vmatch1.findViewById(R.id.penaltis_time2);
		
		// Panel one's name views are found by the panel-level ids abrev_time1 and abrev_time2,
		// while panel two's use abrev_time inside each team view.
		holder.match_team_name = (TextView) vmatch1.findViewById(R.id.abrev_time1);
		holder.match_team_shield = (ImageView) match1_team1.findViewById(R.id.shield_time);
		holder.match_team_shield_txt = (TextView) match1_team1.findViewById(R.id.shield_time_text);
		
		holder.match_team2_name = (TextView) vmatch1.findViewById(R.id.abrev_time2);
		holder.match_team2_shield = (ImageView) match1_team2.findViewById(R.id.shield_time);
		holder.match_team2_shield_txt = (TextView) match1_team2.findViewById(R.id.shield_time_text);
		
		
		holder.match2_date = (TextView) vmatch2.findViewById(R.id.match_date);
		holder.match2_info = (LinearLayout) vmatch2.findViewById(R.id.match_info);
		
		holder.match2_team1_result = (TextView) vmatch2.findViewById(R.id.resultado_time1);
		holder.match2_team2_result = (TextView) vmatch2.findViewById(R.id.resultado_time2);
		
		holder.match2_team1_penaltis = (TextView) vmatch2.findViewById(R.id.penaltis_time1);
		holder.match2_team2_penaltis = (TextView) vmatch2.findViewById(R.id.penaltis_time2);
		
		holder.match2_team_name = (TextView) match2_team1.findViewById(R.id.abrev_time);
		holder.match2_team_shield = (ImageView) match2_team1.findViewById(R.id.shield_time);
		holder.match2_team_shield_txt = (TextView) match2_team1.findViewById(R.id.shield_time_text);
		
		holder.match2_team2_name = (TextView) match2_team2.findViewById(R.id.abrev_time);
		holder.match2_team2_shield = (ImageView) match2_team2.findViewById(R.id.shield_time);
		holder.match2_team2_shield_txt = (TextView) match2_team2.findViewById(R.id.shield_time_text);
		
		holder.match2_team_name.setTextSize(12f);
		holder.match2_team2_name.setTextSize(12f);
		
		holder.match1_info.setVisibility(LinearLayout.VISIBLE);
		holder.match1_loading.setVisibility(ProgressBar.GONE);
		holder.match2_info.setVisibility(LinearLayout.VISIBLE);

	
		// R.string.match_datetime receives five parts in order: day, month, short weekday name,
		// hour and minute, each formatted in the default locale.
		holder.match_date.setText(getResources().getString(R.string.match_datetime,
				match.getPublishedFormattedDate("dd", Locale.getDefault()),
				match.getPublishedFormattedDate("MM", Locale.getDefault()),
				match.getPublishedFormattedDate("EE", Locale.getDefault()),
				match.getPublishedFormattedDate("HH", Locale.getDefault()),
				match.getPublishedFormattedDate("mm", Locale.getDefault())));
		
		holder.match2_date.setText(getResources().getString(R.string.match_datetime,
				match2.getPublishedFormattedDate("dd", Locale.getDefault()),
				match2.getPublishedFormattedDate("MM", Locale.getDefault()),
				match2.getPublishedFormattedDate("EE", Locale.getDefault()),
				match2.getPublishedFormattedDate("HH", Locale.getDefault()),
				match2.getPublishedFormattedDate("mm", Locale.getDefault())));
		
		
		// The feed order of competitors is not home-first, so the home index is derived from
		// competitor 0. If its home_team is "Y", home is 0 and away is 1; any other value swaps
		// them. At least two competitors are needed.
		int match_index_h;
		if(match.competitors.get(0).home_team.equals("Y"))
			match_index_h = 0;
		else 
			match_index_h = 1;

		int match_index_a;
		if(match.competitors.get(0).home_team.equals("Y"))
			match_index_a = 1;
		else 
			match_index_a = 0;
		
		// Same home/away choice for the second match, made independently of the first.
		int match2_index_h;
		if(match2.competitors.get(0).home_team.equals("Y"))
			match2_index_h = 0;
		else 
			match2_index_h = 1;
		
		int match2_index_a;
		if(match2.competitors.get(0).home_team.equals("Y"))
			match2_index_a = 1;
		else 
			match2_index_a = 0;
		
		// penaltis strings are parsed as ints, and a non-numeric or null value throws before any
		// team is filled. Example: "4" and "3" give 7, so penalties are shown; "0" and "0" give 0,
		// so they are not.
		int Match1_TotalPenaltis = Integer.parseInt(match.competitors.get(match_index_h).penaltis) + Integer.parseInt(match.competitors.get(match_index_a).penaltis);
		int Match2_TotalPenaltis = Integer.parseInt(match2.competitors.get(match2_index_h).penaltis) + Integer.parseInt(match2.competitors.get(match2_index_a).penaltis);


		// TeamsAndShieldsSelector.getShield signals "no shield" by returning
		// R.drawable.ic_launcher. A real shield shows the image with the competitor name and hides
		// the text badge. Otherwise the shield views are left as the layout has them, and the name
		// comes from Utilities.GetNameTeamPhases with the mnemonic, package name and competitor
		// name.
		int _shield = TeamsAndShieldsSelector.getShield(match.competitors.get(match_index_h).mnemonic, "big");
		if(_shield != R.drawable.ic_launcher){
			holder.match_team_shield.setVisibility(ImageView.VISIBLE);
			
			holder.match_team_name.setText(match.competitors.get(match_index_h).name_competitor);
			holder.match_team_shield_txt.setVisibility(TextView.GONE);
			holder.match_team_shield.setImageDrawable(getResources().getDrawable(_shield));
		}else{
			String name = match.competitors.get(match_index_h).mnemonic;
			holder.match_team_name.setText(Utilities.GetNameTeamPhases(getResources(), name, getActivity().getPackageName(), match.competitors.get(match_index_h).name_competitor));
		}
		

		// Scores are shown exactly as the feed's strings, without parsing.
		holder.match_team1_result.setText(match.competitors.get(match_index_h).score);
		
		
		// Away team of the first match, handled the same way as the home team.
		_shield = TeamsAndShieldsSelector.getShield(match.competitors.get(match_index_a).mnemonic, "big");
		if(_shield != R.drawable.ic_launcher){
			holder.match_team2_shield.setVisibility(ImageView.VISIBLE);
			holder.match_team2_name.setText(match.competitors.get(match_index_a).name_competitor);
			holder.match_team2_shield_txt.setVisibility(TextView.GONE);
			holder.match_team2_shield.setImageDrawable(getResources().getDrawable(_shield));
		}else{
			String name = match.competitors.get(match_index_a).mnemonic;
			holder.match_team2_name.setText(Utilities.GetNameTeamPhases(getResources(), name, getActivity().getPackageName(), match.competitors.get(match_index_a).name_competitor));
		}
		

		
		holder.match_team2_result.setText(match.competitors.get(match_index_a).score);
		
		// Partida 2
		_shield = TeamsAndShieldsSelector.getShield(match2.competitors.get(match2_index_h).mnemonic, "medium");
		// Second match's home team, using the medium shield size.
		if(_shield != R.drawable.ic_launcher){
			holder.match2_team_shield.setVisibility(ImageView.VISIBLE);
			holder.match2_team_name.setText(match2.competitors.get(match2_index_h).name_competitor);
			holder.match2_team_shield_txt.setVisibility(TextView.GONE);
			holder.match2_team_shield.setImageDrawable(getResources().getDrawable(_shield));
		}else{
			String name = match2.competitors.get(match2_index_h).mnemonic;
			holder.match2_team_name.setText(Utilities.GetNameTeamPhases(getResources(), name, getActivity().getPackageName(), match2.competitors.get(match2_index_h).name_competitor));
		}

		
		holder.match2_team1_result.setText(match2.competitors.get(match2_index_h).score);
		
		
		// Second match's away team, handled the same way.
		_shield = TeamsAndShieldsSelector.getShield(match2.competitors.get(match2_index_a).mnemonic, "medium");
		if(_shield != R.drawable.ic_launcher){
			holder.match2_team2_shield.setVisibility(ImageView.VISIBLE);
			holder.match2_team2_name.setText(match2.competitors.get(match2_index_a).name_competitor);
			holder.match2_team2_shield_txt.setVisibility(TextView.GONE);
			holder.match2_team2_shield.setImageDrawable(getResources().getDrawable(_shield));
		}else{
			String name = match2.competitors.get(match2_index_a).mnemonic;
			holder.match2_team2_name.setText(Utilities.GetNameTeamPhases(getResources(), name, getActivity().getPackageName(), match2.competitors.get(match2_index_a).name_competitor));
		}
		

		
		holder.match2_team2_result.setText(match2.competitors.get(match2_index_a).score);
		
		// Penalty views are written only when the total is above zero, each count in parentheses
		// such as "(4)". At zero they keep whatever text the layout gives them.
		if(Match1_TotalPenaltis > 0){
			holder.match_team1_penaltis.setText("("+match.competitors.get(match_index_h).penaltis+")");
			holder.match_team2_penaltis.setText("("+match.competitors.get(match_index_a).penaltis+")");
		}
		
		if(Match2_TotalPenaltis > 0){
			holder.match2_team1_penaltis.setText("("+match2.competitors.get(match2_index_h).penaltis+")");
			holder.match2_team2_penaltis.setText("("+match2.competitors.get(match2_index_a).penaltis+")");
		}

	}
	
	/**
	 * The two lists are written in doInBackground and read in onPostExecute on the UI thread. Null
	 * means that load did not finish.
	 */
	private class GetInfoPhases extends AsyncTask<Void,Void,Void>{
		
		ArrayList<Phase> _matchs_phase;
		ArrayList<Phase> _matchs_phase3;
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				
				// Chooses the feed language: a BR country always gives "pt", whatever the
				// language. Otherwise "pt" and "en" pass through and every other language falls
				// back to "es". Example: en_BR gives pt, es_MX gives es, fr_FR gives es.
				String l = "";
				if (Locale.getDefault().getCountry().toLowerCase().equals("br")) {
					l = "pt";
				} else {
					if (Locale.getDefault().getLanguage().equals("pt")) {
						l = "pt";
					} else if (Locale.getDefault().getLanguage().equals("en")) {
						l = "en";
					} else {
						l = "es";
					}
				}
				// The two phases load one after the other. A JSONException from the first skips
				// the second, and the exception is swallowed, so the affected lists stay null and
				// onPostExecute draws nothing.
				_matchs_phase = (ArrayList<Phase>) MatchList.loadMatchs("copa-do-mundo-2014-p", l, current_phase, "");
				_matchs_phase3 = (ArrayList<Phase>) MatchList.loadMatchs("copa-do-mundo-2014-p", l, current_phase3, "");
				
			} catch (JSONException e) {}
			
			return null;
		}
		
        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
		@Override
		protected void onPostExecute(Void result) {
			// LoadInfo calls getResources() and getActivity(), so it runs only while the fragment
			// is still attached; results arriving after detach, or lists a JSONException left
			// null, are dropped.
			if (isAdded() && _matchs_phase != null && _matchs_phase3 != null){
				// Takes the first Phase, its first item as a MatchItem, and that item's first
				// entry as a Match. Any empty list here throws IndexOutOfBoundsException on the UI
				// thread.
				Match m1 = (Match) ((MatchItem) _matchs_phase.get(0).items.get(0)).items.get(0);
				Match m2 = (Match) ((MatchItem) _matchs_phase3.get(0).items.get(0)).items.get(0);
				LoadInfo(m1, m2);
			}
		}
		
	}
	
	/**
	 * Plain holder for the views LoadInfo sets in one pass; it is not stored as a view tag or
	 * reused.
	 */
	static class ViewHolder {
        
        LinearLayout match1_info;
        ProgressBar match1_loading;
        TextView match_date;
    	TextView match_team_name;
    	ImageView match_team_shield;
    	TextView match_team_shield_txt;
    	
    	TextView match_team1_result;
    	
    	TextView match_team2_name;
    	ImageView match_team2_shield;
    	TextView match_team2_shield_txt;
    	
    	TextView match_team2_result;
    	
    	LinearLayout match2_info;
        ProgressBar match2_loading;
        TextView match2_date;
    	TextView match2_team_name;
    	ImageView match2_team_shield;
    	TextView match2_team_shield_txt;
    	
    	TextView match2_team1_result;
    	
    	TextView match2_team2_name;
    	ImageView match2_team2_shield;
    	TextView match2_team2_shield_txt;
    	
    	TextView match2_team2_result;
    	
    	TextView match_team1_penaltis;
    	TextView match_team2_penaltis;
    	
    	
    	TextView match2_team1_penaltis;
    	TextView match2_team2_penaltis;

    }
}

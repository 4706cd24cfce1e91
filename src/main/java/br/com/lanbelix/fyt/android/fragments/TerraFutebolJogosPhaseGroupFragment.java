/*
 * Shows the group stage of one championship phase: each group's standings table, with that group's
 * matches listed beneath it. The work runs as a chain of AsyncTasks started in onActivityCreated.
 * GetInfoGroups fetches the standings, and LoadClassification then builds one group card per task
 * in index order. After the last card, GetInfoPhases loads the phase's matches and fills every
 * group. groups and groupsViews are parallel arrays that SetClassificationData fills and
 * SetMatchsData reads, so matches can only be added once every card exists; each task's
 * onPostExecute does nothing once the fragment is no longer added.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.Context;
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
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.model.Classification;
import br.com.lanbelix.fyt.android.model.ClassificationGroup;
import br.com.lanbelix.fyt.android.model.Match;
import br.com.lanbelix.fyt.android.model.MatchItem;
import br.com.lanbelix.fyt.android.model.MatchList;
import br.com.lanbelix.fyt.android.model.Phase;
import br.com.lanbelix.fyt.android.ui.TeamsAndShieldsSelector;
import br.com.lanbelix.fyt.android.util.HTTPMusaHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class TerraFutebolJogosPhaseGroupFragment extends Fragment{
	/**
	 * Phase id taken from the "id" argument and passed to MatchList.loadMatchs to select which
	 * phase's matches are loaded.
	 */
	private String current_phase;
	
	ScrollView root;
	/**
	 * Standings as returned by GetInfoGroups; its size fixes the length of groups and groupsViews
	 * and the number of LoadClassification steps.
	 */
	private ArrayList<ClassificationGroup> classification;
	/**
	 * Set only by GetInfoPhases; it is null before then or when loading threw JSONException, and
	 * in both cases SetMatchsData lists no matches.
	 */
	private ArrayList<Phase> championship_phases;
	
	/**
	 * Parallel to groupsViews: the id at index i belongs to the card at index i, and SetMatchsData
	 * uses it to find that group's MatchItem.
	 */
	private String[] groups;
	private View[] groupsViews;
	private LayoutInflater layoutInflater;
	private TerraFutebolApplication application;
	
	/**
	 * Reads the phase id and starts the task chain; the fragment must be created with an arguments
	 * Bundle, since getArguments() is dereferenced directly.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		application =  (TerraFutebolApplication)getActivity().getApplication();
		current_phase = getArguments().getString("id");
		new GetInfoGroups().execute();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// root is kept in a field so the tasks can later find the loading bar and the group
		// container inside it.
		root = (ScrollView)inflater.inflate(R.layout.jogos_phase_group, null);
		
		return root; 
	}
	
	public void setAdapter(ArrayList<Classification> classifications) {
	}
	
	/**
	 * Builds one group card: a header titled with the group id, then one row per team in list
	 * order showing points, games, wins and losses. It records the id and card at index so that
	 * SetMatchsData can later append match rows to the same table; an empty items list gives a
	 * card with only the header.
	 */
	private void SetClassificationData(ClassificationGroup groupClass,final int index){
		View viewGroupItem = layoutInflater.inflate(R.layout.jogos_group_item,null);
		TableLayout _tb_group = (TableLayout) viewGroupItem.findViewById(R.id.tb_group);
		
		// Header
		LinearLayout viewHader = (LinearLayout) layoutInflater.inflate(R.layout.classification_header, null);
		TextView title = (TextView) viewHader.findViewById(R.id.classificacao_name);
		title.setText(getResources().getString(R.string.classification_table_group, groupClass.id));
		_tb_group.addView(viewHader);
		
		for(int i = 0; i < groupClass.items.size(); i++){
			Classification team = groupClass.items.get(i);
			LinearLayout viewItem = (LinearLayout) layoutInflater.inflate(R.layout.classification_item, null);
			TextView teamName = (TextView) viewItem.findViewById(R.id.classificacao_name);
			TextView points = (TextView) viewItem.findViewById(R.id.classificacao_p);
			TextView games = (TextView) viewItem.findViewById(R.id.classificacao_j);
			TextView wins = (TextView) viewItem.findViewById(R.id.classificacao_v);
			TextView loses = (TextView) viewItem.findViewById(R.id.classificacao_d);
			teamName.setText(team.name);
			points.setText(Integer.toString(team.points));
			games.setText(Integer.toString(team.matches));
			wins.setText(Integer.toString(team.wins));
			loses.setText(Integer.toString(team.loses));
			_tb_group.addView(viewItem);
		}
		groups[index] = groupClass.id;
		groupsViews[index] = viewGroupItem;
		// Cards are appended, so their on-screen order follows the order in which
		// LoadClassification calls this method, starting at index 0.
		LinearLayout _container_group = (LinearLayout) root.findViewById(R.id.classificacao_background);
		_container_group.addView(viewGroupItem);
	}
	
	/**
	 * Adds match rows to a group's table in two passes. With showPlus true it hides the card's
	 * spinner, adds matches 0 and 1, then appends a "more" row. Clicking that row calls back with
	 * false, which removes the "more" row (the table's last child) and adds the matches from index
	 * 2 on. Example: a group with 6 matches shows 2, then 4 more after the click; the false pass
	 * adds no new "more" row, so the click can happen only once.
	 */
	private void SetMatchsData(int indexGroup, boolean showPlus){
		View viewGroupItem = groupsViews[indexGroup];
		String Group = groups[indexGroup];
		
		TableLayout _tb_group = (TableLayout) viewGroupItem.findViewById(R.id.tb_group);
		if(showPlus){
			ProgressBar _loading = (ProgressBar) viewGroupItem.findViewById(R.id.loading_table);
			_loading.setVisibility(View.GONE);
		}else{
			// remove o botao "mais" antes de listar os jogos restantes
			_tb_group.removeViewAt(_tb_group.getChildCount()-1);
		}
		
		// Only the first phase in the loaded list is searched. A group is matched to its MatchItem
		// by comparing id strings. Without loaded phases no match is listed.
		for (int i = 0; championship_phases != null && i < championship_phases.get(0).items.size(); i++) {
			MatchItem matchitem = (MatchItem)championship_phases.get(0).items.get(i);
			// Ids are compared with equals, so the MatchItem id must equal the standings group id
			// exactly; break stops the search at the first hit.
			if(matchitem.id.equals(Group)){
				// primeiro mostra os dois jogos iniciais, depois o restante
				int MatchIndex = 0;
				int totalMatch = matchitem.items.size();
				if(showPlus){
					// At most two matches; a group with fewer shows the ones it has.
					totalMatch = Math.min(2, totalMatch);
				}else{
					MatchIndex = 2;
				}

				for (int j = MatchIndex; j < totalMatch; j++) {
						Match match = (Match)matchitem.items.get(j);
						LinearLayout viewItem = (LinearLayout) layoutInflater.inflate(R.layout.classification_match, null);
						TextView teamName1 = (TextView) viewItem.findViewById(R.id.abrev_time1);
						TextView teamName2 = (TextView) viewItem.findViewById(R.id.abrev_time2);
						TextView points1 = (TextView) viewItem.findViewById(R.id.resultado_time1);
						TextView points2 = (TextView) viewItem.findViewById(R.id.resultado_time2);
						ImageView imgTeam1 = (ImageView) viewItem.findViewById(R.id.shield_time1);
						ProgressBar progressTeam1 = (ProgressBar) viewItem.findViewById(R.id.progress_load_shield_time1);
						ImageView imgTeam2 = (ImageView) viewItem.findViewById(R.id.shield_time2);
						ProgressBar progressTeam2 = (ProgressBar) viewItem.findViewById(R.id.progress_load_shield_time2);
						TextView _DateTxt = (TextView) viewItem.findViewById(R.id.matchDate);
						// Competitor 0 is shown on the left as the home side unless competitor 1
						// has home_team "Y", in which case the two swap; each match needs at least
						// two competitors.
						int indexTeamH = 0;
						int indexTeamV = 1;
						if(match.competitors.get(indexTeamV).home_team.equals("Y")){
							indexTeamH = 1;
							indexTeamV = 0;
						}	
						teamName1.setText(match.competitors.get(indexTeamH).acronym);
						points1.setText(match.competitors.get(indexTeamH).score);
						teamName2.setText(match.competitors.get(indexTeamV).acronym);
						points2.setText(match.competitors.get(indexTeamV).score);
						
						// Shields are looked up from the team mnemonic and set right away, so the
						// per-shield progress bars are hidden immediately.
						imgTeam1.setImageDrawable(getResources().getDrawable(TeamsAndShieldsSelector.getShield(match.competitors.get(indexTeamH).mnemonic,"small")));
						imgTeam2.setImageDrawable(getResources().getDrawable(TeamsAndShieldsSelector.getShield(match.competitors.get(indexTeamV).mnemonic,"small")));
						progressTeam1.setVisibility(View.GONE);
						progressTeam2.setVisibility(View.GONE);
						imgTeam1.setVisibility(View.VISIBLE);
						imgTeam2.setVisibility(View.VISIBLE);
						
						// o primeiro jogo nao tem divisor
						if(j == 0) {
							View lv_divider = viewItem.findViewById(R.id.lv_divider);
							lv_divider.setVisibility(View.GONE);
						}
						
						// The match_datetime string receives day, month, weekday name, hour and
						// minute in that order, each formatted in the default locale.
						_DateTxt.setText(getResources().getString(R.string.match_datetime, 
								match.getPublishedFormattedDate("dd", Locale.getDefault()),
								match.getPublishedFormattedDate("MM", Locale.getDefault()),
								match.getPublishedFormattedDate("EEEE", Locale.getDefault()),
								match.getPublishedFormattedDate("HH", Locale.getDefault()),
								match.getPublishedFormattedDate("mm", Locale.getDefault())));
						
						_tb_group.addView(viewItem);
				}
				break;
			}
		}
		// The "more" row is appended even when no MatchItem matched the group.
		if(showPlus){
		final int indexGroupClick = indexGroup;
		LinearLayout viewItem = (LinearLayout) layoutInflater.inflate(R.layout.classification_match_plus, null);
		viewItem.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SetMatchsData(indexGroupClick, false);
			}
		});	
		_tb_group.addView(viewItem);
		}
	}
	
	
	
	/**
	 * First task of the chain: fetches the standings in the background, then on the main thread
	 * sizes the arrays and starts LoadClassification at index 0.
	 */
	private class GetInfoGroups extends AsyncTask<Void, Void, Void> {
		ArrayList<ClassificationGroup> _classification;
		public GetInfoGroups() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				// Language code: "pt" when the device country is br or the language is pt, "en"
				// for English, and "es" otherwise; for example, a device set to French in France
				// requests "es".
				_classification = (ArrayList<ClassificationGroup>) HTTPMusaHelper.getClassificationGroup("copa-do-mundo-2014-p", (Locale.getDefault().getCountry().toLowerCase().equals("br")) ? "pt": (Locale.getDefault().getLanguage().equals("pt") ? "pt": (Locale.getDefault().getLanguage().equals("en") ? "en" : "es")));
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
		}

		@Override
		protected void onPostExecute(Void result) {
			if(isAdded()){
				// The arrays are sized here, before any LoadClassification runs, because
				// SetClassificationData writes into them by index.
				groups = new String[_classification.size()];
				groupsViews = new View[_classification.size()];
				classification = _classification;
				ProgressBar _loading = (ProgressBar) root.findViewById(R.id.loading_table);
				_loading.setVisibility(View.GONE);
				new LoadClassification().execute("0");
			}
		}
		
		/**
		 * Last task of the chain: loads the phase's matches, then fills every group through
		 * SetMatchsData(i, true). It starts only after the final LoadClassification, so all group
		 * cards already exist.
		 */
		private class GetInfoPhases extends AsyncTask<Void, Void, Void> {
			ArrayList<Phase> _championship_phases;
			public GetInfoPhases() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				if (!isCancelled()) {
					try {
						// On JSONException the field stays null, and SetMatchsData then lists no
						// matches.
						_championship_phases = (ArrayList<Phase>) MatchList.loadMatchs("copa-do-mundo-2014-p", application.getLenguage(), current_phase, "");
					} catch (JSONException e) {
						// TODO Mostrar mensagem para usuario, avisando que nao existe dados nesta fase
					}
				}
				return null;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				this.cancel(true);
			}

			@Override
			protected void onPostExecute(Void result) {
				if(isAdded()){
					championship_phases = _championship_phases;
					for (int i = 0; i < classification.size(); i++) {
						SetMatchsData(i, true);
					}						
				}
			}
		}


		// monta os grupos um a um, encadeando uma tarefa por grupo
		private class LoadClassification extends AsyncTask<String, Void, Void> {
			/**
			 * Parsed from the execute argument in the background and used on the main thread in
			 * onPostExecute.
			 */
			int indexGroup;
			public LoadClassification() {
			}

			@Override
			protected Void doInBackground(String... params) {
				if (!isCancelled()) {
					String indexGroupString = params[0];
					indexGroup = Integer.parseInt(indexGroupString);
				}
				return null;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				this.cancel(true);
			}

			@Override
			protected void onPostExecute(Void result) {
				if(isAdded()){
					// Example with 3 groups: tasks run for "0", "1" and "2"; after index 2 the
					// incremented value 3 is not below 3, so GetInfoPhases starts.
					SetClassificationData(classification.get(indexGroup),indexGroup);
					indexGroup++;
					if(indexGroup < classification.size()){
						new LoadClassification().execute(Integer.toString(indexGroup));
					}else{
						new GetInfoPhases().execute();
					}
				}
			}
		}
	}

}

/*
 * Feeds a ListView of tournament rounds from a list of IFeed items, each cast to MatchItem, whose
 * type string picks the row layout. Knockout ("MATCH_KEY") rows pair two Match objects side by
 * side. Each match shows two competitors by shield or fallback name, plus a box for whichever team
 * advances. The list is empty until addDataset replaces it and triggers a redraw. ListView
 * recycles views only among rows of the same view type, and the ViewHolder's fields are filled
 * only for knockout rows.
 */
package br.com.lanbelix.fyt.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.model.IFeed;
import br.com.lanbelix.fyt.android.model.Match;
import br.com.lanbelix.fyt.android.model.MatchItem;
import br.com.lanbelix.fyt.android.ui.TeamsAndShieldsSelector;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.ArrayList;
import java.util.Locale;

public class MatchsAdapter extends BaseAdapter {
    Resources resources;
    LayoutInflater inflater;
    TerraFutebolApplication application;
    Context context;
    /**
     * Replaced wholesale by addDataset. Every item must be a MatchItem, since getItemViewType
     * casts without checking.
     */
    private ArrayList<IFeed> dataset;
    /**
     * View type ids must stay within 0 to TYPE_MAX_COUNT - 1, because getViewTypeCount reports
     * TYPE_MAX_COUNT to the ListView.
     */
    private static final int TYPE_KEY = 0;
    private static final int TYPE_MATCH = 1;
    private static final int TYPE_GROUP = 2;
    private static final int TYPE_FINAL = 3;
    private static final int TYPE_MAX_COUNT = 4;

    public MatchsAdapter(Context ctx) {
	inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	application = (TerraFutebolApplication) ((Activity) ctx).getApplication();
	resources = ctx.getResources();
	context = ctx;
	dataset = new ArrayList<IFeed>();
    }

    /**
     * Keeps the given list by reference rather than copying it, then tells the ListView to rebuild
     * its rows.
     */
    public void addDataset(ArrayList<IFeed> list) {
	dataset = list;
	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return dataset.size();
    }

    /**
     * Four types are declared, while getItemViewType returns only three of them. The count only
     * has to exceed the largest id returned.
     */
    @Override
    public int getViewTypeCount() {
	return TYPE_MAX_COUNT;
    }

    @Override
    public Object getItem(int position) {
	return dataset.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    /**
     * Maps the item's type string: "MATCH_KEY" gives TYPE_KEY, "MATCH_GROUP" gives TYPE_GROUP, and
     * any other string gives TYPE_MATCH. This method never returns TYPE_FINAL, and a null type
     * string throws NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
	int type = TYPE_KEY;
	String s = ((MatchItem) dataset.get(position)).type;

	if (s.equals("MATCH_KEY")) {
	    type = TYPE_KEY;
	} else {
	    if (s.equals("MATCH_GROUP"))
		type = TYPE_GROUP;
	    else
		type = TYPE_MATCH;
	}

	return type;
    }

    /**
     * Holds the views of one knockout row. Fields named match or match1 belong to the first match
     * panel and match2 fields to the second. Each panel has home and away name, shield, fallback
     * text and score, plus the advancing-team shield or its placeholder text.
     */
    static class ViewHolder {
	TextView match2_team_name, match_date, match_team_name, match_team1_result, match_team_shield_txt, match2_team1_result, match2_team2_result, match2_date;
	TextView match2_team2_shield_txt, match2_team_shield_txt, match1_team_next_text, match2_team_next_text;
	TextView match_team2_shield_txt, match_team2_name, match_team2_result, match2_team2_name;
	ImageView match_team_shield, match1_team_next_shield, match2_team_next_shield, match2_team_shield;
	ImageView match_team2_shield, match2_team2_shield;
	LinearLayout match1_info, match2_info;
	ProgressBar match1_loading, match2_loading;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup group) {
	ViewHolder holder;

	// The type is computed first because it picks both the layout to inflate and the bind branch
	// below.
	int iType = getItemViewType(position);

	// TYPE_KEY and TYPE_MATCH inflate the knockout layout and TYPE_GROUP the group layout.
	// TYPE_FINAL and default leave convertView null, so setTag below would throw for those types.
	if (convertView == null) {
	    holder = new ViewHolder();

	    switch (iType) {

	    case TYPE_KEY:
		// Both panels reuse the same child ids, so each lookup is scoped to the match1 or match2
		// view, then to that match's team1 or team2 view, to keep them apart.
		convertView = inflater.inflate(R.layout.jogos_matamata_item, null);

		View match1 = convertView.findViewById(R.id.match1);
		View match2 = convertView.findViewById(R.id.match2);

		View match1_team1 = match1.findViewById(R.id.team1);
		View match1_team2 = match1.findViewById(R.id.team2);

		View match2_team1 = match2.findViewById(R.id.team1);
		View match2_team2 = match2.findViewById(R.id.team2);

		holder.match_date = (TextView) match1.findViewById(R.id.match_date);
		holder.match1_info = (LinearLayout) match1.findViewById(R.id.match_info);
		holder.match1_loading = (ProgressBar) match1.findViewById(R.id.loading_table);

		holder.match_team1_result = (TextView) match1.findViewById(R.id.resultado_time1);
		holder.match_team2_result = (TextView) match1.findViewById(R.id.resultado_time2);

		holder.match_team_name = (TextView) match1_team1.findViewById(R.id.abrev_time);
		holder.match_team_shield = (ImageView) match1_team1.findViewById(R.id.shield_time);
		holder.match_team_shield_txt = (TextView) match1_team1.findViewById(R.id.shield_time_text);

		holder.match_team2_name = (TextView) match1_team2.findViewById(R.id.abrev_time);
		holder.match_team2_shield = (ImageView) match1_team2.findViewById(R.id.shield_time);
		holder.match_team2_shield_txt = (TextView) match1_team2.findViewById(R.id.shield_time_text);

		holder.match2_date = (TextView) match2.findViewById(R.id.match_date);
		holder.match2_info = (LinearLayout) match2.findViewById(R.id.match_info);
		holder.match2_loading = (ProgressBar) match2.findViewById(R.id.loading_table);

		holder.match2_team1_result = (TextView) match2.findViewById(R.id.resultado_time1);
		holder.match2_team2_result = (TextView) match2.findViewById(R.id.resultado_time2);

		holder.match2_team_name = (TextView) match2_team1.findViewById(R.id.abrev_time);
		holder.match2_team_shield = (ImageView) match2_team1.findViewById(R.id.shield_time);
		holder.match2_team_shield_txt = (TextView) match2_team1.findViewById(R.id.shield_time_text);

		holder.match2_team2_name = (TextView) match2_team2.findViewById(R.id.abrev_time);
		holder.match2_team2_shield = (ImageView) match2_team2.findViewById(R.id.shield_time);
		holder.match2_team2_shield_txt = (TextView) match2_team2.findViewById(R.id.shield_time_text);

		holder.match1_team_next_shield = (ImageView) convertView.findViewById(R.id.shield_time_next1);
		holder.match1_team_next_text = (TextView) convertView.findViewById(R.id.txt_time_next1);

		holder.match2_team_next_shield = (ImageView) convertView.findViewById(R.id.shield_time_next2);
		holder.match2_team_next_text = (TextView) convertView.findViewById(R.id.txt_time_next2);

		break;

	    case TYPE_MATCH:
		convertView = inflater.inflate(R.layout.jogos_matamata_item, null);
		break;

	    case TYPE_GROUP:
		// Like TYPE_MATCH, the bind step does nothing, so the row shows the layout's defaults.
		convertView = inflater.inflate(R.layout.jogos_group_item, null);
		break;

	    case TYPE_FINAL:

		break;

	    default:

		break;
	    }

	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}

	switch (iType) {
	case TYPE_MATCH:

	    break;

	case TYPE_KEY:

	    // A knockout item must carry at least two entries, both Match instances: the first fills
	    // the left panel and the second the right.
	    Match m1 = (Match) ((MatchItem) dataset.get(position)).items.get(0);
	    Match m2 = (Match) ((MatchItem) dataset.get(position)).items.get(1);
	 
		// Each bind shows the info panels and hides the spinners, so a recycled row never keeps a
		// loading state.
		holder.match1_info.setVisibility(View.VISIBLE);
		holder.match1_loading.setVisibility(View.GONE);

	    holder.match2_info.setVisibility(View.VISIBLE);
	    holder.match2_loading.setVisibility(View.GONE);

	    boolean bWinMatch1 = false, bWinMatch2 = false;
	    // match_datetime receives day, month, short weekday, hour and minute of each match's
	    // published date, in that order and in the default locale.
	    holder.match_date.setText(resources.getString(R.string.match_datetime, m1.getPublishedFormattedDate("dd", Locale.getDefault()), m1.getPublishedFormattedDate("MM", Locale.getDefault()), m1.getPublishedFormattedDate("EE", Locale.getDefault()), m1.getPublishedFormattedDate("HH", Locale.getDefault()), m1.getPublishedFormattedDate("mm", Locale.getDefault())));
	    holder.match2_date.setText(resources.getString(R.string.match_datetime, m2.getPublishedFormattedDate("dd", Locale.getDefault()), m2.getPublishedFormattedDate("MM", Locale.getDefault()), m2.getPublishedFormattedDate("EE", Locale.getDefault()), m2.getPublishedFormattedDate("HH", Locale.getDefault()), m2.getPublishedFormattedDate("mm", Locale.getDefault())));

	    int match_index_h = 0;
	    int match_index_a = 0;
	    int match2_index_h = 0;
	    int match2_index_a = 0;

	    // In each match the first competitor's home_team flag decides the order. If it ends in "Y",
	    // index 0 is home and 1 is away; otherwise the two swap. The h and a indices are therefore
	    // always 0 and 1 in some order.
	    if (m1.competitors.get(0).home_team.endsWith("Y")) {
		match_index_h = 0;
	    } else {
		match_index_h = 1;
	    }

	    if (m1.competitors.get(0).home_team.endsWith("Y")) {
		match_index_a = 1;
	    } else {
		match_index_a = 0;
	    }
	    if (m2.competitors.get(0).home_team.endsWith("Y")) {
		match2_index_h = 0;
	    } else {
		match2_index_h = 1;
	    }

	    if (m2.competitors.get(0).home_team.endsWith("Y")) {
		match2_index_a = 1;
	    } else {
		match2_index_a = 0;
	    }
	    // MATCH1

	    int _shield;
	    // ic_launcher is the "not found" result. In that case the name comes from
	    // Utilities.GetNameTeamPhases and the "?" placeholder replaces a shield that a recycled
	    // view may still carry.
	    _shield = TeamsAndShieldsSelector.findShield(m1.competitors.get(match_index_h).mnemonic);
	    if (_shield != R.drawable.ic_launcher) {
		holder.match_team_shield.setVisibility(View.VISIBLE);
		holder.match_team_name.setText(m1.competitors.get(match_index_h).name_competitor);
		holder.match_team_shield_txt.setVisibility(View.GONE);
		holder.match_team_shield.setImageDrawable(resources.getDrawable(_shield));
		bWinMatch1 = true;
	    } else {
		holder.match_team_shield.setVisibility(View.GONE);
		holder.match_team_shield_txt.setVisibility(View.VISIBLE);
		String name = m1.competitors.get(match_index_h).mnemonic;
		holder.match_team_name.setText(Utilities.GetNameTeamPhases(resources, name, context.getPackageName(), m1.competitors.get(match_index_h).name_competitor));
	    }

	    // Scores go in as the raw strings from the feed, so an empty score leaves the result
	    // blank.
	    holder.match_team1_result.setText(m1.competitors.get(match_index_h).score);

	    _shield = TeamsAndShieldsSelector.findShieldM(m1.competitors.get(match_index_a).mnemonic);
	    if (_shield != R.drawable.ic_launcher) {
		holder.match_team2_shield.setVisibility(View.VISIBLE);
		holder.match_team2_name.setText(m1.competitors.get(match_index_a).name_competitor);
		holder.match_team2_shield_txt.setVisibility(View.GONE);
		holder.match_team2_shield.setImageDrawable(resources.getDrawable(_shield));
	    } else {
		// A missing away shield clears bWinMatch1, which the home branch set. A winner is
		// therefore shown only when both sides of the match found a shield.
		bWinMatch1 = false;
		holder.match_team2_shield.setVisibility(View.GONE);
		holder.match_team2_shield_txt.setVisibility(View.VISIBLE);
		String name = m1.competitors.get(match_index_a).mnemonic;
		holder.match_team2_name.setText(Utilities.GetNameTeamPhases(resources, name, context.getPackageName(), m1.competitors.get(match_index_a).name_competitor));
	    }

	    holder.match_team2_result.setText(m1.competitors.get(match_index_a).score);

	    // proximo jogo: the "?" placeholder unless a winner is known below
	    holder.match1_team_next_shield.setVisibility(View.GONE);
	    holder.match1_team_next_text.setVisibility(View.VISIBLE);
	    // A draw keeps the placeholder. A score that is not a plain integer makes parseInt throw
	    // NumberFormatException.
	    if (bWinMatch1) {
		// An empty score (a match not yet played) counts as 0, so no side advances. For example,
		// with scores 2 and 1 the home side advances.
		int ScoreTeam1 = Integer.parseInt(m1.competitors.get(match_index_h).score.length() == 0 ? "0" : m1.competitors.get(match_index_h).score);
		int ScoreTeam2 = Integer.parseInt(m1.competitors.get(match_index_a).score.length() == 0 ? "0" : m1.competitors.get(match_index_a).score);
		if (ScoreTeam1 != ScoreTeam2) {
		    // The scores differ here, so exactly one of these branches runs, and _shield always
		    // holds the winner's small shield from findShieldXS before it is drawn.
		    if (ScoreTeam1 > ScoreTeam2)
			_shield = TeamsAndShieldsSelector.findShieldXS(m1.competitors.get(match_index_h).mnemonic);
		    if (ScoreTeam1 < ScoreTeam2)
			_shield = TeamsAndShieldsSelector.findShieldXS(m1.competitors.get(match_index_a).mnemonic);

		    holder.match1_team_next_shield.setImageDrawable(resources.getDrawable(_shield));
		    holder.match1_team_next_text.setVisibility(View.GONE);
		    holder.match1_team_next_shield.setVisibility(View.VISIBLE);
		}
	    }

	    // MATCH2
	    _shield = TeamsAndShieldsSelector.findShieldM(m2.competitors.get(match2_index_h).mnemonic);
	    if (_shield != R.drawable.ic_launcher) {
		holder.match2_team_shield.setVisibility(View.VISIBLE);
		holder.match2_team_name.setText(m2.competitors.get(match2_index_h).name_competitor);
		holder.match2_team_shield_txt.setVisibility(View.GONE);
		holder.match2_team_shield.setImageDrawable(resources.getDrawable(_shield));
		bWinMatch2 = true;
	    } else {
		holder.match2_team_shield.setVisibility(View.GONE);
		holder.match2_team_shield_txt.setVisibility(View.VISIBLE);
		String name = m2.competitors.get(match2_index_h).mnemonic;
		holder.match2_team_name.setText(Utilities.GetNameTeamPhases(resources, name, context.getPackageName(), m2.competitors.get(match2_index_h).name_competitor));
	    }

	    holder.match2_team1_result.setText(m2.competitors.get(match2_index_h).score);

	    _shield = TeamsAndShieldsSelector.findShieldM(m2.competitors.get(match2_index_a).mnemonic);
	    if (_shield != R.drawable.ic_launcher) {
		holder.match2_team2_shield.setVisibility(View.VISIBLE);
		holder.match2_team2_name.setText(m2.competitors.get(match2_index_a).name_competitor);
		holder.match2_team2_shield_txt.setVisibility(View.GONE);
		holder.match2_team2_shield.setImageDrawable(resources.getDrawable(_shield));
	    } else {
		// Same rule as the first match: an away miss clears bWinMatch2, so the second panel names
		// a winner only when both shields were found.
		bWinMatch2 = false;
		holder.match2_team2_shield.setVisibility(View.GONE);
		holder.match2_team2_shield_txt.setVisibility(View.VISIBLE);
		String name = m2.competitors.get(match2_index_a).mnemonic;
		holder.match2_team2_name.setText(Utilities.GetNameTeamPhases(resources, name, context.getPackageName(), m2.competitors.get(match2_index_a).name_competitor));
	    }

	    holder.match2_team2_result.setText(m2.competitors.get(match2_index_a).score);

	    // proximo jogo
	    holder.match2_team_next_shield.setVisibility(View.GONE);
	    holder.match2_team_next_text.setVisibility(View.VISIBLE);
	    // Same advance rule as the first match, applied to the second panel's home and away
	    // indices: an empty score counts as 0 and a draw keeps the placeholder.
	    if (bWinMatch2) {
		int ScoreTeam1 = Integer.parseInt(m2.competitors.get(match2_index_h).score.length() == 0 ? "0" : m2.competitors.get(match2_index_h).score);
		int ScoreTeam2 = Integer.parseInt(m2.competitors.get(match2_index_a).score.length() == 0 ? "0" : m2.competitors.get(match2_index_a).score);
		if (ScoreTeam1 != ScoreTeam2) {
		    if (ScoreTeam1 > ScoreTeam2)
			_shield = TeamsAndShieldsSelector.findShieldXS(m2.competitors.get(match2_index_h).mnemonic);
		    if (ScoreTeam1 < ScoreTeam2)
			_shield = TeamsAndShieldsSelector.findShieldXS(m2.competitors.get(match2_index_a).mnemonic);

		    holder.match2_team_next_shield.setImageDrawable(resources.getDrawable(_shield));
		    holder.match2_team_next_text.setVisibility(View.GONE);
		    holder.match2_team_next_shield.setVisibility(View.VISIBLE);
		}
	    }
	    break;

	// Only TYPE_KEY rows receive data in this switch. The other types keep whatever their inflated
	// layout shows.
	case TYPE_GROUP:

	    break;

	case TYPE_FINAL:

	    break;

	default:

	    break;
	}

	return convertView;
    }
}

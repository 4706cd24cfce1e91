/*
 * Shows championship teams as text rows, using the same list item layout as the sedes list.
 * addDataset swaps in a whole list and refreshes the view. addData appends one team without
 * notifying, so the ListView only shows it after notifyDataSetChanged or a redraw. getView shows
 * the name that Utilities.GetNameTeam returns for the team's lowercased acronym and full name, and
 * hides the divider on the first row.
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
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.model.ChampionshipTeam;
import br.com.lanbelix.fyt.android.ui.UITeam;
import br.com.lanbelix.fyt.android.util.Utilities;

import java.util.ArrayList;

public class TeamsAdapter extends BaseAdapter
{
  LayoutInflater inflater;
  TerraFutebolApplication application;
  Resources resources;
  Context context;
  private ArrayList<ChampionshipTeam> teams;

  public TeamsAdapter(Context context)
  {
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The context must be an Activity of a TerraFutebolApplication, or this cast throws
    // ClassCastException.
    this.application = (TerraFutebolApplication) ((Activity) context).getApplication();
    this.resources = context.getResources();
    this.context = context;
    this.teams = new ArrayList<ChampionshipTeam>();
  }

  /**
   * Keeps a reference to the caller's list rather than a copy, so later changes the caller makes
   * to it show up here, and addData then appends to that same list.
   */
  public void addDataset(ArrayList<ChampionshipTeam> teams)
  {
    this.teams = teams;
    this.notifyDataSetChanged();
  }

  public void addData(ChampionshipTeam t)
  {
    this.teams.add(t);
  }

  @Override
  public int getCount()
  {
    return teams.size();
  }

  @Override
  public Object getItem(int position)
  {
    return teams.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup group)
  {
    ViewHolder holder;
    if (convertView == null)
    {
      convertView = inflater.inflate(R.layout.set_list_item, null);
      // The selector is built from the team selected at inflation time; recycled rows keep it.
      convertView.setBackgroundDrawable(UITeam.getMenuItemSelector(application.get_team_selected()));
      holder = new ViewHolder();
      holder.name = (TextView) convertView.findViewById(R.id.list_item_txt);
      holder.line = convertView.findViewById(R.id.list_item_line);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) convertView.getTag();
    }
    ChampionshipTeam t = this.teams.get(position);
    // The divider is hidden only on the first row, and both cases are set because recycled views
    // may come from any position.
    if (position == 0) holder.line.setVisibility(View.GONE);
    else holder.line.setVisibility(View.VISIBLE);
    // The acronym is lowercased with the default locale before being passed for the name lookup.
    holder.name.setText(Utilities.GetNameTeam(resources, t.acronym.toLowerCase(), t.name));
    return convertView;
  }

  static class ViewHolder
  {
    View line;
    TextView name;
    ImageView shield;
  }
}

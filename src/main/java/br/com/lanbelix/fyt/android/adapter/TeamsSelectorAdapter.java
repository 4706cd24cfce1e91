/*
 * Supplies carousel items, each showing a team shield and a team name, for a list of Team objects
 * passed in at construction. The adapter stores the caller's list directly, so that list's size
 * and order define the rows, and no method here adds or removes items.
 */
package br.com.lanbelix.fyt.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.ui.TeamsAndShieldsSelector;

import java.util.ArrayList;

public class TeamsSelectorAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private ArrayList<Team> data;
  private Resources resources;

  public TeamsSelectorAdapter(Context context, ArrayList<Team> data)
  {
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The list is stored without copying; a null list makes getCount throw NullPointerException.
    this.data = data;
    this.resources = context.getResources();
  }

  @Override
  public int getCount()
  {
    return this.data.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.data.get(position);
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
      convertView = this.inflater.inflate(R.layout.carroussel_item, null);

      holder         = new ViewHolder();
      holder.shield  = (ImageView)convertView.findViewById(R.id.citem_brasao);
      holder.name    = (TextView) convertView.findViewById(R.id.citem_name);
      convertView.setTag(holder);
    }
    else
      holder = (ViewHolder) convertView.getTag();

    Team t = this.data.get(position);

    // findShield turns the team's object_id into a drawable resource id, which is resolved on
    // every bind, so a recycled row always shows the shield of its current team.
    holder.shield.setImageDrawable(this.resources.getDrawable(TeamsAndShieldsSelector.findShield(t.object_id)));
    holder.name.setText(t.team_name);

    return convertView;
  }

  static class ViewHolder
  {
    ImageView shield;
    TextView name;
  }

}

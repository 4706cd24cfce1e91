/*
 * Lists the fixed strings of the selection_sedes array resource as plain text rows. The strings
 * are read once in the constructor, so the row count never changes afterwards. Each row keeps a
 * ViewHolder in its tag for reuse.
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
import br.com.lanbelix.fyt.android.ui.UITeam;

public class SedesAdapter extends BaseAdapter
{
  LayoutInflater inflater;
  TerraFutebolApplication application;
  Resources resources;
  Context context;
  private String[] names;

  public SedesAdapter(Context context)
  {
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The context must be an Activity of a TerraFutebolApplication, or this cast throws
    // ClassCastException.
    this.application = (TerraFutebolApplication) ((Activity) context).getApplication();
    this.resources = context.getResources();
    this.context = context;
    names = resources.getStringArray(R.array.selection_sedes);
  }

  @Override
  public int getCount()
  {
    return names.length;
  }

  @Override
  public Object getItem(int position)
  {
    return names[position];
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
      // The selector reflects the team selected when the row is inflated; recycled rows keep it.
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
    // The first row hides its divider line and every other row shows it. Both branches are needed
    // because a recycled view may come from either position.
    if (position == 0) holder.line.setVisibility(View.GONE);
    else holder.line.setVisibility(View.VISIBLE);
    holder.name.setText(names[position]);
    return convertView;
  }

  /**
   * Holds a row's text and divider views, found once at inflation.
   */
  static class ViewHolder
  {
    View line;
    TextView name;
    ImageView shield;
  }

}

/*
 * Lists tournaments in two row styles chosen per item: items whose type is LINK use the link
 * layout, and every other type uses the app layout. Items arrive one at a time through addItem,
 * which does not notify observers. Both layouts must contain a txtCompetition TextView, because
 * the holder looks it up after either inflation and getView only sets the tournament name on it.
 */
package br.com.lanbelix.fyt.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.model.Torneio;

import java.util.ArrayList;

public class TorneioAdapter extends BaseAdapter
{
  private static final int TYPE_LINK = 0;
  private static final int TYPE_APP  = 1;

  private static final int TYPE_MAX_COUNT = TYPE_APP + 1;

  private LayoutInflater inflater;
  private TerraFutebolApplication app;
  private ArrayList<Torneio> dataset;

  public TorneioAdapter(Context c)
  {
    this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.app = (TerraFutebolApplication) ((Activity)c).getApplication();
    this.dataset = new ArrayList<Torneio>();
  }

  @Override
  public int getItemViewType(int position)
  {
    // Only an exact, case-sensitive LINK maps to TYPE_LINK; any other value maps to TYPE_APP, and
    // a null type throws NullPointerException.
    return this.dataset.get(position).type.equals("LINK") ? TYPE_LINK : TYPE_APP;
  }

  /**
   * Declaring two types lets ListView recycle link rows and app rows separately, so a convertView
   * always has the layout that matches the item's type.
   */
  public int getViewTypeCount() 
  {
    return TYPE_MAX_COUNT;
  }

  public void addItem(Torneio object)
  {
    this.dataset.add(object);
  }

  @Override
  public int getCount()
  {
    return this.dataset == null ? 0 : this.dataset.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.dataset.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View contentView, ViewGroup group)
  {
    int type = getItemViewType(position);
    ViewHolder holder;
    if (contentView == null)
    {
      holder = new ViewHolder();
      switch(type)
      {
        case TYPE_LINK:
          contentView = (LinearLayout) this.inflater.inflate(R.layout.classificacao_selecao_item_link, null);
        break;

        case TYPE_APP:
          contentView = (LinearLayout) this.inflater.inflate(R.layout.classificacao_selecao_item_app, null);
        break;

      }
      holder.name = (TextView)contentView.findViewById(R.id.txtCompetition);
      contentView.setTag(holder);
    }
    else
      holder = (ViewHolder) contentView.getTag();

    // Only the name is rebound; the row's layout was already fixed by its type at inflation.
    holder.name.setText(this.dataset.get(position).name);

    return contentView;
  }

  private static class ViewHolder
  {
    TextView name;
  }
}

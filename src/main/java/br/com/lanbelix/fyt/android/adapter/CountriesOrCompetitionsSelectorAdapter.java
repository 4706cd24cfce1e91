/*
 * Adapter that builds one row per shield drawable id, pairing each drawable with a name from a
 * string-array resource. The length of the shield array sets the row count, and the same position
 * indexes the name and short-name arrays, which getItem returns. Constructors load the two string
 * arrays and may replace the default flags, the default name position or the array resources.
 * Later setters change the selected index or one drawable, and these take effect the next time a
 * row is bound.
 */
package br.com.lanbelix.fyt.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;

public class CountriesOrCompetitionsSelectorAdapter extends BaseAdapter {
	private Resources res;
	private LayoutInflater inflater = null;
	/**
	 * Drives getCount, so names and shortnames must have at least this many entries or binding and
	 * getItem run past their ends.
	 */
	private int shieldIds[];
	private String names[];
	private String shortnames[];
    /**
     * -1 means no selection, so name visibility is left alone.
     */
    private int selectIndex = -1;
    /**
     * Zero gives each row its own name; any other value puts names[defaultPos] on every row.
     */
    private int defaultPos = 0;
	
	public CountriesOrCompetitionsSelectorAdapter(Context context) {
		shieldIds = new int[]{R.drawable.flag_brazil,
				R.drawable.flag_spain,
				R.drawable.flag_mexico};
		
		res = context.getResources();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shortnames = res.getStringArray(R.array.country_shortnames);
		names = res.getStringArray(R.array.country_names);
	}
	
	/**
	 * The passed array replaces the default flags and is kept by reference, so setValue writes
	 * into the caller's array.
	 */
	public CountriesOrCompetitionsSelectorAdapter(Context context, int[] shields) {
		shieldIds = new int[]{R.drawable.flag_brazil,
				R.drawable.flag_spain,
				R.drawable.flag_mexico};
		
		res = context.getResources();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shortnames = res.getStringArray(R.array.country_shortnames);
		names = res.getStringArray(R.array.country_names);
		shieldIds = shields;
	}
	
	public CountriesOrCompetitionsSelectorAdapter(Context context, int[] shields, int defaultpos) {
		shieldIds = new int[]{R.drawable.flag_brazil,
				R.drawable.flag_spain,
				R.drawable.flag_mexico};
		
		res = context.getResources();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shortnames = res.getStringArray(R.array.country_shortnames);
		names = res.getStringArray(R.array.country_names);
		shieldIds = shields;
		defaultPos = defaultpos;
	}
	
	/**
	 * Takes resource ids of string arrays in place of the built-in country arrays.
	 */
	public CountriesOrCompetitionsSelectorAdapter(Context context, int[] shields, int country_shortnames, int country_names) {
		shieldIds = new int[]{R.drawable.flag_brazil,
				R.drawable.flag_spain,
				R.drawable.flag_mexico};
		
		res = context.getResources();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shortnames = res.getStringArray(country_shortnames);
		names = res.getStringArray(country_names);
		shieldIds = shields;
	}

	/**
	 * Only rows bound after this call use the new index.
	 */
	public void selectIndex(int value){
        selectIndex = value;
    }

	/**
	 * Position must lie within the shield array.
	 */
	public void setValue(int position, int value){
		shieldIds[position]=value;
	}
	
	@Override
	public int getCount() {
		return this.shieldIds.length;
	}

	@Override
	public Object getItem(int position) {
		return shortnames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup groupView) {
		ViewHolder holder;
		
		if (convertView == null){
			int tam = this.getCount();
			
			// The layout is chosen only when a row is first inflated. Three or fewer rows use one
			// layout and four or more use the other, and both must contain the three ids looked up
			// below.
			if (tam <= 3){
				convertView = inflater.inflate(R.layout.carroussel_item, null);
			}
			else{
				convertView = inflater.inflate(R.layout.carrousel_pais_item, null);
			}
			
			holder = new ViewHolder();
			holder.shield = (ImageView) convertView.findViewById(R.id.citem_brasao);
			holder.shield.setVisibility(View.VISIBLE);
            holder.name = (TextView) convertView.findViewById(R.id.citem_name);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.citem_progress);
			holder.progress.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
        // Name visibility is set on every bind, since a recycled row may come from another
        // position; -1 leaves every name at its layout default.
        if(this.selectIndex!=-1){
        	if (position != this.selectIndex){
        		holder.name.setVisibility(View.INVISIBLE);
        	}else{
        		holder.name.setVisibility(View.VISIBLE);
        	}
        	
        	
        }
		holder.shield.setImageDrawable(res.getDrawable(shieldIds[position]));
        // For example, with defaultPos 2 and three shields, rows 0, 1 and 2 all show names[2].
        if (defaultPos == 0){
        	holder.name.setText(this.names[position]);
        } else{
            holder.name.setText(this.names[defaultPos]);
        }


        return convertView;
	}

	/**
	 * Kept as the row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
        TextView name;
		ImageView shield;
		ProgressBar progress;
	}

}

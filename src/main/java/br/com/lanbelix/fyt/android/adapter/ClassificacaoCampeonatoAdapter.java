/*
 * Backs a standings list: addDataset swaps in a list of Classification rows and asks the list to
 * redraw, and getView fills a recycled row through a ViewHolder stored in the row's tag. Each row
 * shows its 1-based position, team name, points, matches, wins, draws and losses. A row whose name
 * is a prefix of the selected team's name is drawn in that team's primary colour, and every other
 * row is drawn in light gray.
 */
package br.com.lanbelix.fyt.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.model.Classification;

import java.util.ArrayList;

public class ClassificacaoCampeonatoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Classification> dataset;
	private TerraFutebolApplication app;
	
	public ClassificacaoCampeonatoAdapter(Context c) {

		this.inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must be an Activity whose application is a TerraFutebolApplication,
		// otherwise the casts throw ClassCastException.
		this.app = ((TerraFutebolApplication)((Activity)c).getApplication());
	}
	
	public void addDataset(ArrayList<Classification> a) {
		
		dataset = a;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Only valid after addDataset has supplied a list; position is taken as a direct index
		// into it.
		return dataset.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		final ViewHolder holder;
		
		// A row is inflated and its views looked up only when the list view has no recycled row to
		// hand over; otherwise the cached holder is reused.
		if(v == null) {
			v = this.inflater.inflate(R.layout.classificacao_item, null);
			
			holder = new ViewHolder();
			holder.idx = (TextView)v.findViewById(R.id.classificacao_count);
			holder.shield = (ImageView)v.findViewById(R.id.classificacao_shield);
			holder.teamName = (TextView)v.findViewById(R.id.classificacao_team_name);
			holder.points = (TextView)v.findViewById(R.id.classificacao_p);
			holder.games = (TextView)v.findViewById(R.id.classificacao_j);
			holder.wins = (TextView)v.findViewById(R.id.classificacao_v);
			holder.draws = (TextView)v.findViewById(R.id.classificacao_e);
			holder.loses = (TextView)v.findViewById(R.id.classificacao_d);
			v.setTag(holder);
		} else {
			
			holder = (ViewHolder) v.getTag();
		}
		
		// Positions start at 0, so the first row shows "1".
		holder.idx.setText(Integer.toString(position+1));
		holder.idx.setVisibility(View.VISIBLE);
		// Prefix match against the selected team: a team name "Flamengo RJ" highlights a row named
		// "Flamengo". An empty row name matches any team.
		if (app.myTeams[app.getTeamSelected()].team_name.startsWith(dataset.get(position).name)) {
			holder.idx.setTextColor(Color.parseColor(app.myTeams[app.getTeamSelected()].primary_color));
			holder.teamName.setTextColor(Color.parseColor(app.myTeams[app.getTeamSelected()].primary_color));
		}
		else {
			// Recycled rows keep their old colour, so the non-matching branch has to reset it
			// explicitly.
			holder.idx.setTextColor(Color.LTGRAY);
			holder.teamName.setTextColor(Color.LTGRAY);
		}
		holder.teamName.setText(dataset.get(position).name);
		holder.points.setText(Integer.toString(dataset.get(position).points));
		holder.games.setText(Integer.toString(dataset.get(position).matches));
		holder.wins.setText(Integer.toString(dataset.get(position).wins));
		holder.draws.setText(Integer.toString(dataset.get(position).draws));
		holder.loses.setText(Integer.toString(dataset.get(position).loses));
		
		return v;
	}
	
	static class ViewHolder {
		
		TextView idx;
		ImageView shield;
		TextView teamName;
		TextView points;
		TextView games;
		TextView wins;
		TextView draws;
		TextView loses;
	}
}

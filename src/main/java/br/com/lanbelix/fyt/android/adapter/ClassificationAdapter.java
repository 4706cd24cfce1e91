/*
 * Backs a compact standings list from Classification rows: addDataset replaces the list and
 * triggers a redraw, getCount treats a missing list as empty, and getView fills each recycled row
 * with team name, points, matches, wins and losses through a ViewHolder kept in the row's tag.
 */
package br.com.lanbelix.fyt.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.model.Classification;

import java.util.ArrayList;

public class ClassificationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Classification> dataset;

	public ClassificationAdapter(Context c) {

		this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addDataset(ArrayList<Classification> a) {

		dataset = a;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// Before addDataset has been called, the list reports zero rows, so getView is never asked
		// for a position.
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int arg0) {

		// The position is used as a direct index, so it must be below getCount.
		return dataset.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup arg2) {

		final ViewHolder holder;
		// New rows are inflated and their views looked up once; recycled rows get their holder
		// back from the tag.
		if (v == null) {
			v = this.inflater.inflate(R.layout.classification_item, null);

			holder = new ViewHolder();
			holder.teamName = (TextView) v.findViewById(R.id.classificacao_name);
			holder.points = (TextView) v.findViewById(R.id.classificacao_p);
			holder.games = (TextView) v.findViewById(R.id.classificacao_j);
			holder.wins = (TextView) v.findViewById(R.id.classificacao_v);
			holder.loses = (TextView) v.findViewById(R.id.classificacao_d);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Every field is rewritten on each call, so no value from the row's previous use remains
		// visible.
		holder.teamName.setText(dataset.get(position).name);
		holder.points.setText(Integer.toString(dataset.get(position).points));
		holder.games.setText(Integer.toString(dataset.get(position).matches));
		holder.wins.setText(Integer.toString(dataset.get(position).wins));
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

package br.com.lanbelix.fyt.android.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.FeedItem;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Base list fragment with pull-to-refresh and load-more. Subclasses supply reload, loadNewData,
 * loadOldData and setLive. Pulling runs loadNewData and reaching the last item runs loadOldData,
 * each on an AsyncTask background thread; afterwards the list adapter, which must be a
 * BaseAdapter, is notified and the refresh indicator stops. The update-fragments broadcast
 * triggers reload, and a LIVE broadcast passes its EVENT extra to setLive. Both receivers are held
 * from onAttach to onDetach.
 */
public abstract class TerraFutebolBaseListFragment extends ListFragment {
	FrameLayout root;
	PullToRefreshListView mPullRefreshListView;
	
	abstract protected void reload();
	
	abstract protected void loadNewData();
	
	abstract protected void loadOldData();
	
	abstract protected void setLive(FeedItem e);
	
	private final BroadcastReceiver updater = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			TFLog.d("br.com.lanbelix.futebol", "Broadcast Update Fragment...");
			reload();
		}
    };
    
	/**
	 * Registered on the activity, not with LocalBroadcastManager, so only LIVE broadcasts sent
	 * with Context.sendBroadcast reach it.
	 */
	private final BroadcastReceiver live = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without EVENT hands null to setLive, so implementations must accept it.
			FeedItem e = (FeedItem)intent.getParcelableExtra("EVENT");
			setLive(e);
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		TFLog.d("br.com.lanbelix.futebol", "onAttach()");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updater,
			new IntentFilter("br.com.lanbelix.futebol.UPDATE_FRAGMENTS"));
		// receiver de lives
		getActivity().registerReceiver(live,
				new IntentFilter("br.com.lanbelix.futebol.LIVE"));
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		TFLog.d("br.com.lanbelix.futebol", "onDetach()");
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updater);
		getActivity().unregisterReceiver(live);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// root is kept because onActivityCreated looks the pull-to-refresh list up inside it.
		root = (FrameLayout)inflater.inflate(R.layout.list_pull_loadmore, null);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPullRefreshListView = (PullToRefreshListView)root.findViewById(R.id.pull_refresh_list);
		// Seta o comportamento de um pullrefresh na lista ao bater de ponta na lista
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current time, with abbreviated date and time, becomes the last-updated label
				// shown in the pull header.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Queue the Update task
				new PullToRefreshDataTask().execute();
			}        
		});
	  
		// Seta o comportamento de load mais valores no scroll da lista
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// A new task starts each time the listener fires.
				new LoadMoreDataTask().execute();
			}
		});
	}
	
	private class LoadMoreDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if(!isCancelled()){
				// Runs off the main thread, so loadOldData may only change data; views are touched
				// only in onPostExecute.
				loadOldData();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Any failure here is caught and logged, such as an adapter that is not a BaseAdapter,
			// so the callback never throws.
			try {
				((BaseAdapter) getListAdapter()).notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				super.onPostExecute(result);
			} catch(Exception e) {
				TFLog.d("br.com.lanbelix.futebol", e.getMessage());
			}
		}
		@Override
		protected void onCancelled() {
			// A cancelled AsyncTask skips onPostExecute, so the indicator is stopped here instead.
			mPullRefreshListView.onRefreshComplete();
		}
	}

	private class PullToRefreshDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if(!isCancelled()){
				// Like loadOldData, this runs on the background thread and must not touch views.
				loadNewData();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				((BaseAdapter) getListAdapter()).notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				super.onPostExecute(result);
			} catch(Exception e) {
				TFLog.d("br.com.lanbelix.futebol", e.getMessage());
			}
		}

		@Override
		protected void onCancelled() {
			mPullRefreshListView.onRefreshComplete();
		}
	}
}

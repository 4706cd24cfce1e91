/*
 * Base fragment that forwards two local broadcasts to subclass hooks: update-fragments goes to
 * updateUI and show-or-hide-comment-area goes to setVisible. Both receivers are registered in
 * onStart and removed in onStop, so the hooks run only while the fragment is started and always on
 * the main thread.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

public abstract class TerraFutebolBaseFragment extends Fragment {
	
	/**
	 * Called with the update broadcast's intent; subclasses decide what to refresh.
	 */
	protected abstract void updateUI(Intent intent);
	
	/**
	 * Called with the comment-area intent, which carries the show or hide choice.
	 */
	protected abstract void setVisible(Intent intent);
	
	@Override
	public void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updater,filter);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(commentAreaUpdater,commentAreaFilter);
	}
	
	@Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updater);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(commentAreaUpdater);
    }
	
	private final BroadcastReceiver updater = new BroadcastReceiver() 
	{
	     @Override
	     public void onReceive(Context context, Intent intent){
	    	 updateUI(intent);
	     }
    };
    
    private final IntentFilter filter = new IntentFilter("br.com.lanbelix.futebol.UPDATE_FRAGMENTS");
	
    private final BroadcastReceiver commentAreaUpdater = new BroadcastReceiver() 
  	{
  	     @Override
  	     public void onReceive(Context context, Intent intent){
  	    	 setVisible(intent);
  	     }
    };
    
    private final IntentFilter commentAreaFilter = new IntentFilter("SHOW_OR_HIDE_COMMENT_AREA");
}

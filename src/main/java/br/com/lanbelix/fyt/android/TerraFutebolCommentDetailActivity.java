/*
 * Shows one comment and its replies, starting from the Comment passed in the intent extra. Pulling
 * down to refresh, and opening the screen, run UpdateCommentsListTask. Scrolling to the last row
 * runs LoadMoreCommentsTask. Both tasks fetch the full reply list in the background and then
 * change the shared adapter on the UI thread. Then onPostExecute notifies the adapter and ends the
 * refresh indicator.
 */
package br.com.lanbelix.fyt.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.widget.ListView;

import br.com.lanbelix.fyt.android.adapter.CommentDetailAdapter;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.fragments.TerraFutebolReplyCommentFragment;
import br.com.lanbelix.fyt.android.model.Comment;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.model.RepliesCommentList;
import br.com.lanbelix.fyt.android.util.HTTPAnnotatioHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TerraFutebolCommentDetailActivity  extends FragmentActivity {
	CommentDetailAdapter adapter; 
	
	TerraFutebolReplyCommentFragment cf;
	Comment detail;
    PullToRefreshListView mPullRefreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_detail);
        // The comment is added to the adapter before any replies arrive, so it is shown at once.
        detail = (Comment) getIntent().getParcelableExtra("br.com.lanbelix.futebol.DETAIL");
        adapter = new CommentDetailAdapter(this);
        adapter.addComment(detail);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.getRefreshableView().setDividerHeight(0);
        

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(TerraFutebolCommentDetailActivity.this.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new UpdateCommentsListTask().execute();
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
            	
                // Load the next replies after the last one shown.
            	new LoadMoreCommentsTask().execute();
                
            }
        });
        mPullRefreshListView.setAdapter(adapter);
        // Runs the first load without waiting for a pull gesture.
        new UpdateCommentsListTask().execute();
	}
	
    private class UpdateCommentsListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()){
            	try {
				// Rows shown minus one, used to keep at least as many replies as are already
				// visible.
				int limit = adapter.getCount()-1;
				RepliesCommentList list;            
				list = HTTPAnnotatioHelper.getRepliesCommentList(detail.socialId, detail.application, detail.groupPath, detail.objectId);				
				// A missing list counts as zero replies, so the loop below adds nothing.
				int size = (list.list != null) ? list.list.size() : 0;
				// The list changes on the UI thread, together with its notification.
				runOnUiThread(new Runnable() {
					public void run() {
						int i = 0;
						int showing = 4;
						// The fetched total is stored on the comment and passed to the adapter
						// again, so its count reflects the server.
						detail.replyCount= size;
						adapter.addComment(detail);
						// Adds replies at positions i+1 while i is at most showing, which is
						// max(4, limit). Example: with 3 rows, limit is 2 and showing stays 4, so
						// replies 0 to 4 are added. The loop stops early when addReply returns
						// false.
						for ( i = 0; i < size; i++) {
							// keep at least as many replies as are already shown
							if (limit > showing )
								showing = limit;
					
							if (i > showing ) break;
							if (!adapter.addReply(list.list.get(i), i+1))
								break;
						}
						adapter.notifyDataSetChanged();
					}
				});
            	} catch (Exception e) {
				}
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	try {
        		adapter.notifyDataSetChanged();
        		mPullRefreshListView.onRefreshComplete();
        		super.onPostExecute(result);
        	} catch (Exception e) {
        		TFLog.d("br.com.lanbelix.futebol", "UpdateCommentsListTask:onPostExecute");
        	}
        }

        @Override
        protected void onCancelled() {
            mPullRefreshListView.onRefreshComplete();
        }
    }
    private class LoadMoreCommentsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()){
                FeedItem item;
                                
                // The last adapter row marks where the next page of replies starts.
                int limit = adapter.getCount()-1;
                item = adapter.getItem(limit);
                RepliesCommentList list;            
				list = HTTPAnnotatioHelper.getRepliesCommentList(detail.socialId, detail.application, detail.groupPath, detail.objectId);				
				int size = (list.list != null) ? list.list.size() : 0;
				runOnUiThread(new Runnable() {
					public void run() {
						int i = 0;
						int _newsItems = 0;
						int showing = 4;
						boolean bCount = false;
						detail.replyCount= size;
						adapter.addComment(detail);
						// Only replies after the one whose id matches the last shown row are
						// added, at most four per call. Example: with ids a to h and c shown last,
						// d, e, f and g are added. If no id matches, nothing is added.
						for ( i = 0; i < size; i++) {
							if (bCount ){
								if (adapter.addReply(list.list.get(i), i+1) ) {
									_newsItems++;
								} else break;
							}
							if (item.id.equals( list.list.get(i).id)){	 
								bCount = true;
							}

							if (_newsItems >= showing ) break;
							
						}
						adapter.notifyDataSetChanged();
					}
				});
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	adapter.notifyDataSetChanged();
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            mPullRefreshListView.onRefreshComplete();
        }
    }
}

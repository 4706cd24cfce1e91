/*
 * Shows one news article followed by its reader comments in a pull-to-refresh list. The article
 * comes either as a parcelable FeedItem in the launching intent or, when an id extra is present,
 * is fetched over HTTP and cut out of the returned XML by plain string search. LoadInfo builds the
 * adapter, wires the refresh and end-of-list listeners and starts the first comment load.
 * Background tasks fetch comment pages and insert them into the adapter on the UI thread. While
 * the activity is started, a repeating alarm broadcast makes a receiver refresh the comment count
 * of the article in row 0.
 */
package br.com.lanbelix.fyt.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.lanbelix.fyt.android.adapter.NewsDetailAdapter;
import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.Article;
import br.com.lanbelix.fyt.android.model.Comment;
import br.com.lanbelix.fyt.android.model.CommentsList;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;
import br.com.lanbelix.fyt.android.util.HTTPAnnotatioHelper;
import br.com.lanbelix.fyt.android.util.Utilities;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TerraFutebolNewsDetailActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	/**
	 * Stays null until LoadInfo runs; the comment-count receiver checks for this before touching
	 * it.
	 */
	NewsDetailAdapter adapter;
	PullToRefreshListView mPullRefreshListView;
	/**
	 * Decides the start-up path: null means the full FeedItem was passed in the intent instead.
	 */
	String _NewsID = "";
	String _NewsCountry = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);

		// Get New
		_NewsID = getIntent().getStringExtra("br.com.lanbelix.futebol.DETAIL.ID");

		// Read only on the id path; GetItemDetail upper-cases it inside its try block, so a
		// missing extra makes the fetch return null and the activity finish.
		_NewsCountry = getIntent().getStringExtra("NOTIFICATION_COUNTRY");

		// Passed as LoadInfo's country argument, so the parcelable path always hands the adapter
		// an empty country.
		String encode = "";

		if (_NewsID == null) {
			FeedItem detail = getIntent().getParcelableExtra(
					"br.com.lanbelix.futebol.DETAIL");
			LoadInfo(detail, encode);
		} else
			new GetDetailNewTask().execute();

	}

    /**
     * Runs on a background thread from GetDetailNewTask. Returns null on a non-200 status, on XML
     * without an obj_id value, or on any exception, which the caller treats as a reason to close
     * the screen.
     */
    private FeedItem GetItemDetail() {
        
        String id = _NewsID;
        TerraFutebolApplication mApp = (TerraFutebolApplication) getApplication();
        
        try {
            
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // The stage parameter is looked up by the country code's index in the application's
            // syndication table.
            String path = "http://syndication.news.example/mobileXmlNew/article?id=" + URLEncoder.encode(id, "UTF-8") + "&stage=" + mApp.countrySyndication[mApp.getCountryCodeId(_NewsCountry.toUpperCase())];
            StringBuilder builder = new StringBuilder();
            
            HttpGet httpGet = new HttpGet(path);
            
            HttpResponse httpResp = httpClient.execute(httpGet);
            int statusCode = httpResp.getStatusLine().getStatusCode();
            
            if (statusCode == HttpStatus.SC_OK) {
                
                HttpEntity entity = httpResp.getEntity();
                
                String temp;
                BufferedReader buffer = new BufferedReader(new InputStreamReader(entity.getContent()));
                // readLine drops line breaks, so the tag searches below work on one joined string.
                while ((temp = buffer.readLine()) != null)
                    builder.append(temp);
                
                String strXML = builder.toString();
                String _obj_id = getValuexml("obj_id", strXML);
                
                // An empty obj_id means the opening tag was not found.
                if (_obj_id.length() == 0)
                    return null;
                
                // Text fields come from CDATA elements; the two timestamps are fixed-width reads
                // of 19 characters.
                Article newDetail = new Article(_obj_id, getValuexml("Headline", strXML), getValuexml("NewsURL", strXML),
                        getValuexml("group_path", strXML), getValuexml("publicname", strXML),
                        getPropertyxml("published", strXML, 19), getPropertyxml("updated", strXML, 19));
                
                FeedItem x = new FeedItem();
                // Keeps the requested id rather than the obj_id parsed from the response.
                x.id = id;
                x.type = "ARTICLE";
                x.item = newDetail;
                
                return x;
                
            }
            
        } catch (IOException e) {
            TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
        } catch (Exception e) {
            TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
        }
        return null;
    }

	/**
	 * Finds the first occurrence of the name anywhere in the text, skips the name and the two
	 * characters after it, then takes exactly len characters. Example: "published" (9 chars) found
	 * at index 100 gives start 111 and end 130, a 19-character value. If the name is absent the
	 * result is empty; if fewer than len characters remain, substring throws and GetItemDetail's
	 * catch returns null.
	 */
	private String getPropertyxml(String value, String xml, int len) {
		String tagini = value;
		int start = xml.indexOf(tagini);
		int end = start + len;
		String _value = "";
		if (start > -1)
			start += 2 + tagini.length();
		// Recomputed because start may have just moved past the name.
		end = start + len;
		if (start > -1)
			_value = StringEscapeUtils.unescapeHtml4(xml.substring(start, end)).replaceAll(
					"<trr:video\\b[^>]*>(.*?)<\\/trr:video>", "");
		return _value;
	}

	/**
	 * Returns the CDATA content between the first opening tag and the first matching closing tag,
	 * with HTML entities unescaped and any trr:video elements removed. Empty when the opening tag
	 * is absent.
	 */
	private String getValuexml(String value, String xml) {
		String tagini = "<" + value + "><![CDATA[";
		String tagend = "]]></" + value + ">";
		int start = xml.indexOf(tagini);
		int end = xml.indexOf(tagend);
		String _value = "";
		if (start > -1)
			start += tagini.length();
		if (start > -1)
			_value = StringEscapeUtils.unescapeHtml4(xml.substring(start, end)).replaceAll(
					"<trr:video\\b[^>]*>(.*?)<\\/trr:video>", "");
		return _value;
	}

	/**
	 * Must run on the UI thread because it looks up and configures the list view.
	 */
	private void LoadInfo(FeedItem detail, String Country) {
		adapter = new NewsDetailAdapter(this);
		adapter.addArticle(detail, Country);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull label shows the date and time the refresh began.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				new UpdateCommentsListTask().execute();
			}
		});

		// Reaching the last row loads the next comment page after the current end of the list.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Update LIst
				new LoadMoreCommentsTask().execute();
			}
		});

		mPullRefreshListView.setAdapter(adapter);
		mPullRefreshListView.setOnItemClickListener(this);

		// The adapter holds only the article here, so this first load takes the article branch of
		// UpdateCommentsListTask.
		new UpdateCommentsListTask().execute();
	}

	// COMMENT COUNTER
	private final String ARTICLE_COUNT_COMMENTS_ACTION = "br.com.lanbelix.fyt.android.receiver.COMMENTCOUNTS";

	/**
	 * Fired by the repeating alarm set in onStart. Row 0 is assumed to be an Article; until the
	 * detail fetch has filled the list (adapter still null), nothing is counted.
	 */
	private BroadcastReceiver commentCounter = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts can arrive while the id path is still fetching the article.
			if (adapter == null)
				return;

			new AsyncTask<Void, Void, Void>() {

				FeedItem item;

				@Override
				protected Void doInBackground(Void... params) {

					// Reads the adapter on a background thread and replaces numComments with a
					// fresh count from the network.
					item = adapter.getItem(0);
					Article articleTask = (Article) item.item;

					articleTask.numComments = HTTPAnnotatioHelper.getCommentCount("Pubv6", articleTask.objectId,
							articleTask.groupPath);

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {

					// Re-adding row 0 with an empty country pushes the new count into the adapter
					// before the list redraws.
					adapter.addArticle(item, "");
					adapter.notifyDataSetChanged();
				}

			}.execute();

		}
	};

	/**
	 * The receiver is registered before the alarm is set so the first broadcast has a listener;
	 * onStop undoes both.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Create listener
		registerReceiver(commentCounter, new IntentFilter(ARTICLE_COUNT_COMMENTS_ACTION));
		// Set Alarm

		Utilities.setAlarm(this, new Intent(ARTICLE_COUNT_COMMENTS_ACTION), 30, 30000);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancel Alarm
		Utilities.unsetAlarm(this, new Intent(ARTICLE_COUNT_COMMENTS_ACTION));
		// Pairs with the registration in onStart; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(commentCounter);
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		// REDIRECT TO DETAIL COMMENT
		Intent it = new Intent(this, TerraFutebolCommentDetailActivity.class);
		// Passes the row's payload object, not the wrapping FeedItem.
		it.putExtra("br.com.lanbelix.futebol.DETAIL", ((FeedItem) list.getAdapter().getItem(position)).item);
		startActivity(it);

		TerraFutebolApplication mApp = (TerraFutebolApplication) getApplication();
		// Tracking uses the country and team currently selected in the application, not the
		// article's country.
		TrackingTask tt = new TrackingTask(mApp, mApp.countryAbrevNames[mApp.getCountrySelected()].toLowerCase());
		tt.execute("comment_fan", mApp.myTeams[mApp.getTeamSelected()].object_id);
	}

	private class GetDetailNewTask extends AsyncTask<Void, Void, Void> {

		FeedItem item;

		@Override
		protected Void doInBackground(Void... params) {
			item = GetItemDetail();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A failed fetch closes the screen instead of showing an empty list.
			if (item == null)
				finish();
			else
				LoadInfo(item, _NewsCountry);
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			mPullRefreshListView.onRefreshComplete();
		}

	}

	private class UpdateCommentsListTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			// With only the article loaded it uses row 0; otherwise row 1, the newest comment,
			// whose id and the "true" flag are sent with the request.
			FeedItem item = adapter.getItem(adapter.getCount() == 1 ? 0 : 1);
			CommentsList list = null;

			if (item.type.equals("COMMENT")) {
				Comment comment = (Comment) item.item;
				// Load New comments from object id
				list = HTTPAnnotatioHelper.getCommentList(comment.application, comment.groupPath, comment.objectId,
						item.id, "true");
			} else if (item.type.equals("ARTICLE")) {
				Article article = (Article) item.item;
				// Load New comments from object id
				list = HTTPAnnotatioHelper.getCommentList("Pubv6", article.groupPath, article.objectId, null, null);
			}

			// A list with no entries inserts nothing but still triggers a redraw.
			int size = list.list != null ? list.list.size() : 0;
			final CommentsList comments = list;

			// The list changes on the UI thread, together with its notification.
			runOnUiThread(new Runnable() {
				public void run() {
					for (int i = 0; i < size; ++i) {
						// Inserts at positions 1, 2, 3 and so on, directly under the article, and
						// stops at the first comment addComment rejects.
						if (adapter.addComment(comments.list.get(i), i + 1) == false)
							break;
					}
					adapter.notifyDataSetChanged();
				}
			});

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Also ends the pull-to-refresh spinner, which the UI-thread runnable does not touch.
			adapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			mPullRefreshListView.onRefreshComplete();
		}

	}

	private class LoadMoreCommentsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			CommentsList list = null;
			FeedItem item;
			// Index of the last row; with 11 rows limit is 10 and new comments go to positions 11,
			// 12 and so on.
			int limit = adapter.getCount() - 1;

			item = adapter.getItem(limit);

			if (item.type.equals("COMMENT")) {
				Comment comment = (Comment) item.item;
				// Load New comments from object id
				list = HTTPAnnotatioHelper.getCommentList(comment.application, comment.groupPath, comment.objectId,
						item.id, "N");
			} else if (item.type.equals("ARTICLE")) {
				Article article = (Article) item.item;
				// Load New comments from object id
				list = HTTPAnnotatioHelper.getCommentList("Pubv6", article.groupPath, article.objectId, null, null);
			}

			int size = list.list != null ? list.list.size() : 0;
			final CommentsList comments = list;

			runOnUiThread(new Runnable() {
				public void run() {
					for (int i = 0; i < size; ++i) {
						// Stops appending at the first comment addComment rejects.
						if (adapter.addComment(comments.list.get(i), i + limit + 1) == false)
							break;
					}
					adapter.notifyDataSetChanged();
				}
			});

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

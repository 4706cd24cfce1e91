/*
 * Holds the comment area, hidden at first, and starts the comment-entry activity. It does so
 * either for a new comment on a news article or for a reply to an existing comment. Both entry
 * points pass the target's identifiers as extras and can ask that activity to go on to a detail
 * view. Each then sends a "comment_fan" tracking event for the selected country and team.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolInsertCommentActivity;
import br.com.lanbelix.fyt.android.model.Article;
import br.com.lanbelix.fyt.android.model.Comment;
import br.com.lanbelix.fyt.android.model.FeedItem;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;

public class TerraFutebolCommentFragment extends TerraFutebolBaseCommentFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		root = (LinearLayout) inflater.inflate(R.layout.comment_area, null);
		
		root.setVisibility(View.GONE);
		
		return root;
	}
	
	public void ShowComents(int value) {

		// value is a View visibility constant such as View.VISIBLE or View.GONE.
		root.setVisibility(value);
	}
	
	public void InsertComment(FeedItem feedItem, boolean gotodetail) {

		Intent it = new Intent(getActivity(), TerraFutebolInsertCommentActivity.class);
		it.putExtra("isTwinComment", true);
		it.putExtra("isNewsComment", true);
		it.putExtra("isReplyComment", false);
		// The feed item has to wrap an Article; otherwise this cast throws before any activity is
		// started.
		Article _item = (Article)feedItem.item;
		it.putExtra("objectIdB", _item.objectId);
		it.putExtra("applicationB", "Pubv6");
		it.putExtra("groupPathB", _item.groupPath);
		it.putExtra("fbLink", _item.newsUrl);
		
		// With gotodetail set, the original item also travels in the intent under the detail key.
		if(gotodetail){
			it.putExtra("GO_TO_DETAIL", true);
			it.putExtra("br.com.lanbelix.futebol.DETAIL", feedItem);
        }
		
		getActivity().startActivity(it);
		
		TerraFutebolApplication app = (TerraFutebolApplication)getActivity().getApplication();
		// Runs after the activity is started; the country name and the team come from the indexes
		// the application currently has selected.
		TrackingTask tt = new TrackingTask(app, app.countryAbrevNames[app.getCountrySelected()].toLowerCase());
		tt.execute("comment_fan", app.myTeams[app.getTeamSelected()].object_id);
	}
	
	public void InsertReply(Comment comment, boolean gotodetail) {

		Intent it = new Intent(getActivity(), TerraFutebolInsertCommentActivity.class);
		it.putExtra("isReplyComment", true);
		it.putExtra("objectIdB", comment.objectId);
		it.putExtra("applicationB", comment.application);
		it.putExtra("groupPathB", comment.groupPath);
		it.putExtra("commentId", comment.socialId);
		
		if(gotodetail){
			it.putExtra("GO_TO_DETAIL", true);
			it.putExtra("br.com.lanbelix.futebol.DETAIL", comment);
        }
		
		getActivity().startActivity(it);
		
		TerraFutebolApplication app = (TerraFutebolApplication)getActivity().getApplication();
		TrackingTask tt = new TrackingTask(app, app.countryAbrevNames[app.getCountrySelected()].toLowerCase());
		tt.execute("comment_fan", app.myTeams[app.getTeamSelected()].object_id);
	}	
}

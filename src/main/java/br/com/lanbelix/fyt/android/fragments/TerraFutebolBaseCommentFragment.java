/*
 * Base for comment fragments. Each setter stores the group path, object id and application for one
 * kind of comment target and raises its flags; setNewsComment raises both the twin and news flags,
 * and setReplyComment also keeps a comment id. No setter clears flags set by an earlier call.
 * setVisible shows or hides root from the HIDE-COMMENT extra, and update broadcasts are ignored.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

public class TerraFutebolBaseCommentFragment extends TerraFutebolBaseFragment {
	String groupPath;
	String objectId;
	String commentId;
	String application;
	String link;
	/**
	 * Not assigned in this class, so it must be set before a show-or-hide broadcast reaches
	 * setVisible.
	 */
	LinearLayout root;
	boolean isTwinComent = false;
	boolean isReplyComment = false;
	boolean isNewsComment = false;
	boolean isMintoMin = false;
	
	public void setNewsComment(String groupPath,String objectId, String application, String link) {
		this.groupPath = groupPath;
		this.objectId = objectId;
		this.application = application;
		this.link = link;
		isTwinComent = true;
		isNewsComment = true;
	}
	
	public void setTwinComment(String groupPath,String objectId, String application,String link) {
		this.groupPath = groupPath;
		this.objectId = objectId;
		this.application = application;
		this.link = link;
		isTwinComent = true;
	}
	
	public void setReplyComment(String commentId,String groupPath,String objectId, String application) {
		this.commentId = commentId;
		this.groupPath = groupPath;
		this.objectId = objectId;
		this.application = application;
		isReplyComment = true;
	}
	
	public void setMintoMinComment(String groupPath,String objectId, String application,String link) {
		this.groupPath = groupPath;
		this.objectId = objectId;
		this.application = application;
		this.link = link;
		isMintoMin = true;
	}
	
	/**
	 * Update-fragments broadcasts have no effect on this fragment.
	 */
	@Override
	protected void updateUI(Intent intent) {
		
	}

	@Override
	protected void setVisible(Intent intent) {
		if(intent != null){
			// A missing extra defaults to false, so the comment area is shown.
			boolean h = intent.getBooleanExtra("HIDE-COMMENT",false);
			root.setVisibility((h)?View.GONE:View.VISIBLE);
		}
	}
}

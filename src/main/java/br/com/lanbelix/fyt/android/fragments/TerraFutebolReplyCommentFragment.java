/*
 * A fragment for the reply area under a comment: a reply counter with a singular or plural label,
 * and a reply button that opens the comment-insert screen and records a tracking event.
 * onCreateView inflates the layout into root, which is declared in the base class. setCount and
 * setHidden look their views up through root, so they must only be called after the view has been
 * created. The extras sent to the insert screen come from fields also declared in the base class.
 */
package br.com.lanbelix.fyt.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolInsertCommentActivity;
import br.com.lanbelix.fyt.android.omniture.TrackingTask;

public class TerraFutebolReplyCommentFragment extends TerraFutebolBaseCommentFragment	
{	
	/**
	 * Last value passed to setCount; zero until setCount is called.
	 */
	int replyCount = 0;
	
	public void setCount(int value)
	{
		replyCount = value;
		
		// A value of zero or less changes nothing, so any counter and label already shown stay as
		// they were.
		if (replyCount > 0)
		{
			TextView replies_counter = (TextView) root.findViewById(R.id.replies_counter);
			TextView comment_item_text = (TextView) root.findViewById(R.id.replies_text);
			replies_counter.setText(Integer.toString(replyCount));
			replies_counter.setVisibility(View.VISIBLE);
			comment_item_text.setVisibility(View.VISIBLE);
			
			// The label picks the plural string only for two or more, so a count of 1 gets the
			// singular string.
			if(replyCount > 1){
				comment_item_text.setText(R.string.reply_comments);
			} else {
				comment_item_text.setText(R.string.reply_comment);
			}
		}
	}
	
	
	public void setHidden()
	{
		LinearLayout comnent_reply_area = (LinearLayout) root.findViewById(R.id.comnent_reply_area);
		comnent_reply_area.setVisibility(View.GONE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with a null parent, so no layout params come from the container.
		root = (LinearLayout) inflater.inflate(R.layout.comment_reply_area, null);
		
		
		LinearLayout commentbox = (LinearLayout) root.findViewById(R.id.btn_reply);
		commentbox.setOnClickListener(new View.OnClickListener() 
		{
			
			
			
			@Override
			public void onClick(View v) 
			{
				Intent it = new Intent(getActivity(), TerraFutebolInsertCommentActivity.class);
				// Both flags are always sent. When both are true, the objectIdB, applicationB and
				// groupPathB extras are written twice with the same values. fbLink is added only
				// for twin comments and commentId only for replies.
				it.putExtra("isTwinComment", isTwinComent );
				it.putExtra("isReplyComment", isReplyComment );
				if (isTwinComent)
				{
					it.putExtra("objectIdB", objectId);
					it.putExtra("applicationB", application);	
					it.putExtra("groupPathB", groupPath);
					it.putExtra("fbLink", link);
					
				}
				
				if (isReplyComment)
				{
					it.putExtra("objectIdB", objectId);
					it.putExtra("applicationB", application);	
					it.putExtra("groupPathB", groupPath);
					it.putExtra("commentId", commentId);
				}
				
				getActivity().startActivity(it);
				TerraFutebolApplication app = ((TerraFutebolApplication)getActivity().getApplication());
				// The tracking label is the selected country's abbreviation in lower case, and the
				// event carries the selected team's object_id.
				TrackingTask tt = new TrackingTask(app,app.countryAbrevNames[app.getCountrySelected()].toLowerCase());
				tt.execute("comment_fan",app.myTeams[app.getTeamSelected()].object_id);
			}
		});
		
		return root;
	}
}

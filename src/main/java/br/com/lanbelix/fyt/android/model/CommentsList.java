/*
 * Parses a comment-list response. The counts and return code are always read; comments are added
 * only when the return code is 0, each wrapped in a FeedItem of type "COMMENT" and keyed by the
 * comment's "id".
 */
package br.com.lanbelix.fyt.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsList {

	public int totalComments;

	public int numComments;       

	public int returnCode;        
	public ArrayList<FeedItem> list;
	
	/**
	 * Leaves list null, unlike the JSON constructor, which always creates it.
	 */
	public CommentsList() {
		
	}
	
	public CommentsList(JSONObject o) throws JSONException {
		if(o != null ) { 
			
			this.totalComments  = o.getInt("total_comments");
			this.numComments 	= o.getInt("num_comments");
			this.returnCode 	= o.getInt("return_code");
			
			// Created before the return-code check, so a non-zero code still gives an empty,
			// non-null list.
			this.list = new ArrayList<FeedItem>();
			
			if(this.returnCode == 0) {
				
				// "comments" may come as a single object instead of an array
				JSONArray comments = o.optJSONArray("comments");
				if(comments == null) {
					// optJSONObject gives null when "comments" is missing or not an object, which
					// leaves the list empty.
					JSONObject object = o.optJSONObject("comments");
					comments =  new JSONArray();
					if (object != null)
						comments.put(object);
				}
				int size = comments.length();
				for(int i = 0; i < size; i++) {

					JSONObject obj = comments.getJSONObject(i);
					
					Comment comment = new Comment(obj);
					
					FeedItem item = new FeedItem();
					item.item = comment;
					item.type = "COMMENT";
					item.id = obj.getString("id");
					
					list.add(item);
				}
			}
		}
	}
				
}

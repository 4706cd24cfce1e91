/*
 * Parses a page of replies from JSON into counts and a list of FeedItem wrappers of type "REPLY",
 * one for each Comment.
 */
package br.com.lanbelix.fyt.android.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepliesCommentList {

	public int numComments;
	
	public int returnCode;
	
	public int totalComments;
	
	public ArrayList<FeedItem> list;
	
	public RepliesCommentList(){			
	}
	
	public RepliesCommentList(JSONObject jsonObject) throws JSONException {
		if(jsonObject != null) {
			this.numComments = jsonObject.getInt("num_comments");
			this.returnCode  = jsonObject.getInt("return_code");
			this.list = new ArrayList<FeedItem>();
			
			// Comments are read only when return_code is 0; otherwise list stays empty.
			if(returnCode == 0){
				JSONArray arrayComments = jsonObject.optJSONArray("comments");
				
				// "comments" may be an array, a single object or absent. A single object is
				// wrapped into a one-element array, and an absent key gives an empty list.
				if(arrayComments == null) {
					JSONObject obj = jsonObject.optJSONObject("comments");
					arrayComments = new JSONArray();
					if(obj != null) {
						arrayComments.put(obj);
					}
				}
				int size = arrayComments.length();
				for(int i = 0; i < size; i++){
					JSONObject objComment = arrayComments.getJSONObject(i);
					Comment comment = new Comment(objComment);
					FeedItem comentario = new FeedItem();
					comentario.item = comment;
					comentario.type = "REPLY";
					comentario.id = objComment.getString("id");
					list.add(comentario);
				}
			}
		}
		
		
	}
	
}

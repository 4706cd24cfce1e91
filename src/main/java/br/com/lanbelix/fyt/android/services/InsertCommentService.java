/*
 * Builds a JSON-RPC style request body (version 1.1, a method name, id 1 and a params object) for
 * a user's comment and sends it with HTTPAnnotatioHelper.post. onHandleIntent picks one of five
 * builders from boolean extras on the intent. Each builder reads the remaining extras plus the
 * user, country and current object held by TerraFutebolApplication, and writes the JSON by hand
 * into a StringBuilder. User-typed text and names pass through escapeJson, and getLanguage turns
 * the country abbreviation into a language code. Four of the builders also embed a customData
 * object, serialized as a string, inside the outer JSON.
 */
package br.com.lanbelix.fyt.android.services;

import android.app.IntentService;
import android.content.Intent;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.util.HTTPAnnotatioHelper;

import java.net.URLEncoder;

/**
 * Serviço que INSERE um comentário do usuário e encaminha para a TerraAnnotatio.
 *
 */
public class InsertCommentService extends IntentService {

	/**
	 * Fixed value sent as the application field by the default wall-comment builder; the other
	 * builders take that field from the applicationB extra instead.
	 */
	private static final String TERRAFUTEBOL_ANNOTATIO_APPLICATION = "followyourteam";
	private static final String TERRAFUTEBOL_HOME_URL = "http://sports.example/app";
	/**
	 * Sent as userType in every payload. It is never reassigned here, so each request is tagged
	 * with the same login type.
	 */
	private String userType = "FACEBOOK";

	/**
	 * The name passed to IntentService labels its worker thread; queued intents are handled one at
	 * a time on that thread.
	 */
	public InsertCommentService() {
		super("InsertComment");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		  
		// Each flag defaults to false when its extra is missing, so an intent with none of them
		// set falls through to the plain wall comment.
		boolean isMintomin = intent.getBooleanExtra("isMintoMin", false);
		boolean isTwinComment = intent.getBooleanExtra("isTwinComment", false);
		boolean isNewsComment = intent.getBooleanExtra("isNewsComment", false);
		boolean isReplyComment = intent.getBooleanExtra("isReplyComment", false);
	

		String contentJSON ;
		
		// The order of the tests sets precedence when several flags are true: minute-by-minute
		// beats reply, reply beats news and news beats twin. For example, isReplyComment and
		// isNewsComment both true produces a ReplyComment request.
		if(isMintomin)
			contentJSON = generateJSONInsertCommentMintoMin(intent);
		else if(isReplyComment){
			contentJSON = generateJSONReplyComment(intent);
		}else if (isNewsComment)
			contentJSON = generateJSONInsertNewsComments(intent);
		else if(isTwinComment){
			contentJSON = generateJSONInsertTwinComments(intent);
		}else
			contentJSON = generateJSONInsertComment(intent);
		
		// Runs on the IntentService worker thread, so a blocking network post here does not stall
		// the UI; any result of the call is ignored.
		HTTPAnnotatioHelper.post("", contentJSON);
	}
	
	/**
	 * Builds an InsertTwinsComments request, which unlike the other methods sends objects,
	 * applications, groupPaths, uris, objectDescriptions and objectTypes as one-element arrays.
	 * The B extras name the target object, while the team selected in TerraFutebolApplication
	 * supplies the team name and the object description, so get_team_selected must not return
	 * null.
	 */
	private String generateJSONInsertTwinComments(Intent intent) {
		TerraFutebolApplication application  = (TerraFutebolApplication) getApplication();
		Team team = application.get_team_selected();
		String fbLink = intent.getStringExtra("fbLink");
		// Without an fbLink extra, the app URL for the selected country is used:
		// getCountrySelected indexes countryAbrevNames and the abbreviation is lowercased. Either
		// way the link is URL-encoded, so slashes and colons become percent escapes before it goes
		// into both facebookLink and customData.
		if (fbLink == null)
			fbLink = URLEncoder.encode(application.getAppURL(application.countryAbrevNames[application.getCountrySelected()].toLowerCase()));
		else
			fbLink = URLEncoder.encode(fbLink);
		
		String accessToken = intent.getStringExtra("accessToken");
		// Escaped once because it goes straight into a quoted JSON string; a null text stays null
		// and StringBuilder appends it as the word null.
		String text = escapeJson(intent.getStringExtra("text"));
		String objectIdB = intent.getStringExtra("objectIdB");
		String applicationB = intent.getStringExtra("applicationB");
		String groupPathB = intent.getStringExtra("groupPathB");
		String title = intent.getStringExtra("title");
		String image = intent.getStringExtra("image");
		
		// The backslash-quote sequences make customData valid JSON once the outer string is
		// parsed. The app name, link, objectIdB and team name are appended as they are, while
		// title and image are escaped twice. A title of say "hi" becomes say \\\"hi\\\" here,
		// reads as say \"hi\" after the outer parse and as say "hi" after the inner one.
		String strCustomData = "{ \\\"via\\\": \\\"" + getString(R.string.app_name) + "\\\","
							   +" \\\"url\\\": \\\"" + fbLink + "\\\", "
							   +" \\\"objectId\\\": \\\"" + objectIdB + "\\\","
							   +" \\\"team\\\": \\\"" + team.team_name + "\\\", "
							   +" \\\"title\\\": \\\"" + escapeJson(escapeJson(title))+ "\\\", "
							   +" \\\"image\\\": \\\"" + escapeJson(escapeJson(image))+ "\\\" "
							   + " }";
		
		String objectId = team.object_id;
		// The country is not narrowed here, so a code missing from getLanguage's table yields an
		// empty language field.
		String country = application.getCountryAbrev();
		String language = getLanguage(country);
		// The display name is escaped because it lands in a quoted string; the user id is appended
		// as stored.
		String fullname = escapeJson(application.fbNname);
		String user = application.fbUserId;

		StringBuilder json = new StringBuilder();
		// Opens the envelope and the params object; params is closed by the first of the two
		// braces appended at the end.
		json.append("{")
			.append("\"version\"").append(":").append("\"1.1\"").append(",")
			.append("\"method\"").append(":").append("\"InsertTwinsComments\"").append(",")
			.append("\"id\"").append(":").append("\"1\"").append(",")	
			.append("\"params\"").append(":").append("{ ")
			   .append("\"objects\"").append(":").append("[")
			   							 .append("\"")
			   							 .append(objectIdB)
			   							 .append("\"")
			   							 .append("]").append(",")
			   .append("\"applications\"").append(":").append("[")
			                              .append("\"")
			                              .append(applicationB)
			                              .append("\"")
			                              .append("]");
			
		// accessToken and facebookLink travel together and only when a token was passed. The
		// leading comma is always correct because objects and applications are always written
		// before this block.
		if(accessToken != null)
		  json.append(",")
		    .append("\"")
		    .append("accessToken")
		    .append("\"").append(":").append("\"")
		    .append(accessToken)
		    .append("\"").append(",")
		    .append("\"")
		    .append("facebookLink")
		    .append("\"").append(":").append("\"")
		    .append(fbLink)
		    .append("\"");
		
		  // country, userType and groupPaths are written on every call, after the optional token
		  // pair.
		  json.append(",")
			    .append("\"")
			    .append("country")
			    .append("\"").append(":").append("\"")
			    .append(country)
			    .append("\"").append(",")
			    .append("\"")
			    .append("userType")
			    .append("\"").append(":").append("\"")
			    .append(userType)
			    .append("\"").append(",")
			.append("\"groupPaths\"").append(":").append("[")
			                         .append("\"")
			                         .append(groupPathB)
			                         .append("\"")
			                         .append("]");
		
		// objectTypes holds an empty string when applicationB is MinuteByMinute and NOT otherwise.
		// equals is called on applicationB, so that extra must be present or a
		// NullPointerException ends the request before posting.
		json.append(",")
			.append("\"uris\"").append(":").append("[")
										.append("\"")
										.append(fbLink)
										.append("\"")
										.append("]")
										.append(",")
				.append("\"objectDescriptions\"").append(":").append("[")
												 .append("\"")
												 .append(team.object_id)
												 .append("\"")
												 .append("]")
												 .append(",")
			.append("\"objectTypes\"").append(":").append("[")
											       .append("\"")
											       .append(applicationB.equals("MinuteByMinute")?"":"NOT")
											       .append("\"")
											       .append("]");
			
		json.append(",")
			.append("\"fullName\"").append(":").append("\"")
			                                    .append(fullname)
			                                    .append("\"")
			                                    .append(",")
			.append("\"text\"").append(":").append("\"")
			                                    .append(text)
			                                    .append("\"");
			
		json.append(",")
			.append("\"language\"").append(":").append("\"")
			                                    .append(language)
			                                    .append("\"")
			                                    .append(",")
			.append("\"customData\"").append(":").append("\"")
			                                    .append(strCustomData)
			                                    .append("\"");
		
		// enteredKey and captchaKey are always sent empty; the trailing comma here separates them
		// from the user field appended next.
		json.append(",")
			.append("\"enteredKey\"").append(":").append("\"")
			                                    .append("")
			                                    .append("\"")
			                                    .append(",")
			.append("\"captchaKey\"").append(":").append("\"")
			                                    .append("")
			                                    .append("\"")
			                                    .append(",");
		json.append("\"")
			.append("user")
			.append("\"").append(":").append("\"")
			.append(user)
			.append("\"");			                                    
		// The first brace closes params and the second closes the envelope.
		json.append("}")
			.append("}");
		
		return json.toString();

	}
	/**
	 * Builds a plain InsertComment request for a wall comment (objectType MURAL) on the object
	 * currently held by TerraFutebolApplication, under the fixed application name; unlike the
	 * other builders it reads no B extras.
	 */
	private String generateJSONInsertComment(Intent intent) { 

		TerraFutebolApplication application  = (TerraFutebolApplication) getApplication();
		String objectId = application.get_objet_id();
		String objectName = application.get_objet_name();
		String app_objectPageUr =  application.get_objet_pageUrl();
		String app_objectCountry =  application.getCountryAbrev();
		// The country is narrowed to mx, br or es, and anything else falls back to mx. The
		// narrowed value feeds the app URL, country, groupPath and language, so ar is sent as mx
		// with language es-MX. getCountryAbrev must not return null, because equals is called on
		// it.
		if (!app_objectCountry.equals("mx") && !app_objectCountry.equals("br") && !app_objectCountry.equals("es"))
					app_objectCountry = "mx";				
		String accessToken = intent.getStringExtra("accessToken");
		String text = escapeJson(intent.getStringExtra("text"));
		String title = intent.getStringExtra("title");
		String image = intent.getStringExtra("image");
		
		String fullname = escapeJson(application.fbNname);
		String user = application.fbUserId;
		
		String application2 = TERRAFUTEBOL_ANNOTATIO_APPLICATION;
		// Always the app URL for the narrowed country, URL-encoded; no fbLink extra is read here.
		String fbLink = URLEncoder.encode(application.getAppURL(app_objectCountry));
		String uri = app_objectPageUr;
		String namespace = "terra";
		String country = app_objectCountry;
		// The group path is the country code itself, so br gives groupPath br.
		String groupPath = country;
		String objectDesc = objectId;
		String language = getLanguage(country);
		String objectType = "MURAL";
		
		String strCustomData = "{ \\\"via\\\": \\\"" + getString(R.string.app_name) + "\\\","
							   +" \\\"url\\\": \\\"" + fbLink + "\\\", "
							   +" \\\"objectId\\\": \\\"" + objectId + "\\\","
							   +" \\\"team\\\": \\\"" + objectName + "\\\", "
							   +" \\\"title\\\": \\\"" + escapeJson(escapeJson(title))+ "\\\", "
							   +" \\\"image\\\": \\\"" + escapeJson(escapeJson(image))+ "\\\" "
							   + " }";		
		
		
		StringBuilder json = new StringBuilder();
		// Fields go out in this order: objectId and application, the optional token pair, then
		// uri, namespace, country, userType, groupPath, objectDescription, objectType, text,
		// fullName, language, customData and user. No enteredKey or captchaKey is sent.
		json.append("{")
			.append("\"version\"").append(":").append("\"1.1\"").append(",")
			.append("\"method\"").append(":").append("\"InsertComment\"").append(",")
			.append("\"id\"").append(":").append("\"1\"").append(",")	
			.append("\"params\"").append(":").append("{ ")
			.append("\"objectId\"").append(":").append("\"")
												   .append(objectId)
												   .append("\"");
	
		json.append(",")
			.append("\"application\"").append(":").append("\"")
		                              	                 .append(application2)
		                               	                 .append("\"");
			
		// Same optional token pair as the twin request, carrying the country link built above.
		if(accessToken != null)
		  json.append(",")
		    .append("\"")
		    .append("accessToken")
		    .append("\"").append(":").append("\"")
		    .append(accessToken)
		    .append("\"").append(",")
		    .append("\"")
		    .append("facebookLink")
		    .append("\"").append(":").append("\"")
		    .append(fbLink)
		    .append("\"");
		
		json.append(",")
			.append("\"")
			.append("uri")
			.append("\"").append(":").append("\"")
			.append(uri)
			.append("\"");
		    
		 	json.append(",")
		 		.append("\"")
		 		.append("namespace")
		 		.append("\":\"")
		 		.append(namespace)
		 		.append("\"")
		 		.append(",")
		 		.append(" \"country\"").append(":").append("\"")
			    .append(country)
			    .append("\"");   	
		   
		    json.append(",")
		    	.append(" \"userType\"").append(":").append("\"")
			    .append(userType)
			    .append("\"").append(",")
		    .append("\"groupPath\"").append(":").append("\"")
			    	                    .append(groupPath)
		    						    .append("\"");

		    json.append(",")
		    	.append("\"objectDescription\"").append(":").append("\"")
				                                   .append(objectDesc)
				                                   .append("\"").append(",")
				                                   .append("\"objectType\"").append(":").append("\"")
			    		                                                     .append(objectType)
			    		                                                     .append("\"");
		    
		json.append(",")
			.append("\"text\"").append(":").append("\"")
			                                    .append(text)
			                                    .append("\"")
			                                    .append(",")
			.append("\"fullName\"").append(":").append("\"")
			                                    .append(fullname)
			                                    .append("\"");
		// customData ends with a comma so that the user field that follows closes the params list.
		json.append(",")
			.append("\"language\"").append(":").append("\"")
			                                    .append(language)
			                                    .append("\"")
			                                    .append(",")
			.append("\"customData\"").append(":").append("\"")
			                                    .append(strCustomData)
			                                    .append("\"")
			                                    .append(",");
		json.append("\"")
			.append("user")
			.append("\"").append(":").append("\"")
			.append(user)
			.append("\"");			                                    
		json.append("}")
			.append("}");
		
		return json.toString();
	
	}
	
	/**
	 * Builds an InsertComment request for a minute-by-minute item. objectId, application and
	 * groupPath come from the objectIdB, applicationB and groupPathB extras, while uri,
	 * objectDescription and the team name in customData still come from the object held by
	 * TerraFutebolApplication. The country is used unnarrowed, so its language can be empty.
	 */
	private String generateJSONInsertCommentMintoMin(Intent intent) { 
		
		TerraFutebolApplication application  = (TerraFutebolApplication) getApplication();
		String objectId = application.get_objet_id();
		String objectName = application.get_objet_name();
		String app_objectPageUr =  application.get_objet_pageUrl();
		String app_objectCountry =  application.getCountryAbrev();
							
		String accessToken = intent.getStringExtra("accessToken");
		String text = escapeJson(intent.getStringExtra("text"));
		String title = intent.getStringExtra("title");
		String image = intent.getStringExtra("image");
		String fullname = escapeJson(application.fbNname);
		String user = application.fbUserId;
		
		String application2 = intent.getStringExtra("applicationB");
		String fbLink = intent.getStringExtra("fbLink");
		// An fbLink extra wins over the country app URL; either one is URL-encoded before use.
		if (fbLink == null)
			fbLink = URLEncoder.encode(application.getAppURL(app_objectCountry));
		else
			fbLink = URLEncoder.encode(fbLink);
		
		String uri = app_objectPageUr;
		
		String country = app_objectCountry;
		String objectDesc = objectId;
		String language = getLanguage(country);
		
		String objectId2 = intent.getStringExtra("objectIdB");
		String application22 = intent.getStringExtra("applicationB");
		String groupPath = intent.getStringExtra("groupPathB");
		
		// customData carries objectIdB as its objectId, not the application's own object id.
		String strCustomData = "{ \\\"via\\\": \\\"" + getString(R.string.app_name) + "\\\","
							   +" \\\"url\\\": \\\"" + fbLink + "\\\", "
							   +" \\\"objectId\\\": \\\"" + objectId2 + "\\\","
							   +" \\\"team\\\": \\\"" + objectName + "\\\", "
							   +" \\\"title\\\": \\\"" + escapeJson(escapeJson(title))+ "\\\", "
							   +" \\\"image\\\": \\\"" + escapeJson(escapeJson(image))+ "\\\" "
							   + " }";		
		
		// objectType is fixed to NOT here, whatever applicationB names.
		String  objectType = "NOT" ;

		StringBuilder json = new StringBuilder();
		json.append("{")
			.append("\"version\"").append(":").append("\"1.1\"").append(",")
			.append("\"method\"").append(":").append("\"InsertComment\"").append(",")
			.append("\"id\"").append(":").append("\"1\"").append(",")	
			.append("\"params\"").append(":").append("{ ")
			.append("\"objectId\"").append(":").append("\"")
												   .append(objectId2)
												   .append("\"");
	
		json.append(",")
			.append("\"application\"").append(":").append("\"")
			
		                              	                 .append(application22)             
		                               	                 .append("\"");
			
		if(accessToken != null)
		  json.append(",")
		    .append("\"")
		    .append("accessToken")
		    .append("\"").append(":").append("\"")
		    .append(accessToken)
		    .append("\"").append(",")
		    .append("\"")
		    .append("facebookLink")
		    .append("\"").append(":").append("\"")
		    .append(fbLink)
		    .append("\"");
		
		json.append(",")
			.append("\"")
			.append("uri")
			.append("\"").append(":").append("\"")
			.append(uri)
			.append("\"");
		    
		 	json.append(",")
		 		.append("\"")
		 		.append("namespace")
		 		.append("\":\"")
		 		.append("terra")
		 		.append("\"")
		 		.append(",")
		 		.append(" \"country\"").append(":").append("\"")
			    .append(country)
			    .append("\"");   	
		   
		    json.append(",")
		    	.append(" \"userType\"").append(":").append("\"")
			    .append(userType)
			    .append("\"").append(",")
		    .append("\"groupPath\"").append(":").append("\"")
			    	                    .append(groupPath)
		    						    .append("\"");

		    json.append(",")
		    	.append("\"objectDescription\"").append(":").append("\"")
				                                   .append(objectDesc)
				                                   .append("\"").append(",")
				                                   .append("\"objectType\"").append(":").append("\"")
			    		                                                     .append(objectType)
			    		                                                     .append("\"");
		    
		json.append(",")
			.append("\"text\"").append(":").append("\"")
			                                    .append(text)
			                                    .append("\"")
			                                    .append(",")
			.append("\"fullName\"").append(":").append("\"")
			                                    .append(fullname)
			                                    .append("\"");
		json.append(",")
			.append("\"language\"").append(":").append("\"")
			                                    .append(language)
			                                    .append("\"")
			                                    .append(",")
				.append("\"customData\"").append(":").append("\"")
			                             .append(strCustomData)
			                             									    .append("\"")
			                             									    .append(",");
		json.append("\"")
			.append("user")
			.append("\"").append(":").append("\"")
			.append(user)
			.append("\"");			                                    
		json.append("}")
			.append("}");
		
		return json.toString();
		
	}

	/**
	 * Same request shape and field sources as the minute-by-minute builder, except that fbLink is
	 * always the country app URL and no fbLink extra is read.
	 */
	private String generateJSONInsertNewsComments(Intent intent) { 
		
		TerraFutebolApplication application  = (TerraFutebolApplication) getApplication();
		String objectId = application.get_objet_id();
		String objectName = application.get_objet_name();
		String app_objectPageUr =  application.get_objet_pageUrl();
		String app_objectCountry =  application.getCountryAbrev();
							
		String accessToken = intent.getStringExtra("accessToken");
		String text = escapeJson(intent.getStringExtra("text"));
		
		String title = intent.getStringExtra("title");
		String image = intent.getStringExtra("image");
		
		String fullname = escapeJson(application.fbNname);
		String user = application.fbUserId;
		
		// The country is not narrowed, so the link is for whatever abbreviation the application
		// reports.
		String fbLink = URLEncoder.encode(application.getAppURL(app_objectCountry));
		
		String uri = app_objectPageUr;
		
		String country = app_objectCountry;
		String objectDesc = objectId;
		String language = getLanguage(country);
		String objectType = "NOT";
		
		String objectId2 = intent.getStringExtra("objectIdB");
		String application2 = intent.getStringExtra("applicationB");
		String groupPath = intent.getStringExtra("groupPathB");
				
		String strCustomData = "{ \\\"via\\\": \\\"" + getString(R.string.app_name) + "\\\","
							   +" \\\"url\\\": \\\"" + fbLink + "\\\", "
							   +" \\\"objectId\\\": \\\"" + objectId2 + "\\\","
							   +" \\\"team\\\": \\\"" + objectName + "\\\", "
							   +" \\\"title\\\": \\\"" + escapeJson(escapeJson(title))+ "\\\", "
							   +" \\\"image\\\": \\\"" + escapeJson(escapeJson(image))+ "\\\" "
							   + " }";		
		
		StringBuilder json = new StringBuilder();
		json.append("{")
			.append("\"version\"").append(":").append("\"1.1\"").append(",")
			.append("\"method\"").append(":").append("\"InsertComment\"").append(",")
			.append("\"id\"").append(":").append("\"1\"").append(",")	
			.append("\"params\"").append(":").append("{ ")
			.append("\"objectId\"").append(":").append("\"")
												   .append(objectId2)
												   .append("\"");
	
		json.append(",")
			.append("\"application\"").append(":").append("\"")
		                              	                 .append(application2)
		                               	                 .append("\"");
			
		if(accessToken != null)
		  json.append(",")
		    .append("\"")
		    .append("accessToken")
		    .append("\"").append(":").append("\"")
		    .append(accessToken)
		    .append("\"").append(",")
		    .append("\"")
		    .append("facebookLink")
		    .append("\"").append(":").append("\"")
		    .append(fbLink)
		    .append("\"");
		
		json.append(",")
			.append("\"")
			.append("uri")
			.append("\"").append(":").append("\"")
			.append(uri)
			.append("\"");
		    
		 	json.append(",")
		 		.append("\"")
		 		.append("namespace")
		 		.append("\":\"")
		 		.append("terra")
		 		.append("\"")
		 		.append(",")
		 		.append(" \"country\"").append(":").append("\"")
			    .append(country)
			    .append("\"");   	
		   
		    json.append(",")
		    	.append(" \"userType\"").append(":").append("\"")
			    .append(userType)
			    .append("\"").append(",")
		    .append("\"groupPath\"").append(":").append("\"")
			    	                    .append(groupPath)
		    						    .append("\"");

		    json.append(",")
		    	.append("\"objectDescription\"").append(":").append("\"")
				                                   .append(objectDesc)
				                                   .append("\"").append(",")
				                                   .append("\"objectType\"").append(":").append("\"")
			    		                                                     .append(objectType)
			    		                                                     .append("\"");
		    
		json.append(",")
			.append("\"text\"").append(":").append("\"")
			                                    .append(text)
			                                    .append("\"")
			                                    .append(",")
			.append("\"fullName\"").append(":").append("\"")
			                                    .append(fullname)
			                                    .append("\"");
		json.append(",")
			.append("\"language\"").append(":").append("\"")
			                                    .append(language)
			                                    .append("\"")
			                                    .append(",")
			.append("\"customData\"").append(":").append("\"")
			                                    .append(strCustomData)
			                                    .append("\"")
			                                    .append(",");
		json.append("\"")
			.append("user")
			.append("\"").append(":").append("\"")
			.append(user)
			.append("\"");			                                    
		json.append("}")
			.append("}");
		
		return json.toString();
	
	}
	
	/**
	 * Builds a ReplyComment request that attaches the text to an existing comment named by the
	 * commentId extra, sent as parentId. It writes no customData, sends objectType MURAL with the
	 * application's object as objectDescription, and ends with the user id and a sessionKey.
	 */
	private String generateJSONReplyComment(Intent intent) { 
		
		TerraFutebolApplication application  = (TerraFutebolApplication) getApplication();
		String objectId = application.get_objet_id();
		String objectName = application.get_objet_name();
		String app_objectPageUr =  application.get_objet_pageUrl();
		String app_objectCountry =  application.getCountryAbrev();
							
		String accessToken = intent.getStringExtra("accessToken");
		String text = escapeJson(intent.getStringExtra("text"));
		// A missing commentId extra makes parentId the word null.
		String parentComment = intent.getStringExtra("commentId");
		
		String fullname = escapeJson(application.fbNname);
		String user = application.fbUserId;
		
		String objectId2 = intent.getStringExtra("objectIdB");
		String application2 = intent.getStringExtra("applicationB");
		// Used only inside the token block below; without an accessToken it is built but never
		// written.
		String fbLink = URLEncoder.encode(application.getAppURL(app_objectCountry));
		String uri = app_objectPageUr;
		String country = app_objectCountry;
		String groupPath = intent.getStringExtra("groupPathB");
		String objectDesc = objectId;
		String language = getLanguage(country);
		String objectType = "MURAL";
		// Both keys are sent as empty strings.
		String enteredKey = ""; String captchaKey = "";
		
		StringBuilder json = new StringBuilder();
		json.append("{")
			.append("\"version\"").append(":").append("\"1.1\"").append(",")
			.append("\"method\"").append(":").append("\"ReplyComment\"").append(",")
			.append("\"id\"").append(":").append("\"1\"").append(",")	
			.append("\"params\"").append(":").append("{ ")
			.append("\"objectId\"").append(":").append("\"")
												   .append(objectId2)
												   .append("\"");
	
		json.append(",")
			.append("\"application\"").append(":").append("\"")
		                              	                 .append(application2)
		                               	                 .append("\"");
		json.append(",")
			.append("\"fullName\"").append(":").append("\"")
			                       .append(fullname)
			                       .append("\"");
		json.append(",")
			.append("\"text\"").append(":").append("\"")
			.append(text).append("\"");
		
		json.append(",")
			.append("\"groupPath\"").append(":").append("\"")
			.append(groupPath).append("\"");
		
		json.append(",")
			.append("\"uri\"").append(":").append("\"")
			.append(uri).append("\"");
		
		json.append(",")
			.append("\"objectDescription\"").append(":").append("\"")
			.append(objectDesc).append("\"");
		
		json.append(",")
			.append("\"objectType\"").append(":").append("\"")
			.append(objectType).append("\"");
		
		json.append(",")
			.append("\"parentId\"").append(":").append("\"")
			.append(parentComment).append("\"");
		
		json.append(",")
			.append("\"namespace\"").append(":").append("\"")
			.append("terra").append("\"");
		
		json.append(",")
			.append("\"enteredKey\"").append(":").append("\"")
			.append(enteredKey).append("\"");
		
		json.append(",")
			.append("\"captchaKey\"").append(":").append("\"")
			.append(captchaKey).append("\"");
		
		json.append(",")
			.append("\"language\"").append(":").append("\"")
			.append(language).append("\"");
		
		json.append(",")
			.append("\"country\"").append(":").append("\"")
			.append(country).append("\"");

		json.append(",")
			.append("\"userType\"").append(":").append("\"")
			.append(userType).append("\"");
		
			
		// Here the token pair comes near the end, after userType, and the user field follows it.
		if(accessToken != null)
		  json.append(",")
		    .append("\"")
		    .append("accessToken")
		    .append("\"").append(":").append("\"")
		    .append(accessToken)
		    .append("\"").append(",")
		    .append("\"")
		    .append("facebookLink")
		    .append("\"").append(":").append("\"")
		    .append(fbLink)
		    .append("\"");
		
		// sessionKey is written as a bare JSON null, not as a quoted string.
		json.append(",")
		    	.append("\"user\"").append(":").append("\"")
			    .append(user)
			    .append("\"").append(",")
			    .append("\"sessionKey\"").append(":").append("null");
		json.append("}")
			.append("}");
		return json.toString();
	
	}

	// Escapes user text so it can be placed inside a JSON string literal. Values inside
	// customData are escaped twice: customData is itself a JSON object carried as a string.
	private static String escapeJson(String value) {
		// A null input returns null, which the caller then appends as the word null.
		if (value == null)
			return null;
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again: a"b\ becomes a\"b\\. Only these four characters are changed.
		return value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	// Maps the country abbreviation to the language code sent to the comment service.
	private String getLanguage(String country) {
		// Comparing from the literal side means a null country returns the empty string, as any
		// unlisted code does. us shares es-MX with mx.
		return "br".equals(country) ? "pt-BR"
				: "es".equals(country) ? "es-ES"
						: "mx".equals(country) ? "es-MX"
								: "co".equals(country) ? "es-CO"
										: "ar".equals(country) ? "es-AR"
												: "pe".equals(country) ? "es-PE"
														: "us".equals(country) ? "es-MX" 
																: "cl".equals(country) ? "es-CL"
																		: "";
	}
}

/*
 * Builds a JSON-RPC style request body by hand and posts it through HTTPAnnotatioHelper to save a
 * user's comment. The boolean extra isTwinComment picks one of two shapes: a twin comment that
 * posts the same text against two objects, or a reply to an existing comment. Both builders read
 * the selected team, the selected country and the user's name and id from the shared
 * TerraFutebolApplication state, so that state must be filled in before an intent reaches this
 * service. Only the comment text and the user's name pass through escapeJson; every other value is
 * concatenated as it is.
 */
package br.com.lanbelix.fyt.android.services;

import android.app.IntentService;
import android.content.Intent;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.model.Team;
import br.com.lanbelix.fyt.android.util.HTTPAnnotatioHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ReplyCommentService extends IntentService {

	private static final String TERRAFUTEBOL_HOME_URL = "http://sports.example/app";
	private static final String TERRAFUTEBOL_ANNOTATIO_APPLICATION = "followyourteam";
	/**
	 * Sent as the userType field in both request shapes; nothing in this class reassigns it.
	 */
	private String userType = "FACEBOOK";
	
	public ReplyCommentService() {
		super("ReplyComment");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// An intent without the isTwinComment extra reads false and so takes the plain reply
		// shape.
		HTTPAnnotatioHelper
				.post( "", intent.getBooleanExtra("isTwinComment", false) ? generateJSONReplyTwinComments(intent) : generateJSONReplyComment(intent));
	}

	/**
	 * Each array field is a pair in A-then-B order. A is the selected team: its object_id, the
	 * fixed application name, and the lowercase country as group path. B comes from the extras
	 * objectIdB, applicationB and groupPathB. The uris, objectDescriptions and objectTypes arrays
	 * repeat A's value in both slots.
	 */
	private String generateJSONReplyTwinComments(Intent intent) {
		
		TerraFutebolApplication setting = (TerraFutebolApplication) getApplication();
		Team team = setting.myTeams[setting.getTeamSelected()];
		
		// A fbLink extra takes precedence over the app URL for the selected country. Either way
		// the result is form-encoded, so "a b/c" becomes "a+b%2Fc".
		String uriMyTeamEncoded = intent.getStringExtra("fbLink");
		if(uriMyTeamEncoded == null){
			uriMyTeamEncoded = URLEncoder.encode(setting.getAppURL(setting.countryAbrevNames[setting.getCountrySelected()].toLowerCase()));
		} else {
			uriMyTeamEncoded = URLEncoder.encode(uriMyTeamEncoded);
		}
		
		String accessToken = intent.getStringExtra("accessToken");
		
		// escapeJson returns null for a missing text extra, and string concatenation then writes
		// the four letters null between the quotes.
		String consolidatedText = escapeJson(intent.getStringExtra("text"));
		
		String objectIdB = intent.getStringExtra("objectIdB");
		String applicationB = intent.getStringExtra("applicationB");
		
		String groupPathB = intent.getStringExtra("groupPathB");
		
		// Single-quoted text that is sent whole as the string value of customData. JSON strings
		// need no escape for single quotes, so the outer body stays well formed only while the
		// inserted values hold no double quotes or backslashes.
		String customData = "{ 'via': '"
				+ this.getString(R.string.app_name)
				+ "', url: '"
				+ uriMyTeamEncoded
				+ "', 'objectId': '" + objectIdB + "', 'team': '"
				+ team.team_name + "' }";

		String objectIdA = team.object_id;
		String applicationA = TERRAFUTEBOL_ANNOTATIO_APPLICATION;
		String groupPathA = setting.countryAbrevNames[setting.getCountrySelected()]
				.toLowerCase();
		String groupPaths  = groupPathA;
		String uri = uriMyTeamEncoded;
		String objectDescription = team.object_id;
		String fullName = escapeJson(setting.fbNname);
		String countryAbrev = setting.countryAbrevNames[setting
				.getCountrySelected()].toLowerCase();
		String language = getLanguage(countryAbrev);
		String userId = setting.fbUserId;

		// The same object type fills both slots of objectTypes.
		String objectType = "NOT";
		String userTypeC = userType;
		
		// accessToken and facebookLink are added together, and only when the accessToken extra is
		// present; without it both keys are left out.
		return "{\"version\":\"1.1\"," + "\"method\":\"InsertTwinsComments\","
				+ "\"id\":\"1\"," + "\"params\":{ " + "\"objects\":[\""
				+ objectIdA + "\",\"" + objectIdB + "\"]"
				+ ",\"applications\":[\"" + applicationA + "\",\""
				+ applicationB + "\"]"
				+ ((accessToken != null) ? ",\"accessToken\":\""
						+ accessToken + "\",\"facebookLink\":\""
						+ uriMyTeamEncoded + "\"" : "") + ",\"country\":\""
				+ countryAbrev + "\"" + ",\"userType\":\"" + userTypeC + "\""
				+ ",\"groupPaths\":[\"" + groupPaths + "\",\"" + groupPathB
				+ "\"]" + ",\"uris\":[\"" + uri + "\",\"" + uri + "\"]"
				+ ",\"objectDescriptions\":[\""
				+ objectDescription + "\",\"" + objectDescription + "\"]"
				+ ",\"objectTypes\":[\"" + objectType + "\",\""
				+ objectType + "\"]" + ",\"fullName\":\""
				+ fullName + "\"" + ",\"text\":\"" + consolidatedText + "\""
				+ ",\"language\":\"" + language + "\"" + ",\"customData\":\""
				+ customData + "\"" + ",\"enteredKey\":\"\""
				+ ",\"captchaKey\":\"\"" + ",\"user\":\"" + userId + "\"}" + "}";
	}

	/**
	 * Replies to the comment whose id arrives as the commentId extra, which is sent as parentId.
	 * There is a single object, the selected team's, with object type MURAL. Here uri is the
	 * team's page_url, not encoded. sessionKey is written as a JSON null literal.
	 */
	private String generateJSONReplyComment(Intent intent) {
		
		TerraFutebolApplication setting = (TerraFutebolApplication) getApplication();
		Team team = setting.myTeams[setting.getTeamSelected()];
		
		String accessToken = intent.getStringExtra("accessToken");
		String consolidatedText = escapeJson(intent.getStringExtra("text"));
		String parentId = intent.getStringExtra("commentId");

		String fullName = escapeJson(setting.fbNname);
		String userId = setting.fbUserId;
		String objectId = team.object_id;
		String application = TERRAFUTEBOL_ANNOTATIO_APPLICATION;

		// Used only as facebookLink, so it is sent only when an access token is present.
		String uriMyTeamEncoded = URLEncoder.encode(setting
				.getAppURL(setting.countryAbrevNames[setting.getCountrySelected()]
						.toLowerCase()));

		String uri = team.page_url;

		String countryAbrev = setting.countryAbrevNames[setting
				.getCountrySelected()].toLowerCase();
		String groupPath = countryAbrev;

		String objectDescription = team.object_id;

		String language = getLanguage(countryAbrev);

		String objectType = "MURAL";

		String userTypeC = userType;

		String enteredKey = "";
		String captchaKey = "";

		return "{\"version\":\"1.1\"," + "\"method\":\"ReplyComment\","
				+ "\"id\":\"1\"," + "\"params\":{ " + "\"objectId\":\""
				+ objectId + "\"" + ",\"application\":\""
				+ application + "\"" + ",\"fullName\":\"" + fullName
				+ "\"" + ",\"text\":\"" + consolidatedText + "\""
				+ ",\"groupPath\":\"" + groupPath + "\"" + ",\"uri\":\""
				+ uri + "\"" + ",\"objectDescription\":\""
				+ objectDescription + "\"" + ",\"objectType\":\""
				+ objectType + "\"" + ",\"parentId\":\"" + parentId + "\""
				+ ",\"namespace\":\"terra\"" + ",\"enteredKey\":\""
				+ enteredKey + "\"" + ",\"captchaKey\":\"" + captchaKey
				+ "\"" + ",\"language\":\"" + language + "\""
				+ ",\"country\":\"" + countryAbrev + "\"" + ",\"userType\":\""
				+ userTypeC + "\""
				+ ((accessToken != null) ? ",\"accessToken\":\""
						+ accessToken + "\",\"facebookLink\":\""
						+ uriMyTeamEncoded + "\"" : "") + ",\"user\":\""
				+ userId + "\"" + ",\"sessionKey\":null" + "}" + "}";
	}

	// Escapes a value for use inside a JSON string literal; null stays null.
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// quote wraps the value in double quotes and escapes what JSON requires; the substring
		// strips those outer quotes. For example, say "hi" becomes say \"hi\".
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Returns pt-BR for "br", es-ES for "es", es-MX for "mx" and an empty string for anything
	 * else. The match is case-sensitive, and both callers pass lowercase codes.
	 */
	private String getLanguage(String countryAbrev) {

		if ("br".equals(countryAbrev)) {
			return "pt-BR";
		} else if ("es".equals(countryAbrev)) {
			return "es-ES";
		} else if ("mx".equals(countryAbrev)) {
			return "es-MX";
		}

		return "";
	}

}

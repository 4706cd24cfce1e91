package br.com.lanbelix.fyt.android.fragments;

import android.content.SharedPreferences;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import br.com.lanbelix.fyt.android.AppHost;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;
import br.com.lanbelix.fyt.android.TerraFutebolMainActivity;

import com.facebook.Session;
import stubserver.ReplacementServer;

/**
 * Reaches the main screen from the launcher as a later start does: the server answers the given
 * style, and the choices of an earlier start (country BR, user type, team) are stored.
 */
class MainScreen {

	/**
	 * Holds the server of the latest start.
	 */
	static ReplacementServer server;

	/** Server data: config.json with the style, the two teams of src/test/resources/menu and any extra files. */
	static File data(String style, String... extra) throws Exception {
		File dir = Files.createTempDirectory("data").toFile();
		write(dir, "config.json", "{\"version\":3,\"style\":\"" + style + "\"}");
		// The resource must be on the test classpath; without it the read below throws.
		InputStream in = MainScreen.class.getResourceAsStream("/menu/teams.json");
		Files.write(new File(dir, "teams.json").toPath(), in.readAllBytes());
		in.close();
		// extra holds name, content pairs; an odd count throws ArrayIndexOutOfBoundsException. The
		// same holds for prefs below.
		for (int i = 0; i < extra.length; i += 2) {
			write(dir, extra[i], extra[i + 1]);
		}
		return dir;
	}

	static void write(File dir, String name, String json) throws Exception {
		Files.write(new File(dir, name).toPath(), json.getBytes("UTF-8"));
	}

	/**
	 * Stores an earlier start's choices (team "-1": none) and the given preference key/value
	 * pairs, starts the server and launches the app with no Facebook session open.
	 */
	static TerraFutebolMainActivity start(AppHost host, File data, String userType, String team, String... prefs) throws Exception {
		server = ReplacementServer.start(data);
		// Leaves no session open from an earlier test.
		Session.setActiveSession(null);
		TerraFutebolApplication app = (TerraFutebolApplication) host.app;
		// clear() drops whatever an earlier test stored before the choices are written.
		SharedPreferences.Editor e = app.getSharedPreferences("followyourteam.terra", 0).edit().clear();
		e.putString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "N");
		e.putBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", false);
		e.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", userType);
		e.putString("br.com.lanbelix.futebol.USER.TEAM.ID", team);
		// -1 when there is no team, 0 otherwise.
		e.putInt("br.com.lanbelix.futebol.TEAM_SELECTED", "-1".equals(team) ? -1 : 0);
		e.putString("FYT.COUNTRY.CODE", "BR");
		for (int i = 0; i < prefs.length; i += 2) {
			e.putString(prefs[i], prefs[i + 1]);
		}
		e.commit();
		// Runs after the commit so the app starts from these choices.
		app.onCreate();
		host.launch(host.launcherIntent());
		return (TerraFutebolMainActivity) host.current();
	}
}

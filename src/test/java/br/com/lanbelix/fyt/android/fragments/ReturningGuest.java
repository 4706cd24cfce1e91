package br.com.lanbelix.fyt.android.fragments;

import android.support.v4.app.Fragment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import br.com.lanbelix.fyt.android.AppHost;
import br.com.lanbelix.fyt.android.TerraFutebolMainActivity;
import stubserver.ReplacementServer;

/** A start after an earlier one: a guest's stored choices, the launcher, then a menu section. */
final class ReturningGuest {

	/**
	 * Holds the server of the latest start.
	 */
	static ReplacementServer server;

	/** A data folder with the given files: name, JSON, name, JSON, ... */
	static File data(String... files) throws Exception {
		File dir = Files.createTempDirectory("data").toFile();
		for (int i = 0; i < files.length; i += 2) {
			// Every single quote becomes a double quote, so no content can hold a literal
			// apostrophe.
			Files.write(new File(dir, files[i]).toPath(), files[i + 1].replace('\'', '"').getBytes("UTF-8"));
		}
		return dir;
	}

	/** A team's 19 getteamdata keys. */
	static String team(String idLive, String idMusa, String name, String country) {
		// Every colour key gets the same value.
		String c = "'#006633'";
		// live_abrev is the name's first three letters in upper case, so "Corinthians" gives
		// "COR". A name shorter than three letters throws.
		return "{'id_live':'" + idLive + "','id_musa':'" + idMusa + "','id_channel':'" + idLive + "','team_name':'" + name
				+ "','object_id':'" + name.toLowerCase() + "','live_abrev':'" + name.substring(0, 3).toUpperCase()
				+ "','country_code':'" + country + "','state':'','fans_count':'0','primary_color':" + c
				+ ",'primary_gradient_strong':" + c + ",'primary_gradient_weak':" + c + ",'secondary_color':" + c
				+ ",'secondary_gradient_strong':" + c + ",'secondary_gradient_weak':" + c + ",'app_desktop_color':" + c
				+ ",'page_url':'http://futebol.example/','coat_of_arms_standard_url':'http://img.example/a.png','coat_of_arms_oblique_url':'http://img.example/b.png'}";
	}

	/** Starts the server on the data and the app from the launcher as a guest who chose this team. */
	static AppHost start(File data, String country, String teamId) throws Exception {
		server = ReplacementServer.start(data);
		AppHost host = new AppHost();
		host.app.getSharedPreferences("followyourteam.terra", 0).edit()
				.putString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "N")
				.putBoolean("br.com.lanbelix.futebol.IS_FIRST_TIME_ON_APP", false)
				.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", "GUEST")
				.putString("FYT.COUNTRY.CODE", country)
				.putString("br.com.lanbelix.futebol.USER.TEAM.ID", teamId)
				.putInt("br.com.lanbelix.futebol.TEAM_SELECTED", 0).commit();
		host.app.onCreate();
		host.launch(host.launcherIntent());
		return host;
	}

	/** Settles until the condition holds: settle does not wait for the app's background tasks. */
	static void until(AppHost host, BooleanSupplier done) throws InterruptedException {
		// Polls every 50 ms for up to 20 s. It returns quietly on timeout, so callers must assert
		// afterwards.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
			host.settle();
		}
	}

	/** Opens the section as the menu does. */
	static <F extends Fragment> F show(AppHost host, F fragment) {
		((TerraFutebolMainActivity) host.current()).switchContent(fragment);
		// Settles so the fragment's view exists before it is returned.
		host.settle();
		return fragment;
	}
}

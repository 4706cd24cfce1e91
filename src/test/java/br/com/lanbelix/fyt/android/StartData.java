package br.com.lanbelix.fyt.android;

import java.io.File;
import java.nio.file.Files;

/** Small data folders for the replacement server, written by the tests themselves. */
final class StartData {

	private StartData() {
	}

	/** A folder with config.json, teams.json and users.json (each skipped when null). */
	static File folder(String config, String teams, String users) throws Exception {
		// A new temp directory per call, so tests share no files; nothing here deletes it.
		File dir = Files.createTempDirectory("data").toFile();
		String[][] files = { { "config.json", config }, { "teams.json", teams }, { "users.json", users } };
		for (String[] f : files) {
			// Passing null leaves that file out, so the app runs without it.
			if (f[1] != null) {
				Files.write(new File(dir, f[0]).toPath(), f[1].getBytes("UTF-8"));
			}
		}
		return dir;
	}

	/** A getteamdata Team with its 19 keys. */
	static String team(String id, String country, String name, String color) {
		// The lower-cased name is the object_id and the URL slug, for example Corinthians gives
		// corinthians.
		String slug = name.toLowerCase();
		// The id fills id_live, id_musa and id_channel. live_abrev takes the first three letters
		// upper-cased (Palmeiras gives PAL), so a name shorter than three characters throws.
		return "{\"id_live\":\"" + id + "\",\"id_musa\":\"" + id + "\",\"id_channel\":\"" + id + "\",\"team_name\":\"" + name
				+ "\",\"object_id\":\"" + slug + "\",\"live_abrev\":\"" + name.substring(0, 3).toUpperCase() + "\",\"country_code\":\""
				+ country + "\",\"state\":\"\",\"fans_count\":\"0\",\"primary_color\":\"" + color + "\",\"primary_gradient_strong\":\""
				+ color + "\",\"primary_gradient_weak\":\"" + color + "\",\"secondary_color\":\"#FFFFFF\",\"secondary_gradient_strong\":\"#FFFFFF\","
				+ "\"secondary_gradient_weak\":\"#FFFFFF\",\"app_desktop_color\":\"" + color + "\",\"page_url\":\"http://futebol.br.example/"
				+ slug + "/\",\"coat_of_arms_standard_url\":\"http://img.example/escudos/" + slug + ".png\","
				+ "\"coat_of_arms_oblique_url\":\"http://img.example/escudos/" + slug + "-obliquo.png\"}";
	}

	/** The teams of the start tests: Brazil's national team, two Brazilian clubs and a Spanish one. */
	static String teams() {
		return "[" + team("1000", "BR", "Brasil", "#009C3B") + "," + team("1101", "BR", "Corinthians", "#000000") + ","
				+ team("1102", "BR", "Palmeiras", "#006437") + "," + team("2101", "ES", "Sevilla", "#D4011D") + "]";
	}
}

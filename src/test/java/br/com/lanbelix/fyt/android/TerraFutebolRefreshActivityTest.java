/*
 * Stores a guest without a team in preferences, reruns the application's onCreate so they take
 * effect, then launches the refresh screen and expects it to finish and leave the main screen in
 * front.
 */
package br.com.lanbelix.fyt.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class TerraFutebolRefreshActivityTest {

	@Test
	public void refreshRelaunchesTheMainScreenAndFinishes() throws Exception {
		// An empty temporary folder as server data, so no stubbed answers exist.
		ReplacementServer.start(Files.createTempDirectory("refresh").toFile());
		AppHost host = new AppHost();
		// a guest without a team, as an earlier start stored it
		host.app.getSharedPreferences("followyourteam.terra", 0).edit()
				.putString("br.com.lanbelix.futebol.APP_USER_ACCESS_TYPE", "GUEST")
				.putString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "N")
				.putString("br.com.lanbelix.futebol.USER.TEAM.ID", "-1").commit();
		// Rerun so the application reads the preferences just written.
		host.app.onCreate();

		Activity refresh = host.launch(new Intent(host.app, TerraFutebolRefreshActivity.class));

		assertTrue(refresh.isFinishing());
		assertTrue(host.current() instanceof TerraFutebolMainActivity);
	}
}

package br.com.lanbelix.fyt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Gallery;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Test
	public void firstStartReachesCountrySelectorInTheServersStyle() throws Exception {
		File data = Files.createTempDirectory("data").toFile();
		Files.write(new File(data, "config.json").toPath(), "{\"version\":3,\"style\":\"TerraFutebol\"}".getBytes("UTF-8"));
		ReplacementServer.start(data);
		AppHost host = new AppHost();

		host.launch(host.launcherIntent());

		Activity screen = host.current();
		assertTrue(screen instanceof TerraFutebolCountrySelectoryActitivy);
		assertEquals(8, ((Gallery) screen.findViewById(R.id.countries)).getAdapter().getCount());
		assertEquals("TerraFutebol", ((TerraFutebolApplication) host.app).appConfig.version.style);
	}
}

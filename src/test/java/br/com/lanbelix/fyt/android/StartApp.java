package br.com.lanbelix.fyt.android;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ReplacementServer;

/**
 * The start command (see README): runs the app from its launcher against the replacement server
 * and the data folder given as -Ddata (default stubs/data), printing and drawing each screen into
 * target/screens until the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * A JUnit test only so that Robolectric hosts the app; it asserts nothing.
	 */
	@Test
	public void start() throws Exception {
		ReplacementServer.start(new File(System.getProperty("data", "stubs/data")));
		AppHost host = new AppHost();
		// NATIVE graphics mode is what lets the drawn screens hold real pixels.
		host.screens = new File("target/screens");
		host.launch(host.launcherIntent());
		host.showAll();
	}
}

/*
 * Checks that the country and team arrays the application reads from assets line up by index. It
 * then stores ES as the country, reruns onCreate, and expects the selection and the team list to
 * follow it.
 */
package br.com.lanbelix.fyt.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TerraFutebolApplicationTest {

	@Test
	public void startReadsCountriesAndTeamsOfTheStoredCountryFromAssets() {
		TerraFutebolApplication app = (TerraFutebolApplication) RuntimeEnvironment.getApplication();
		// Each abbreviation must match the country code at the same index.
		for (int i = 0; i < app.countryAbrevNames.length; i++) {
			assertEquals(app.countryAbrevNames[i], app.countries[i].country_code);
		}
		assertEquals("BR", app.myTeams[1].country_code);

		app.getSharedPreferences("followyourteam.terra", 0).edit().putString("FYT.COUNTRY.CODE", "ES")
				.putString("br.com.lanbelix.futebol.APP.NTIFICATION_RESET_02", "N").commit();
		// onCreate runs again so the stored preferences are read.
		app.onCreate();

		// ES sits at index 4, and that country entry is also placed at myTeams[1].
		assertEquals(4, app.getCountrySelected());
		assertEquals(app.countries[4], app.myTeams[1]);
		assertEquals("ES", app.myTeams[2].country_code);
	}
}

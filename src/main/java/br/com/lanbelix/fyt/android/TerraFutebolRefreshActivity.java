/*
 * Pass-through activity that starts the main screen, reports a "home" page view tagged with the
 * lowercase abbreviation of the selected country, and finishes at once without showing a layout of
 * its own.
 */
package br.com.lanbelix.fyt.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.lanbelix.fyt.android.omniture.TrackingTask;

public class TerraFutebolRefreshActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TerraFutebolApplication application = ((TerraFutebolApplication) getApplication());
		startActivity(new Intent(this, TerraFutebolMainActivity.class));
        TrackingTask tt = new TrackingTask(application, application.countryAbrevNames[application.getCountrySelected()].toLowerCase());
        tt.execute("home", "/");
		finish();
	}
}

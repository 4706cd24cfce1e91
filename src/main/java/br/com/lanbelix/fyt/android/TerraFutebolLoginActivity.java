package br.com.lanbelix.fyt.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Chooser between Facebook login (TypeUser 0) and guest (TypeUser 1). The position extra it was
 * started with is sent back unchanged.
 */
public class TerraFutebolLoginActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findViewById(R.id.login_facebook).setOnClickListener(this);
		findViewById(R.id.login_guest).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// Any clicked view other than login_facebook counts as guest.
		data.putExtra("TypeUser", v.getId() == R.id.login_facebook ? 0 : 1);
		// -1 goes back when the activity was started without a position extra.
		data.putExtra("position", getIntent().getIntExtra("position", -1));
		setResult(RESULT_OK, data);
		finish();
	}
}

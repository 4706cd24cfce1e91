package br.com.lanbelix.fyt.android;

import android.os.Bundle;

import br.com.lanbelix.fyt.android.fragments.TerraFutebolMenuFragment;

import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of the screens with the sliding menu: the menu fragment lives in the behind view.
 */
public class BaseActivity extends SlidingFragmentActivity {

	private int mTitleRes;

	/**
	 * Subclasses pass the string resource that onCreate sets as the title.
	 */
	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		// menu_frame must be in place before the transaction below puts the menu fragment into it.
		setBehindContentView(R.layout.menu_frame);
		// After recreation the fragment manager restores the menu fragment into menu_frame.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.menu_frame, new TerraFutebolMenuFragment())
					.commit();
		}
	}
}

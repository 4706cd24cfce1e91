/*
 * Checks that a row view reused for an unselected position hides the name it showed while
 * selected, so stale state does not carry over on recycling.
 */
package br.com.lanbelix.fyt.android.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import br.com.lanbelix.fyt.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountriesOrCompetitionsSelectorAdapterTest {

	@Test
	public void aRowReusedForAnotherPositionShowsOnlyTheSelectedName() {
		CountriesOrCompetitionsSelectorAdapter adapter = new CountriesOrCompetitionsSelectorAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		adapter.selectIndex(0);
		// Row for the selected index 0, which shows its name.
		View row = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.citem_name).getVisibility());

		// The same view rebound for position 2 must hide the name again.
		adapter.getView(2, row, null);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.citem_name).getVisibility());
	}
}

/*
 * Runs TerraFutebolBaseTask with a Transaction whose execute throws, then checks the calls the
 * task makes on it: init and error with the task id, and no update.
 */
package br.com.lanbelix.fyt.android.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The task's callbacks when the transaction's work fails. */
@RunWith(RobolectricTestRunner.class)
public class TerraFutebolBaseTaskTest {

	@Test
	public void failedExecuteReachesTheTransactionsError() {
		final List<String> calls = new ArrayList<String>();
		new TerraFutebolBaseTask(RuntimeEnvironment.getApplication(), new Transaction() {
			public void init(int id) {
				calls.add("init " + id);
			}

			public void execute(int id) {
				throw new IllegalStateException("sem conexão");
			}

			public void update(int id) {
				calls.add("update " + id);
			}

			public void error(int id, Integer idError) {
				calls.add("error " + id + " " + idError);
			}
		}, 1000).executeOnExecutor(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[init 1000, error 1000 0]", calls.toString());
	}
}

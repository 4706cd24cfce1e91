/*
 * Runs a Transaction through an AsyncTask. init is called on the caller's thread before the work,
 * execute runs in the background, and then update is called on success or error on failure. Every
 * call receives the same id, and the Context argument is not kept.
 */
package br.com.lanbelix.fyt.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.lanbelix.fyt.android.util.Constants;

/**
 * Contains common procedures for base tasks
 * """"""""""""""""""""""""""""""""""""""""""
 *
 */
public class TerraFutebolBaseTask extends AsyncTask<Void, Integer, Boolean> {

	private final Transaction transaction;
	private int id;

    public TerraFutebolBaseTask(Context context, Transaction transaction, int id) {
		this.transaction = transaction;
		this.id = id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        transaction.init(id);
    }

    @Override
    protected Boolean doInBackground(Void... params) {

    	try {

    		// Any Throwable from execute, not only exceptions, is logged and turned into a false
    		// result, so that onPostExecute reports it through error.
    		transaction.execute(id);

    	} catch ( Throwable t ) {

            Log.e("br.com.lanbelix.futebol", t.getMessage(), t);
            return Boolean.valueOf(false);
        }

        return Boolean.valueOf(true);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
    	// On failure update is skipped and error is called with code 0 (no connection).
    	if ( ok.booleanValue() ) {
            transaction.update(id);
    	} else {
            transaction.error(id, Constants.NO_CONNECTION);
    	}
    }
}

package br.com.lanbelix.fyt.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import br.com.lanbelix.fyt.android.debug.TFLog;
import br.com.lanbelix.fyt.android.model.ServerErrorReport;
import br.com.lanbelix.fyt.android.util.Constants;
import br.com.lanbelix.fyt.android.util.HTTPTerraFutebolHelper;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the request/response services: subclasses supply the POST parameters and parse a
 * successful reply, and every outcome reaches the UI as a local "NEW_DATA" broadcast.
 */
public abstract class BaseTerraFutebolService extends IntentService {

	private String terraFutebolServiceName;
	
	public BaseTerraFutebolService(String name) {
		super(name);
		// The name passed to the constructor is both the IntentService worker name and the
		// endpoint name given to the HTTP helper.
		terraFutebolServiceName = name;
	}

	/**
	 * Aqui são setados os parâmetros do Request. O request é tratado na superclasse.
	 * @param intent
	 * @return Um HashMap contendo os parâmetros a serem passados para a chamada do serviço
	 */
	protected abstract HashMap<String, String> setRequestParams(Intent intent);
	
	/**
	 * Qualquer classe de serviço que herdar desta classe deve implementar este método, que trata o response do request.
	 * @param json
	 * @return Um Bundle o qual contém o Objeto Parcelable ou Serializable com os dados referentes ao request e que esteja sendo implementado por uma classe de serviço.
	 * @throws JSONException
	 */
	protected abstract Bundle processResponse(JSONObject json) throws JSONException;
	
	/**
	 * Errors always go out with request code 1000, not the caller's code, so listeners must check
	 * for 1000 to see failures.
	 */
	private void sendErrorReport(ServerErrorReport errorReport) {
		Intent it = new Intent("br.com.lanbelix.futebol.NEW_DATA");
		it.putExtra("br.com.lanbelix.futebol.DATA", errorReport);
		it.putExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.GETREQUESTERROR);
		LocalBroadcastManager.getInstance(this).sendBroadcast(it);
	}
	
	private void sendLocalBroadcast(Bundle bundle, int requestCode) {
		// Cria uma intent para informar a activity que o serviço retornou.
		Intent it = new Intent("br.com.lanbelix.futebol.NEW_DATA");
		// Coloca o resultado (possivelmente null) no Bundle para ser usado pela Activity
		if (bundle != null)
			it.putExtras(bundle);

		// Set after the extras are copied so a REQUEST_CODE key inside the bundle cannot replace
		// the caller's code.
		it.putExtra("br.com.lanbelix.futebol.REQUEST_CODE", requestCode);
		LocalBroadcastManager.getInstance(this).sendBroadcast(it);		
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Para este request code, ao invés de realizar um request,
			// apenas avisa à Activity
			if (intent.getIntExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.REQUEST_UNDEFINED) == Constants.SETUSERGUEST) {
				sendLocalBroadcast(null, intent.getIntExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.REQUEST_UNDEFINED));
			} else {
				// A missing REQUEST_CODE reads as -1 and still makes the request; only 1010 skips
				// the network.
				String jsonString = HTTPTerraFutebolHelper.post(terraFutebolServiceName, setRequestParams(intent));
				JSONObject jsonObject = new JSONObject(jsonString);
				
				// getInt throws JSONException when "code" is absent, which is reported as an error
				// with code -1.
				int responseCode = jsonObject.getInt("code");
				
				if (responseCode == 0) {
					// Chama o processResponse para continuar o tratamento
					Bundle result = processResponse(jsonObject);
					sendLocalBroadcast(result, intent.getIntExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.REQUEST_UNDEFINED));
				
				} else if (responseCode == 6000 && "getuserdata".equals(terraFutebolServiceName)) {
					// Já manda de volta para a Activity realmente fazer alguma coisa
					sendLocalBroadcast(null, intent.getIntExtra("br.com.lanbelix.futebol.REQUEST_CODE", Constants.REQUEST_UNDEFINED));
	
				} else {
					// Se der algum outro erro, avisa à Activity por broadcast
					sendErrorReport(new ServerErrorReport(jsonObject));
				}
			}
			
		} catch (ClientProtocolException e) {
			// Network and parse failures all report code -1 with the exception message, which may
			// be null.
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
            sendErrorReport(new ServerErrorReport(-1, e.getMessage()));			
		} catch (IOException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
			sendErrorReport(new ServerErrorReport(-1, e.getMessage()));
		} catch (JSONException e) {
			TFLog.e("br.com.lanbelix.futebol", e.getMessage(), e);
			sendErrorReport(new ServerErrorReport(-1, e.getMessage()));
		}		
	}

}

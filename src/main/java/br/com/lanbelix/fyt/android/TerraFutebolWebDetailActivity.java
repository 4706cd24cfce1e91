/*
 * Shows a web page inside a WebView: on creation it reads the service and id extras from the
 * launching intent, picks a language code from the device locale, builds a feed URL from them and
 * loads it with JavaScript enabled, also storing the intent's title on the application object.
 */
package br.com.lanbelix.fyt.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ProgressBar;

import br.com.lanbelix.fyt.android.util.Abreviaturas;

import java.util.Locale;

public class TerraFutebolWebDetailActivity extends FragmentActivity {
	
	private ProgressBar progressBar;
	private WebView webview;
	
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detail_web);
		
		TerraFutebolApplication app = ((TerraFutebolApplication)this.getApplication());
		String id = getIntent().getStringExtra("name");
		String menu_name = getIntent().getStringExtra("title");
		getIntent().getStringExtra("type");
		String service = getIntent().getStringExtra("service");
		// Country "br" wins first and gives "pt"; otherwise a "pt" or "en" language passes
		// through, and every other language falls back to "es", so a device set to French yields
		// "es".
		String locale = Locale.getDefault().getCountry().toLowerCase().equals("br") ? "pt" : Locale.getDefault().getLanguage().equals("pt") ? "pt" : Locale.getDefault().getLanguage().equals("en") ? "en" : "es";
		
		// String concatenation turns a missing service extra into the text null inside the path;
		// the id goes through Abreviaturas.normalizer before it is appended.
		String url = "http://media.example/mobilefeed/sportsapp/"+service+"/"+Abreviaturas.normalizer(id)+"/"+locale+"/";
		
		app.Title = menu_name;
		
		//Web
        webview = (WebView) findViewById(R.id.wv_detail);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
	}

}

/*
 * Builds AdMob banner views for an activity. The four-argument getView does the work and the other
 * overloads only fill in defaults: an empty keyword, View.GONE, or a 300x50 size. It formats the
 * ad unit id from a string resource with the application's country code, sizes the AdView, adds
 * the optional keyword and the emulator test device to the request, and starts loading. The
 * context must be an Activity whose application is a TerraFutebolApplication, or the casts throw
 * ClassCastException.
 */
package br.com.lanbelix.fyt.android.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import br.com.lanbelix.fyt.android.R;
import br.com.lanbelix.fyt.android.TerraFutebolApplication;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Formatter;

public class TerraFutebolAds {
    
    public static View getView(Context contexto, String customKyeyword, final int visibility, AdSize size) {
        // Create the AdView for the country's ad unit and load a request.
        TerraFutebolApplication app = ((TerraFutebolApplication)((Activity)contexto).getApplication());
        // The ad_unit resource is a format pattern, and the country code is its one argument, so
        // each country gets its own ad unit id.
        String ad = new Formatter().format(contexto.getString(R.string.ad_unit),app.getCountryCode()).toString();

        final com.google.android.gms.ads.AdView adv = new com.google.android.gms.ads.AdView(contexto);
        adv.setLayoutParams(new FrameLayout.LayoutParams(AdView.LayoutParams.WRAP_CONTENT, AdView.LayoutParams.WRAP_CONTENT));
        adv.setAdUnitId(ad);
        adv.setAdSize(size);
 
        AdRequest.Builder builder = new AdRequest.Builder();
        // An empty keyword adds none; a null keyword throws NullPointerException here.
        if(customKyeyword.length() > 0) {
            builder.addKeyword(customKyeyword);
        }
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
	
        adv.setVisibility(visibility);
       
        // a hidden ad becomes visible once it has loaded
        if(visibility == View.GONE) {
            adv.setAdListener(new AdListener()  {

                @Override
                public void onAdLoaded() {
                    adv.setVisibility(View.VISIBLE);
                }
            });
        }
        adv.loadAd(builder.build());
        return adv;
    }
    public static View getView(Context contexto, String customKyeyword, int visibility) {
        // The overloads without a size use a 300x50 banner.
        return getView(contexto, customKyeyword, visibility, new AdSize(300, 50));
    }
    public static View getView(Context contexto) {
        return getView(contexto, "", View.GONE, new AdSize(300, 50));
    }
    public static View getView(Context contexto, int visibility) {
        return getView(contexto, "", visibility, new AdSize(300, 50));
    }
    public static View getView(Context contexto, String customKyeyword) {
        return getView(contexto, customKyeyword, View.GONE, new AdSize(300, 50));
    }
    public static View getView(Context contexto, AdSize size) {
        return getView(contexto, "", View.GONE, size);
    }
    public static View getView(Context contexto, int visibility, AdSize size) {
        return getView(contexto, "", visibility, size);
    }
    public static View getView(Context contexto, String customKyeyword, AdSize size) {
        return getView(contexto, customKyeyword, View.GONE, size);
    }
}

/*
 * Logs the key hash of each signature the named package was signed with, as a SHA digest encoded
 * in Base64 under a debug tag. It sets no content view. If the package is not found or the digest
 * algorithm is unavailable, the exception is swallowed and nothing is logged.
 */
package br.com.lanbelix.fyt.android.debug;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// classe que imprime no log o hash da assinatura do app (key hash do Facebook)

public class FBShowHashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            // NOTA: entrar com o packagename
            PackageInfo info = getPackageManager().getPackageInfo(
                        "br.com.lanbelix.fyt.android",
                        PackageManager.GET_SIGNATURES);
            
            for (Signature signature : info.signatures) {
                 // A fresh digest per signature makes each logged hash cover one signature only.
                 MessageDigest md = MessageDigest.getInstance("SHA");
                 md.update(signature.toByteArray());
                 Log.d("br.com.lanbelix.futebol", "KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
             }
        } catch (PackageManager.NameNotFoundException e) {
             
        } catch (NoSuchAlgorithmException e) {
             
        }
    }

}

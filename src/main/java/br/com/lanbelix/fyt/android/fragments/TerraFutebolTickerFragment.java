/*
 * Holds no state or behaviour, only a public no-argument constructor.
 */
package br.com.lanbelix.fyt.android.fragments;

public class TerraFutebolTickerFragment {

    public TerraFutebolTickerFragment() {
    }
}

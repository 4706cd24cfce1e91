package br.com.lanbelix.fyt.android.services;

import br.com.lanbelix.fyt.android.realtime.RealTime;

public interface INarration {
    /**
     * Returns the realtime entry for the given sequence number.
     */
    public RealTime getRealtime (int sequencial);
}

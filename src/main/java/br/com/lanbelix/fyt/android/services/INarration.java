package br.com.lanbelix.fyt.android.services;

import br.com.lanbelix.fyt.android.realtime.RealTime;

public interface INarration {
    /**
     * Returns the realtime feed for the game with the given event id.
     */
    public RealTime getRealtime (int gameId);
}

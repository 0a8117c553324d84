/*
 * Stand-in for the MoPub SDK (no network): tells the impression listeners of each ad shown, with
 * a fresh impression id.
 */
package com.mopub.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ImpressionsEmitter {
    private static final List<ImpressionListener> listeners = new ArrayList<>();

    public static void addListener(ImpressionListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ImpressionListener listener) {
        listeners.remove(listener);
    }

    /** Called by the ad stand-ins when an ad of that unit and format is shown. */
    public static void send(String adUnitId, String adUnitFormat) {
        // The impression id is a random UUID made here, whereas MoPub takes it from its server.
        ImpressionData data = new ImpressionData(adUnitId, adUnitFormat, UUID.randomUUID().toString());
        for (ImpressionListener listener : new ArrayList<>(listeners)) {
            listener.onImpression(adUnitId, data);
        }
    }
}

/*
 * Static relay that passes each event to the one registered listener, or drops it when none is
 * set.
 */
package com.tnkfactory.ad;

import java.util.Map;

public class TestGA {

    public static LogEventListener listener;

    public static void logEvent(String name, Map<String, String> params) {
        if (listener != null) {
            listener.logEvent(name, params);
        }
    }

}

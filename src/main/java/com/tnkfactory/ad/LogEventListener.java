/*
 * Callback contract that receives a named event with its string parameters.
 */
package com.tnkfactory.ad;

import java.util.Map;

public interface LogEventListener {

    void logEvent(String str, Map<String, String> map);

}

/*
 * Shared string map of UI labels and flags, reached through the single static instance. set
 * decodes its key with StringDecoder before storing, while getString and getBoolean look the key
 * up exactly as given. A getter therefore finds a value only when its argument equals the decoded
 * form of the key that was used in set.
 */
package com.tnkfactory.ad.pub.ui;

import java.util.HashMap;
import java.util.Map;

public class StyleConfig {

    private static String KEY_CLOSE_BUTTON_LABEL = "dfefdx3wl";

    private static String KEY_FRAME_TITLE = "nmplwefds";

    private static String KEY_ACTION_BUTTON_LABEL = "atboxfexi";

    private static String KEY_EXIT_BUTTON_LABEL = "ixe3fldfs";

    public static String KEY_USE_TEST_MODE = "xdbefaadf";

    public static String ENC_CLOSE_BUTTON_LABEL = "c27e0490ed49c27cff";

    public static String ENC_FRAME_TITLE = "c875119afe54976fe0";

    public static String ENC_ACTION_BUTTON_LABEL = "c76c0399f1579473fa";

    public static String ENC_EXIT_BUTTON_LABEL = "cf6004c5ef5d956de0";

    public static String ENC_USE_WINDOW_MODE = "de7c0393ef50906ff5";

    public static StyleConfig adStyle = new StyleConfig();

    public Map<String, String> map = new HashMap<String, String>();

    public void set(String key, String value) {
        map.put(StringDecoder.decode(key), value);
    }

    /**
     * Booleans are stored as the strings Y or N.
     */
    public void set(String key, boolean bool) {
        String s = "N";
        if (bool) {
            s = "Y";
        }

        set(key, s);
    }

    /**
     * Only a stored Y is true; a missing key or any other value is false.
     */
    public boolean getBoolean(String key) {
        return "Y".equals(map.get(key));
    }

    public String getString(String key) {
        return map.get(key);
    }

    public static StyleConfig instance() {
        return adStyle;
    }

    /**
     * These getters pass their key constants to getString without decoding them.
     */
    public String getCloseButtonLabel() {
        return getString(KEY_CLOSE_BUTTON_LABEL);
    }

    public String getFrameTitle() {
        return getString(KEY_FRAME_TITLE);
    }

    public String getActionButtonLabel() {
        return getString(KEY_ACTION_BUTTON_LABEL);
    }

    public String getExitButtonLabel() {
        return getString(KEY_EXIT_BUTTON_LABEL);
    }

    public String getTestCode() {
        return getString(KEY_USE_TEST_MODE);
    }
}

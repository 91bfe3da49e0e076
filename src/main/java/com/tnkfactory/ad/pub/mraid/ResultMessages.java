/*
 * Maps numeric result codes 1 to 6 to fixed English messages describing success or a failure
 * cause.
 */
package com.tnkfactory.ad.pub.mraid;

public final class ResultMessages {

    public static final String getMessage(int errCode) {
        // Codes outside 1 to 6, such as 0 or 7, fall through the switch and return this empty
        // string.
        String errMsg = "";
        switch(errCode) {
            case 1:
                errMsg = "Success.";
                break;
            case 2:
                errMsg = "Not supported action.";
                break;
            case 3:
                errMsg = "Parameter url is not given.";
                break;
            case 4:
                errMsg = "String encoding or decoding error.";
                break;
            case 5:
                errMsg = "Video player not installed.";
                break;
            case 6:
                errMsg = "System error.";
                break;
        }
        return errMsg;
    }
}

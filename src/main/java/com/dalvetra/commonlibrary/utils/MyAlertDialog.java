/*
 * Wraps AlertDialog.Builder to show a title and message with zero, one or two buttons, and routes
 * button clicks to an IAlertDialogResponse.
 */
package com.dalvetra.commonlibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalvetra.commonlibrary.BaseGlobalApplication;
import com.dalvetra.commonlibrary.R;

public class MyAlertDialog
{

    public String mTitle;
    public String mMsg;
    public Activity mAct;
    public IAlertDialogResponse mCallback;


    public MyAlertDialog(Activity act, String title, String msg, IAlertDialogResponse cb)
    {
        mAct        = act;
        mTitle      = title;
        mMsg        = msg;
        mCallback   = cb;
    }

    /**
     * iType picks the buttons: below 1 gives none, 1 gives only Yes (OnOk), and 2 or more gives
     * Yes and No (OnCancel).
     */
    public void Show(int iType)
    {
        // Button labels come from the application context, while the dialog itself is built on and
        // attached to mAct.
        final Context ctx     = BaseGlobalApplication.getGlobalApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setTitle(mTitle);
        builder.setMessage(mMsg);
        if (iType >= 1)
        {
            builder.setPositiveButton(ctx.getString(R.string.BTN_YES),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // With no callback the click still dismisses the dialog, but nothing
                            // is notified.
                            if(mCallback != null) mCallback.OnOk();
                        }
                    });
        }
        if (iType >= 2)
        {
            builder.setNegativeButton(ctx.getString(R.string.BTN_NO),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if(mCallback != null) mCallback.OnCancel();
                        }
                    });
        }
        builder.show();
    }
}

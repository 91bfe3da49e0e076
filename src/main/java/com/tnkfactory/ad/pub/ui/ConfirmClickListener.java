/*
 * Dialog button handler that marks the wrapped AdDialogView as confirmed and then closes it; the
 * platform dialog passed to onClick is not used.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.DialogInterface;

import com.tnkfactory.ad.pub.AdDialogView;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final AdDialogView dialog;

    public ConfirmClickListener(AdDialogView dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.dialog.confirmed = true;
        this.dialog.close();
    }

}

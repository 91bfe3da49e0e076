/*
 * Callback for MyAlertDialog: OnOk for the Yes button, OnCancel for No.
 */
package com.dalvetra.commonlibrary.utils;

public interface IAlertDialogResponse
{
    public void OnOk();
    public void OnCancel();
}

/*
 * Lets a row's purchase button report its adapter position to the adapter.
 */
package com.dalvetra.libbilling.shop;

public interface IClickListener {
    void onButtonClicked(int position);
}

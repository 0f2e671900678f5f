/*
 * The listener receives one of two outcomes from a confirmation prompt.
 */
package com.welvomex.superisong.callback;

public interface ConfirmCallback {

    void onConfirm();
    void onNegative();
}

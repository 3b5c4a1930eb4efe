/*
 * Result of initialising the union: onSucceed once it is ready, or onFailed with a reason.
 */
package com.elvatix.adunion.listener;

public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String message);
}

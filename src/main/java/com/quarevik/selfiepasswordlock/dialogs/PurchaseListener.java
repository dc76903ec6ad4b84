package com.quarevik.selfiepasswordlock.dialogs;

/**
 * Receives the purchase button touches from PurchaseDialog.
 */
public interface PurchaseListener {
    /**
     * When the purchase button is touched
     */
    void onPurchaseClicked();
}

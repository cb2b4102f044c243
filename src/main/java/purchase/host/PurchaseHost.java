package purchase.host;

/**
 * A screen that can offer the purchase.
 */
public interface PurchaseHost {
    /**
     * Called when the screen should show the purchase dialog.
     */
    void showPurchaseDialog();
}

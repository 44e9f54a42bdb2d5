/*
 * One product ID with a quantity that defaults to 1, used in payment requests and transactions.
 * toString prints both.
 */
package kr.co.callalin.npaccount.billing;

import androidx.annotation.NonNull;

public class NXPPaymentProduct {
    public String productId;
    public int quantity = 1;

    @NonNull
    @Override
    public String toString() {
        return "productId: " + this.productId
            + ", quantity: " + this.quantity;
    }
}

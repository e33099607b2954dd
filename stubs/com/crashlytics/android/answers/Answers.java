// Stand-in for Crashlytics Answers, which no registry here serves: logging an event sends nothing.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logAddToCart(AddToCartEvent event) {
    }

    public void logStartCheckout(StartCheckoutEvent event) {
    }

    public void logPurchase(PurchaseEvent event) {
    }
}

// Stand-in for Crashlytics Answers, which no registry here serves: an add-to-cart event's fields.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class AddToCartEvent {
    public AddToCartEvent putItemPrice(BigDecimal price) {
        return this;
    }

    public AddToCartEvent putCurrency(Currency currency) {
        return this;
    }

    public AddToCartEvent putItemName(String name) {
        return this;
    }

    public AddToCartEvent putItemType(String type) {
        return this;
    }

    public AddToCartEvent putItemId(String id) {
        return this;
    }
}

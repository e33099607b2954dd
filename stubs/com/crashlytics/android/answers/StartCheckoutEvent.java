// Stand-in for Crashlytics Answers, which no registry here serves: a start-checkout event's fields.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class StartCheckoutEvent {
    public StartCheckoutEvent putTotalPrice(BigDecimal price) {
        return this;
    }

    public StartCheckoutEvent putCurrency(Currency currency) {
        return this;
    }

    public StartCheckoutEvent putItemCount(int count) {
        return this;
    }
}

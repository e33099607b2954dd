/*
 * Offers the paid recent-apps widget on a dimmed full-window screen with a three-page
 * auto-scrolling feature pager, one dot per page, and a purchase button backed by Google Play
 * billing. onCreate builds the pager and dots and starts billing. The processor then calls back:
 * onBillingInitialized arms the button, and onProductPurchased or onPurchaseHistoryRestored write
 * the "hasRecentWidget" preference and lead to a launcher restart. Analytics are logged at
 * opening, checkout and purchase, each priced at 300 INR.
 */
package com.jaldavia.wxlauncher.conversion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Acts as its own billing handler, so the processor created in onCreate reports readiness,
 * purchases, errors and restores to the methods below.
 */
public class GetRecentWidgetActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    /**
     * Created in onCreate and released in onDestroy; onActivityResult and the restore callback use
     * it without a null check, so they rely on onCreate having run.
     */
    BillingProcessor billingProcessor;
    private AutoScrollViewPager viewPager;
    private int pageCount;
    private ImageView[] dotViews;
    private LinearLayout dotsLayout;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jaldavia.wxlauncher.R.layout.activity_get_recent_widget);
        // Stretches the window to full size over a semi-transparent black background, so the
        // screen shows as an overlay on what lies behind it.
        getWindow().setLayout((int) ViewGroup.LayoutParams.MATCH_PARENT, (int) ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        getWindow().setGravity(Gravity.CENTER);

        billingProcessor = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        // Starts the billing connection; readiness arrives later through onBillingInitialized,
        // which is why the purchase button is armed there and not here.
        billingProcessor.initialize();

        Answers.getInstance().logAddToCart(new AddToCartEvent()
                .putItemPrice(BigDecimal.valueOf(300))
                .putCurrency(Currency.getInstance("INR"))
                .putItemName("Recent Apps Widget")
                .putItemType("WX Launcher")
                .putItemId("premium_version"));

        viewPager = findViewById(com.jaldavia.wxlauncher.R.id.featuresVP);
        dotsLayout = findViewById(com.jaldavia.wxlauncher.R.id.SliderDots);

        RecentWidgetIntroAdapter adapter = new RecentWidgetIntroAdapter(getSupportFragmentManager());

        viewPager.setAutoScrollDurationFactor(4.0);
        viewPager.setInterval(2000);
        viewPager.setCycle(true);
        viewPager.setBorderAnimation(false);
        viewPager.setStopScrollWhenTouch(true);

        viewPager.setAdapter(adapter);

        // Fades and slides each page's views during a swipe; false keeps the pages' normal drawing
        // order.
        viewPager.setPageTransformer(false, new FeaturePageTransformer());

        // The Handler is bound to the main thread's looper, and auto-scroll starts 2000 ms after
        // creation, so the first page is shown for about two seconds before the pager moves.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                GetRecentWidgetActivity.this.viewPager.startAutoScroll();
            }
        }, 2000);

        // Taken from the adapter (3 pages) so the dot array and the listener's loop match the
        // pager's page count.
        pageCount = adapter.getCount();

        //add dots
        dotViews = new ImageView[pageCount];

        // Each dot starts inactive with 8-pixel left and right margins; LayoutParams margins are
        // in pixels, not dp.
        for (int i = 0; i < pageCount; i++) {
            dotViews[i] = new ImageView(context);
            dotViews[i].setImageDrawable(ContextCompat.getDrawable(context, com.jaldavia.wxlauncher.R.drawable.non_active_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);

            dotsLayout.addView(dotViews[i], params);
        }

        // The pager opens on page 0, so the first dot is marked active; this needs pageCount to be
        // at least 1.
        dotViews[0].setImageDrawable(ContextCompat.getDrawable(context, com.jaldavia.wxlauncher.R.drawable.active_dot));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Every dot is reset before the selected one is lit, so exactly one is active;
                // position lies in 0 to pageCount - 1 for this adapter.
                for (int i = 0; i < pageCount; i++) {
                    dotViews[i].setImageDrawable(ContextCompat.getDrawable(context, com.jaldavia.wxlauncher.R.drawable.non_active_dot));
                }

                dotViews[position].setImageDrawable(ContextCompat.getDrawable(context, com.jaldavia.wxlauncher.R.drawable.active_dot));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onDestroy() {
        // Releases the billing connection opened in onCreate; the null check covers a destroy
        // before the processor was created.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase flow returns here; the processor consumes its own results and reports them
        // through onProductPurchased or onBillingError, and only results it does not handle reach
        // the superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBillingInitialized() {

        // The button is enabled once billing is ready, but its click listener is set only when the
        // in-app service is available and one-time purchases are supported.
        findViewById(com.jaldavia.wxlauncher.R.id.purchaseRecentButtonBtn).setEnabled(true);

        // Without the in-app billing service the user is told and the screen closes.
        if (BillingProcessor.isIabServiceAvailable(this)) {

            try {
                if (billingProcessor.isOneTimePurchaseSupported()) {
                    findViewById(com.jaldavia.wxlauncher.R.id.purchaseRecentButtonBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Checkout is logged before the purchase flow opens, so it counts
                            // every attempt, including ones later cancelled.
                            Answers.getInstance().logStartCheckout(new StartCheckoutEvent()
                                    .putTotalPrice(BigDecimal.valueOf(300))
                                    .putCurrency(Currency.getInstance("INR"))
                                    .putItemCount(1));

                            billingProcessor.purchase(GetRecentWidgetActivity.this, "recent_apps_widget");
                            //the transaction detail info fetched in onProductPurchased.

                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "Your device does not support In App Purchases", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        // Only the "recent_apps_widget" id is handled; any other id falls through the switch and
        // nothing happens.
        switch (productId) {
            case "recent_apps_widget":
                Answers.getInstance().logPurchase(new PurchaseEvent()
                        .putItemPrice(BigDecimal.valueOf(300))
                        .putCurrency(Currency.getInstance("INR"))
                        .putItemName("Recent Apps Widget")
                        .putItemType("WX Launcher")
                        .putItemId("recent_apps_widget")
                        .putSuccess(true));

                // Ownership is stored before the dialog appears, so it persists even if the user
                // never presses restart.
                AppPrefs.setBoolean(getApplicationContext(), "hasRecentWidget", true);

                final Dialog launcherRestart = new Dialog(this);
                // A non-cancelable dialog ignores back presses and outside taps, leaving the
                // restart button as its only exit.
                launcherRestart.setCancelable(false);
                launcherRestart.setContentView(com.jaldavia.wxlauncher.R.layout.success_purchase_recent_widget);
                launcherRestart.findViewById(com.jaldavia.wxlauncher.R.id.restartLauncher).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launcherRestart.dismiss();
                        Intent intent = new Intent(getApplicationContext(), com.jaldavia.wxlauncher.ui.LauncherActivity.class);
                        // NEW_TASK with CLEAR_TASK replaces the whole task with a fresh
                        // LauncherActivity, dropping this screen and anything under it; finish()
                        // runs before the start.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finish();
                        startActivity(intent);
                    }
                });
                AppUiHelper.showDialogSafely(this, launcherRestart);
                launcherRestart.getWindow().setLayout((int) ViewGroup.LayoutParams.MATCH_PARENT, (int) ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Error code 1 is shown as a cancellation; every other code gets the generic
        // billing-failure message, and the screen stays open in both cases.
        if (errorCode == 1) {
            Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "There was some occur during Billing. Any amount deducted from your account will be refunded back", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // purchase history restored: re-check whether the widget is owned and store the result
        if (billingProcessor.loadOwnedPurchasesFromGoogle() && billingProcessor.isPurchased("recent_apps_widget")) {
            // When the widget is owned, the button is rewired to restart the launcher instead of
            // starting a new purchase.
            AppPrefs.setBoolean(this, "hasRecentWidget", true);
            findViewById(com.jaldavia.wxlauncher.R.id.purchaseRecentButtonBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), com.jaldavia.wxlauncher.ui.LauncherActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);
                }
            });
            Toast.makeText(this, "Some of your previous made purchases have been restored.Please restart the launcher to see the changes.", Toast.LENGTH_LONG).show();
        } else {
            // If loading owned purchases fails, isPurchased is never checked because of the
            // short-circuit, and the flag is written false either way, overwriting any earlier
            // true.
            AppPrefs.setBoolean(this, "hasRecentWidget", false);
        }
    }

    /**
     * Inner pager adapter that builds one RecentAppsFeatureFragment per position from a colour
     * resource and the position; positions 0 to 2 get colours one to three and any other falls
     * back to colour one.
     */
    public class RecentWidgetIntroAdapter extends FragmentPagerAdapter {

        RecentWidgetIntroAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return RecentAppsFeatureFragment.newInstance(com.jaldavia.wxlauncher.R.color.intro_page_one, position);
                case 1:
                    return RecentAppsFeatureFragment.newInstance(com.jaldavia.wxlauncher.R.color.intro_page_two, position);
                case 2:
                    return RecentAppsFeatureFragment.newInstance(com.jaldavia.wxlauncher.R.color.intro_page_three, position);
            }

            return RecentAppsFeatureFragment.newInstance(com.jaldavia.wxlauncher.R.color.intro_page_one, position);
        }

        @Override
        public int getCount() {
            // The dot array in onCreate is sized from this count, so changing it also needs
            // matching cases in getItem.
            return 3;
        }
    }
}

/*
 * Fades and slides the title, description and optional icon of a pager page while it is partly on
 * screen. The title and icon move against the swipe and the description moves with it, so the text
 * pulls apart as the page leaves.
 */
package com.jaldavia.wxlauncher.conversion;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldavia.wxlauncher.R;

public class FeaturePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        int pageIndex = (int) page.getTag();
        float pageWidth = page.getWidth();
        float pageWidthTimesPosition = pageWidth * position;
        float absPosition = Math.abs(position);

        // Pages at or beyond one page-width away, and the exactly centred page, are left
        // unchanged; only positions strictly between -1 and 1, excluding 0, are transformed.
        if (position <= -1.0f || position >= 1.0f) {
        } else if (position == 0.0f) {
        } else {

            View pageTitleView = page.findViewById(R.id.textView);
            // At position 0.5 on a 400-pixel page, alpha is 0.5, the title shifts by -300 pixels
            // and the description by +300.
            pageTitleView.setAlpha(1.0f - absPosition);
            pageTitleView.setTranslationX(-pageWidthTimesPosition * 1.5f);

            View descriptionView = page.findViewById(R.id.featureDescription);
            descriptionView.setAlpha(1.0f - absPosition);
            descriptionView.setTranslationX(pageWidthTimesPosition * 1.5f);

            View textImage = page.findViewById(R.id.featureIcon);
            if (textImage != null) {
                textImage.setAlpha(1 - absPosition);
                textImage.setTranslationX(-pageWidthTimesPosition * 1.5f);
            }
        }
    }
}

/*
 * Opens the licences screen under Robolectric and checks two things: the list holds four entries,
 * and tapping the first entry's URL starts a view intent for the address stored in the
 * glide_license string.
 */
package com.jaldavia.wxlauncher.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OSlicensesTest {

    @Test
    public void listsTheLicencesAndATapOpensTheLicenceAddress() {
        OSlicenses screen = Robolectric.buildActivity(OSlicenses.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.licensesRV);
        // A RecyclerView creates its child views only during layout, so without measure and layout
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getAdapter().getItemCount());

        TextView url = list.getChildAt(0).findViewById(R.id.licenseUrl);
        url.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(screen.getString(R.string.glide_license), opened.getDataString());
    }
}

/*
 * WelcomePagerAdapter creates each page's fragment and records it in pages by position when the
 * pager instantiates it. The Next handler, the page listener and the permission callback read
 * pages to ask the current fragment whether a choice was made or whether storage access is
 * granted. Next checks the page before it moves on or finishes. Back and the system back key step
 * back one page.
 */
package com.jaldavia.wxlauncher.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.CustomViewPager;
import com.jaldavia.wxlauncher.welcome.DesktopStyleFragment;
import com.jaldavia.wxlauncher.welcome.LiveTilesFragment;
import com.jaldavia.wxlauncher.welcome.StartMenuAppDrawerFragment;
import com.jaldavia.wxlauncher.welcome.StartMenuWidthFragment;
import com.jaldavia.wxlauncher.welcome.WelcomeBasicPrefsFragment;
import com.jaldavia.wxlauncher.welcome.WelcomeFragment1;

/**
 * First-run intro, started by LauncherActivity for a result while "isDemoShown" is false. It shows
 * the welcome pages in order, each saving its own choice; the last page's Finish stores
 * "isDemoShown" and hands back to the launcher with RESULT_OK.
 */
public class InitLauncherActivity extends AppCompatActivity {

    /**
     * Pager positions of the pages that need a check or a refresh; position 0 is the welcome page
     * and the last position holds the basic preferences page.
     */
    private static final int PAGE_DESKTOP_STYLE = 1;
    private static final int PAGE_APP_DRAWER = 2;
    private static final int PAGE_START_MENU_WIDTH = 3;
    private static final int PAGE_LIVE_TILES = 4;
    private static final int PAGE_COUNT = 6;

    private CustomViewPager viewPager;
    private Button backBtn, nextBtn;
    // The fragments the pager actually shows, kept by position (also after a recreation).
    private final Fragment[] pages = new Fragment[PAGE_COUNT];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_launcher);

        viewPager = (CustomViewPager) findViewById(R.id.welcomeViewPager);
        backBtn = (Button) findViewById(R.id.backBtn);
        nextBtn = (Button) findViewById(R.id.nextBtn);

        // Pages are turned with the buttons only, so a choice page can't be skipped by a swipe.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(new WelcomePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons(position);
                // Storage permission may change while another page shows, so the live tiles page
                // refreshes its status each time it is selected.
                if (position == PAGE_LIVE_TILES) {
                    ((LiveTilesFragment) pages[PAGE_LIVE_TILES]).updateStoragePermissionStatus();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is invisible on page 0, so this only steps back from a later page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextPage();
            }
        });
        // The listener does not fire for the page shown at start, so the buttons are set once
        // here.
        updateButtons(viewPager.getCurrentItem());
    }

    private void showNextPage() {
        int page = viewPager.getCurrentItem();
        // The casts hold because getItem returns these fragment types at these positions. A page
        // with no choice yet keeps the user on it.
        if ((page == PAGE_DESKTOP_STYLE && !((DesktopStyleFragment) pages[page]).selectionMade)
                || (page == PAGE_APP_DRAWER && !((StartMenuAppDrawerFragment) pages[page]).selectionMade)
                || (page == PAGE_START_MENU_WIDTH && !((StartMenuWidthFragment) pages[page]).selectionMade)) {
            Toast.makeText(this, "Please choose an option.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The live photos tile reads the pictures on the storage: ask for it before moving on.
        if (page == PAGE_LIVE_TILES) {
            LiveTilesFragment liveTiles = (LiveTilesFragment) pages[page];
            // With live tiles on, a false answer keeps the page. The permission result reaches the
            // fragment through onRequestPermissionsResult.
            if (liveTiles.isLiveTilesEnabled() && !liveTiles.ensureStoragePermission()) {
                return;
            }
        }
        // On the last page Next ends the intro instead of advancing.
        if (page < PAGE_COUNT - 1) {
            viewPager.setCurrentItem(page + 1);
        } else {
            finishIntro();
        }
    }

    private void finishIntro() {
        AppPrefs.setBoolean(this, "isDemoShown", true);
        // The result must be set before finish() for it to reach the caller.
        setResult(RESULT_OK);
        finish();
    }

    private void updateButtons(int position) {
        backBtn.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        nextBtn.setText(position == PAGE_COUNT - 1 ? "Finish" : "Next");
    }

    @Override
    public void onBackPressed() {
        // Only on page 0 does back leave the activity, with no result set, which the caller
        // receives as RESULT_CANCELED.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // LiveTilesFragment asks for storage through this activity with code 652.
        if (requestCode == 652 && pages[PAGE_LIVE_TILES] != null) {
            ((LiveTilesFragment) pages[PAGE_LIVE_TILES]).updateStoragePermissionStatus();
        }
    }

    private class WelcomePagerAdapter extends FragmentPagerAdapter {

        WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 5, and any position above it, falls to the default branch and gets the
            // basic preferences page.
            switch (position) {
                case 0:
                    return new WelcomeFragment1();
                case PAGE_DESKTOP_STYLE:
                    return new DesktopStyleFragment();
                case PAGE_APP_DRAWER:
                    return new StartMenuAppDrawerFragment();
                case PAGE_START_MENU_WIDTH:
                    return new StartMenuWidthFragment();
                case PAGE_LIVE_TILES:
                    return new LiveTilesFragment();
                default:
                    return new WelcomeBasicPrefsFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position, for example
            // after a recreation, super returns that fragment and getItem is not called. Recording
            // super's result makes pages point at the fragment on screen rather than at an unused
            // new instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}

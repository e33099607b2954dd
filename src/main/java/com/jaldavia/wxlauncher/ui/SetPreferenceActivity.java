/*
 * Hosts the ten settings pages in a swipeable ViewPager with a tab strip kept in step with it. A
 * caller picks the starting page with an Integer "type" extra, as
 * SettingsActivity.openSettingsPage does, and PageAdapter maps each position from 0 to 9 to its
 * own fragment. The toolbar menu opens OSlicenses, and a permission result for request code 652 is
 * reported with a toast.
 */
package com.jaldavia.wxlauncher.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AdTriggers;
import com.jaldavia.wxlauncher.preffragments.AboutSettingsFragment;
import com.jaldavia.wxlauncher.preffragments.ActionXCenterFragment;
import com.jaldavia.wxlauncher.preffragments.AnimationPrefFragment;
import com.jaldavia.wxlauncher.preffragments.DesktopPrefFragment;
import com.jaldavia.wxlauncher.preffragments.FileManagerPrefFragment;
import com.jaldavia.wxlauncher.preffragments.MoreSettingsFragment;
import com.jaldavia.wxlauncher.preffragments.OtherSettingsPrefFragment;
import com.jaldavia.wxlauncher.preffragments.PinnedAppsPrefFragment;
import com.jaldavia.wxlauncher.preffragments.StartMenuPrefFragment;
import com.jaldavia.wxlauncher.preffragments.TaskBarPreferenceFragment;

public class SetPreferenceActivity extends AppCompatActivity {

    /**
     * Assigned in setupViews; selectPage and selectInitialPage both dereference it, so they work
     * only after setupViews has run.
     */
    private ViewPager viewPager;
    private PageAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_preference);
        setupViews();

    }

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the support action bar before getSupportActionBar() is called
        // for the title.
        setSupportActionBar(toolbar);
        pagerAdapter = new PageAdapter(getSupportFragmentManager());
        getSupportActionBar().setTitle("Customise WX Launcher");

        //setup the viewpager
        viewPager = (ViewPager) findViewById(R.id.container);
        // The adapter is attached before selectInitialPage runs, so setCurrentItem has pages to
        // move to.
        viewPager.setAdapter(pagerAdapter);

        //Setup tabs
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The two listeners keep tabs and pages in step in both directions: swiping updates the
        // selected tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        //Select the ViewPager based on caller activity
        selectInitialPage();
        AdTriggers.maybeShowAdOnSettingsOpen(this);

    }

    /**
     * The Integer value of "type" picks the page; for example, 5 opens FileManagerPrefFragment. A
     * value that is not an Integer throws ClassCastException, which the catch below also swallows.
     */
    private void selectInitialPage() {
        try {
            if (getIntent().getExtras().get("type") != null){
                    viewPager.setCurrentItem((Integer) getIntent().getExtras().get("type"));
            }
            else {
                viewPager.setCurrentItem(0);
            }

        }catch (Exception ms){
            //Missing extras leave the pager as it is
        }
    }

    /**
     * Lets code that holds this activity jump the pager to a page index, which follows
     * PageAdapter's numbering.
     */
    public void selectPage(int page) {
        viewPager.setCurrentItem(page);
    }

    /**
     * FragmentPagerAdapter calls getItem only when a position's fragment is first needed; after
     * that the fragment manager keeps and reuses that fragment.
     */
    public class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // These positions must match the numbers SettingsActivity passes to openSettingsPage;
            // for example, its thisPcLayout row sends 5, which lands on FileManagerPrefFragment
            // here.
            switch (position) {
                case 0:
                    return new ActionXCenterFragment();
                case 1:
                    return new PinnedAppsPrefFragment();
                case 2:
                    return new StartMenuPrefFragment();
                case 3:
                    return new DesktopPrefFragment();
                case 4:
                    return new AnimationPrefFragment();
                case 5:
                    return new FileManagerPrefFragment();
                case 6:
                    return new TaskBarPreferenceFragment();
                case 7:
                    return new OtherSettingsPrefFragment();
                case 8:
                    return new AboutSettingsFragment();
                case 9:
                    return new MoreSettingsFragment();
            }
            // Not reached for positions 0 to 9, which are the only ones getCount allows.
            return null;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem; raising it without adding a case would
            // make the new position return null.
            return 10;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_set_preference, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_opensource_licenses:
                startActivity(new Intent(getApplicationContext(), OSlicenses.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 652 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(SetPreferenceActivity.this,"Please continue with the task now.",Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(SetPreferenceActivity.this,"Permission denied .",Toast.LENGTH_SHORT).show();
        }
    }

}

/*
 * Main settings menu. onCreate picks the pro or standard layout from AppPrefs.grantPremium, then
 * binds each row to an action. Most rows open SetPreferenceActivity at a fixed page through
 * openSettingsPage; two rows hand off to LauncherHelpers for the pro upgrade and the store
 * listing. The set-as-default row opens a dialog offering the system home settings or a return to
 * the home screen, and the default-launcher row is hidden when the app already is the default.
 */
package com.jaldavia.wxlauncher.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Each field is assigned once in bindViews. Both the pro and the standard layout must contain
     * every id looked up there, because each view is dereferenced without a null check.
     */
    private LinearLayout startMenuLayout, desktopLayout, pinnedLayout, taskbarLayout, otherSettingsLayout, animationLayout, aboutLayout,
            removeAdsLayout, rateUsLayout, setAsDefaultLayout, defaultLauncherLayout, adLayout, thisPcLayout, moreSettingsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Check whether or not the user grants premium - change UI
        if (AppPrefs.grantPremium(SettingsActivity.this)){
            setContentView(R.layout.activity_settings_pro);
        }else{
            setContentView(R.layout.activity_settings);
        }
        // Must follow setContentView, because bindViews looks up views in the layout just set.
        initToolbar();
    }

    private void initToolbar(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Bind the views
        bindViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up closes this screen; every item, including home, still goes to super.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    //Bind various view to its callbacks
    private void bindViews(){
        setAsDefaultLayout = (LinearLayout) findViewById(R.id.setAsDefaultLayout);
        adLayout = (LinearLayout) findViewById(R.id.aclayout);
        startMenuLayout = (LinearLayout) findViewById(R.id.startmenulayout);
        desktopLayout = (LinearLayout) findViewById(R.id.desktoplayout);
        pinnedLayout = (LinearLayout) findViewById(R.id.pinnedlayout);
        taskbarLayout = (LinearLayout) findViewById(R.id.taskbarlayout);
        otherSettingsLayout = (LinearLayout) findViewById(R.id.othersettings);
        removeAdsLayout = (LinearLayout) findViewById(R.id.removeads);
        animationLayout = (LinearLayout) findViewById(R.id.animationlayout);
        defaultLauncherLayout = (LinearLayout) findViewById(R.id.defaultLauncherView);
        rateUsLayout = (LinearLayout) findViewById(R.id.rateUsLayout);
        thisPcLayout = (LinearLayout) findViewById(R.id.thisPClayout);
        aboutLayout = (LinearLayout) findViewById(R.id.aboutsettings);
        moreSettingsLayout = (LinearLayout) findViewById(R.id.moresettings);

        // Runs only during onCreate, so the row's visibility is not recomputed when the user
        // returns from another screen without this activity being recreated.
        updateDefaultLauncherVisibility();


        setAsDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDefaultLauncherDialog();
            }
        });
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page numbers index SetPreferenceActivity.PageAdapter; this row opens page 0,
                // ActionXCenterFragment.
                openSettingsPage(0);
            }
        });

        pinnedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingsPage(1);
            }
        });

        startMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingsPage(2);
            }
        });

        desktopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingsPage(3);
            }
        });

        animationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingsPage(4);
            }
        });

        thisPcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row opens page 5, which is FileManagerPrefFragment in PageAdapter.
                openSettingsPage(5);
            }
        });

        taskbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingsPage(6);
            }
        });

        otherSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingsPage(7);
            }
        });

        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherHelpers.openProUpgrade(SettingsActivity.this);
            }
        });

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherHelpers.openPlayStoreListing(SettingsActivity.this);
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingsPage(8);
            }
        });

        moreSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettingsPage(9);
            }
        });
    }

    //Open the preferences screen at the given page
    void openSettingsPage(int pageNum){
        Intent intent = new Intent(getApplicationContext(), SetPreferenceActivity.class);
        // SetPreferenceActivity.selectInitialPage reads this extra back as an Integer, so it must
        // stay an int.
        intent.putExtra("type", pageNum); //Page to select
        startActivity(intent);
    }

    //Shows users ways to set default launcher
    private void showDefaultLauncherDialog(){
        // Declared final so the close button's listener can dismiss this same dialog. The two
        // option listeners leave the dialog open.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.make_launcher_dafault_dialog);
        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.option1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDefaultHomeSettings();
            }
        });

        dialog.findViewById(R.id.option2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultLauncher();
            }
        });
        dialog.show();
        // Stretches the dialog to the full screen width while its height follows its content; this
        // is applied after show().
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setDefaultLauncher(){
        LauncherHelpers.returnToHomeScreen(SettingsActivity.this);
    }

    /**
     * Below Lollipop this does nothing, since ACTION_HOME_SETTINGS is only defined from API 21.
     * When the settings page opens, a toast tells the user which home app to pick.
     */
    void openDefaultHomeSettings() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                // Starts the settings screen as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any start failure, including a missing settings page, falls back to the home
                // screen as the second option does; only a failure there reaches the outer handler.
                try {
                    startActivity(intent);
                    Toast.makeText(this, "Select WX Launcher as the default home", Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                    AppUiHelper.placeholder("exception", ""+exception);
                    setDefaultLauncher();
                }
            }
        } catch (ActivityNotFoundException exception) {
            AppUiHelper.placeholder("exception", ""+exception);
        }
    }

    //Hide the default launcher prompt when this app already is the default
    private void updateDefaultLauncherVisibility(){
        // Hides the prompt row when LauncherHelpers reports this app as the default launcher, and
        // shows it otherwise.
        if (LauncherHelpers.isDefaultLauncher(SettingsActivity.this)){
            defaultLauncherLayout.setVisibility(View.GONE);
        }else {
            defaultLauncherLayout.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Lets the user choose which app each of four pinned shortcut slots opens and turn a recent-apps
 * widget on or off, storing every choice through AppPrefs. onCreateView inflates a premium or free
 * layout, then initViews looks up the views and wires the click handlers. A tap on a slot whose
 * enabled flag is off shows a toast and switches the host to page 6; otherwise it opens a dialog
 * listing apps, and picking one stores its activity name and updates the slot icon. onResume calls
 * refreshState, which redraws the status labels, icons and switch from the stored preferences, so
 * on-screen state is always derived from AppPrefs rather than kept in fields.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.AppListAdapter2;
import com.jaldavia.wxlauncher.callbacks.AppInfoListener;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.models.PInfo;
import com.jaldavia.wxlauncher.ui.SetPreferenceActivity;

import java.util.ArrayList;

/**
 * Holds no settings of its own; besides view references, every value it shows or changes lives in
 * AppPrefs under the keys recent_apps_widget, pinned_apps_N and pinned_apps_N_enabled, with N from
 * 1 to 4.
 */
public class PinnedAppsPrefFragment extends Fragment {
    /**
     * Assigned in onCreateView before initViews runs; every view lookup in initViews goes through
     * it, so it must not be null there.
     */
    private View rootView;

    //ViewGroups
    private LinearLayout piRecentAppsLayout, pilayoutShortcut1, pilayoutShortcut2, pilayoutShortcut3, pilayoutShortcut4;

    //others
    private SwitchCompat recentAppsSwitch;
    /**
     * Index-matched to the slots: icon N shows the app stored under pinned_apps_N, set by
     * refreshState on resume and by the selection callback of slot N.
     */
    private ImageView pinnedApp1Icon, pinnedApp2Icon, pinnedApp3Icon, pinnedApp4Icon;
    /**
     * Each label is shown only while its slot's enabled flag is false and hidden otherwise;
     * refreshState sets its text and color each time it becomes visible.
     */
    private TextView pinnedApp1StatusText, pinnedApp2StatusText, pinnedApp3StatusText, pinnedApp4StatusText;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Premium status picks the layout; both layouts must contain every id looked up in
        // initViews, because the lookups and the listener setup that follows have no null checks.
        if (AppPrefs.grantPremium(getActivity()))
        {
            rootView = inflater.inflate(R.layout.fragment_pinned_apps_pref, container, false);
        }
        else
        {
            rootView = inflater.inflate(R.layout.fragment_pinned_apps_pref_free, container, false);
        }

        // Must follow the inflation above, since initViews reads views from rootView.
        initViews();

        // Inflate the layout for this fragment
        return rootView;
    }

    /**
     * Only finds views and attaches listeners; no preference is read here, so icons, labels and
     * the switch stay as the layout defines them until onResume calls refreshState.
     */
    private void initViews()
    {
        piRecentAppsLayout = (LinearLayout) rootView.findViewById(R.id.piRecentAppslayout);
        pilayoutShortcut1 = (LinearLayout) rootView.findViewById(R.id.pilayoutShorcut1);
        pilayoutShortcut2 = (LinearLayout) rootView.findViewById(R.id.pilayoutShorcut2);
        pilayoutShortcut3 = (LinearLayout) rootView.findViewById(R.id.pilayoutShorcut3);
        pilayoutShortcut4 = (LinearLayout) rootView.findViewById(R.id.pilayoutShorcut4);

        pinnedApp1Icon = (ImageView) rootView.findViewById(R.id.pinnedApp1);
        pinnedApp2Icon = (ImageView) rootView.findViewById(R.id.pinnedApp2);
        pinnedApp3Icon = (ImageView) rootView.findViewById(R.id.pinnedApp3);
        pinnedApp4Icon = (ImageView) rootView.findViewById(R.id.pinnedApp4);

        pinnedApp1StatusText = (TextView) rootView.findViewById(R.id.pinnedApp1EnabledDisabledText);
        pinnedApp2StatusText = (TextView) rootView.findViewById(R.id.pinnedApp2EnabledDisabledText);
        pinnedApp3StatusText = (TextView) rootView.findViewById(R.id.pinnedApp3EnabledDisabledText);
        pinnedApp4StatusText = (TextView) rootView.findViewById(R.id.pinnedApp4EnabledDisabledText);

        recentAppsSwitch = (SwitchCompat) rootView.findViewById(R.id.recentAppsSwitch);

        // Both setup calls attach listeners to the layout fields found above, so they must run
        // after the lookups.
        setupRecentAppsClick();
        setupPinnedAppClicks();
    }

    private void setupRecentAppsClick()
    {
        // Checks premium status again rather than reusing the choice made in onCreateView; both
        // checks call the same method, so the handler always matches the inflated layout.
        if (AppPrefs.grantPremium(getActivity()))
        {
            piRecentAppsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles from the stored preference, not from the switch's checked state, and
                    // then makes the switch match. With the key absent the read returns false, so
                    // the first tap writes true and checks the switch; the next tap writes false
                    // and unchecks it.
                    if (!AppPrefs.getBoolean2(getActivity(), "recent_apps_widget", false))
                    {
                        AppPrefs.setBoolean(getContext(), "recent_apps_widget", true);
                        recentAppsSwitch.setChecked(true);
                    }
                    else
                    {
                        AppPrefs.setBoolean(getContext(), "recent_apps_widget", false);
                        recentAppsSwitch.setChecked(false);
                    }
                }
            });
        }
        else
        {
            // Free users only get the upgrade screen; recent_apps_widget is neither read nor
            // written on this path.
            piRecentAppsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherHelpers.openProUpgrade(getActivity());
                }
            });
        }
    }

    /**
     * The four handlers differ only in the slot number, the keys they use and the default of the
     * enabled flag; any change to the selection flow has to be repeated in each of them.
     */
    private void setupPinnedAppClicks()
    {
        pilayoutShortcut1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A disabled slot cannot be assigned an app. The user is sent to page 6 instead,
                // which assumes the host activity is always a SetPreferenceActivity; otherwise the
                // cast throws.
                if (!AppPrefs.getBoolean2(getActivity(), "pinned_apps_1_enabled", true))
                {
                    Toast.makeText(getActivity(), "Please enable the Pinned shortcut.", Toast.LENGTH_LONG).show();
                    ((SetPreferenceActivity)getActivity()).selectPage(6);
                }
                else
                {
                    // A new dialog, list and adapter are built on each tap; nothing is kept
                    // between taps.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.select_app_view_from_list);
                    RecyclerView appsRecyclerView = (RecyclerView) dialog.findViewById(R.id.appsRV);

                    // Uses the registry's app list when it is non-null, otherwise queries the
                    // package manager; the queried list serves only this dialog and is not stored
                    // anywhere by this code.
                    ArrayList<PInfo> apps = AppInfoRegistry.getInstance().getAllApps() != null ?
                            AppInfoRegistry.getInstance().getAllApps() :
                            LauncherHelpers.getLaunchableApps(getActivity().getPackageManager(), getActivity());
                    // On selection the activity name is written to pinned_apps_1 and the icon is
                    // refreshed at once from that same name, so the slot updates without waiting
                    // for the next onResume, and then the dialog closes.
                    AppListAdapter2 appsAdapter = new AppListAdapter2(apps, getActivity(), new AppInfoListener() {
                        @Override
                        public void onAppSelected(PInfo pInfo) {
                            AppPrefs.setString(getContext(), "pinned_apps_1", pInfo.activityName);
                            pinnedApp1Icon.setImageDrawable(LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), pInfo.activityName));
                            dialog.dismiss();
                        }
                    });

                    // Closing the dialog leaves the stored app and the icon unchanged.
                    dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    appsRecyclerView.setAdapter(appsAdapter);

                    // The window is sized only after the show call, because a size applied to a
                    // dialog window before it is shown can be replaced when it is shown; the width
                    // fills the screen and the height wraps the list.
                    AppUiHelper.showDialogSafely(getActivity(), dialog);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        pilayoutShortcut2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as slot 1; the enabled flag defaults to true, matching refreshState.
                if (!AppPrefs.getBoolean2(getActivity(), "pinned_apps_2_enabled", true))
                {
                    Toast.makeText(getActivity(), "Please enable the Pinned shortcut.", Toast.LENGTH_LONG).show();
                    ((SetPreferenceActivity)getActivity()).selectPage(6);
                }
                else
                {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.select_app_view_from_list);
                    RecyclerView appsRecyclerView = (RecyclerView) dialog.findViewById(R.id.appsRV);

                    ArrayList<PInfo> apps = AppInfoRegistry.getInstance().getAllApps() != null ?
                            AppInfoRegistry.getInstance().getAllApps() :
                            LauncherHelpers.getLaunchableApps(getActivity().getPackageManager(), getActivity());
                    AppListAdapter2 appsAdapter = new AppListAdapter2(apps, getActivity(), new AppInfoListener() {
                        @Override
                        public void onAppSelected(PInfo pInfo) {
                            // The slot 2 choice is stored under pinned_apps_2, the key
                            // refreshState reads for the second icon.
                            AppPrefs.setString(getContext(), "pinned_apps_2", pInfo.activityName);
                            pinnedApp2Icon.setImageDrawable(LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), pInfo.activityName));
                            dialog.dismiss();
                        }
                    });

                    dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    appsRecyclerView.setAdapter(appsAdapter);

                    AppUiHelper.showDialogSafely(getActivity(), dialog);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        pilayoutShortcut3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as slot 1; the enabled flag defaults to true, matching refreshState.
                if (!AppPrefs.getBoolean2(getActivity(), "pinned_apps_3_enabled", true))
                {
                    Toast.makeText(getActivity(), "Please enable the Pinned shortcut.", Toast.LENGTH_LONG).show();
                    ((SetPreferenceActivity)getActivity()).selectPage(6);
                }
                else
                {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.select_app_view_from_list);
                    RecyclerView appsRecyclerView = (RecyclerView) dialog.findViewById(R.id.appsRV);

                    ArrayList<PInfo> apps = AppInfoRegistry.getInstance().getAllApps() != null ?
                            AppInfoRegistry.getInstance().getAllApps() :
                            LauncherHelpers.getLaunchableApps(getActivity().getPackageManager(), getActivity());
                    AppListAdapter2 appsAdapter = new AppListAdapter2(apps, getActivity(), new AppInfoListener() {
                        @Override
                        public void onAppSelected(PInfo pInfo) {
                            // The slot 3 choice is stored under pinned_apps_3, the key
                            // refreshState reads for the third icon.
                            AppPrefs.setString(getContext(), "pinned_apps_3", pInfo.activityName);
                            pinnedApp3Icon.setImageDrawable(LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), pInfo.activityName));
                            dialog.dismiss();
                        }
                    });

                    dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    appsRecyclerView.setAdapter(appsAdapter);

                    AppUiHelper.showDialogSafely(getActivity(), dialog);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        pilayoutShortcut4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike slots 1 to 3, this flag defaults to false here and in refreshState, so
                // until pinned_apps_4_enabled is stored as true the fourth slot is treated as
                // disabled and a tap goes to page 6 instead of opening the picker.
                if (!AppPrefs.getBoolean2(getActivity(), "pinned_apps_4_enabled", false))
                {
                    Toast.makeText(getActivity(), "Please enable the Pinned shortcut.", Toast.LENGTH_LONG).show();
                    ((SetPreferenceActivity)getActivity()).selectPage(6);
                }
                else
                {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.select_app_view_from_list);
                    RecyclerView appsRecyclerView = (RecyclerView) dialog.findViewById(R.id.appsRV);

                    ArrayList<PInfo> apps = AppInfoRegistry.getInstance().getAllApps() != null ?
                            AppInfoRegistry.getInstance().getAllApps() :
                            LauncherHelpers.getLaunchableApps(getActivity().getPackageManager(), getActivity());
                    AppListAdapter2 appsAdapter = new AppListAdapter2(apps, getActivity(), new AppInfoListener() {
                        @Override
                        public void onAppSelected(PInfo pInfo) {
                            // The slot 4 choice is stored under pinned_apps_4, the key
                            // refreshState reads for the fourth icon.
                            AppPrefs.setString(getContext(), "pinned_apps_4", pInfo.activityName);
                            pinnedApp4Icon.setImageDrawable(LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), pInfo.activityName));
                            dialog.dismiss();
                        }
                    });

                    dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    appsRecyclerView.setAdapter(appsAdapter);

                    AppUiHelper.showDialogSafely(getActivity(), dialog);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });
    }

    /**
     * State is re-read on every resume because the enabled flags can change on another settings
     * page, such as page 6, while this fragment is paused.
     */
    @Override
    public void onResume()
    {
        // The superclass call comes first; refreshState then touches views that exist by this
        // point, since onCreateView has already run.
        super.onResume();
        refreshState();
    }

    /**
     * Rebuilds everything the user sees from preferences in three steps: the disabled labels, the
     * slot icons and the recent-apps switch. It changes nothing in storage.
     */
    private void refreshState()
    {
        // These defaults must equal the ones in the click handlers, or a label and a tap would
        // disagree. With no flags stored, slots 1 to 3 read true and their labels are hidden,
        // while slot 4 reads false and shows its label.
        boolean app1Enabled = AppPrefs.getBoolean2(getActivity(), "pinned_apps_1_enabled", true);
        boolean app2Enabled = AppPrefs.getBoolean2(getActivity(), "pinned_apps_2_enabled", true);
        boolean app3Enabled = AppPrefs.getBoolean2(getActivity(), "pinned_apps_3_enabled", true);
        boolean app4Enabled = AppPrefs.getBoolean2(getActivity(), "pinned_apps_4_enabled", false);

        if (!app1Enabled)
        {
            pinnedApp1StatusText.setText("Currently disabled.");
            pinnedApp1StatusText.setVisibility(View.VISIBLE);
            // The text and red color are set each time the label becomes visible, so the label
            // does not depend on what the layout sets for them.
            pinnedApp1StatusText.setTextColor(getResources().getColor(R.color.material_red_A400));
        }
        else
        {
            // GONE, not INVISIBLE, so an enabled slot takes no space for the label.
            pinnedApp1StatusText.setVisibility(View.GONE);
        }

        if (!app2Enabled)
        {
            pinnedApp2StatusText.setText("Currently disabled.");
            pinnedApp2StatusText.setVisibility(View.VISIBLE);
            pinnedApp2StatusText.setTextColor(getResources().getColor(R.color.material_red_A400));
        }
        else
        {
            pinnedApp2StatusText.setVisibility(View.GONE);
        }

        if (!app3Enabled)
        {
            pinnedApp3StatusText.setText("Currently disabled.");
            pinnedApp3StatusText.setVisibility(View.VISIBLE);
            pinnedApp3StatusText.setTextColor(getResources().getColor(R.color.material_red_A400));
        }
        else
        {
            pinnedApp3StatusText.setVisibility(View.GONE);
        }

        if (!app4Enabled)
        {
            pinnedApp4StatusText.setText("Currently disabled.");
            pinnedApp4StatusText.setVisibility(View.VISIBLE);
            pinnedApp4StatusText.setTextColor(getResources().getColor(R.color.material_red_A400));
        }
        else
        {
            pinnedApp4StatusText.setVisibility(View.GONE);
        }

        // The literal "default" marks a slot with nothing chosen; any other value is the activity
        // name written by a selection callback and is passed to getAppIcon as is.
        String app1Pkg = AppPrefs.getString2(getActivity(), "pinned_apps_1", "default");
        String app2Pkg = AppPrefs.getString2(getActivity(), "pinned_apps_2", "default");
        String app3Pkg = AppPrefs.getString2(getActivity(), "pinned_apps_3", "default");
        String app4Pkg = AppPrefs.getString2(getActivity(), "pinned_apps_4", "default");

        // With nothing stored, the read returns "default" and slot 1 shows its bundled drawable;
        // after a pick it shows the icon looked up for the stored name.
        if (app1Pkg.equals("default"))
        {
            pinnedApp1Icon.setImageResource(R.drawable.sms_icon);
        }
        else
        {
            pinnedApp1Icon.setImageDrawable(LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), app1Pkg));
        }

        if (app2Pkg.equals("default"))
        {
            pinnedApp2Icon.setImageResource(R.drawable.internet_icon);
        }
        else
        {
            pinnedApp2Icon.setImageDrawable(LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), app2Pkg));
        }

        if (app3Pkg.equals("default"))
        {
            pinnedApp3Icon.setImageResource(R.drawable.call_icon);
        }
        else
        {
            pinnedApp3Icon.setImageDrawable(LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), app3Pkg));
        }

        if (app4Pkg.equals("default"))
        {
            // Each slot has its own fallback drawable; slot 4 uses this one.
            pinnedApp4Icon.setImageResource(R.drawable.ic_android_white_18dp);
        }
        else
        {
            pinnedApp4Icon.setImageDrawable(LauncherHelpers.getAppIcon(getContext(), getActivity().getPackageManager(), app4Pkg));
        }

        // The switch mirrors the stored flag, false when absent. This also runs for free users, so
        // their switch shows the stored value even though a tap only opens the upgrade screen.
        if (!AppPrefs.getBoolean2(getActivity(), "recent_apps_widget", false))
        {
            recentAppsSwitch.setChecked(false);
        }
        else
        {
            recentAppsSwitch.setChecked(true);
        }
    }
}

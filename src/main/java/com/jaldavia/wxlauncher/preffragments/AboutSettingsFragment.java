/*
 * Builds the about screen: it inflates one of two layouts depending on AppPrefs.grantPremium,
 * looks up seven clickable rows, and sends each click to a LauncherHelpers call or a
 * WhatsNewDialog. onCreateView assigns rootView before initViews reads it, and initViews ends by
 * calling setListeners, so the three always run in that order on each view creation.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.helpers.WhatsNewDialog;

public class AboutSettingsFragment extends Fragment {

    /**
     * Filled by initViews from rootView; each id must exist in both layouts, because setListeners
     * calls setOnClickListener on all seven.
     */
    private LinearLayout recentAppsLayout, proVersionLayout, shareLayout,
            likeUsLayout, rateLayout, whatsNewLayout, moreAppsLayout;

    View rootView;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Premium and free users get different layouts, but the same ids are looked up in both
        // afterwards.
        if (AppPrefs.grantPremium(getActivity()))
            rootView = inflater.inflate(R.layout.fragment_about_settings_pref, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_about_settings_pref_free, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        recentAppsLayout = rootView.findViewById(R.id.recentappsWidget);
        proVersionLayout = rootView.findViewById(R.id.proversion);
        shareLayout = rootView.findViewById(R.id.shareapp);
        likeUsLayout = rootView.findViewById(R.id.likeus);
        rateLayout = rootView.findViewById(R.id.rate);
        whatsNewLayout = rootView.findViewById(R.id.whatsNew);
        moreAppsLayout = rootView.findViewById(R.id.moreapps);
        // When AppPrefs.enableDefaults returns true the recent apps row is set to GONE; its
        // listener is still attached, but a GONE view cannot be tapped.
        if (AppPrefs.enableDefaults(getActivity()))
            recentAppsLayout.setVisibility(View.GONE);
        else
            recentAppsLayout.setVisibility(View.VISIBLE);
        setListeners();
    }

    private void setListeners() {

        recentAppsLayout.setOnClickListener(v -> LauncherHelpers.openRecentWidgets(getActivity()));

        proVersionLayout.setOnClickListener(v -> LauncherHelpers.openProUpgrade(getActivity()));

        shareLayout.setOnClickListener(v -> LauncherHelpers.shareApp(getActivity()));

        likeUsLayout.setOnClickListener(v -> LauncherHelpers.openFacebookPage(getActivity()));

        rateLayout.setOnClickListener(v -> LauncherHelpers.openPlayStoreListing(getActivity()));

        moreAppsLayout.setOnClickListener(v -> LauncherHelpers.openDeveloperPage(getActivity()));

        // A new dialog is built on each click, so every tap constructs and shows its own instance.
        whatsNewLayout.setOnClickListener(v -> (new WhatsNewDialog(getActivity())).show());

    }
}

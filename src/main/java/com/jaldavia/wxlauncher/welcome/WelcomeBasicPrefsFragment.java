/*
 * Shows a welcome screen with three switches and saves each switch's new on/off state into app
 * preferences under a fixed key as soon as the user flips it. onCreateView inflates the layout,
 * then initViews finds the switches and attaches one listener to each. Nothing here reads the
 * stored values back, so a preference is written only when its switch actually changes.
 */
package com.jaldavia.wxlauncher.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;

public class WelcomeBasicPrefsFragment extends Fragment {
    View rootView;
    SwitchCompat secondsSwitch, batteryIconSwitch, appSearchSwitch;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public WelcomeBasicPrefsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.layout_welcome6_set_basic_prefs, container, false);
        // Must run after rootView is assigned, since initViews looks the switches up through
        // rootView.
        initViews();
        return rootView;
    }

    private void initViews() {
        secondsSwitch = (SwitchCompat) rootView.findViewById(R.id.EnableSecondsSwitch);
        batteryIconSwitch = (SwitchCompat) rootView.findViewById(R.id.forceShowBatteryIconSwitch);
        appSearchSwitch = (SwitchCompat) rootView.findViewById(R.id.enableAppSearchingSwitch);

        // The listener fires only on a state change, so a switch left untouched writes nothing to
        // preferences.
        secondsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The activity serves as the Context for the preference write; the same pattern
                // repeats for the other two keys.
                AppPrefs.setBoolean(getActivity(), "taskbar_show_clock_seconds", b);
            }
        });

        batteryIconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPrefs.setBoolean(getActivity(), "taskbar_show_battery_icon", b);
            }
        });

        appSearchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppPrefs.setBoolean(getActivity(), "enable_app_search", b);
            }
        });
    }
}

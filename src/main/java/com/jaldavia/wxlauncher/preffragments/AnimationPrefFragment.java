/*
 * Lets the user switch four boolean settings on and off: global animations, start menu animations,
 * live tile animations and vibration, each stored in AppPrefs under a fixed key. A click reads the
 * stored value, writes its opposite and sets the matching SwitchCompat to that new value, so
 * storage and switch move together. onResume calls refreshSwitches to redraw all four switches
 * from storage, which picks up values changed while the fragment was not visible. The key strings
 * and the true argument must match between the toggle methods and refreshSwitches.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;

public class AnimationPrefFragment extends Fragment {

    /**
     * Rows and switches are paired by setting: a click on a row updates the switch beside it from
     * the stored value.
     */
    private LinearLayout animationsLayout, startMenuAnimationsLayout, liveTilesAnimationsLayout, vibrationTilesLayout;
    private SwitchCompat animationsSwitch, startMenuSwitch, liveTilesSwitch, vibrationSwitch;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_animation_pref, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        animationsLayout = rootView.findViewById(R.id.enableAnimations);
        startMenuAnimationsLayout = rootView.findViewById(R.id.enableAnimationsStartMenu);
        liveTilesAnimationsLayout = rootView.findViewById(R.id.enableAnimationsLiveTiles);
        vibrationTilesLayout = rootView.findViewById(R.id.enableVibrationTiles);

        animationsSwitch = rootView.findViewById(R.id.enableAnimationsSwitch);
        startMenuSwitch = rootView.findViewById(R.id.enableAnimationsStartMenuSwitch);
        liveTilesSwitch = rootView.findViewById(R.id.enableAnimationsLiveTilesSwitch);
        vibrationSwitch = rootView.findViewById(R.id.enableVibrationSwitch);

        setListeners();
    }

    private void setListeners() {
        animationsLayout.setOnClickListener(view -> toggleAnimations());

        startMenuAnimationsLayout.setOnClickListener(view -> toggleStartMenu());

        liveTilesAnimationsLayout.setOnClickListener(view -> toggleLiveTiles());

        // For vibration the click listener sits on the switch itself rather than on a row.
        vibrationSwitch.setOnClickListener(view -> toggleVibration());

    }

    /**
     * Flips enable_vibration: stored true becomes false and the switch is unchecked, stored false
     * becomes true and it is checked. The switch is set from the new stored value, not read from
     * the widget.
     */
    private void toggleVibration() {
        if (AppPrefs.getBoolean2(getActivity(), "enable_vibration", true)) {
            AppPrefs.setBoolean(getActivity(), "enable_vibration", false);
            vibrationSwitch.setChecked(false);
        } else {
            AppPrefs.setBoolean(getActivity(), "enable_vibration", true);
            vibrationSwitch.setChecked(true);
        }
    }

    /**
     * Same flip as toggleVibration, for the enable_animations_live_tiles key and liveTilesSwitch.
     */
    private void toggleLiveTiles() {
        if (AppPrefs.getBoolean2(getActivity(), "enable_animations_live_tiles", true)) {
            AppPrefs.setBoolean(getActivity(), "enable_animations_live_tiles", false);
            liveTilesSwitch.setChecked(false);
        } else {
            AppPrefs.setBoolean(getActivity(), "enable_animations_live_tiles", true);
            liveTilesSwitch.setChecked(true);
        }
    }

    /**
     * Same flip, for the enable_animations_start_menu key and startMenuSwitch.
     */
    private void toggleStartMenu() {
        if (AppPrefs.getBoolean2(getActivity(), "enable_animations_start_menu", true)) {
            AppPrefs.setBoolean(getActivity(), "enable_animations_start_menu", false);
            startMenuSwitch.setChecked(false);
        } else {
            AppPrefs.setBoolean(getActivity(), "enable_animations_start_menu", true);
            startMenuSwitch.setChecked(true);
        }
    }

    /**
     * Flips only the enable_animations key; the start menu and live tile keys keep their own
     * stored values.
     */
    private void toggleAnimations() {
        if (AppPrefs.getBoolean2(getActivity(), "enable_animations", true)) {
            AppPrefs.setBoolean(getActivity(), "enable_animations", false);
            animationsSwitch.setChecked(false);
        } else {
            AppPrefs.setBoolean(getActivity(), "enable_animations", true);
            animationsSwitch.setChecked(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch fields are already set here, because onCreateView runs before onResume in the
        // fragment lifecycle.
        refreshSwitches();
    }

    /**
     * Reads all four keys with the same true argument the toggles use and checks each switch whose
     * value is true. For example, a stored false for enable_animations_start_menu leaves
     * startMenuSwitch unchecked while the other three follow their own keys.
     */
    private void refreshSwitches() {
        boolean animations = AppPrefs.getBoolean2(getActivity(), "enable_animations", true);
        boolean start = AppPrefs.getBoolean2(getActivity(), "enable_animations_start_menu", true);
        boolean live_tiles = AppPrefs.getBoolean2(getActivity(), "enable_animations_live_tiles", true);
        boolean vibration = AppPrefs.getBoolean2(getActivity(), "enable_vibration", true);

        if (!animations) {
            animationsSwitch.setChecked(false);
        } else {
            animationsSwitch.setChecked(true);
        }

        if (!start) {
            startMenuSwitch.setChecked(false);
        } else {
            startMenuSwitch.setChecked(true);
        }

        if (!live_tiles) {
            liveTilesSwitch.setChecked(false);
        } else {
            liveTilesSwitch.setChecked(true);
        }

        if (!vibration) {
            vibrationSwitch.setChecked(false);
        } else {
            vibrationSwitch.setChecked(true);
        }
    }
}

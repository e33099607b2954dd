/*
 * Builds the taskbar settings screen, choosing between two layouts by AppPrefs.grantPremium and
 * turning row taps into updates of stored preferences. Battery-icon and clock-seconds rows flip a
 * boolean preference and mirror it on a switch. Pinned items and background color open dialogs
 * that write their own keys. The view fields are filled once by initViews after inflation, and
 * listeners and refreshSwitches rely on them. refreshSwitches runs on every resume, so the
 * switches and the color preview are re-read from preferences each time the screen returns.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.ColorAdapter;
import com.jaldavia.wxlauncher.callbacks.StringCallback;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.ColorUtils;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;

import java.util.ArrayList;

public class TaskBarPreferenceFragment extends Fragment {



    /**
     * Holds the inflated layout and stays null until onCreateView; every findViewById in initViews
     * and setupClickListeners goes through it.
     */
    private View rootView;

    /**
     * Row containers that act as the tap targets. Each row's click handler changes the preference
     * and then sets the switch, so the switches only display state.
     */
    private LinearLayout pinnedItemsLayout,backgroundColorLayout, clockSecondsLayout, batteryIconLayout;

    private SwitchCompat batteryIconSwitch, clockSecondsSwitch;
    /**
     * Its background is cast to GradientDrawable when recolored, so the layout must give it a
     * shape drawable or the cast throws ClassCastException.
     */
    private ImageView backgroundColorIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must contain every id looked up in initViews and setupClickListeners,
        // including selectIconSizeLayout, or findViewById returns null and setting a listener
        // throws.
        if (AppPrefs.grantPremium(getActivity()))
            rootView = inflater.inflate(R.layout.fragment_taskbar_pref, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_taskbar_pref_free, container, false);
        // Must come after inflation because initViews reads rootView.
        initViews();


        return rootView;
    }

    /**
     * Caches the views first and then attaches listeners, since the listeners and later calls use
     * these fields.
     */
    private void initViews() {
        backgroundColorLayout = rootView.findViewById(R.id.backgroundColorLayout);
        clockSecondsLayout = rootView.findViewById(R.id.customiseDateLayout);
        pinnedItemsLayout = rootView.findViewById(R.id.enabledPinnedItems);
        batteryIconLayout = rootView.findViewById(R.id.forceShowBatteryIcon);
        backgroundColorIcon = rootView.findViewById(R.id.backgroundColorLayoutIV);
        batteryIconSwitch = rootView.findViewById(R.id.forceShowBatteryIconSwitch);
        clockSecondsSwitch = rootView.findViewById(R.id.EnableSecondsSwitch);

        setupClickListeners();
        setupRowListeners();

    }

    private void setupClickListeners() {
        // The premium branch checks grantPremium again at click time, so a status lost later falls
        // back to the upgrade screen. The other branch always opens the upgrade screen, and a
        // status gained later applies only once the view is recreated.
        if (AppPrefs.grantPremium(getActivity())) {
            backgroundColorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPrefs.grantPremium(getActivity())) {
                        showBackgroundColorDialog();
                    } else {
                        LauncherHelpers.openProUpgrade(getActivity());
                    }
                }
            });
            rootView.findViewById(R.id.selectIconSizeLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPrefs.grantPremium(getActivity())) {
                        openCustomiseIcons();
                    } else {
                        LauncherHelpers.openProUpgrade(getActivity());
                    }
                }
            });
        }else {
            backgroundColorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherHelpers.openProUpgrade(getActivity());
                }
            });
            rootView.findViewById(R.id.selectIconSizeLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherHelpers.openProUpgrade(getActivity());
                }
            });
        }
    }

    private void openCustomiseIcons() {
        getActivity().startActivity(new Intent(getActivity(), CustomiseTaskBarIcons.class));
    }

    /**
     * These three rows are wired the same way for premium and free layouts.
     */
    private void setupRowListeners() {

        clockSecondsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleClockSeconds();
            }
        });

        pinnedItemsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPinnedItemsDialog();
            }
        });

        batteryIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBatteryIcon();
            }
        });
    }

    /**
     * Reads the stored flag (default false) and writes its opposite. For example, an unset key
     * reads false, then true is stored and the switch is checked.
     */
    private void toggleBatteryIcon() {
        if (AppPrefs.getBoolean2(getActivity(), "taskbar_show_battery_icon", false)) {
            AppPrefs.setBoolean(getActivity(), "taskbar_show_battery_icon", false);
            batteryIconSwitch.setChecked(false);
        } else {
            AppPrefs.setBoolean(getActivity(), "taskbar_show_battery_icon", true);
            batteryIconSwitch.setChecked(true);
        }
    }

    /**
     * Each of the four switches is tied to pinned_apps_N_enabled (default true). A click toggles
     * the switch by itself, and the listener flips the stored value, so both stay in step as long
     * as the starting state matched.
     */
    private void showPinnedItemsDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.layout_select_enabled_pinned_items);

        dialog.findViewById(R.id.shortcut1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a key never set reads true, so the first tap stores false.
                if (AppPrefs.getBoolean2(getActivity(), "pinned_apps_1_enabled", true)) {
                    AppPrefs.setBoolean(getActivity(), "pinned_apps_1_enabled", false);
                } else {
                    AppPrefs.setBoolean(getActivity(), "pinned_apps_1_enabled", true);
                }
            }
        });
        dialog.findViewById(R.id.shortcut2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getBoolean2(getActivity(), "pinned_apps_2_enabled", true)) {
                    AppPrefs.setBoolean(getActivity(), "pinned_apps_2_enabled", false);
                } else {
                    AppPrefs.setBoolean(getActivity(), "pinned_apps_2_enabled", true);
                }
            }
        });
        dialog.findViewById(R.id.shortcut3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getBoolean2(getActivity(), "pinned_apps_3_enabled", true)) {
                    AppPrefs.setBoolean(getActivity(), "pinned_apps_3_enabled", false);
                } else {
                    AppPrefs.setBoolean(getActivity(), "pinned_apps_3_enabled", true);
                }
            }
        });
        dialog.findViewById(R.id.shortcut4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getBoolean2(getActivity(), "pinned_apps_4_enabled", true)) {
                    AppPrefs.setBoolean(getActivity(), "pinned_apps_4_enabled", false);
                } else {
                    AppPrefs.setBoolean(getActivity(), "pinned_apps_4_enabled", true);
                }
            }
        });


        // With setCancelable(false) below, back presses and outside taps do not dismiss, so this
        // button and Done are the only ways out.
        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Starting states are applied after the listeners are set; setChecked does not fire an
        // OnClickListener, so this does not flip any preference.
        boolean s1 = AppPrefs.getBoolean2(getActivity(), "pinned_apps_1_enabled", true);
        boolean s2 = AppPrefs.getBoolean2(getActivity(), "pinned_apps_2_enabled", true);
        boolean s3 = AppPrefs.getBoolean2(getActivity(), "pinned_apps_3_enabled", true);
        boolean s4 = AppPrefs.getBoolean2(getActivity(), "pinned_apps_4_enabled", true);
        ((Switch) dialog.findViewById(R.id.shortcut1)).setChecked(s1);
        ((Switch) dialog.findViewById(R.id.shortcut2)).setChecked(s2);
        ((Switch) dialog.findViewById(R.id.shortcut3)).setChecked(s3);
        ((Switch) dialog.findViewById(R.id.shortcut4)).setChecked(s4);
        dialog.setCancelable(false);
        AppUiHelper.showDialogSafely(getActivity(), dialog);
        // Widens the shown dialog's window to full width, with height following the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Same toggle pattern as toggleBatteryIcon, on taskbar_show_clock_seconds (default false).
     */
    private void toggleClockSeconds() {
        if (AppPrefs.getBoolean2(getActivity(), "taskbar_show_clock_seconds", false)) {
            AppPrefs.setBoolean(getActivity(), "taskbar_show_clock_seconds", false);
            clockSecondsSwitch.setChecked(false);
        } else {
            AppPrefs.setBoolean(getActivity(), "taskbar_show_clock_seconds", true);
            clockSecondsSwitch.setChecked(true);
        }
    }

    /**
     * The adapter callback is empty, so the chosen color is read only when Done is tapped, through
     * getSelectedColor. Opacity comes from the seek bar and is combined with the chosen color
     * then.
     */
    private void showBackgroundColorDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.layout_color_chooser_with_transparency);
        ((TextView) dialog.findViewById(R.id.title)).setText("Select taskbar background color");
        RecyclerView recyclerView = dialog.findViewById(R.id.colorRV);
        final TextView progressV = dialog.findViewById(R.id.transparencySeekbarValue);
        ArrayList<Integer> colors = LauncherHelpers.getColorPalette();
        // Passed to the adapter as the starting selection; the same default is used wherever this
        // key is read.
        String previousColor = AppPrefs.getString2(getContext(), "taskbar_bg_color", "#ff000000");
        final ColorAdapter colorAdapter = new ColorAdapter(getActivity(), colors, new StringCallback() {
            @Override
            public void onNameSelected(String colorCode) {

            }
        }, previousColor);
        recyclerView.setAdapter(colorAdapter);

        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final SeekBar seekBar = ((SeekBar) dialog.findViewById(R.id.transparencySeekbar));
        dialog.findViewById(R.id.doneChanges).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opacity is taken from the label, which onProgressChanged writes as "N%". For
                // example, "45%" becomes 45.
                int progress = Integer.parseInt(progressV.getText().toString().replaceAll("%", ""));
                String selectedColor = colorAdapter.getSelectedColor();
// Convert the hex color code to an integer color
                int color = Color.parseColor(selectedColor);

// Drop the alpha channel
                color &= 0x00ffffff;

// Convert the color integer back to a hex color code
                selectedColor = String.format("#%06X", color);
                // The alpha is cleared from the palette color first, so only the seek bar sets
                // transparency. For example, progress 45 gives a fraction of 0.45 applied to the
                // six-digit color.
                selectedColor = ColorUtils.applyOpacity(selectedColor, (double) (((double) progress) / 100));
                // The preview is then tinted from the value just stored, so it shows what was
                // actually saved.
                AppPrefs.setString(getContext(), "taskbar_bg_color", selectedColor);
                ((GradientDrawable) backgroundColorIcon.getBackground()).setColor(Color.parseColor(AppPrefs.getString2(getContext(), "taskbar_bg_color", selectedColor)));
                dialog.dismiss();
            }
        });
        // Fires for user drags and for setProgress calls alike, such as the one at dialog setup.
        // This keeps the label that Done parses and the adapter's preview in step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressV.setText(progress + "%");
                // Only pushes opacity into the adapter once one is attached to the list.
                if (recyclerView.getAdapter() != null) {
                    colorAdapter.onOpacityChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Runs only when a touch drag ends, so the 10 minimum is enforced for user drags, not
            // for setProgress calls. Its own setProgress then updates the label through
            // onProgressChanged.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Keep the opacity at 10% or more
                if (seekBar.getProgress() < 10) {
                    seekBar.setProgress(10);
                }
            }
        });
        // Starts the seek bar at the opacity of the stored color, so reopening the dialog shows
        // the saved transparency.
        int percent = ColorUtils.getOpacityPercent(AppPrefs.getString2(getContext(), "taskbar_bg_color", "#ff000000"));
        seekBar.setProgress(percent);
        dialog.setCancelable(false);
        AppUiHelper.showDialogSafely(getActivity(), dialog);
        // Posted to the main looper so it runs on a later pass, after the dialog has been shown.
        // It then hands the current opacity to the adapter.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                colorAdapter.onOpacityChanged(seekBar.getProgress());
            }
        });
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads preferences every time the screen returns, so changes made elsewhere show up on
        // the switches and the preview.
        refreshSwitches();
    }

    /**
     * Sets each switch from its stored flag (default false), then tints the background preview
     * from the stored color string.
     */
    private void refreshSwitches(){
        if (!AppPrefs.getBoolean2(getActivity(), "taskbar_show_battery_icon", false)) {
            batteryIconSwitch.setChecked(false);
        } else {
            batteryIconSwitch.setChecked(true);
        }
        if (!AppPrefs.getBoolean2(getActivity(), "taskbar_show_clock_seconds", false)) {
            clockSecondsSwitch.setChecked(false);
        } else {
            clockSecondsSwitch.setChecked(true);
        }

        ((GradientDrawable) backgroundColorIcon.getBackground()).setColor(Color.parseColor(AppPrefs.getString2(getContext(), "taskbar_bg_color", "#ff000000")));
    }
}

/*
 * Builds the launcher's desktop settings screen. It inflates a premium or a free layout, wires row
 * clicks that flip boolean preferences through AppPrefs, and opens two grid dialogs whose number
 * pickers edit row and column counts. The four row and column fields are working state shared by
 * both dialogs, their picker listeners and updateGridPreview, which redraws a simulated grid of
 * rows times columns cells. The dialogs write values to preferences only when Done is pressed, and
 * Close drops them. onResume rereads the preference behind each of the five switches so they match
 * stored state.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.shawnlin.numberpicker.NumberPicker;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.GridAdapter;
import com.jaldavia.wxlauncher.callbacks.Marker;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;

import java.util.ArrayList;

/**
 * Implements Marker so that onCreateView can hand this fragment to AppInfoRegistry as its
 * listener.
 */
public class DesktopPrefFragment extends Fragment implements Marker {

    private SwitchCompat dragSwitch, statusBarSwitch, navBarSwitch, shakeSwitch;
    private View rootView;

    private LinearLayout desktopGridLayout, statusBarLayout, navBarLayout, autoWallpaperLayout,
            wallpaperPathLayout, dragLayout, shakeLayout, clearRecentLayout, recentAppsGridLayout;
    private SwitchCompat autoWallpaperSwitch;
    private TextView wallpaperPathText;
    /**
     * Working row and column counts for the grid dialogs, starting at 7 by 5 for portrait and 5 by
     * 7 for landscape. Every picker change updates them, so the preview and a spinner switch both
     * see the latest edit. The desktop dialog overwrites all four from preferences each time it
     * opens.
     */
    private int portraitColumns = 7;
    private int portraitRows = 5;
    private int landscapeColumns = 5;
    private int landscapeRows = 7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Premium users get a different layout. Both layouts must contain every id that initViews
        // looks up, because setupListeners and refreshSwitches call methods on those views without
        // null checks.
        if (AppPrefs.grantPremium(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_desktop_pref, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_desktop_pref_free, container, false);
        }

        initViews();
        // Registers this fragment with the shared AppInfoRegistry instance after the views exist,
        // so a callback never finds unset view fields.
        AppInfoRegistry.getInstance().setListener(this);
        return rootView;
    }

    /**
     * Lookups must run before setupListeners and setupRecentAppsGridListener, which attach
     * handlers to these fields. They must also run before onResume, which sets the switches.
     */
    private void initViews() {
        desktopGridLayout = (LinearLayout) rootView.findViewById(R.id.desktopLayoutDesktopGrid);
        statusBarLayout = (LinearLayout) rootView.findViewById(R.id.desktopLayoutHidestatusbar);
        navBarLayout = (LinearLayout) rootView.findViewById(R.id.desktopLayoutHidenavigationbar);
        autoWallpaperLayout = (LinearLayout) rootView.findViewById(R.id.desktopLayoutAutoChangeWallpapers);
        wallpaperPathLayout = (LinearLayout) rootView.findViewById(R.id.desktopLayoutWallpapersPath);
        dragLayout = (LinearLayout) rootView.findViewById(R.id.desktopLayoutEnableDraggingDesktop);
        shakeLayout = (LinearLayout) rootView.findViewById(R.id.desktopLayoutShake);
        clearRecentLayout = (LinearLayout) rootView.findViewById(R.id.clearRecentApps);
        recentAppsGridLayout = (LinearLayout) rootView.findViewById(R.id.recentAppsDrawerAppGrid);
        statusBarSwitch = (SwitchCompat) rootView.findViewById(R.id.hideStatusbarSwitch);
        navBarSwitch = (SwitchCompat) rootView.findViewById(R.id.hidenavbarSwitch);
        dragSwitch = (SwitchCompat) rootView.findViewById(R.id.dragDesktopSwitch);
        shakeSwitch = (SwitchCompat) rootView.findViewById(R.id.shaketoAutoArrangeSwitch);
        autoWallpaperSwitch = (SwitchCompat) rootView.findViewById(R.id.autoChangewallpaperSwitch);
        wallpaperPathText = (TextView) rootView.findViewById(R.id.wallpaperPathSelectedText);

        setupListeners();
        setupRecentAppsGridListener();
    }

    private void setupRecentAppsGridListener() {
        recentAppsGridLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The premium check runs on each click rather than once, so the dialog becomes
                // available as soon as premium is granted. Without premium the click opens the
                // upgrade screen.
                if (AppPrefs.grantPremium(getActivity())) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.select_app_drawer_grid);
                    final NumberPicker landscapeRowPicker = (NumberPicker) dialog.findViewById(R.id.landscapeRows);
                    final NumberPicker portraitRowPicker = (NumberPicker) dialog.findViewById(R.id.portraitRows);
                    // Stored counts are read once when the dialog opens. Switching the spinner
                    // sets the field from the picker's current value, so edits are kept.
                    final int portraitCount = AppPrefs.getRecentDrawerRowsPortrait(getActivity());
                    final int landscapeCount = AppPrefs.getRecentDrawerRowsLandscape(getActivity());

                    // Both pickers start at the stored counts, and only the one for the spinner's
                    // selection is shown.
                    landscapeRowPicker.setValue(landscapeCount);
                    portraitRowPicker.setValue(portraitCount);

                    Spinner spinner = (Spinner) dialog.findViewById(R.id.selectSettingTypeSpinner);
                    // Spinner positions follow the list order: 0 is Portrait and 1 is Landscape,
                    // which is what the switch below relies on.
                    ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, getOrientationOptions());
                    spinner.setAdapter(myAdapter);

                    // A Spinner reports its initial selection once laid out, so position 0 runs
                    // when the dialog opens. That hides the landscape picker and draws the first
                    // preview.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    // Choosing Portrait sets the field from the picker's value.
                                    // Example: stored 4, picker moved to 6, switch to Landscape
                                    // and back gives 6 in the field and in the picker.
                                    portraitRows = portraitRowPicker.getValue();
                                    landscapeRowPicker.setVisibility(View.GONE);
                                    portraitRowPicker.setVisibility(View.VISIBLE);
                                    // The cell count uses the portraitColumns field, which this
                                    // dialog never loads. It holds the default 7, or whatever the
                                    // desktop dialog last loaded or edited. With 5 rows, for
                                    // example, the preview has 7 × 5 = 35 cells.
                                    updateGridPreview(dialog, portraitRows, portraitColumns * portraitRows);
                                    portraitRowPicker.setValue(portraitRows);
                                    break;
                                case 1:
                                    // Same as the portrait case, using landscapeColumns, which
                                    // defaults to 5.
                                    landscapeRows = landscapeRowPicker.getValue();
                                    portraitRowPicker.setVisibility(View.GONE);
                                    landscapeRowPicker.setVisibility(View.VISIBLE);
                                    updateGridPreview(dialog, landscapeRows, landscapeColumns * landscapeRows);
                                    landscapeRowPicker.setValue(landscapeRows);
                                    break;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saves both pickers' current values, including the hidden one. An
                            // orientation the user never opened is saved back at its stored count.
                            AppPrefs.setInt(getActivity(), "recent_app_drawer_rows_count_portrait", portraitRowPicker.getValue());
                            AppPrefs.setInt(getActivity(), "recent_app_drawer_rows_count_landscape", landscapeRowPicker.getValue());
                            dialog.dismiss();
                        }
                    });

                    // This local named portraitRows shadows the field, so the listener writes
                    // through DesktopPrefFragment.this to update the field. It finds the same view
                    // as portraitRowPicker.
                    NumberPicker portraitRows = (NumberPicker) dialog.findViewById(R.id.portraitRows);
                    portraitRows.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                            DesktopPrefFragment.this.portraitRows = newVal;
                            updateGridPreview(dialog, DesktopPrefFragment.this.portraitRows, portraitColumns * DesktopPrefFragment.this.portraitRows);
                        }
                    });

                    // Same shadowing as above for the landscape row field.
                    NumberPicker landscapeRows = (NumberPicker) dialog.findViewById(R.id.landscapeRows);
                    landscapeRows.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                        @Override
                        public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                            DesktopPrefFragment.this.landscapeRows = newVal;
                            updateGridPreview(dialog, DesktopPrefFragment.this.landscapeRows, landscapeColumns * DesktopPrefFragment.this.landscapeRows);
                        }
                    });
                    // The window size is set after the dialog is shown. It makes the dialog full
                    // width with content-wrapped height, and the suppression marks getWindow as
                    // non-null.
                    AppUiHelper.showDialogSafely(getActivity(), dialog);
                    //noinspection ConstantConditions
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    LauncherHelpers.openProUpgrade(getActivity());
                }
            }
        });
    }

    private void setupListeners() {
        desktopGridLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDesktopGridDialog();
            }
        });
        statusBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle reads the stored value with the same default that refreshSwitches
                // uses, writes the opposite, and mirrors it on the switch. The switch and the
                // preference therefore flip together.
                if (AppPrefs.getBoolean2(getActivity(), "hide_statusbar", false)) {
                    AppPrefs.setBoolean(getActivity(), "hide_statusbar", false);
                    statusBarSwitch.setChecked(false);
                } else {
                    AppPrefs.setBoolean(getActivity(), "hide_statusbar", true);
                    statusBarSwitch.setChecked(true);
                }
            }
        });
        navBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation bar default is true, so with nothing stored the first tap stores
                // false and unchecks the switch.
                if (AppPrefs.getBoolean2(getActivity(), "hide_navigationBar", true)) {
                    AppPrefs.setBoolean(getActivity(), "hide_navigationBar", false);
                    navBarSwitch.setChecked(false);
                } else {
                    AppPrefs.setBoolean(getActivity(), "hide_navigationBar", true);
                    navBarSwitch.setChecked(true);
                }
            }
        });
        dragLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getBoolean2(getActivity(), "enable_dragging", false)) {
                    AppPrefs.setBoolean(getActivity(), "enable_dragging", false);
                    dragSwitch.setChecked(false);
                } else {
                    AppPrefs.setBoolean(getActivity(), "enable_dragging", true);
                    dragSwitch.setChecked(true);
                }
            }
        });
        // Clears immediately with no confirmation or feedback on this screen.
        clearRecentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.clearRecentApps(getActivity());
            }
        });
    }

    /**
     * Opens the desktop app-drawer grid dialog, where portrait and landscape each have a row
     * picker and a column picker. One pair is visible at a time, switched by the spinner.
     */
    private void showDesktopGridDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.select_desktop_app_drawer_grid);
        final NumberPicker landscapeRowPicker = (NumberPicker) dialog.findViewById(R.id.rowSelectorLandscape);
        final NumberPicker landscapeColumnPicker = (NumberPicker) dialog.findViewById(R.id.columnSelectorLandscape);
        final NumberPicker portraitRowPicker = (NumberPicker) dialog.findViewById(R.id.rowSelectorPortrait);
        final NumberPicker portraitColumnPicker = (NumberPicker) dialog.findViewById(R.id.columnSelectorPortrait);
        // Reloads all four working fields from preferences, so edits left over from an earlier
        // dialog or the recent-apps dialog do not carry in.
        portraitRows = AppPrefs.getDesktopDrawerRowsPortrait(getActivity());
        landscapeColumns = AppPrefs.getDesktopDrawerColumnsLandscape(getActivity());
        landscapeRows = AppPrefs.getDesktopDrawerRowsLandscape(getActivity());
        portraitColumns = AppPrefs.getDesktopDrawerColumnsPortrait(getActivity());

        // Pickers start at the stored counts. Their change listeners are attached later, so these
        // setValue calls do not pass through the listeners.
        landscapeRowPicker.setValue(landscapeRows);
        landscapeColumnPicker.setValue(landscapeColumns);
        portraitRowPicker.setValue(portraitRows);
        portraitColumnPicker.setValue(portraitColumns);

        Spinner spinner = (Spinner) dialog.findViewById(R.id.selectSettingTypeSpinner);
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, getOrientationOptions());
        spinner.setAdapter(myAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        landscapeRowPicker.setVisibility(View.GONE);
                        landscapeColumnPicker.setVisibility(View.GONE);
                        portraitRowPicker.setVisibility(View.VISIBLE);
                        portraitColumnPicker.setVisibility(View.VISIBLE);

                        // When the spinner reselects, the preview uses the working fields, which
                        // hold picker edits. So switching orientation keeps edits here, as in the
                        // recent-apps dialog.
                        updateGridPreview(dialog, portraitRows, portraitColumns * portraitRows);

                        // Pushes the working fields back into the visible pickers after a switch,
                        // so they show the values the preview was drawn with.
                        portraitColumnPicker.setValue(portraitColumns);
                        portraitRowPicker.setValue(portraitRows);
                        break;
                    case 1:
                        portraitRowPicker.setVisibility(View.GONE);
                        portraitColumnPicker.setVisibility(View.GONE);
                        landscapeRowPicker.setVisibility(View.VISIBLE);
                        landscapeColumnPicker.setVisibility(View.VISIBLE);

                        updateGridPreview(dialog, landscapeRows, landscapeColumns * landscapeRows);

                        landscapeColumnPicker.setValue(landscapeColumns);
                        landscapeRowPicker.setValue(landscapeRows);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four counts are read from the pickers, not the fields, and each picker keeps
                // its own value when hidden.
                AppPrefs.setInt(getActivity(), "desktop_app_drawer_rows_count_portrait", portraitRowPicker.getValue());
                AppPrefs.setInt(getActivity(), "desktop_app_drawer_rows_count_landscape", landscapeRowPicker.getValue());
                AppPrefs.setInt(getActivity(), "desktop_app_drawer_columns_count_portrait", portraitColumnPicker.getValue());
                AppPrefs.setInt(getActivity(), "desktop_app_drawer_columns_count_landscape", landscapeColumnPicker.getValue());
                // Totals are derived at save time, for example 7 rows × 5 columns gives 35 in
                // landscape. If the totals are not updated, they fall out of step with the row and
                // column keys.
                AppPrefs.setInt(getActivity(), "desktop_app_drawer_total_count_landscape", landscapeRowPicker.getValue() * landscapeColumnPicker.getValue());
                AppPrefs.setInt(getActivity(), "desktop_app_drawer_total_count_portrait", portraitRowPicker.getValue() * portraitColumnPicker.getValue());

                // Only this dialog confirms a save with a toast; the recent-apps Done button does
                // not.
                Toast.makeText(getActivity(), "App drawer grid changed.", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        // Each of these four listeners stores the new value in its working field and redraws the
        // preview for that orientation. The cell count is rows times columns, so changing portrait
        // columns from 5 to 6 with 7 rows gives 42 cells.
        portraitColumnPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                DesktopPrefFragment.this.portraitColumns = newVal;
                updateGridPreview(dialog, DesktopPrefFragment.this.portraitRows, DesktopPrefFragment.this.portraitColumns * DesktopPrefFragment.this.portraitRows);
            }
        });
        portraitRowPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                DesktopPrefFragment.this.portraitRows = newVal;
                updateGridPreview(dialog, DesktopPrefFragment.this.portraitRows, DesktopPrefFragment.this.portraitColumns * DesktopPrefFragment.this.portraitRows);
            }
        });
        landscapeColumnPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                DesktopPrefFragment.this.landscapeColumns = newVal;
                updateGridPreview(dialog, DesktopPrefFragment.this.landscapeRows, DesktopPrefFragment.this.landscapeColumns * DesktopPrefFragment.this.landscapeRows);
            }
        });
        landscapeRowPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                DesktopPrefFragment.this.landscapeRows = newVal;
                updateGridPreview(dialog, DesktopPrefFragment.this.landscapeRows, DesktopPrefFragment.this.landscapeColumns * DesktopPrefFragment.this.landscapeRows);
            }
        });

        AppUiHelper.showDialogSafely(getActivity(), dialog);
        //noinspection ConstantConditions
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // Rebuilds the simulated grid shown inside the dialog.
    private void updateGridPreview(Dialog dialog2, int rows, int appCount) {
        // Looks up the grid inside the given dialog, so both dialog layouts need a RecyclerView
        // with this id.
        RecyclerView mRV = (RecyclerView) dialog2.findViewById(R.id.gridSimulatedRV);
        // The old adapter is dropped before the layout manager changes. rows is passed as
        // GridLayoutManager's span count, so it sets the number of cells per line.
        mRV.setAdapter(null);
        mRV.setLayoutManager(new GridLayoutManager(getActivity(), rows));
        // A new GridAdapter is built on each call from appCount and rows, so no earlier adapter
        // state survives a change.
        mRV.setAdapter(new GridAdapter(getActivity(), appCount, rows));
    }

    /**
     * A fresh list each call; its order fixes the spinner positions both dialogs switch on.
     */
    private ArrayList<String> getOrientationOptions() {
        ArrayList<String> spinnerArray = new ArrayList<>();
        spinnerArray.add("Portrait");
        spinnerArray.add("Landscape");
        return spinnerArray;
    }

    /**
     * Refreshing on each resume, not only in onCreateView, keeps the switches current after
     * returning to this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshSwitches();
    }

    private void refreshSwitches() {
        // The defaults here must match the ones the click toggles use, or a switch could show the
        // opposite of what the first tap acts on.
        if (!AppPrefs.getBoolean2(getActivity(), "hide_statusbar", false)) {
            statusBarSwitch.setChecked(false);
        } else {
            statusBarSwitch.setChecked(true);
        }

        // The default of true means the switch shows checked when nothing is stored, matching the
        // toggle in setupListeners.
        if (!AppPrefs.getBoolean2(getActivity(), "hide_navigationBar", true)) {
            navBarSwitch.setChecked(false);
        } else {
            navBarSwitch.setChecked(true);
        }

        // The auto-wallpaper and shake switches are only set here from preferences; no click
        // handler in this fragment changes them.
        if (!AppPrefs.getBoolean2(getActivity(), "auto_change_wallpapers", false)) {
            autoWallpaperSwitch.setChecked(false);
        } else {
            autoWallpaperSwitch.setChecked(true);
        }

        if (!AppPrefs.getBoolean2(getActivity(), "enable_dragging", false)) {
            dragSwitch.setChecked(false);
        } else {
            dragSwitch.setChecked(true);
        }

        if (!AppPrefs.getBoolean2(getActivity(), "shake_auto_arrange", false)) {
            shakeSwitch.setChecked(false);
        } else {
            shakeSwitch.setChecked(true);
        }

        // With no stored path the label shows the literal fallback text "default".
        String path = AppPrefs.getString2(getActivity(), "auto_change_wallpaper_path", "default");
        wallpaperPathText.setText(path);
    }


}

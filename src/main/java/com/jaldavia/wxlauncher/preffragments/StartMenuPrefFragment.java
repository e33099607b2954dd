/*
 * Builds the start menu settings screen and turns taps on its rows into dialogs or direct
 * preference writes. onCreateView inflates a premium or free layout, then initViews looks up the
 * rows and wires two groups of listeners. setupClickListeners handles the background colour,
 * drawer grid and hidden apps rows: for premium users they open editor dialogs, and for free users
 * they open the upgrade screen. setupOptionListeners handles the drawer style, app search, live
 * tile and layout rows, which work for everyone. Dialogs with a done button store nothing until it
 * is pressed, while the two toggle rows write on each tap. onResume resyncs the two switches and
 * the colour swatch with the stored values.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.shawnlin.numberpicker.NumberPicker;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.ColorAdapter;
import com.jaldavia.wxlauncher.adapters.GridAdapter;
import com.jaldavia.wxlauncher.adapters.HideAppAdapter;
import com.jaldavia.wxlauncher.callbacks.StringCallback;
import com.jaldavia.wxlauncher.helpers.AppInfoRegistry;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.ColorUtils;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.models.PInfo;

import java.util.ArrayList;

/**
 * Settings page fragment. Its views are looked up once per onCreateView and kept in the fields
 * below, so they point into whichever of the two layouts was inflated.
 */
public class StartMenuPrefFragment extends Fragment {

    /**
     * Inflated layout returned by onCreateView. Every lookup in initViews goes through it, so it
     * must be set before initViews runs.
     */
    private View rootView;

    /**
     * Working row and column counts for the drawer grid preview. The row fields follow the pickers
     * while the grid dialog is open. The column fields are never assigned in this class, so
     * previews use six columns in both orientations; for example, four portrait rows give 24
     * preview cells.
     */
    private int portraitRows = 4, portraitColumns = 6, landscapeRows = 6, landscapeColumns = 6;

    /**
     * Clickable rows of the settings page. Each gets exactly one click listener, from either
     * setupClickListeners or setupOptionListeners.
     */
    private LinearLayout backgroundColorLayout, drawerAppGridLayout, enableAppSearchLayout, liveTilesLayout, hideAppsLayout,
            appDrawerStyleLayout, startMenuLayoutLayout;

    /**
     * Swatch whose background is a GradientDrawable. It is recoloured with the stored start menu
     * colour after the colour dialog's done button and on every resume.
     */
    private ImageView startMenuBColorImage;
    /**
     * These switches mirror the app search and live tile preferences. They are only set from code,
     * by the row click handlers and refreshSwitchStates.
     */
    private SwitchCompat appSearchSwitch, liveTilesSwitch;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Premium status is checked once here to pick the layout, and that choice stays until the
        // view is recreated.
        if (AppPrefs.grantPremium(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_start_menu_pref, container, false);

        } else {
            rootView = inflater.inflate(R.layout.fragment_start_menu_pref_free, container, false);
        }

        // Runs after inflation because every view lookup goes through rootView.
        initViews();

        return rootView;
    }

    private void initViews() {

        // Rows and switches are looked up by id in whichever layout was inflated. The listeners
        // set next capture these fields.
        appDrawerStyleLayout = (LinearLayout) rootView.findViewById(R.id.smlayoutAppDrawerStyle);
        backgroundColorLayout = (LinearLayout) rootView.findViewById(R.id.smlayoutBColor);
        drawerAppGridLayout = (LinearLayout) rootView.findViewById(R.id.smlayoutDrawerAppGrid);
        enableAppSearchLayout = (LinearLayout) rootView.findViewById(R.id.smlayoutEnableAppSearching);
        liveTilesLayout = (LinearLayout) rootView.findViewById(R.id.smlayoutEnableLivePhotostile);
        hideAppsLayout = (LinearLayout) rootView.findViewById(R.id.smlayoutEnableHideApps);
        startMenuLayoutLayout = (LinearLayout) rootView.findViewById(R.id.smlayoutStartMenulayout);

        startMenuBColorImage = (ImageView) rootView.findViewById(R.id.startMenuBColorIV);

        appSearchSwitch = (SwitchCompat) rootView.findViewById(R.id.enableAppSearchingSwitch);
        liveTilesSwitch = (SwitchCompat) rootView.findViewById(R.id.enableLiveTilesPhotosSwitch);

        //initialize click listeners
        setupClickListeners();

        //These option listeners are hooked regardless of whether the user is premium or not
        setupOptionListeners();
    }

    /**
     * Wires the three premium-only rows. With premium, each row opens its editor dialog after
     * another premium check at tap time. Without premium, each row only opens the upgrade screen.
     */
    private void setupClickListeners() {
        if (AppPrefs.grantPremium(getActivity())) {

            backgroundColorLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Premium is checked again when the row is tapped, falling back to the upgrade
                    // screen if it no longer holds.
                    if (AppPrefs.grantPremium(getActivity())) {
                        // Colour dialog with a palette list, an opacity seek bar and done/close
                        // buttons. Nothing is stored until done is pressed.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.layout_color_chooser_with_transparency);
                        ((TextView) dialog.findViewById(R.id.title)).setText("Select Start menu background color");

                        final RecyclerView colorList = (RecyclerView) dialog.findViewById(R.id.colorRV);
                        final TextView opacityValue = (TextView) dialog.findViewById(R.id.transparencySeekbarValue);
                        // The adapter receives the palette, an empty name callback and the stored
                        // colour (default #DD000000) as its starting selection. Its selected
                        // colour is read back on done.
                        final ColorAdapter c = new ColorAdapter(getActivity(), LauncherHelpers.getColorPalette(), new StringCallback() {
                            @Override
                            public void onNameSelected(String name) {

                            }
                        }, AppPrefs.getString2(getContext(), "start_menu_bg_color", "#DD000000"));
                        colorList.setAdapter(c);

                        // Close discards the chosen colour and opacity, since nothing has been
                        // stored yet.
                        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });

                        dialog.findViewById(R.id.doneChanges).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Label text such as "75%" loses its percent sign and parses to
                                // 75. The label, not the SeekBar, is the opacity source when
                                // saving.
                                int opacityValueInt = Integer.parseInt(opacityValue.getText().toString().replaceAll("%", ""));
                                String startColor = c.getSelectedColor();
                                // Masking with 0xFFFFFF drops the alpha byte of the parsed ARGB
                                // value, and %06X prints the rest as six upper-case hex digits.
                                // For example, 0x803366FF becomes "#3366FF", so only the seek bar
                                // decides the saved opacity.
                                startColor = String.format("#%06X", (0xFFFFFF & Color.parseColor(startColor)));
                                // Opacity is passed as a fraction, so 75 becomes 0.75.
                                String finalColor = ColorUtils.applyOpacity(startColor, (double) opacityValueInt / 100.0);
                                AppPrefs.setString(getContext(), "start_menu_bg_color", finalColor);

                                // The swatch is recoloured from the value just stored. finalColor
                                // is also the fallback, so the swatch shows the new colour either
                                // way.
                                GradientDrawable bgShape = (GradientDrawable) startMenuBColorImage.getBackground();
                                bgShape.setColor(Color.parseColor(AppPrefs.getString2(getContext(), "start_menu_bg_color", finalColor)));

                                dialog.dismiss();

                            }
                        });

                        // Opacity seek bar whose progress is a percent. It drives both the label
                        // read on done and the adapter's preview through onOpacityChanged.
                        final SeekBar opacity = (SeekBar) dialog.findViewById(R.id.transparencySeekbar);
                        opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Every progress change, whether from the user or from
                                // setProgress, updates the label that done reads and forwards the
                                // percent to the adapter.
                                opacityValue.setText(progress + "%");
                                if (colorList.getAdapter() != null) {
                                    c.onOpacityChanged(progress);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // A drag that ends below 10 snaps back to 10, so a finished drag
                                // never leaves less than 10 percent. Values below 10 set from code
                                // are not touched here.
                                if (seekBar.getProgress() < 10) {
                                    seekBar.setProgress(10);
                                }
                            }
                        });
                        // Starts the bar at the stored colour's opacity percent. SeekBar only
                        // reports changes, so if the stored value equals the bar's current
                        // progress, neither the label nor the adapter is updated by this call.
                        opacity.setProgress(ColorUtils.getOpacityPercent(AppPrefs.getString2(getContext(), "start_menu_bg_color", "#DD000000")));

                        AppUiHelper.showDialogSafely(getActivity(), dialog);

                        // Posted to the current thread's looper so it runs after this click
                        // handler returns. It hands the adapter the starting opacity even when
                        // setProgress above raised no change event.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                c.onOpacityChanged(opacity.getProgress());
                            }
                        });

                        // Called after showDialogSafely, this widens the dialog to the screen
                        // width while its height follows the content.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        LauncherHelpers.openProUpgrade(getActivity());
                    }
                }
            });

            // Grid dialog with pickers for portrait and landscape row counts, a spinner choosing
            // which picker is visible, and a live preview grid.
            drawerAppGridLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppPrefs.grantPremium(getActivity())) {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.select_app_drawer_grid);

                        // These locals share names with the row fields, so the fields are reached
                        // through StartMenuPrefFragment.this throughout this dialog.
                        final NumberPicker landscapeRows = (NumberPicker) dialog.findViewById(R.id.landscapeRows);
                        final NumberPicker portraitRows = (NumberPicker) dialog.findViewById(R.id.portraitRows);

                        // The saved counts fill the pickers once; switching the spinner then
                        // takes each field from its picker, so in-dialog changes are kept.
                        final int originalPortraitRows = AppPrefs.getDrawerRowsPortrait(getActivity());
                        final int originalLandscapeRows = AppPrefs.getDrawerRowsLandscape(getActivity());


                        // The pickers are filled from storage before the spinner listener is
                        // attached, so the first selection copies the stored counts into the
                        // fields.
                        landscapeRows.setValue(originalLandscapeRows);
                        portraitRows.setValue(originalPortraitRows);

                        Spinner selectTypeSpinner = (Spinner) dialog.findViewById(R.id.selectSettingTypeSpinner);
                        // Spinner entries come from getOrientationOptions: index 0 is Portrait and
                        // index 1 is Landscape.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item, getOrientationOptions());
                        selectTypeSpinner.setAdapter(adapter);
                        selectTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The chosen picker's value is copied into its field, the other
                                // picker is hidden, and the preview is rebuilt. For example, 5
                                // portrait rows give a span of 5 and 5 × 6 = 30 cells. Setting the
                                // picker back to the value it just gave changes nothing.
                                switch (position) {
                                    case 0:
                                        StartMenuPrefFragment.this.portraitRows = portraitRows.getValue();
                                        landscapeRows.setVisibility(View.GONE);
                                        portraitRows.setVisibility(View.VISIBLE);
                                        updateGridPreview(dialog, StartMenuPrefFragment.this.portraitRows, StartMenuPrefFragment.this.portraitColumns * StartMenuPrefFragment.this.portraitRows);
                                        portraitRows.setValue(StartMenuPrefFragment.this.portraitRows);
                                        break;
                                    case 1:
                                        StartMenuPrefFragment.this.landscapeRows = landscapeRows.getValue();
                                        portraitRows.setVisibility(View.GONE);
                                        landscapeRows.setVisibility(View.VISIBLE);
                                        updateGridPreview(dialog, StartMenuPrefFragment.this.landscapeRows, StartMenuPrefFragment.this.landscapeColumns * StartMenuPrefFragment.this.landscapeRows);
                                        landscapeRows.setValue(StartMenuPrefFragment.this.landscapeRows);
                                        break;

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });


                        // Close stores nothing, so picker changes never reach the preferences.
                        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });

                        dialog.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Saves what both pickers show, including the hidden one. The row
                                // fields are not used here.
                                AppPrefs.setInt(getActivity(), "app_drawer_rows_count_portrait", portraitRows.getValue());
                                AppPrefs.setInt(getActivity(), "app_drawer_rows_count_landscape", landscapeRows.getValue());

                                dialog.dismiss();

                            }
                        });

                        NumberPicker portraitNumberPicker = (NumberPicker) dialog.findViewById(R.id.portraitRows);
                        // Each picker change updates its field and rebuilds the preview at once,
                        // without waiting for a spinner switch. This picker is the same view as
                        // the portraitRows local.
                        portraitNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                                StartMenuPrefFragment.this.portraitRows = newVal;
                                updateGridPreview(dialog, StartMenuPrefFragment.this.portraitRows, StartMenuPrefFragment.this.portraitColumns * StartMenuPrefFragment.this.portraitRows);
                            }
                        });

                        // Landscape counterpart of the portrait picker listener, using the
                        // landscape field and landscape columns.
                        NumberPicker landscapeNumberPicker = (NumberPicker) dialog.findViewById(R.id.landscapeRows);
                        landscapeNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                                StartMenuPrefFragment.this.landscapeRows = newVal;
                                updateGridPreview(dialog, StartMenuPrefFragment.this.landscapeRows, StartMenuPrefFragment.this.landscapeColumns * StartMenuPrefFragment.this.landscapeRows);
                            }
                        });

                        // Shown only after every listener above has been attached.
                        AppUiHelper.showDialogSafely(getActivity(), dialog);
                        // Same full-width layout as the colour dialog.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        LauncherHelpers.openProUpgrade(getActivity());
                    }
                }
            });


            // Hidden apps dialog, which lists apps alongside a hidden count. Unlike the other
            // dialogs, this code gives it no done button.
            hideAppsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppPrefs.grantPremium(getActivity())) {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.select_app_view_from_list_hide);
                        ((TextView) dialog.findViewById(R.id.title)).setText("Select application to hide");

                        RecyclerView appsList = (RecyclerView) dialog.findViewById(R.id.appsRV);

                        // Prefers the registry's app list and queries the package manager for
                        // launchable apps only when the registry returns null.
                        ArrayList<PInfo> applicationList = null;
                        if (AppInfoRegistry.getInstance().getAllApps() != null) {
                            applicationList = AppInfoRegistry.getInstance().getAllApps();
                        } else {
                            applicationList = LauncherHelpers.getLaunchableApps(getActivity().getPackageManager(), getActivity());
                        }
                        // The count label is filled from the stored hidden count, then passed to
                        // the adapter together with the app list.
                        int count = AppPrefs.getHiddenAppCount(getActivity());
                        ((TextView) dialog.findViewById(R.id.hiddenAppsCount)).setText(count + " hidden apps");
                        appsList.setAdapter(new HideAppAdapter(applicationList, getActivity(), ((TextView) dialog.findViewById(R.id.hiddenAppsCount))));


                        AppUiHelper.showDialogSafely(getActivity(), dialog);

                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        LauncherHelpers.openProUpgrade(getActivity());
                    }
                }
            });

        } else {

            // Free users: each premium row opens the upgrade screen and does nothing else.
            drawerAppGridLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherHelpers.openProUpgrade(getActivity());
                }
            });

            backgroundColorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherHelpers.openProUpgrade(getActivity());
                }
            });

            hideAppsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherHelpers.openProUpgrade(getActivity());
                }
            });
        }
    }

    /**
     * Rows available to every user. Drawer style and start menu layout open dialogs that save on
     * done, while search and live tiles flip their preference directly on each tap.
     */
    private void setupOptionListeners() {
        appDrawerStyleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap, and its checkbox state comes only from the
                // stored preference read below.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.select_app_drawer_style);

                final CheckBox windowsStyleLauncherCB = (CheckBox) dialog.findViewById(R.id.windowsStyleLauncherCB);

                final CheckBox traditionalStyleLauncherCB = (CheckBox) dialog.findViewById(R.id.traditionalStyleLauncherCB);

                // The two style boxes act as a pair: checking one unchecks the other and
                // unchecking one checks the other, so after any tap exactly one is checked. The
                // nested call does not loop, because the echo sets the first box to the state it
                // already has.
                windowsStyleLauncherCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            traditionalStyleLauncherCB.setChecked(false);
                        } else {
                            traditionalStyleLauncherCB.setChecked(true);
                        }
                    }
                });

                traditionalStyleLauncherCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            windowsStyleLauncherCB.setChecked(false);
                        } else {
                            windowsStyleLauncherCB.setChecked(true);
                        }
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

                        // True stores the windows-style drawer and false the traditional one.
                        // Reads of this key default to true.
                        if (windowsStyleLauncherCB.isChecked()) {
                            AppPrefs.setBoolean(getActivity(), "start_menu_app_drawer_default_style", true);
                        } else {
                            AppPrefs.setBoolean(getActivity(), "start_menu_app_drawer_default_style", false);
                        }

                        dialog.dismiss();

                    }
                });

                // Both boxes are set explicitly from the stored style (default windows-style).
                // Because the listeners are already attached, the first call also sets the partner
                // and the second only confirms it.
                if (AppPrefs.getBoolean2(getActivity(), "start_menu_app_drawer_default_style", true)) {
                    windowsStyleLauncherCB.setChecked(true);
                    traditionalStyleLauncherCB.setChecked(false);
                } else {
                    windowsStyleLauncherCB.setChecked(false);
                    traditionalStyleLauncherCB.setChecked(true);
                }

                AppUiHelper.showDialogSafely(getActivity(), dialog);
            }
        });

        // Each tap reads the stored flag (default true), stores its opposite and moves the switch
        // to match. For example, a stored true becomes false and the switch turns off.
        enableAppSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getBoolean2(getActivity(), "enable_app_search", true)) {
                    AppPrefs.setBoolean(getActivity(), "enable_app_search", false);
                    appSearchSwitch.setChecked(false);
                } else {
                    AppPrefs.setBoolean(getActivity(), "enable_app_search", true);
                    appSearchSwitch.setChecked(true);
                }
            }
        });


        // Same toggle pattern as app search, applied to the live photos tile flag.
        liveTilesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getBoolean2(getActivity(), "enable_live_photos_tile", true)) {
                    AppPrefs.setBoolean(getActivity(), "enable_live_photos_tile", false);
                    liveTilesSwitch.setChecked(false);
                } else {
                    AppPrefs.setBoolean(getActivity(), "enable_live_photos_tile", true);
                    liveTilesSwitch.setChecked(true);
                }
            }
        });


        // Layout dialog with two independent pairs: full size or compact height, and full size or
        // compact width. Each pair is kept to one checked box the same way as the style pair.
        startMenuLayoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.select_start_menu_layout_style);


                // Height pair is fullSizeHeight with compactHeight; width pair is fullSizeWidth
                // with compactWidth.
                final CheckBox fullSizeHeight = (CheckBox) dialog.findViewById(R.id.fullSizeHeight);
                final CheckBox fullSizeWidth = (CheckBox) dialog.findViewById(R.id.fullSizeWidth);
                final CheckBox compactHeight = (CheckBox) dialog.findViewById(R.id.compactHeight);
                final CheckBox compactWidth = (CheckBox) dialog.findViewById(R.id.compactWidth);


                fullSizeHeight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            compactHeight.setChecked(false);
                        } else {
                            compactHeight.setChecked(true);
                        }
                    }
                });

                compactHeight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            fullSizeHeight.setChecked(false);
                        } else {
                            fullSizeHeight.setChecked(true);
                        }
                    }
                });

                fullSizeWidth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            compactWidth.setChecked(false);
                        } else {
                            compactWidth.setChecked(true);
                        }
                    }
                });

                compactWidth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            fullSizeWidth.setChecked(false);
                        } else {
                            fullSizeWidth.setChecked(true);
                        }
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

                        // Only the full size boxes are read, because the pair listeners keep each
                        // compact box as their opposite.
                        if (fullSizeHeight.isChecked()) {
                            AppPrefs.setBoolean(getActivity(), "start_menu_fullscreen_height", true);
                        } else {
                            AppPrefs.setBoolean(getActivity(), "start_menu_fullscreen_height", false);
                        }

                        if (fullSizeWidth.isChecked()) {
                            AppPrefs.setBoolean(getActivity(), "start_menu_fullscreen_width", true);
                        } else {
                            AppPrefs.setBoolean(getActivity(), "start_menu_fullscreen_width", false);
                        }

                        dialog.dismiss();

                    }
                });

                // Both flags default to true, so with nothing stored the dialog opens with full
                // size height and width checked.
                if (AppPrefs.getBoolean2(getActivity(), "start_menu_fullscreen_height", true)) {
                    compactHeight.setChecked(false);
                    fullSizeHeight.setChecked(true);
                } else {
                    compactHeight.setChecked(true);
                    fullSizeHeight.setChecked(false);
                }

                // Width is restored the same way, independently of height.
                if (AppPrefs.getBoolean2(getActivity(), "start_menu_fullscreen_width", true)) {
                    compactWidth.setChecked(false);
                    fullSizeWidth.setChecked(true);
                } else {
                    compactWidth.setChecked(true);
                    fullSizeWidth.setChecked(false);
                }

                AppUiHelper.showDialogSafely(getActivity(), dialog);

                // Same full-width layout as the other dialogs.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    /**
     * Rebuilds the preview grid from scratch. rowCount becomes the GridLayoutManager span count,
     * and itemCount is the number of cells given to GridAdapter along with rowCount.
     */
    private void updateGridPreview(Dialog dialog, final int rowCount, int itemCount) {
        RecyclerView appledGrid = (RecyclerView) dialog.findViewById(R.id.gridSimulatedRV);
        appledGrid.setAdapter(null);
        appledGrid.setLayoutManager(new GridLayoutManager(getActivity(), rowCount));

        // The new adapter is attached only after the layout manager already has the new span
        // count.
        appledGrid.setAdapter(new GridAdapter(getActivity(), itemCount, rowCount));
    }

    /**
     * Spinner labels. Their order decides which switch case in the grid dialog handles each
     * orientation.
     */
    private ArrayList<String> getOrientationOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add("Portrait");
        options.add("Landscape");

        return options;
    }

    /**
     * Runs each time the fragment returns to the foreground, so values changed while it was away
     * show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshSwitchStates();
    }

    /**
     * Redraws the two switches and the colour swatch from AppPrefs, using the same defaults as the
     * click handlers: true for both flags and #DD000000 for the colour.
     */
    private void refreshSwitchStates() {
        if (AppPrefs.getBoolean2(getActivity(), "enable_app_search", true)) {
            appSearchSwitch.setChecked(true);
        } else {
            appSearchSwitch.setChecked(false);
        }

        if (AppPrefs.getBoolean2(getActivity(), "enable_live_photos_tile", true)) {
            liveTilesSwitch.setChecked(true);
        } else {
            liveTilesSwitch.setChecked(false);
        }

        // The swatch is skipped when findViewById found no such view in the inflated layout.
        if (startMenuBColorImage != null) {
            GradientDrawable bgShape = (GradientDrawable) startMenuBColorImage.getBackground();
            // A stored string that Color.parseColor does not accept makes it throw
            // IllegalArgumentException here.
            bgShape.setColor(Color.parseColor(AppPrefs.getString2(getContext(), "start_menu_bg_color", "#DD000000")));
        }
    }
}

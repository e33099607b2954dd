/*
 * Settings screen for the XCenter panel: it reports whether notification listener access is
 * enabled, lets premium users choose the panel background and tile colors with a transparency
 * percentage, and opens a grid dialog for toggling quick-setting tiles. onCreateView inflates a
 * premium or free layout and calls initViews, which binds views, sets the permission label and
 * installs listeners. onResume then runs updateStatus to refresh the label and both color
 * swatches. Colors are stored as strings under action_xcenter_bg_color and
 * action_xcenter_tiles_bg_color, and both color dialogs follow the same build, preview and save
 * steps.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.ActionToggleAdapter;
import com.jaldavia.wxlauncher.adapters.ColorAdapter;
import com.jaldavia.wxlauncher.callbacks.StringCallback;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.ColorUtils;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.helpers.PermissionHelper;

public class ActionXCenterFragment extends Fragment {

    /**
     * Clickable rows for permission settings, background color, tile toggles and tile color, bound
     * from rootView in initViews.
     */
    private LinearLayout integrateNotificationLayout, backgroundColorLayout, enableTilesLayout, tilesColorLayout;
    private TextView permissionText;
    /**
     * Result of the last notification listener check; it is overwritten in initViews, on each
     * permission-row click and in updateStatus.
     */
    private boolean permissionGranted = false;
    /**
     * Color swatches whose backgrounds are cast to GradientDrawable and recolored, so the layouts
     * must give them a GradientDrawable background.
     */
    private ImageView xcenterBackgroundPreview, tilesBackgroundPreview;
    /**
     * Inflated layout that initViews searches for views; it must be set before initViews runs.
     */
    private View rootView;

    /**
     * Premium status picks the layout. Both layouts must contain every id initViews looks up,
     * since each found view is used without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if(AppPrefs.grantPremium((Context) getActivity())){
            rootView = inflater.inflate(R.layout.fragment_action_xcenter_pref, container, false);
        }else{
            rootView = inflater.inflate(R.layout.fragment_action_xcenter_pref_free, container, false);
        }
        initViews();
        return rootView;
    }

    /**
     * Binds views, writes the initial permission label and installs listeners; the label step
     * matches updateStatus, which onResume repeats once the fragment resumes.
     */
    private void initViews() {

        integrateNotificationLayout = (LinearLayout) rootView.findViewById(R.id.integrateNotificationLayout);
        backgroundColorLayout = (LinearLayout) rootView.findViewById(R.id.acbackgroundColorlayout);
        enableTilesLayout = (LinearLayout) rootView.findViewById(R.id.acEnableTileslayout);
        tilesColorLayout = (LinearLayout) rootView.findViewById(R.id.acTilesColorlayout);
        permissionText = (TextView) rootView.findViewById(R.id.notifiactionPermission);
        xcenterBackgroundPreview = (ImageView) rootView.findViewById(R.id.xcenterBackgroundColorIV);
        tilesBackgroundPreview = (ImageView) rootView.findViewById(R.id.tilesBackgroundColorIV);

        permissionGranted = PermissionHelper.isNotificationListenerEnabled(getActivity());
        // Red text invites a tap on the permission row; green confirms that listener access is on.
        if (!permissionGranted) {
            permissionText.setText("Permission not granted. Tap to grant now.");
            permissionText.setTextColor(getResources().getColor(R.color.material_red_A400));
        } else {
            permissionText.setText("Permission granted successfully.");
            permissionText.setTextColor(getResources().getColor(R.color.material_green_500));
        }

        setupClickListeners();
        setupTilesClick();
    }

    /**
     * Premium status is read once here to choose which listeners to install. The premium listeners
     * check it again on every click and open the upgrade screen if it has since been lost. The
     * tiles row is wired separately in setupTilesClick for every user.
     */
    private void setupClickListeners() {
        if (AppPrefs.grantPremium((Context) getActivity())) {
            integrateNotificationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPrefs.grantPremium((Context) getActivity())) {
                        // Re-checked on click, since the user may have changed the setting outside
                        // the app after the label was drawn.
                        permissionGranted = PermissionHelper.isNotificationListenerEnabled(getActivity());
                        if (permissionGranted) {
                            // Already granted: ask first, and only the dialog's OK button leads to
                            // the settings screen where access can be switched off.
                            final Dialog dialog = AppUiHelper.createMessageDialog(getActivity(), "You have already granted notifications Permission.Do you want to disable it?");
                            Button okBtn = (Button) dialog.findViewById(R.id.okBtn);
                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    PermissionHelper.openNotificationXCenterSettings(getActivity());
                                }
                            });
                            AppUiHelper.showDialogSafely(getActivity(),dialog);
                        } else {
                            // Not granted: go straight to the settings screen to enable it.
                            PermissionHelper.openNotificationXCenterSettings(getActivity());
                        }
                    } else {
                        // Premium was lost after the listeners were installed, so the user is sent
                        // to the upgrade screen.
                        LauncherHelpers.openProUpgrade(getActivity());
                    }
                }
            });
            tilesColorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPrefs.grantPremium((Context) getActivity())) {
                        // Tile color chooser: a palette adapter preselected with the stored tile
                        // color (default #ff5c5c5c), a transparency seekbar, and close and Done
                        // buttons.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.layout_color_chooser_with_transparency);

                        TextView title = (TextView) dialog.findViewById(R.id.title);
                        title.setText("Select tiles background color");
                        final RecyclerView colorList = (RecyclerView) dialog.findViewById(R.id.colorRV);
                        final TextView transparencyValue = (TextView) dialog.findViewById(R.id.transparencySeekbarValue);
                        // The selection callback is left empty; Done reads the chosen color from
                        // colorAdapter.getSelectedColor instead.
                        final ColorAdapter colorAdapter = new ColorAdapter(getActivity(), LauncherHelpers.getColorPalette(), new StringCallback() {
                            @Override
                            public void onNameSelected(String name) {


                            }
                        }, AppPrefs.getString2(getContext(), "action_xcenter_tiles_bg_color", "#ff5c5c5c"));
                        // Attached before the seekbar's initial setProgress below, so that first
                        // progress change already reaches the adapter through onProgressChanged.
                        colorList.setAdapter(colorAdapter);

                        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.findViewById(R.id.doneChanges).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // keep the RGB part of the chosen color and apply the selected transparency
                                int transparencySeekbarValue = Integer.parseInt(transparencyValue.getText().toString().replaceAll("%", ""));
                                // The percent parsed just above comes from the label that
                                // onProgressChanged writes ("60%" gives 60), so the two formats
                                // must stay matched. Masking with 0xFFFFFF drops the alpha byte,
                                // so #905C5C5C becomes #5C5C5C.
                                String colorOnly = String.format("#%06X", (0xFFFFFF & Color.parseColor(colorAdapter.getSelectedColor())));
                                // The percent becomes a 0 to 1 fraction for applyOpacity; for
                                // example, 60 gives 0.6.
                                String selectedColor = ColorUtils.applyOpacity(colorOnly, (double) transparencySeekbarValue / 100);
                                AppPrefs.setString(getContext(), "action_xcenter_tiles_bg_color", selectedColor);


                                // The stored value is read back, with the new string as fallback,
                                // and painted on the swatch so the preview shows what was saved.
                                GradientDrawable orderColor = (GradientDrawable) tilesBackgroundPreview.getBackground();
                                orderColor.setColor(Color.parseColor(AppPrefs.getString2(getContext(), "action_xcenter_tiles_bg_color", selectedColor)));

                                dialog.dismiss();
                            }
                        });
                        SeekBar transparencySeekbar = (SeekBar) dialog.findViewById(R.id.transparencySeekbar);
                        // Each move writes the percent into the label that Done parses, and passes
                        // the progress to the adapter so its swatches preview the opacity.
                        transparencySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                transparencyValue.setText(progress + "%");
                                if (colorList.getAdapter() != null) {
                                    colorAdapter.onOpacityChanged(progress);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // A drag released below 10 snaps back to 10, so a drag cannot end
                                // on a nearly transparent color; the initial setProgress below is
                                // not clamped.
                                if (seekBar.getProgress() < 10) {
                                    seekBar.setProgress(10);
                                }

                            }
                        });
                        // Starts the bar at the stored color's opacity percent; when this changes
                        // the progress, it fires onProgressChanged, which fills in the label.
                        String currentTransparency = AppPrefs.getString2(getContext(), "action_xcenter_tiles_bg_color", "#ff5c5c5c");
                        transparencySeekbar.setProgress(ColorUtils.getOpacityPercent(currentTransparency));

                        AppUiHelper.showDialogSafely(getActivity(),dialog);

                        // Posted to the main thread, so it runs after this click handler returns,
                        // by which point the dialog is shown and sized; it pushes the current
                        // opacity to the adapter once more.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                colorAdapter.onOpacityChanged(transparencySeekbar.getProgress());
                            }
                        });

                        // Full-width window with its height fitted to the content.
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    } else {
                        LauncherHelpers.openProUpgrade(getActivity());
                    }
                }
            });
            // Same steps as the tile picker, for key action_xcenter_bg_color with default
            // #90000000.
            backgroundColorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPrefs.grantPremium((Context) getActivity())) {
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setContentView(R.layout.layout_color_chooser_with_transparency);

                        TextView title = (TextView) dialog.findViewById(R.id.title);
                        title.setText("Select XCenter background color");
                        final RecyclerView colorList = (RecyclerView) dialog.findViewById(R.id.colorRV);

                        final TextView transparencyValue = (TextView) dialog.findViewById(R.id.transparencySeekbarValue);
                        final ColorAdapter colorAdapter = new ColorAdapter(getActivity(), LauncherHelpers.getColorPalette(), new StringCallback() {
                            @Override
                            public void onNameSelected(String name) {

                            }
                        }, AppPrefs.getString2(getContext(), "action_xcenter_bg_color", "#90000000"));

                        dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.findViewById(R.id.doneChanges).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                int transparencySeekbarValue = Integer.parseInt(transparencyValue.getText().toString().replaceAll("%", ""));
                                // As in the tile picker, the alpha is dropped and the seekbar
                                // percent is applied; for example, 50% passes opacity 0.5 with the
                                // RGB part unchanged.
                                String colorOnly = String.format("#%06X", (0xFFFFFF & Color.parseColor(colorAdapter.getSelectedColor())));
                                String selectedColor = ColorUtils.applyOpacity(colorOnly, (double) transparencySeekbarValue / 100);
                                AppPrefs.setString(getContext(), "action_xcenter_bg_color", selectedColor);


                                GradientDrawable orderColor = (GradientDrawable) xcenterBackgroundPreview.getBackground();
                                orderColor.setColor(Color.parseColor(AppPrefs.getString2(getContext(), "action_xcenter_bg_color", selectedColor)));

                                dialog.dismiss();
                            }
                        });
                        SeekBar transparencySeekbar = (SeekBar) dialog.findViewById(R.id.transparencySeekbar);
                        transparencySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                transparencyValue.setText(progress + "%");
                                if (colorList.getAdapter() != null) {
                                    colorAdapter.onOpacityChanged(progress);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Same 10% floor as the tile picker.
                                if (seekBar.getProgress() < 10) {
                                    seekBar.setProgress(10);
                                }
                            }
                        });
                        String currentTransparency = AppPrefs.getString2(getContext(), "action_xcenter_bg_color", "#90000000");
                        // Unlike the tile picker, the adapter is attached only after this call.
                        // The adapter-null check in onProgressChanged therefore skips this first
                        // update, and the posted runnable below supplies the opacity.
                        transparencySeekbar.setProgress(ColorUtils.getOpacityPercent(currentTransparency));
                        colorList.setAdapter(colorAdapter);
                        AppUiHelper.showDialogSafely(getActivity(),dialog);

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                colorAdapter.onOpacityChanged(transparencySeekbar.getProgress());
                            }
                        });

                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    } else {
                        LauncherHelpers.openProUpgrade(getActivity());
                    }
                }
            });
        } else {
            // Free layout: each of these rows only opens the upgrade screen.
            integrateNotificationLayout.setOnClickListener(new View.OnClickListener() {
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
            tilesColorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherHelpers.openProUpgrade(getActivity());
                }
            });

        }


    }

    /**
     * Wired for free and premium users alike; it shows a three-column grid of
     * LauncherHelpers.getQuickSettingItems through ActionToggleAdapter, with only a close button.
     */
    private void setupTilesClick() {
        enableTilesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.layout_pref_select_actionxcenter_tiles);
                final RecyclerView toggleActionXCenterTilesRV = (RecyclerView) dialog.findViewById(R.id.toggleActionXCenterTilesRV);
                toggleActionXCenterTilesRV.setLayoutManager(new GridLayoutManager(getContext(), 3));
                toggleActionXCenterTilesRV.setAdapter(new ActionToggleAdapter(getActivity(), LauncherHelpers.getQuickSettingItems()));

                dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                AppUiHelper.showDialogSafely(getActivity(),dialog);

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    /**
     * Runs after returning from the settings screen opened by the permission row, so the label and
     * swatches reflect the current state.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateStatus();
    }

    /**
     * Uses the same keys and defaults as the pickers; Color.parseColor throws
     * IllegalArgumentException if a stored string is not a valid color.
     */
    public void updateStatus() {
        permissionGranted = PermissionHelper.isNotificationListenerEnabled(getActivity());
        if (!permissionGranted) {
            permissionText.setText("Permission not granted. Tap to grant now.");
            permissionText.setTextColor(getResources().getColor(R.color.material_red_A400));
        } else {
            permissionText.setText("Permission granted successfully.");
            permissionText.setTextColor(getResources().getColor(R.color.material_green_500));
        }
        String xcenterBg = AppPrefs.getString2(getContext(), "action_xcenter_bg_color", "#90000000");
        GradientDrawable orderColor = (GradientDrawable) xcenterBackgroundPreview.getBackground();
        orderColor.setColor(Color.parseColor(xcenterBg));

        String tilesBg = AppPrefs.getString2(getContext(), "action_xcenter_tiles_bg_color", "#ff5c5c5c");
        GradientDrawable tilesColor = (GradientDrawable) tilesBackgroundPreview.getBackground();
        tilesColor.setColor(Color.parseColor(tilesBg));
    }
}

/*
 * Builds the file manager settings screen. Each row either acts on a file manager setting for
 * premium users or opens the upgrade screen for everyone else. onCreateView picks one of two
 * layouts by the premium check, and initViews looks up the rows and switches. setupClickListeners
 * then repeats that check to attach either the real handlers or the upgrade handlers. Boolean
 * settings go through small toggle methods that flip the stored value and mirror it on a switch,
 * while span count and view mode are chosen in dialogs. onResume calls refreshSwitches, so the
 * switches and the view mode summary reflect stored values each time the screen appears.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.FileOperations;
import com.jaldavia.wxlauncher.helpers.LauncherHelpers;
import com.jaldavia.wxlauncher.thisPC.ThisPCPrefs;

public class FileManagerPrefFragment extends Fragment{

    private View rootView;
    /**
     * Click handlers are attached to these rows, not to the switches inside them; the code only
     * ever sets the switches to show the stored state.
     */
    private FrameLayout hiddenFilesLayout,spanCountLayout,viewModeLayout,thumbnailsLayout,quickAccessLayout,quickAccessExpandedLayout,clickSoundLayout;
    private SwitchCompat hiddenFilesSwitch,clickSoundSwitch,quickAccessExpandedSwitch,quickAccessSwitch,thumbnailsSwitch;
    private LinearLayout clearQuickAccessView;
    /**
     * Holds the text naming the current view mode; refreshSwitches writes it on every resume.
     */
    private TextView viewModeSummary;

    public FileManagerPrefFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Whichever layout is chosen must define every id looked up in initViews, because
        // setupClickListeners and refreshSwitches use those views without null checks.
        if (AppPrefs.grantPremium(getActivity())){
            rootView=inflater.inflate(R.layout.fragment_file_manager_pref,container,false);
        }else {
            rootView=inflater.inflate(R.layout.fragment_file_manager_pref_free,container,false);
        }
        // rootView must be assigned before this call, since initViews searches inside it for every
        // view.
        initViews();
        return rootView;

    }
    private void initViews() {
        hiddenFilesLayout= (FrameLayout) rootView.findViewById(R.id.showHiddenFilesLayout);
        spanCountLayout= (FrameLayout) rootView.findViewById(R.id.fileManagerSpannedCount);
        viewModeLayout= (FrameLayout) rootView.findViewById(R.id.fileManagerSelectedView);
        thumbnailsLayout= (FrameLayout) rootView.findViewById(R.id.showThumbnailsLayout);
        quickAccessLayout= (FrameLayout) rootView.findViewById(R.id.showQuickAccessLayout);
        quickAccessExpandedLayout= (FrameLayout) rootView.findViewById(R.id.showQuickAccessLayoutExpanded);
        clickSoundLayout= (FrameLayout) rootView.findViewById(R.id.enableClickSoundLayout);
        clearQuickAccessView= (LinearLayout) rootView.findViewById(R.id.clearQuickAccess);

        hiddenFilesSwitch= (SwitchCompat) rootView.findViewById(R.id.showHiddenFilesCB);
        clickSoundSwitch= (SwitchCompat) rootView.findViewById(R.id.enableClickSoundLayoutCB);
        quickAccessExpandedSwitch= (SwitchCompat) rootView.findViewById(R.id.showQuickAccessLayoutExpandedCB);
        quickAccessSwitch= (SwitchCompat) rootView.findViewById(R.id.showQuickAccessCB);
        thumbnailsSwitch= (SwitchCompat) rootView.findViewById(R.id.showThumbnailsLayoutCB);
        clearQuickAccessView= (LinearLayout) rootView.findViewById(R.id.clearQuickAccess);
        viewModeSummary= (TextView) rootView.findViewById(R.id.fileManagerSelectedViewSummary);

        setupClickListeners();
    }

    private void setupClickListeners() {
        // Premium users get the real handlers below; in the else branch every row, including
        // clearing quick access, only opens the upgrade screen.
        if (AppPrefs.grantPremium(getActivity())){
            hiddenFilesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleHiddenFiles();

            }
        });
        spanCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, so its radio selection always starts from the
                // stored span count rather than from an earlier dialog's state.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.select_number_of_icons);
                final RadioGroup radioGroup= (RadioGroup) dialog.findViewById(R.id.noOfIconsGroup);
                dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Maps the checked radio button to a span count from 1 to 5. If none is
                        // checked, getCheckedRadioButtonId returns -1 and no case matches, so the
                        // stored value is left unchanged even though the dialog still closes.
                        switch (radioGroup.getCheckedRadioButtonId()){
                            case R.id.oneCB:
                                AppPrefs.setInt(getActivity(),"file_manager_span_count", 1);
                                break;
                            case R.id.twoCB:
                                AppPrefs.setInt(getActivity(),"file_manager_span_count", 2);
                                break;
                            case R.id.threeCB:
                                AppPrefs.setInt(getActivity(),"file_manager_span_count", 3);
                                break;
                            case R.id.fourCB:
                                AppPrefs.setInt(getActivity(),"file_manager_span_count", 4);
                                break;
                            case R.id.fiveCB:
                                AppPrefs.setInt(getActivity(),"file_manager_span_count", 5);
                                break;
                        }
                        dialog.dismiss();

                    }
                });
                dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Preselects the button for the stored count, using 1 when nothing is stored. For
                // example, a stored 3 checks threeCB, while a stored value outside 1 to 5 matches
                // no case and leaves every button unchecked.
                switch (AppPrefs.getInt2(getActivity(),"file_manager_span_count", 1)){
                    case 1:
                        ((RadioButton)dialog.findViewById(R.id.oneCB)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton)dialog.findViewById(R.id.twoCB)).setChecked(true);
                        break;
                    case 3:
                        ((RadioButton)dialog.findViewById(R.id.threeCB)).setChecked(true);
                        break;
                    case 4:
                        ((RadioButton)dialog.findViewById(R.id.fourCB)).setChecked(true);
                        break;
                    case 5:
                        ((RadioButton)dialog.findViewById(R.id.fiveCB)).setChecked(true);
                        break;
                }

                AppUiHelper.showDialogSafely(getActivity(), dialog);

            }
        });
        viewModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built fresh on each tap, like the span count dialog, so the boxes always start
                // from the stored view mode.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.select_file_manager_view_dialog);
                final CheckBox listBox= (CheckBox) dialog.findViewById(R.id.listCB);
                final CheckBox gridBox= (CheckBox) dialog.findViewById(R.id.gridCB);

                // The two check boxes act as one choice: checking either one unchecks the other,
                // and unchecking either one checks the other, so exactly one stays checked. Each
                // setChecked fires the other box's listener, which then sets this box to the state
                // it already has. CompoundButton does not notify when the state is unchanged, so
                // the chain stops there.
                listBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b){
                            gridBox.setChecked(false);
                        }else {
                            gridBox.setChecked(true);
                        }
                    }
                });

                gridBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b){
                            listBox.setChecked(false);
                        }else {
                            listBox.setChecked(true);
                        }
                    }
                });

                dialog.findViewById(R.id.closeDialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stored flag is true for list view and false for grid view. The
                        // summary text is set at once so the row is correct before the next
                        // resume.
                        if (listBox.isChecked()){
                            ThisPCPrefs.setFileManagerListView(getActivity(),true);
                            ((TextView)rootView.findViewById(R.id.fileManagerSelectedViewSummary)).setText("List View");
                        }else {
                            ThisPCPrefs.setFileManagerListView(getActivity(),false);
                            ((TextView)rootView.findViewById(R.id.fileManagerSelectedViewSummary)).setText("Grid View");
                        }

                        dialog.dismiss();
                    }
                });

                // These calls run after the listeners are attached, so they also fire the
                // listeners; since the pair set here already agrees, nothing else changes.
                if (ThisPCPrefs.isFileManagerListView(getActivity())){
                    listBox.setChecked(true);
                    gridBox.setChecked(false);
                }else {
                    listBox.setChecked(false);
                    gridBox.setChecked(true);
                }

                AppUiHelper.showDialogSafely(getActivity(), dialog);


            }
        });
        thumbnailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleThumbnails();

            }
        });
        quickAccessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleQuickAccess();

            }
        });
        quickAccessExpandedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleQuickAccessExpanded();

            }
        });

        clickSoundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleClickSound();

            }
        });

        clearQuickAccessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts immediately on tap, with no confirmation dialog.
                FileOperations.clearQuickAccess(getActivity());
            }
        });
        }
        else {

            hiddenFilesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherHelpers.openProUpgrade(getActivity());

                }
            });
            spanCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherHelpers.openProUpgrade(getActivity());
                }
            });
            viewModeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherHelpers.openProUpgrade(getActivity());


                }
            });
            thumbnailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherHelpers.openProUpgrade(getActivity());

                }
            });
            quickAccessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherHelpers.openProUpgrade(getActivity());

                }
            });
            quickAccessExpandedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherHelpers.openProUpgrade(getActivity());

                }
            });

            clickSoundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherHelpers.openProUpgrade(getActivity());

                }
            });

            clearQuickAccessView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherHelpers.openProUpgrade(getActivity());

                }
            });
        }

    }

    /**
     * Reads the stored flag with default false, stores the opposite and sets the switch to match;
     * every toggle method below follows the same read, invert, write and mirror steps. For
     * example, a never-stored flag reads false, so true is stored and the switch turns on.
     */
    private void toggleClickSound() {
        if (AppPrefs.getBoolean2(getActivity(),"play_click_sound",false)){
            AppPrefs.setBoolean(getActivity(),"play_click_sound",false);
            clickSoundSwitch.setChecked(false);
        }else {
            AppPrefs.setBoolean(getActivity(),"play_click_sound",true);
            clickSoundSwitch.setChecked(true);
        }
    }

    /**
     * Uses its own key, separate from quick_access_shown, so the expanded flag can be on or off
     * whatever the shown flag holds.
     */
    private void toggleQuickAccessExpanded() {
        if (AppPrefs.getBoolean2(getActivity(),"quick_access_expand",false)){
            AppPrefs.setBoolean(getActivity(),"quick_access_expand",false);
            quickAccessExpandedSwitch.setChecked(false);
        }else {
            AppPrefs.setBoolean(getActivity(),"quick_access_expand",true);
            quickAccessExpandedSwitch.setChecked(true);
        }
    }

    /**
     * Same steps keyed on quick_access_shown, default false.
     */
    private void toggleQuickAccess() {
        if (AppPrefs.getBoolean2(getActivity(),"quick_access_shown",false)){
            AppPrefs.setBoolean(getActivity(),"quick_access_shown",false);
            quickAccessSwitch.setChecked(false);
        }else {
            AppPrefs.setBoolean(getActivity(),"quick_access_shown",true);
            quickAccessSwitch.setChecked(true);
        }
    }

    /**
     * Same steps keyed on thumbnails_shown, default false.
     */
    private void toggleThumbnails() {
        if (AppPrefs.getBoolean2(getActivity(),"thumbnails_shown",false)){
            AppPrefs.setBoolean(getActivity(),"thumbnails_shown",false);
            thumbnailsSwitch.setChecked(false);
        }else {
            AppPrefs.setBoolean(getActivity(),"thumbnails_shown",true);
            thumbnailsSwitch.setChecked(true);
        }
    }

    /**
     * Unlike the other toggles, this one reads through isShowingHiddenFiles, which uses the same
     * key and the same default false as the writes here.
     */
    private void toggleHiddenFiles(){
        if (isShowingHiddenFiles()){
            AppPrefs.setBoolean(getActivity(),"pref_show_hidden_files",false);
            hiddenFilesSwitch.setChecked(false);
        }else {
            AppPrefs.setBoolean(getActivity(),"pref_show_hidden_files",true);
            hiddenFilesSwitch.setChecked(true);
        }
    }

    /**
     * Public read of the hidden files setting; returns false when the value has never been stored.
     */
    public boolean isShowingHiddenFiles() {
        return AppPrefs.getBoolean2(getActivity(), "pref_show_hidden_files", false);
    }


    /**
     * Switch states are set from preferences only here and in the toggles, so this call sets them
     * when the screen first appears and each time it returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshSwitches();
    }

    /**
     * Each switch is set from its key with default false, the same default the toggles use, so a
     * never-stored flag shows as off. This also runs for free users, whose rows only open the
     * upgrade screen, so their switches still show the stored values.
     */
    private void refreshSwitches() {
        if (!AppPrefs.getBoolean2(getActivity(),"pref_show_hidden_files",false)){
            hiddenFilesSwitch.setChecked(false);
        }
        else {
            hiddenFilesSwitch.setChecked(true);

        }

        if (!AppPrefs.getBoolean2(getActivity(),"thumbnails_shown",false)){
            thumbnailsSwitch.setChecked(false);
        }else {
            thumbnailsSwitch.setChecked(true);
        }
        // Reads the same ThisPCPrefs flag that the view mode dialog writes, so the summary matches
        // the last choice made there.
        if (!ThisPCPrefs.isFileManagerListView(getActivity())){
            viewModeSummary.setText("Grid view");
        }else {
            viewModeSummary.setText("List view");
        }

        if (!AppPrefs.getBoolean2(getActivity(),"quick_access_shown",false)){
            quickAccessSwitch.setChecked(false);
        }else {
            quickAccessSwitch.setChecked(true);
        }

        if (!AppPrefs.getBoolean2(getActivity(),"quick_access_expand",false)){
            quickAccessExpandedSwitch.setChecked(false);
        }else {
            quickAccessExpandedSwitch.setChecked(true);
        }

        if (!AppPrefs.getBoolean2(getActivity(),"play_click_sound",false)){
            clickSoundSwitch.setChecked(false);
        }else {
            clickSoundSwitch.setChecked(true);
        }

    }

}

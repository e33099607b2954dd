/*
 * Dialog that shows the recycle bin settings as two checkboxes, plus the free space on external
 * storage, and saves only what the user changed. The checkboxes are loaded from RecycleBinPrefs
 * before their listeners are attached. Each listener then compares its box with the loaded value
 * and sets its changed flag. Apply is styled and enabled while either flag is set; pressing it
 * writes only the changed settings and closes. OK does the same; Cancel closes without saving.
 */
package com.jaldavia.wxlauncher.recycleBin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.SystemInfoUtils;

/**
 * Recycle Bin properties dialog
 * Shows options to configure recycle bin behavior when deleting files
 */
public class RecycleBinPropertiesDialog extends Dialog {

    private CheckBox permanentDeleteCheckBox;
    private CheckBox confirmCheckBox;
    private TextView diskSpaceText;
    private TextView applyButton;
    private TextView cancelButton;
    private TextView okButton;

    /**
     * Values read from RecycleBinPrefs when the dialog opens; the listeners compare against these,
     * not against the previous checkbox state.
     */
    private boolean confirmShownPref = true;
    private boolean permanentPref = false;
    /**
     * Each is true while its checkbox differs from the loaded value; Apply stays enabled while
     * either is true.
     */
    private boolean confirmChanged = false;
    private boolean permanentChanged = false;

    Context context;

    public RecycleBinPropertiesDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.recyclebin_properties);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        initViews();
    }

    private void initViews() {
        permanentDeleteCheckBox = findViewById(R.id.prefDeleteFilesPermanentlyRB);
        confirmCheckBox = findViewById(R.id.deleteConfirmationPref);
        diskSpaceText = findViewById(R.id.loaclDiskCSpaceAvailableTExt);
        applyButton = findViewById(R.id.applyDialog);
        cancelButton = findViewById(R.id.cancelDialog);
        okButton = findViewById(R.id.OKDialog);

        loadSettingsAndListeners();
    }

    private void loadSettingsAndListeners() {
        confirmShownPref = RecycleBinPrefs.isDeleteConfirmationShown(context);
        permanentPref = RecycleBinPrefs.isDeletePermanently(context);

        // Set before the listeners are attached, so loading the saved values does not mark
        // anything as changed.
        confirmCheckBox.setChecked(confirmShownPref);
        permanentDeleteCheckBox.setChecked(permanentPref);

        diskSpaceText.setText(SystemInfoUtils.getFreeSpaceText(Environment.getExternalStorageDirectory()));

        permanentDeleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Example: permanentPref is false. Checking the box sets permanentChanged and
                // enables Apply. Unchecking it clears the flag, leaving Apply enabled only if the
                // confirmation box is still changed.
                if (b == permanentPref) {
                    permanentChanged = false;
                    if (confirmChanged) {
                        applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                        applyButton.setTextColor(context.getResources().getColor(R.color.black));
                        applyButton.setEnabled(true);
                    } else {
                        applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_disabled_background));
                        applyButton.setTextColor(Color.parseColor("#66000000"));
                        applyButton.setEnabled(false);
                    }
                } else {
                    permanentChanged = true;
                    applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                    applyButton.setTextColor(context.getResources().getColor(R.color.black));
                    applyButton.setEnabled(true);
                }
            }
        });

        confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Mirrors the permanent-delete listener with the two flags swapped, so Apply
                // reflects both boxes together.
                if (b == confirmShownPref) {
                    confirmChanged = false;
                    if (permanentChanged) {
                        applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                        applyButton.setTextColor(context.getResources().getColor(R.color.black));
                        applyButton.setEnabled(true);
                    } else {
                        applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_disabled_background));
                        applyButton.setTextColor(Color.parseColor("#66000000"));
                        applyButton.setEnabled(false);
                    }
                } else {
                    confirmChanged = true;
                    applyButton.setBackground(context.getResources().getDrawable(R.drawable.windows_style_button_background));
                    applyButton.setTextColor(context.getResources().getColor(R.color.black));
                    applyButton.setEnabled(true);
                }
            }
        });

        // OK saves the changed settings and closes, as Apply does; Cancel drops them.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyButton.callOnClick();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes only the changed settings; a box toggled and then set back counts as
                // unchanged and leaves its stored value untouched.
                if (confirmChanged) {
                    RecycleBinPrefs.setDeleteConfirmationShown(context, confirmCheckBox.isChecked());
                }

                if (permanentChanged) {
                    RecycleBinPrefs.setDeletePermanently(context, permanentDeleteCheckBox.isChecked());
                }

                dismiss();
            }
        });
    }
}

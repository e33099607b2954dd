/*
 * Welcome screen that asks for storage permission and lets the user turn on the live photos tile.
 * On API 23 and later the permission button requests write access through the activity, and
 * updateStoragePermissionStatus recolours that button to match the current grant whenever it is
 * called. The switch writes its state to AppPrefs on every change, and isLiveTilesEnabled reads
 * the state straight from the switch.
 */
package com.jaldavia.wxlauncher.welcome;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;

public class LiveTilesFragment extends Fragment {
    View rootView;
    SwitchCompat liveTilesSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_welcome5_enable_live_tiles, container, false);

        setupViews();

        return rootView;
    }

    private void setupViews() {
        rootView.findViewById(R.id.askStoragePermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureStoragePermission();
            }
        });

        liveTilesSwitch = (SwitchCompat) rootView.findViewById(R.id.enableLiveTilesSwitch);

        liveTilesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copies the new switch state to enable_live_photos_tile. Nothing is written until
                // the switch changes, so the switch's initial state from the layout is never
                // stored.
                if(isChecked)
                    AppPrefs.setBoolean(getActivity(),"enable_live_photos_tile",true);
                else
                    AppPrefs.setBoolean(getActivity(),"enable_live_photos_tile",false);
            }
        });
    }

    // Returns true if storage access is already granted, otherwise requests it
    public boolean ensureStoragePermission(){
        // Below API 23 permissions are granted at install time, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request goes through the activity, so the result arrives in the activity's
                // onRequestPermissionsResult with request code 652, not in this fragment. The
                // method returns false because the answer is not yet known.
                ActivityCompat.requestPermissions(getActivity(),new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},652);
                return false;
            } else
                return true;
        } else
            return true;
    }

    /**
     * Needs rootView, so it only works after onCreateView. The button turns green with "Permission
     * granted" when access is granted, red with "Request Permission" otherwise, and is always
     * green below API 23.
     */
    public void updateStoragePermissionStatus() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                ((TextView) rootView.findViewById(R.id.askStoragePermission)).setBackgroundColor(getActivity().getResources().getColor(R.color.green_500));
                ((TextView) rootView.findViewById(R.id.askStoragePermission)).setText("Permission granted");
            } else{
                ((TextView) rootView.findViewById(R.id.askStoragePermission)).setBackgroundColor(getActivity().getResources().getColor(R.color.red_500));
                ((TextView) rootView.findViewById(R.id.askStoragePermission)).setText("Request Permission");
            }

        }else {
            ((TextView) rootView.findViewById(R.id.askStoragePermission)).setBackgroundColor(getActivity().getResources().getColor(R.color.green_500));
            ((TextView) rootView.findViewById(R.id.askStoragePermission)).setText("Permission granted");
        }
    }

    /**
     * Reads the live switch rather than the preference, and needs the view to have been created
     * first.
     */
    public boolean isLiveTilesEnabled() {
        return liveTilesSwitch.isChecked();
    }

}

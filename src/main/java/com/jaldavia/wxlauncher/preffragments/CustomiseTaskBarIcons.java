/*
 * Previews and stores taskbar icon spacing over a mock taskbar drawn on the current wallpaper. One
 * seekbar sets the padding inside each icon and the other sets the top and bottom margin, both in
 * dp. setupViews restores the stored values, converts them to pixels with the display density and
 * applies them through applyIconSizes, which hands each preview icon to applyIconLayout. The
 * seekbar listeners repeat that conversion on every move, reading the other bar for the second
 * value, and save the new dp value to preferences at once.
 */
package com.jaldavia.wxlauncher.preffragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.ui.WallpaperLoader;

public class CustomiseTaskBarIcons extends AppCompatActivity {

    /**
     * sizeSeekBar is stored as taskbarIconPadding and applied as padding; marginSeekBar is stored
     * as taskbarIconMargin.
     */
    android.widget.SeekBar marginSeekBar, sizeSeekBar;
    /**
     * Set in setupViews before the listeners are attached, so every listener call converts with
     * the real density.
     */
    private float density;
    ImageView previewImage;
    TextView sizeStatus, marginStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_task_bar_icons);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Customize Icon");

        setupViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow finishes the screen; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        previewImage = (ImageView) findViewById(R.id.previewCurrentWallpaper);
        sizeSeekBar = (android.widget.SeekBar) findViewById(R.id.iconSizeSeekbar);
        marginSeekBar = (android.widget.SeekBar) findViewById(R.id.iconMarginSeekbar);
        sizeStatus = (TextView) findViewById(R.id.iconSizeSeekbarStatus);
        marginStatus = (TextView) findViewById(R.id.iconMarginSeekbarStatus);

        sizeSeekBar.incrementProgressBy(10);
        marginSeekBar.incrementProgressBy(10);
        sizeSeekBar.setProgress(8);
        marginSeekBar.setProgress(0);

        // Stored values replace the starting progress, with 8 and 0 dp as the defaults when
        // nothing is saved.
        sizeSeekBar.setProgress(AppPrefs.getInt2(getApplicationContext(), "taskbarIconPadding", 8));
        marginSeekBar.setProgress(AppPrefs.getInt2(getApplicationContext(), "taskbarIconMargin", 0));

        // Labels are written directly because no listener is attached yet, so the setProgress
        // calls above did not update them.
        sizeStatus.setText(sizeSeekBar.getProgress()+" dp");
        marginStatus.setText(marginSeekBar.getProgress()+" dp");

        density = this.getResources().getDisplayMetrics().density;

        // dp values converted to pixels
        int margin = (int) (marginSeekBar.getProgress() * density + 0.5f);
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 5 dp at density
        // 1.5 is 7.5, and adding 0.5 truncates to 8 px.
        int intendedSize = (int) (sizeSeekBar.getProgress() * density + 0.5f);
        applyIconSizes(intendedSize,margin);

        // Each move previews the new size with the current margin and saves the dp value at once;
        // there is no separate save step.
        sizeSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                int finalSize = (int) (seekBar.getProgress() * density + 0.5f);
                int finalMargin = (int) (marginSeekBar.getProgress() * density + 0.5f);
                applyIconSizes(finalSize,finalMargin);
                sizeStatus.setText(seekBar.getProgress()+" dp");
                AppPrefs.setInt(getApplicationContext(),"taskbarIconPadding",seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {

            }
        });

        // Mirror of the size listener: new margin, current size, saved under taskbarIconMargin.
        marginSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                int finalMargin = (int) (seekBar.getProgress() * density + 0.5f);
                int finalSize = (int) (sizeSeekBar.getProgress() * density + 0.5f);
                applyIconSizes(finalSize,finalMargin);
                marginStatus.setText(seekBar.getProgress()+" dp");
                AppPrefs.setInt(getApplicationContext(),"taskbarIconMargin",seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {

            }
        });

        applyPreviewWallpaper();
    }

    /**
     * Loads the current wallpaper into the preview image behind the mock taskbar.
     */
    private void applyPreviewWallpaper() {
        WallpaperLoader.loadWallpaper(this,previewImage);
    }

    /**
     * Finds each preview icon by id and applies the same padding and margin; the last one,
     * batteryIntent1, keeps the padding but gets zero margin.
     */
    private void applyIconSizes(int intendedSize, int margin) {
        ImageView startBtn = (ImageView) findViewById(R.id.startBtn);
        applyIconLayout(startBtn,intendedSize,margin);

        ImageView recent = (ImageView) findViewById(R.id.recentApps);
        applyIconLayout(recent,intendedSize,margin);

        ImageView pin1 = (ImageView) findViewById(R.id.pinnedIntent1);
        applyIconLayout(pin1,intendedSize,margin);

        ImageView pin2 = (ImageView) findViewById(R.id.pinnedIntent2);
        applyIconLayout(pin2,intendedSize,margin);

        ImageView pin3 = (ImageView) findViewById(R.id.pinnedIntent3);
        applyIconLayout(pin3,intendedSize,margin);

        ImageView actionCenter = (ImageView) findViewById(R.id.actionCenterBtn);
        applyIconLayout(actionCenter,intendedSize,margin);

        ImageView bluetooth = (ImageView) findViewById(R.id.bluetoothIntentShortcut);
        applyIconLayout(bluetooth,intendedSize,margin);

        ImageView sound = (ImageView) findViewById(R.id.soundIntent);
        applyIconLayout(sound,intendedSize,margin);

        ImageView battery = (ImageView) findViewById(R.id.batteryIntent);
        applyIconLayout(battery,intendedSize,margin);

        ImageView hotspot = (ImageView) findViewById(R.id.hotspotIntentShortcut);
        applyIconLayout(hotspot,intendedSize,margin);

        ImageView network = (ImageView) findViewById(R.id.networkIntent);
        applyIconLayout(network,intendedSize,margin);

        ImageView wifi = (ImageView) findViewById(R.id.wifiIntentShortcut);
        applyIconLayout(wifi,intendedSize,margin);

        ImageView shortcuts = (ImageView) findViewById(R.id.shortcutsBtn);
        applyIconLayout(shortcuts,intendedSize,margin);

        ImageView time = (ImageView) findViewById(R.id.batteryIntent1);
        applyIconLayout(time,intendedSize,0);

    }

    /**
     * Sets padding on all four sides and margin only at top and bottom. The layout params are cast
     * to the parent's type, so only LinearLayout and FrameLayout parents are handled, and an icon
     * in any other parent is left as it is.
     */
    void applyIconLayout(ImageView iv,int iconSize,int margin ){
        if(iv.getParent() instanceof LinearLayout){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
            params.setMargins(0,margin,0,margin);
            iv.setPadding(iconSize,iconSize,iconSize,iconSize);
            iv.setLayoutParams(params);
        }else if(iv.getParent() instanceof FrameLayout){
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
            params.setMargins(0,margin,0,margin);
            iv.setPadding(iconSize,iconSize,iconSize,iconSize);
            iv.setLayoutParams(params);
        }

    }
}

/*
 * Binds a list of label/value pairs to clickable quick-action tiles in a RecyclerView. Each tile
 * shows its label as the title and draws the drawable resource id parsed from its value. The tile
 * background comes from the stored tile color, and the Rotate and Bluetooth tiles switch to a blue
 * highlight while auto-rotate or Bluetooth is on. Taps are routed by the exact label to either a
 * system settings screen or a method on the hosting activity. A long press on Bluetooth opens the
 * Bluetooth settings.
 */
package com.jaldavia.wxlauncher.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;
import com.jaldavia.wxlauncher.helpers.BluetoothUtils;
import com.jaldavia.wxlauncher.models.LabelValue;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.wxlauncher.thisPC.ThisPCActivity;
import com.jaldavia.wxlauncher.ui.LauncherActivity;

import java.util.ArrayList;

public class QuickActionAdapter extends RecyclerView.Adapter<QuickActionAdapter.TileViewHolder> {


  /**
   * Serves as the source of resources and preferences and as the target of startActivity. For
   * Hotspot, Rotate and Flash it is also cast to the hosting activity.
   */
  Context context;
  /**
   * The label of each entry selects the tile's behaviour. Its value must be a decimal resource id
   * string, for example "123" becomes drawable id 123.
   */
  ArrayList<LabelValue> items;

  public QuickActionAdapter(Context context, ArrayList<LabelValue> items) {
    this.context = context;
    this.items = items;
  }

  @Override
  public QuickActionAdapter.TileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Uses attachToRoot false because RecyclerView attaches the tile itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_action_xcenter_tile, parent, false);
    return new TileViewHolder(view);
  }

  @Override
  public void onBindViewHolder(QuickActionAdapter.TileViewHolder holder, int position) {
    LabelValue labelValue = items.get(position);

    // Sets the background again on every bind because holders are reused. Color.parseColor throws
    // IllegalArgumentException if the stored string is not a color it can parse.
    holder.root.setBackgroundColor(Color.parseColor(AppPrefs.getTilesBgColor(context)));

    if (labelValue.label.equalsIgnoreCase("Rotate")) {

      try {
        // Reads ACCELEROMETER_ROTATION, where 1 means auto-rotate is on. getInt without a default
        // throws SettingNotFoundException when the setting is missing. That case is caught, so
        // itemView is left uncolored.
        boolean rotate = 1 == Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);

        if (rotate) {
          holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A400));
        } else {
          holder.itemView.setBackgroundColor(Color.parseColor(AppPrefs.getTilesBgColor(context)));
        }
      } catch (Settings.SettingNotFoundException e) {
        e.printStackTrace();
      }
      // Integer.valueOf throws NumberFormatException if the value is not a plain integer string.
      AppUiHelper.loadImageResource(context, Integer.valueOf(labelValue.value), holder.icon);

    } else if (labelValue.label.equalsIgnoreCase("Bluetooth")) {

      if (BluetoothUtils.isBluetoothEnabled()) {
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A400));
      } else {
        holder.itemView.setBackgroundColor(Color.parseColor(AppPrefs.getTilesBgColor(context)));
      }
      AppUiHelper.loadImageResource(context, Integer.valueOf(labelValue.value), holder.icon);
    } else {
      // Only tiles other than Rotate and Bluetooth are tinted white here.
      holder.icon.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
      AppUiHelper.loadImageResource(context, Integer.valueOf(labelValue.value), holder.icon);
    }
    holder.title.setText(labelValue.label);

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The label matched here is case-sensitive, while the highlight checks above use
        // equalsIgnoreCase. A label with no matching case does nothing on tap.
        switch (items.get(position).label) {
          case "Settings":
            try {
              context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            } catch (ActivityNotFoundException e) {
              // Every catch passes the exception text to the placeholder helper instead of letting
              // the tap crash.
              AppUiHelper.placeholder("exception", "" + e);
            }
            break;
          case "Data":
            try {
              Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
              // The explicit component overrides the action's usual resolution. If that activity
              // does not exist, startActivity throws ActivityNotFoundException, which is caught
              // below.
              intent.setClassName("com.android.settings","com.android.settings.Settings$DataUsageSummaryActivity");
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
              AppUiHelper.placeholder("exception", "" + e);
            }
            break;
          case "Wifi":
            try {
              Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
              AppUiHelper.placeholder("exception", "" + e);
            }
            break;
          case "Hotspot":
            // The hosting context is matched in order. Any context that is neither of the first
            // two types is cast to ThisPCActivity.
            if (context instanceof LauncherActivity) {
              ((LauncherActivity) context).openTetherSettings();
            } else if (context instanceof RecycleBinActivity) {
              ((RecycleBinActivity) context).openTetherSettings();
            } else {
              ((ThisPCActivity) context).openTetherSettings();
            }
            break;
          case "Location":
            try {
              Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
              AppUiHelper.placeholder("exception", "" + e);
            }
            break;
          case "Bluetooth":
            // The toggle is based on the current adapter state. The tile is recolored right away
            // so it matches the new state without waiting for a rebind.
            if (BluetoothUtils.isBluetoothEnabled()) {
              BluetoothUtils.setBluetoothEnabled(false, context);
              holder.itemView.setBackgroundColor(Color.parseColor(AppPrefs.getTilesBgColor(context)));
            } else {
              BluetoothUtils.setBluetoothEnabled(true, context);
              holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.material_blue_A400));
            }
            break;
          case "Rotate":
            // Only the launcher has the rotation and flashlight toggles.
            if (context instanceof LauncherActivity) {
              ((LauncherActivity) context).requestRotationPermission();
            }
            break;
          case "Flash":
            if (context instanceof LauncherActivity) {
              ((LauncherActivity) context).toggleFlashlight();
            }
            break;
          case "Airplane":

            // Below API 17 the code writes AIRPLANE_MODE_ON directly and broadcasts the change.
            // For example, a stored 0 is rewritten as 1 and the broadcast carries state true. From
            // API 17 the wireless settings screen is opened instead.
            if (Build.VERSION.SDK_INT < 17) {
              try {
                boolean isEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
                Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                intent.putExtra("state", !isEnabled);
                context.sendBroadcast(intent);
              } catch (ActivityNotFoundException e) {
                try {
                  Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                  AppUiHelper.placeholder("exception", "" + ex);
                }
              }
            } else {
              Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
            }
            break;
          case "Timeout":
            try {
              Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
              AppUiHelper.placeholder("exception", "" + e);
            }
            break;
          case "VPN":
            try {
              // On devices older than N, this tap does nothing.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Settings.ACTION_VPN_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
              }
            } catch (ActivityNotFoundException e) {
              AppUiHelper.placeholder("exception", "" + e);
            }
            break;
          // Brightness opens the same display settings screen as Timeout.
          case "Brightness":
            try {
              Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
              AppUiHelper.placeholder("exception", "" + e);
            }
            break;
        }
      }
    });

    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        // Like the click handler, this switch reads the label through the position captured at
        // bind time.
        switch (items.get(position).label) {
          case "Bluetooth":
            try {
              Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
              AppUiHelper.placeholder("exception", "" + e);
            }
            return true;
          default:
            break;
        }
        // Bluetooth consumes its long press above; the other tiles leave it unconsumed.
        return false;
      }
    });
  }

  @Override
  public int getItemCount() {
    // One tile is shown per list entry. An empty list shows no tiles.
    return items.size();
  }

  /**
   * Looks up the icon, title and root views once per inflated tile so binding does not search the
   * layout again.
   */
  public class TileViewHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView title;
    private View root;

    public TileViewHolder(View view) {
      super(view);
      this.icon = view.findViewById(R.id.titleIcon);
      this.title = view.findViewById(R.id.titleTitle);
      this.root = view.findViewById(R.id.rootView);
    }
  }
}

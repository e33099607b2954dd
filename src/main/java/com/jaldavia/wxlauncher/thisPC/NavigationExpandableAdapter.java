/*
 * Supplies an expandable navigation list whose group headers are strings used as keys into a map
 * of child string lists. Group 0 rows are pinned paths shown by their last name segment. Tapping
 * one opens it, and long-pressing offers unpinning; both actions call into the hosting activity, a
 * RecycleBinActivity or otherwise a ThisPCActivity. Group 2 rows also show only the last segment
 * and hide their divider. Other rows show their string unchanged and rely on the list's own child
 * click handling. Icons are loaded with Glide, chosen from the header text or the child's exact
 * label.
 */
package com.jaldavia.wxlauncher.thisPC;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.recycleBin.RecycleBinActivity;
import com.jaldavia.wxlauncher.helpers.FileOperations;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationExpandableAdapter extends BaseExpandableListAdapter {

    ArrayList<String> quickAccessPaths;
    private Context context;
    private List<String> groupHeaders;
    /**
     * Keyed by header text; every entry in groupHeaders needs a matching key, or the child lookups
     * below throw a NullPointerException.
     */
    private HashMap<String, List<String>> childItems;

    public NavigationExpandableAdapter(Context context, List<String> groupTitles, HashMap<String, List<String>> childItems, ArrayList<String> quickAccessPaths) {
        this.context = context;
        this.groupHeaders = groupTitles;
        this.childItems = childItems;
        this.quickAccessPaths = quickAccessPaths;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks the group's header up first, then indexes that header's list.
        return this.childItems.get(this.groupHeaders.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.childItems.get(this.groupHeaders.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupHeaders.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupHeaders.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row's root layout parameters are not taken from
            // the list.
            convertView = inflater.inflate(R.layout.navigation_expandable_header_view, null);
        }

        TextView listHeader = convertView.findViewById(R.id.listTitle);
        listHeader.setText(headerTitle);

        ImageView listTitleIcon = convertView.findViewById(R.id.listTitleIcon);
        if (isExpanded) {
            listTitleIcon.setImageResource(R.drawable.ic_expand_less_white_18dp);
        } else {
            listTitleIcon.setImageResource(R.drawable.ic_expand_more_white_18dp);
        }

        ImageView listIcon = convertView.findViewById(R.id.list_icon);
        // Substring match: any header containing "Quick", such as "Quick access", gets the
        // quick-access icon, and all others get the PC icon.
        if (headerTitle.contains("Quick")) {
            Glide.with(this.context).load(R.drawable.windows_quick_access).into(listIcon);
        } else {
            Glide.with(this.context).load(R.drawable.this_pc).into(listIcon);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String currentChild = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_expandable_item_view, null);
        }

        final TextView expandedText = convertView.findViewById(R.id.expandedListItem);
        expandedText.setText(currentChild);
        ImageView listIcon = convertView.findViewById(R.id.list_icon);
        // The icon is chosen from the full string before group 0 and 2 shorten the label. A path
        // such as "/storage/emulated/0/Music" matches no case and gets the default folder icon.
        setIconForItem(listIcon, currentChild);
        float scale = context.getResources().getDisplayMetrics().density;

        // A recycled row drops the listeners a pin row set on it; rows without their own listeners
        // are handled by the list's child click listener.
        convertView.setOnClickListener(null);
        convertView.setOnLongClickListener(null);
        convertView.setClickable(false);
        convertView.setLongClickable(false);
        // Every row shows the divider first, so only group 2 ends up without it.
        convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        // Group 0 holds full paths that can be pinned. Tapping one navigates to it, and
        // long-pressing it offers unpinning, each through its own screen's member.
        if (groupPosition == 0) {
            listIcon.setPadding(0, 0, 0, 0);
            String fileName = new File(currentChild).getName();
            expandedText.setText(fileName);


            // Listeners are only set for group 0.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The context must be an Activity, and for both listeners one of the two
                    // activities cast below; any other context throws ClassCastException.
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    popupMenu.getMenuInflater().inflate(R.menu.quick_access_long_press_options, popupMenu.getMenu());

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.remove_from_quick_access) {
                                // Unpins the full path, then has the host refresh its quick-access
                                // section so the row disappears.
                                FileOperations.unpinFromQuickAccess(currentChild, (Activity) context);
                                if (context instanceof RecycleBinActivity) {
                                    ((RecycleBinActivity) context).updateQuickAccessVisibility();
                                } else {
                                    ((ThisPCActivity) context).setupQuickAccess();
                                }
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                    return true;
                }
            });

            // Navigates with the full path even though only the name is displayed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof RecycleBinActivity) {
                        ((RecycleBinActivity) context).openFolder(currentChild);
                    } else {
                        ((ThisPCActivity) context).navigateTo(currentChild);
                    }
                }
            });

        } else if (groupPosition == 2) {
            // Padding is cleared for the path rows in group 0 and group 2.
            listIcon.setPadding(0, 0, 0, 0);

            // Set the name of the file
            String fileName = new File(currentChild).getName();
            expandedText.setText(fileName);
            // The divider is hidden here. Every row shows it again first, so a recycled view
            // does not keep it hidden.
            convertView.findViewById(R.id.divider).setVisibility(View.GONE);


        }


        return convertView;
    }

    private void setIconForItem(ImageView imageView, String item) {
        // Exact, case-sensitive label match: "Documents" gets the documents icon, while
        // "documents" falls through to the default.
        switch (item) {
            case "Documents":
                Glide.with(this.context).load(R.drawable.documents_folders).into(imageView);
                break;
            case "Downloads":
                Glide.with(this.context).load(R.drawable.downloads_folder).into(imageView);
                break;
            case "Music":
                Glide.with(this.context).load(R.drawable.music_folder).into(imageView);
                break;
            case "Pictures":
                Glide.with(this.context).load(R.drawable.pictures_folder).into(imageView);
                break;
            case "Videos":
                Glide.with(this.context).load(R.drawable.videos_folder).into(imageView);
                break;
            case "Recycle Bin":
                Glide.with(this.context).load(R.drawable.recyclebin).into(imageView);
                break;
            case "Local Disk (C:)":
                Glide.with(this.context).load(R.drawable.internal_hd_enabled).into(imageView);
                break;
            case "Local Disk (D:)":
                Glide.with(this.context).load(R.drawable.external_hd_enabled).into(imageView);
                break;
            case "Local Disk (E:)":
                Glide.with(this.context).load(R.drawable.usb_enabled).into(imageView);
                break;

            // Any other label, including every full path, gets the generic folder icon.
            default:
                Glide.with(this.context).load(R.drawable.folder_icon).into(imageView);
                break;

        }
    }
}

/*
 * Static helpers that keep launcher state in private SharedPreferences files. Scalar settings go
 * in the "PREF" file. The pinned, hidden, recent, desktop and notification lists are each stored
 * as one Gson JSON string under a fixed key in their own file. Every list change loads the whole
 * list, edits it in memory, and serializes and applies it back. Notification folders are matched
 * by label, ignoring case, and are re-sorted newest timestamp first on every store. Items enter
 * and leave folders through addNotificationItem and removeNotificationItem, which route through
 * saveNotificationModel.
 */
package com.jaldavia.wxlauncher.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldavia.wxlauncher.models.Folder;
import com.jaldavia.wxlauncher.models.ItemSection;
import com.jaldavia.wxlauncher.models.NameCount;
import com.jaldavia.wxlauncher.models.ShortcutInfo;
import com.jaldavia.wxlauncher.models.TileInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class AppPrefs {


    /**
     * Reads "hasPremium" from the "PREF" file; false when it was never set.
     */
    public static boolean grantPremium(Context context){
        return getBoolean2(context,"hasPremium",false);
    }
    /**
     * True only when both "hasPremium" and "hasRecentWidget" are true; "hasRecentWidget" is not
     * read unless premium is set.
     */
    public static boolean enableDefaults(Context context){
        if(grantPremium(context)){
            return getBoolean2(context,"hasRecentWidget",false);
        }
        return false;
    }
    /**
     * The three setters write to the private "PREF" file with apply, which updates the in-memory
     * values at once and writes to disk in the background.
     */
    public  static void setString(Context context,String key,String value){
        SharedPreferences sp=context.getSharedPreferences("PREF",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString(key,value);
        editor.apply();

    }
    public static void setInt(Context context,String key,int value){
        SharedPreferences sp=context.getSharedPreferences("PREF",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt(key,value);
        editor.apply();

    }
    public  static void setBoolean(Context context,String key,boolean value){
        SharedPreferences sp=context.getSharedPreferences("PREF",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean(key,value);
        editor.apply();

    }
    /**
     * The three getters return the stored value, or default1 when the key is absent.
     */
    public static String getString2(Context context,String key,String  default1){
        SharedPreferences sp=context.getSharedPreferences("PREF",Context.MODE_PRIVATE);
        String string= sp.getString(key,default1);
        return string;
    }
    public static int getInt2(Context context,String key,int  default1){
        SharedPreferences sp=context.getSharedPreferences("PREF",Context.MODE_PRIVATE);
        int s = sp.getInt(key,default1);
        return s;
    }
    public static boolean getBoolean2(Context context,String key,boolean   default1){
        SharedPreferences sp=context.getSharedPreferences("PREF",Context.MODE_PRIVATE);
        boolean s = sp.getBoolean(key,default1);
        return s;
    }



    /**
     * Appends without checking for an existing tile with the same subtitle.
     */
    public static void addPinnedApp(Context context,TileInfo ti){
        ArrayList<TileInfo> pinnedApps = getPinnedApps(context);
        pinnedApps.add(ti);
        setPinnedApps(context,pinnedApps);
    }
    /**
     * Matches tiles by subtitle. The loop always runs to the end, so when several tiles share a
     * subtitle the last one found is removed. The list is written back even when nothing matched.
     */
    public static void removePinnedApp(Context context,TileInfo ti){
        ArrayList<TileInfo> pinnedApps = getPinnedApps(context);
        int index= -1;
        for (TileInfo i:pinnedApps) {
            if (i.subtitle.equals(ti.subtitle))
                index = pinnedApps.indexOf(i);
        }
        if (index != -1)
            pinnedApps.remove(index);
        setPinnedApps(context,pinnedApps);
    }
    /**
     * An empty or absent string yields a new empty list; otherwise Gson rebuilds the list. The
     * hidden, recent, desktop and notification readers follow the same pattern with their own file
     * and key.
     */
    public static  ArrayList<TileInfo> getPinnedApps(Context context){
        ArrayList<TileInfo> appList = new ArrayList<TileInfo>();
        final SharedPreferences sharedPref = context.getSharedPreferences(
                "life_in_a_glance_pinned_apps", Context.MODE_PRIVATE);
        final Gson gson = new Gson();
        String json2 = sharedPref.getString("myApps", "");
        if (json2.isEmpty()) {
            appList = new ArrayList<TileInfo>();
        } else {
            // The anonymous TypeToken subclass carries the generic element type, which Gson needs
            // in order to build TileInfo objects instead of generic maps.
            Type type = new TypeToken<ArrayList<TileInfo>>() {
            }.getType();
            appList = gson.fromJson(json2, type);
        }
        return appList;
    }
    public static   ArrayList<String> getHiddenApps(Context context){
        ArrayList<String> appList = new ArrayList<String>();
        final SharedPreferences sharedPref = context.getSharedPreferences(
                "hidden_apps", Context.MODE_PRIVATE);
        final Gson gson = new Gson();
        String json2 = sharedPref.getString("myHiddenApps", "");
        if (json2.isEmpty()) {
            appList = new ArrayList<String>();
        } else {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            appList = gson.fromJson(json2, type);
        }
        return appList;
    }
    public static   ArrayList<NameCount> getRecentApps(Context context){
        ArrayList<NameCount> appList = new ArrayList<NameCount>();
        final SharedPreferences sharedPref = context.getSharedPreferences(
                "recently_used_apps", Context.MODE_PRIVATE);
        final Gson gson = new Gson();
        String json2 = sharedPref.getString("myRecentlyUsedApps", "");
        if (json2.isEmpty()) {
            appList = new ArrayList<NameCount>();
        } else {
            Type type = new TypeToken<ArrayList<NameCount>>() {
            }.getType();
            appList = gson.fromJson(json2, type);
        }
        return appList;
    }
    /**
     * Replaces the whole stored list with the JSON of tis; an empty list is stored as "[]" and
     * reads back as an empty list.
     */
    public static void setPinnedApps(Context context, ArrayList<TileInfo> tis) {
        final SharedPreferences sharedPref = context.getSharedPreferences(
                "life_in_a_glance_pinned_apps", Context.MODE_PRIVATE);
        final Gson gson = new Gson();
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        String json = gson.toJson(tis);
        prefsEditor.putString("myApps", json);
        prefsEditor.apply();
    }
    /**
     * Overwrites the full hidden list; hideApp and unhideApp both reach storage through here.
     */
    public static void setHiddenApps(Context context, ArrayList<String> tis) {
        final SharedPreferences sharedPref = context.getSharedPreferences(
                "hidden_apps", Context.MODE_PRIVATE);
        final Gson gson = new Gson();
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        String json = gson.toJson(tis);
        prefsEditor.putString("myHiddenApps", json);
        prefsEditor.apply();
    }
    /**
     * Overwrites the full recent list, keeping its order, so the list's end holds the most
     * recently recorded app.
     */
    public static void setRecentApps(Context context, ArrayList<NameCount> tis) {
        final SharedPreferences sharedPref = context.getSharedPreferences(
                "recently_used_apps", Context.MODE_PRIVATE);
        final Gson gson = new Gson();
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        String json = gson.toJson(tis);
        prefsEditor.putString("myRecentlyUsedApps", json);
        prefsEditor.apply();
    }
    /**
     * Compares each hidden name exactly and case-sensitively against appname.
     */
    public static boolean isAppHidden(Context context,String appname){
        ArrayList<String> hiddenApps = getHiddenApps(context);
        for (String happ:hiddenApps) {
            if(happ.equals(appname))
                return true;
        }
        return false;
    }
    public static int getHiddenAppCount(Context context){
        ArrayList<String> hiddenApps = getHiddenApps(context);
        return hiddenApps.size();
    }
    /**
     * Moves the app to the end of the list with its count raised by one. Example: [A(3), B(1)]
     * with A recorded gives [B(1), A(4)]. An app not yet listed keeps count 0, which ++count turns
     * into 1, so it is appended as C(1).
     */
    public static void recordAppUse(Context context,String appname){

        ArrayList<NameCount> ai = getRecentApps(context);
        int count = 0;
        int index = -1;
        for (NameCount ord:ai) {
            if (ord.name.equals(appname)) {
                count = ord.count;
                index = ai.indexOf(ord);
                break;
            }
        }
        if (index != -1)
            ai.remove(index);


        ai.add(new NameCount(appname, ++count));
        setRecentApps(context, ai);
    }
    /**
     * Removes the first entry with this name; the list is written back even when none matched.
     */
    public static void removeRecentApp(Context context, String appname){
        ArrayList<NameCount> ai = getRecentApps(context);
        int index = -1;
        for (NameCount ord : ai) {
            if (ord.name.equals(appname)) {
                index = ai.indexOf(ord);
                break;
            }
        }
        if (index != -1)
            ai.remove(index);
        setRecentApps(context, ai);
    }
    /**
     * Stores an empty list first, then shows a toast on the given context.
     */
    public static void clearRecentApps(Context context){

        ArrayList<NameCount> ai = new ArrayList<>();

        setRecentApps(context, ai);
        Toast.makeText(context, "Cleared list", Toast.LENGTH_LONG).show();
    }
    /**
     * Appends even if the name is already present. The toast appears only while the list holds
     * fewer than three names after the add, which means only for the first two hides.
     */
    public static void hideApp(Context context,String appname){
        ArrayList<String> hiddenApps = getHiddenApps(context);
        hiddenApps.add(appname);
        setHiddenApps(context,hiddenApps);
        if(hiddenApps.size() < 3)
            Toast.makeText(context,"Application hidden successfully.To view the application you can go to app settings",Toast.LENGTH_SHORT).show();
    }
    public static void unhideApp(Context context,String appname){
        ArrayList<String> hiddenApps = getHiddenApps(context);
        // ArrayList.remove(Object) drops only the first equal name, so a name added twice needs
        // one call per copy.
        hiddenApps.remove(appname);
        setHiddenApps(context,hiddenApps);
    }
    public  static void addDesktopShortcut(Context context,ItemSection ti){
        ArrayList<ItemSection> dShortcuts = getDesktopShortcuts(context);
        dShortcuts.add(ti);
        setDesktopShortcuts(context,dShortcuts);
    }
    /**
     * Same last-match rule as removePinnedApp, comparing each section's header subtitle.
     */
    public static void removeDesktopShortcut(Context context,ItemSection ti){
        ArrayList<ItemSection> dShortcuts = getDesktopShortcuts(context);
        int index=-1;
        for (ItemSection i:dShortcuts){
            if(i.header.subtitle.equals(ti.header.subtitle))
                index = dShortcuts.indexOf(i);
        }
        if (index != -1)
            dShortcuts.remove(index);
        setDesktopShortcuts(context,dShortcuts);
    }

    public static  void setDesktopShortcuts(Context  context,ArrayList<ItemSection> dshortcutList){
        final SharedPreferences sharedPref = context.getSharedPreferences(
                "desktop_apps", Context.MODE_PRIVATE);
        final Gson gson = new Gson();
        SharedPreferences.Editor prefsEditor = sharedPref.edit();

        String json = gson.toJson(dshortcutList);
        prefsEditor.putString("myDesktopShortcuts", json);
        prefsEditor.apply();
    }
    public static  ArrayList<ItemSection> getDesktopShortcuts(Context  context){
        ArrayList<ItemSection> appList = new ArrayList<ItemSection>();
        final SharedPreferences sharedPref = context.getSharedPreferences(
                "desktop_apps",
                Context.MODE_PRIVATE);
        final Gson gson = new Gson();

        String json2 = sharedPref.getString("myDesktopShortcuts", "");
        if (json2.isEmpty()) {
            appList = new ArrayList<ItemSection>();
        } else {
            Type type = new TypeToken<ArrayList<ItemSection>>() {
            }.getType();
            appList = gson.fromJson(json2, type);
        }
        return appList;
    }

    /**
     * The color getters return the stored string unchanged, or the listed default when the key was
     * never written; no check on the format is made here.
     */
    public static  String getTilesBgColor(Context context){
        return getString2(context,"action_xcenter_tiles_bg_color","#ff5c5c5c");
    }
    public static  String getActionXcenterBgColor(Context context){
        return getString2(context,"action_xcenter_bg_color","#90000000");
    }
    public static  String getStartMenuBgColor(Context context){
        return getString2(context,"start_menu_bg_color","#DD000000");
    }
    public static  String getTaskbarBgColor(Context context){
        return getString2(context,"taskbar_bg_color","#ff000000");
    }
    /**
     * Both feature switches default to enabled when never set.
     */
    public static  boolean isAppSearchEnabled(Context context){
        return getBoolean2(context,"enable_app_search",true);
    }
    public static  boolean isLivePhotosTileEnabled(Context context){
        return getBoolean2(context,"enable_live_photos_tile",true);
    }


    /**
     * Row counts default to 4 in portrait and 6 in landscape, for both the recent drawer and the
     * app drawer.
     */
    public static int getRecentDrawerRowsPortrait(Context context)
    {
        return getInt2(context,"recent_app_drawer_rows_count_portrait",4);
    }
    public static int getRecentDrawerRowsLandscape(Context context)
    {
        return getInt2(context,"recent_app_drawer_rows_count_landscape",6);
    }
    public static int getDrawerRowsPortrait(Context context)
    {
        return getInt2(context,"app_drawer_rows_count_portrait",4);
    }
    public static int getDrawerRowsLandscape(Context context)
    {
        return getInt2(context,"app_drawer_rows_count_landscape",6);
    }

    /**
     * Desktop grid defaults are 5 rows by 7 columns in portrait and 7 rows by 5 columns in
     * landscape.
     */
    public static int getDesktopDrawerRowsPortrait(Context context)
    {
        return getInt2(context,"desktop_app_drawer_rows_count_portrait",5);
    }
    public static int getDesktopDrawerRowsLandscape(Context context)
    {
        return getInt2(context,"desktop_app_drawer_rows_count_landscape",7);
    }
    public static int getDesktopDrawerColumnsPortrait(Context context)
    {
        return getInt2(context,"desktop_app_drawer_columns_count_portrait",7);
    }
    public static int getDesktopDrawerColumnsLandscape(Context context)
    {
        return getInt2(context,"desktop_app_drawer_columns_count_landscape",5);
    }
    /**
     * The default 35 equals the portrait defaults of 5 rows times 7 columns, but it is read from
     * its own key and not recomputed when rows or columns change.
     */
    public static int getDesktopDrawerTotalPortrait(Context context)
    {
        return getInt2(context,"desktop_app_drawer_total_count_portrait",35);
    }

    /**
     * Reads the stored folders directly and returns the first whose label equals packageName,
     * ignoring case, or null when there is none.
     */
    public static Folder findNotificationModel(Activity activity,String packageName){
        ArrayList<Folder> models = new ArrayList<Folder>();
        final SharedPreferences sharedPref = activity.getSharedPreferences(
                "notification_models", Context.MODE_PRIVATE);
        final Gson gson = new Gson();

        String json2 = sharedPref.getString("myNotificationModels", "");
        if (json2.isEmpty()) {
            models = new ArrayList<Folder>();
        } else {
            Type type = new TypeToken<ArrayList<Folder>>() {
            }.getType();
            models = gson.fromJson(json2, type);
        }


        for (Folder model:models) {
            if(model.getLabel().equalsIgnoreCase(packageName))
                return model;
        }
        return null;
    }

    public static  void saveNotificationModel(Activity activity,Folder model){

        if(model.getItems().size() == 0){
            ArrayList<Folder> models = getNotificationModels(activity);
            int index=0;

            for (Folder m:models) {
                if(m.getLabel().equalsIgnoreCase(model.getLabel())){
                    index = models.indexOf(m);
                    break;
                }
            }
            models.remove(index);
            setNotificationModels(activity,models);

        }
        else {
            // For a folder with items: a folder with the same label, ignoring case, is replaced at
            // its position; otherwise the new folder is appended. setNotificationModels then
            // re-sorts the whole list by timestamp.
            ArrayList<Folder> models = getNotificationModels(activity);
            int index=0;
            int count = 0;
            for (Folder m:models) {
                if(m.getLabel().equalsIgnoreCase(model.getLabel())){
                    count = 1;
                    index = models.indexOf(m);
                    break;
                }
            }
            // count is used as a found flag; removing and then inserting at index keeps the list
            // length unchanged.
            if(count == 1){
                models.remove(index);
                models.add(index,model);
            }
            else {
                models.add(model);
            }
            setNotificationModels(activity,models);
            getNotificationModels(activity);
        }
    }

    /**
     * Removes the first folder whose label matches, ignoring case; the list is re-sorted and
     * stored even when nothing matched.
     */
    public  static void removeNotificationModel(Activity activity,Folder model){

        ArrayList<Folder> models = getNotificationModels(activity);
        int index=0;
        int count = 0;
        for (Folder m:models) {
            if(m.getLabel().equalsIgnoreCase(model.getLabel())){
                count = 1;
                index = models.indexOf(m);
                break;
            }
        }
        if(count == 1){
            models.remove(index);
        }

        setNotificationModels(activity,models);
    }

    /**
     * Finds the folder whose label equals the item's package name, then removes the first item in
     * it whose count equals the given item's count, so the count serves as the item's identity
     * here.
     */
    public  static  void removeNotificationItem(Activity activity, ShortcutInfo size){

        ArrayList<Folder> models = getNotificationModels(activity);
        int index=0;
        int count = 0;
        for (Folder m:models) {
            if(m.getLabel().equalsIgnoreCase(size.getPackageName())  ){

                count = 1;
                index = models.indexOf(m);
                break;
            }
        }
        if(count == 1){
            ArrayList<ShortcutInfo> notifications =  models.get(index).getItems();
            int index2=-1;
            for (ShortcutInfo n:notifications) {
                if(n.getCount()==size.getCount() ){
                    index2 = notifications.indexOf(n);
                    break;
                }
            }

            if(index2 != -1){
                notifications.remove(index2);
            }
            // A folder that still has items is saved through saveNotificationModel, which replaces
            // it by label; an emptied folder is taken out of the list and the rest is stored.
            if(notifications.size() > 0){
                Folder model = models.get(index);

                model.setItems(notifications);

                saveNotificationModel(activity,model);
            }
            else {
                models.remove(index);
                setNotificationModels(activity,models);
            }

        }

    }


    /**
     * Groups the item under a folder labelled with its package name. An existing folder gets the
     * item appended, its sortOrder set to the new item count, and its timestamp and description
     * taken from the item. The new timestamp decides the folder's place in the list, which is
     * sorted newest first.
     */
    public  static void addNotificationItem(Activity activity, ShortcutInfo size){

        ArrayList<Folder> models = getNotificationModels(activity);

        int count = 0;
        ArrayList<ShortcutInfo> notifications = null;
        for (Folder m:models) {
            if(m.getLabel().equalsIgnoreCase(size.getPackageName()) ){
                // Only a found flag is set here; the folder is fetched again below by
                // findNotificationModel, which uses the same case-insensitive label test.
                count = 1;


            }
        }
        if(count == 1){
            Folder model = findNotificationModel(activity,size.getPackageName());

            notifications =  model.getItems();
            notifications.add(size);
            model.setItems(notifications);
            model.setSortOrder(notifications.size());
            model.setTimestamp(size.getLastUsed());
            model.setDescription(size.getTitle());

            saveNotificationModel(activity,model);


        }else {
            // A new folder takes icon, label and timestamp from the item. Its description is the
            // title when that is not blank, otherwise the subtitle text when that is not blank,
            // otherwise it is left unset.
            Folder model = new Folder();
            model.setIconPath(size.getIconPath());
            model.setLabel(size.getPackageName());
            model.setTimestamp(size.getLastUsed());

            try {
                if(size.getTitle() != null && size.getTitle().trim().length() > 0){
                    model.setDescription(size.getTitle());
                }
                else if(size.getSubtitleText() != null && size.getSubtitleText().trim().length() > 0){
                    model.setDescription(size.getSubtitleText());
                }
            }
            catch (Exception ex){
                // If reading or trimming the title throws, the subtitle fallback is tried here
                // instead.
                if(size.getSubtitleText() != null && size.getSubtitleText().trim().length() > 0){
                    model.setDescription(size.getSubtitleText());
                }
            }

            notifications = new ArrayList<>();
            notifications.add(size);
            model.setItems(notifications);
            model.setSortOrder(notifications.size());

            // The display name comes from the package manager. saveNotificationModel then appends
            // the folder, since no folder with this label exists yet.
            model.setName(LauncherHelpers.getAppLabel(activity.getPackageManager(),size.getPackageName()));

            saveNotificationModel(activity,model);

        }
    }
    /**
     * Stores an empty list, which is saved as "[]".
     */
    public static void  clearNotificationModels(Activity activity){

        setNotificationModels(activity,new ArrayList<Folder>());
    }


    /**
     * Sorts the caller's list in place, newest timestamp first, before storing it, so every stored
     * list is in that order. Both SDK branches give the same descending result. Example:
     * timestamps 5, 9, 7 are stored as 9, 7, 5.
     */
    public static void setNotificationModels(Context context, ArrayList<Folder> models){
        Collections.sort(models, new Comparator<Folder>() {
            @Override
            public int compare(Folder model1, Folder model2) {

                long order1=model1.getTimestamp();
                long order2=model2.getTimestamp();
                if (Build.VERSION.SDK_INT >= 19) {
                    return order2<order1? -1 : order2==order1? 0 : 1;
                } else {
                    return Long.valueOf(order2).compareTo(order1);
                }
            }
        });
        final SharedPreferences sharedPref = context.getSharedPreferences(
                "notification_models", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        final Gson gson = new Gson();
        String json = gson.toJson(models);
        prefsEditor.putString("myNotificationModels", json);
        prefsEditor.apply();
    }
    /**
     * Returns a new empty list when nothing is stored; a stored list comes back in its saved
     * order, newest timestamp first.
     */
    public static ArrayList<Folder> getNotificationModels(Activity activity){
        ArrayList<Folder> models = new ArrayList<Folder>();

        final SharedPreferences sharedPref = activity.getSharedPreferences(
                "notification_models", Context.MODE_PRIVATE);
        final Gson gson = new Gson();

        String json2 = sharedPref.getString("myNotificationModels", "");
        if (json2.isEmpty()) {
            models = new ArrayList<Folder>();
        } else {
            Type type = new TypeToken<ArrayList<Folder>>() {
            }.getType();
            models = gson.fromJson(json2, type);
        }
        return models;
    }

    /**
     * Keys are the labels with their stored case. If two folders share a label, the later one in
     * the list replaces the earlier entry.
     */
    public static  HashMap<String,Folder> getNotificationModelMap(Activity activity){
        HashMap<String,Folder> notificationMap = new HashMap<>();
        ArrayList<Folder> models = getNotificationModels(activity);
        for (Folder model:models) {
            notificationMap.put(model.getLabel(),model);
        }
        return notificationMap;
    }
}

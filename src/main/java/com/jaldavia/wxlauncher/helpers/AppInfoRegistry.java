/*
 * Process-wide holder for two app lists and a listener, reached through a single lazily created
 * instance. The setters store the caller's list references as given, so every caller of the
 * getters shares those same list objects.
 */
package com.jaldavia.wxlauncher.helpers;

import com.jaldavia.wxlauncher.callbacks.Marker;
import com.jaldavia.wxlauncher.models.PInfo;

import java.util.ArrayList;

public class AppInfoRegistry {
    private AppInfoRegistry(){
        // Refuses a second construction once the instance exists, including one made through
        // reflection.
        if(instance!=null){
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }
    private static AppInfoRegistry instance=null;
    public static AppInfoRegistry getInstance(){
        // Locking on the class stops two threads from both seeing null and creating separate
        // instances.
        synchronized(AppInfoRegistry.class ){
            if(instance==null){
                instance=new  AppInfoRegistry();
            }
        }
        return instance;
    }
    ArrayList<PInfo>  allApps;
    ArrayList<PInfo>  filteredApps;
    Marker listener;
    public void setListener(Marker listener){
        this.listener=listener;
    }

    public ArrayList<PInfo> getFilteredApps() {
        return filteredApps;
    }

    public void setFilteredApps(ArrayList<PInfo> filteredApps) {
        this.filteredApps = filteredApps;
    }


    public ArrayList<PInfo> getAllApps() {
        return allApps;
    }

    public void setAllApps(ArrayList<PInfo> allApps) {
        this.allApps = allApps;
    }





}

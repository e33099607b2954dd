/*
 * Shows a scrolling list of third-party library credits. onCreate sets the layout and the action
 * bar, then setupRecyclerView fills the licenses list through loadLicenses and hands it to a
 * LicenseAdapter shown as a vertical linear list. Tapping the up arrow closes the screen.
 */
package com.jaldavia.wxlauncher.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.adapters.LicenseAdapter;
import com.jaldavia.wxlauncher.models.License;

import java.util.ArrayList;

public class OSlicenses extends AppCompatActivity {

    /**
     * Filled in place by loadLicenses and then passed to the adapter. Each call to loadLicenses
     * appends four more entries, so it runs only once per onCreate.
     */
    ArrayList<License> licenses = new ArrayList<>();
    /**
     * Scratch reference reused for each entry before that entry is added; after loading it points
     * at the last entry, Picasso.
     */
    License currentLicense;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oslicenses);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("Open Source Licenses");
        }

        setupRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item calls finish() and still falls through to super; any other item goes
        // straight to super.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    private void setupRecyclerView(){
        //Load the data into the RecyclerView
        loadLicenses();
        // loadLicenses has already filled licenses at this point, so the adapter built below
        // receives a populated list.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.licensesRV);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        LicenseAdapter mAdapter = new LicenseAdapter(licenses, this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Glide's fields come from string resources, while the other three entries are literals. It
     * returns the licenses field itself, and setupRecyclerView ignores the return value.
     */
    private ArrayList<License> loadLicenses(){

        //GLIDE
        currentLicense = new License("Glide", getString(R.string.glideurl), getString(R.string.glide_copyright), getString(R.string.glide_license));
        licenses.add(currentLicense);

        //GSON
        currentLicense = new License("GSON", "https://github.com/google/gson","Copyright 2008 Google Inc.", "https://github.com/google/gson/blob/master/LICENSE");
        licenses.add(currentLicense);

        //Number Picker
        currentLicense = new License("Number Picker", "https://github.com/ShawnLin013/NumberPicker", "Copyright (c) 2018 ShawnLin013", "https://github.com/ShawnLin013/NumberPicker/blob/master/LICENSE");
        licenses.add(currentLicense);

        //Picasso
        currentLicense = new License("Picasso", "https://github.com/square/picasso", "Copyright 2013 Square, Inc.", "https://github.com/square/picasso/blob/master/LICENSE.txt");
        licenses.add(currentLicense);

        return licenses;
    }
}

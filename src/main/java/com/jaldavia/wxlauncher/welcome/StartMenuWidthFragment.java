/*
 * Welcome screen for choosing the start menu width. Tapping one of the two option containers
 * stores the start_menu_fullscreen_width preference, highlights that option and greys out the
 * other. selectionMade stays false until one of them is tapped, so a host can tell whether the
 * user has chosen.
 */
package com.jaldavia.wxlauncher.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppPrefs;

public class StartMenuWidthFragment extends Fragment {
    View rootView;
    LinearLayout option1Selector, option2Selector;
    LinearLayout option2Container, option1Container;
    TextView title1, title2;
    /**
     * False means no option has been tapped yet, and the preference is not written until then.
     */
    public boolean selectionMade = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_welcome4_choose_start_menu_width, container, false);

        setupViews();

        return rootView;
    }

    /**
     * Looks up every view from rootView, so it must follow the inflate in onCreateView.
     */
    private void setupViews() {
        option1Selector = (LinearLayout) rootView.findViewById(R.id.selectorLayout1);
        option2Selector = (LinearLayout) rootView.findViewById(R.id.selectorLayout2);

        option1Container = (LinearLayout) rootView.findViewById(R.id.layout1);
        option2Container = (LinearLayout) rootView.findViewById(R.id.layout2);

        title1 = (TextView) rootView.findViewById(R.id.text1);
        title2 = (TextView) rootView.findViewById(R.id.text2);

        option1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMade = true;
                // Option 1 selects full-screen width by storing true.
                AppPrefs.setBoolean(getActivity(),"start_menu_fullscreen_width",true);
                // The tapped option gets a blue selector bar and a white title, the other a
                // transparent bar and a grey title.
                option1Selector.setBackgroundColor(getResources().getColor(R.color.blue_500));
                option2Selector.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                title1.setTextColor(getResources().getColor(R.color.white));
                title2.setTextColor(getResources().getColor(R.color.grey_300));
            }
        });

        option2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMade = true;
                // Storing false here overrides an earlier option 1 tap, so the last tap wins.
                AppPrefs.setBoolean(getActivity(),"start_menu_fullscreen_width",false);
                option2Selector.setBackgroundColor(getResources().getColor(R.color.blue_500));
                option1Selector.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                title1.setTextColor(getResources().getColor(R.color.grey_300));
                title2.setTextColor(getResources().getColor(R.color.white));
            }
        });
    }
}

/*
 * Welcome screen for choosing the start menu app drawer style. Tapping either of the two option
 * containers writes one boolean preference and swaps which option is highlighted. It is built like
 * the other two-option welcome screens, but here selectionMade starts true.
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

public class StartMenuAppDrawerFragment extends Fragment {
    View rootView;
    LinearLayout option1Selector, option2Selector;
    LinearLayout option2Container, option1Container;
    TextView title1, title2;
    /**
     * Starts true, so a host checking this flag treats the screen as answered even if nothing is
     * tapped, and in that case the preference keeps whatever value it already holds.
     */
    public boolean selectionMade = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_welcome3_choose_start_menu_app_drawer, container, false);

        setupViews();

        return rootView;
    }

    /**
     * Relies on rootView having just been inflated in onCreateView.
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
                // Option 1 stores true and option 2 stores false under the same key, so the last
                // tap wins.
                AppPrefs.setBoolean(getActivity(),"start_menu_app_drawer_default_style",true);
                // The tapped option gets a blue selector and a white title, the other a
                // transparent selector and a grey title.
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
                AppPrefs.setBoolean(getActivity(),"start_menu_app_drawer_default_style",false);
                option2Selector.setBackgroundColor(getResources().getColor(R.color.blue_500));
                option1Selector.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                title1.setTextColor(getResources().getColor(R.color.grey_300));
                title2.setTextColor(getResources().getColor(R.color.white));
            }
        });
    }
}

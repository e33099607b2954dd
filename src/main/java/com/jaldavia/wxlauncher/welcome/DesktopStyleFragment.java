/*
 * First choice screen of the welcome flow. Tapping either of the two option containers writes the
 * desktop style to AppPrefs, highlights that option and dims the other. It also sets the public
 * selectionMade flag, which a host can read to learn that the user has picked. No option is
 * highlighted and no preference is written until the first tap.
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

public class DesktopStyleFragment extends Fragment {
    View rootView;
    LinearLayout option1Selector, option2Selector;
    LinearLayout option2Container, option1Container;
    TextView title1, title2;
    /**
     * Starts false, so the screen counts as unanswered until one of the options is tapped.
     */
    public boolean selectionMade = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_welcome2_choose_desktop_style, container, false);

        setupViews();

        return rootView;
    }

    /**
     * Must run after rootView is inflated, since every view is looked up from it.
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
                // Option 1 hides both the status bar and the navigation bar, and the two keys
                // always change together.
                AppPrefs.setBoolean(getActivity(),"hide_statusbar",true);
                AppPrefs.setBoolean(getActivity(),"hide_navigationBar", true);
                // The tapped option gets a blue selector bar and a white title, the other a
                // transparent bar and a grey title, so exactly one option looks chosen after any
                // tap.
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
                // Option 2 writes false to both keys, undoing option 1 if the user switches; the
                // last tap wins.
                AppPrefs.setBoolean(getActivity(), "hide_statusbar", false);
                AppPrefs.setBoolean(getActivity(), "hide_navigationBar", false);
                option2Selector.setBackgroundColor(getResources().getColor(R.color.blue_500));
                option1Selector.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                title1.setTextColor(getResources().getColor(R.color.grey_300));
                title2.setTextColor(getResources().getColor(R.color.white));
            }
        });
    }
}

/*
 * Inflates the static first welcome screen and keeps its root view in a field; it holds no other
 * state and handles no input.
 */
package com.jaldavia.wxlauncher.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavia.wxlauncher.R;

public class WelcomeFragment1 extends Fragment {
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_welcome1_welcome_to_wx, container, false);
        return rootView;
    }
}

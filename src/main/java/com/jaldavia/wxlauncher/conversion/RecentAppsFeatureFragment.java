/*
 * Shows one page of a three-page carousel about the recent apps feature, built the same way as the
 * ten-page conversion carousel. newInstance stores the page in the arguments, onCreate reads it
 * back, and onViewCreated indexes five parallel resource arrays with it. Unlike that carousel,
 * every page here has its icon tinted.
 */
package com.jaldavia.wxlauncher.conversion;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldavia.wxlauncher.R;

public class RecentAppsFeatureFragment extends Fragment {
    private int backgroundColor;
    private int page;
    /**
     * Each array holds three entries, so page must be 0, 1 or 2; any other value throws
     * ArrayIndexOutOfBoundsException in onViewCreated.
     */
    private Integer[] backgroundDrawables = {R.drawable.pro_version_background8,R.drawable.pro_version_background9,R.drawable.pro_version_background1,
                                             };

    private Integer[] accentColors = {R.color.intro_page_one,R.color.intro_page_two,R.color.intro_page_three};

    private Integer[] featureIcons = {R.drawable.premium,R.drawable.ic_crop_16_9_white_48dp,R.drawable.pin_enabled};

    private Integer[] featureTitles = {R.string.recent_apps_feature1_title,R.string.recent_apps_feature2_title,R.string.recent_apps_feature3_title};

    private Integer[] featureDescriptions = {R.string.recent_apps_feature1_description,R.string.recent_apps_feature2_description,R.string.recent_apps_feature3_description};


    /**
     * The arguments are kept in the bundle so the page survives the framework recreating the
     * fragment.
     */
    public static RecentAppsFeatureFragment newInstance(int backgroundColor, int page) {

        RecentAppsFeatureFragment fragment = new RecentAppsFeatureFragment();

        Bundle args = new Bundle();
        args.putInt("backgroundColor", backgroundColor);
        args.putInt("page", page);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key throws instead of letting getInt fall back to 0 and silently show the
        // first page.
        if (!getArguments().containsKey("backgroundColor")) {
            throw new RuntimeException("Fragment must contain a \"backgroundColor\" argument!");
        }
        backgroundColor = getArguments().getInt("backgroundColor");
        if (!getArguments().containsKey("page")) {
            throw new RuntimeException("Fragment must contain a \"page\" argument!");
        }
        page = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater customLayoutInflater = getActivity().getLayoutInflater();
        View rootView = customLayoutInflater.inflate(R.layout.custom_layout, container, false);
        // The page index is stored on the root view's tag for callers that hold only the view.
        rootView.setTag(page);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.customLayout).setBackgroundDrawable(getActivity().getResources().getDrawable(backgroundDrawables[page]));
        ((TextView) view.findViewById(R.id.textView)).setText(featureTitles[page]);
        ((TextView) view.findViewById(R.id.featureDescription)).setText(featureDescriptions[page]);

        ImageView featureIcon = (ImageView) view.findViewById(R.id.featureIcon);
        Glide.with(getContext()).load(featureIcons[page]).into(featureIcon);
        // Tints every icon with its page accent; page 1, for instance, gets the crop icon tinted
        // with intro_page_two.
        ImageViewCompat.setImageTintList(featureIcon, ColorStateList.valueOf(ContextCompat.getColor(getContext(), accentColors[page])));

    }

}

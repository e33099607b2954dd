/*
 * Shows one page of a ten-page feature carousel. Each instance is created through newInstance with
 * a page index, which is kept in the arguments bundle so it survives recreation. onCreate copies
 * the page out of the arguments, and onViewCreated then uses it to pick one entry from each of
 * five parallel resource arrays. Because every lookup depends on that index, onCreate must run
 * before the view callbacks.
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

public class ConversionFragment extends Fragment {
    private int backgroundColor;
    private int page;
    /**
     * The five arrays are parallel and indexed by page, so each must hold ten entries in matching
     * order; pages 4 and 8 share the same background drawable.
     */
    private Integer[] backgroundDrawables = {R.drawable.pro_version_background8,R.drawable.pro_version_background9,R.drawable.pro_version_background1,
            R.drawable.pro_version_background10,R.drawable.pro_version_background3,R.drawable.pro_version_background4,R.drawable.pro_version_background5,
            R.drawable.pro_version_background7,R.drawable.pro_version_background3,R.drawable.pro_version_background6};

    private Integer[] accentColors = {R.color.intro_page_one,R.color.intro_page_two,R.color.intro_page_three,R.color.intro_page_four,R.color.intro_page_five,
            R.color.intro_page_six,R.color.intro_page_seven,R.color.intro_page_eight,R.color.intro_page_nine,R.color.intro_page_ten};

    private Integer[] featureIcons = {R.drawable.ic_not_interested_white_48dp,R.drawable.ic_laptop_white_48dp,R.drawable.recyclebin,
                           R.drawable.ic_notifications_none_white_48dp,R.drawable.ic_style_white_48dp,R.drawable.ic_grid_on_white_48dp,
                           R.drawable.ic_visibility_off_white_48dp,R.drawable.dockicon,R.drawable.ic_crop_16_9_white_48dp,
                           R.drawable.ic_perm_device_information_white_48dp};

    private Integer[] featureTitles = {R.string.no_ads_new,R.string.thisPC,R.string.recycleBin,
            R.string.smart_action_xcenter_notification_center,R.string.customize_colors_and_backgrounds,R.string.customize_traditional_app_drawer_grid,
            R.string.hide_apps,R.string.customize_taskbar,R.string.supports_recent_apps_widget,
            R.string.device_support_and_many_more_upcoming_features};

    private Integer[] featureDescriptions = {R.string.no_ads_description,R.string.thisPC_description,R.string.recycleBin_description,
            R.string.smart_action_xcenter_notification_center_description,R.string.customize_colors_and_backgrounds_description,R.string.customize_traditional_app_drawer_grid_description,
            R.string.hide_apps_description,R.string.customize_taskbar_description,R.string.supports_recent_apps_widget_description,
            R.string.device_support_and_many_more_upcoming_features_description};


    /**
     * Both values go into the arguments bundle rather than fields so the framework can restore
     * them when it recreates the fragment. Building the fragment with a plain constructor leaves
     * getArguments() null, and onCreate then fails.
     */
    public static ConversionFragment newInstance(int backgroundColor, int page) {

        ConversionFragment fragment = new ConversionFragment();

        Bundle args = new Bundle();
        args.putInt("backgroundColor", backgroundColor);
        args.putInt("page", page);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast when an argument is absent, because getInt would otherwise quietly return 0
        // and the fragment would show page 0.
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
        // Tags the root view with its page index so code that holds only the view can read the
        // page back through getTag().
        rootView.setTag(page);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page must be in 0..9, otherwise this first lookup throws ArrayIndexOutOfBoundsException.
        // For example, page 3 gives pro_version_background10, the notification center title and
        // description, the notifications icon and the intro_page_four tint.
        view.findViewById(R.id.customLayout).setBackgroundDrawable(getActivity().getResources().getDrawable(backgroundDrawables[page]));
        ((TextView) view.findViewById(R.id.textView)).setText(featureTitles[page]);
        ((TextView) view.findViewById(R.id.featureDescription)).setText(featureDescriptions[page]);

        ImageView featureIcon = (ImageView) view.findViewById(R.id.featureIcon);
        // Glide loads the icon into the view asynchronously, while the tint below is set on the
        // ImageView itself, so the tint applies to whichever drawable arrives.
        Glide.with(getContext()).load(featureIcons[page]).into(featureIcon);
        // The recycle bin icon (page 2) keeps its own colors, so no tint is applied
        if(page!=2)
            ImageViewCompat.setImageTintList(featureIcon, ColorStateList.valueOf(ContextCompat.getColor(getContext(), accentColors[page])));
        else
            ImageViewCompat.setImageTintList(featureIcon, null);
    }

}

/*
 * Activity that lets the user pick an app widget and shows it in the widgetsContainer layout. The
 * add button calls pickWidget, which allocates an id from the host and opens the system widget
 * picker under request 1122. An OK result for that request passes the returned id to addAppWidget,
 * which creates a host view, adds it to the container and, on SDK 17 and above, tries to bind the
 * id, falling back to the system bind screen under request 1987. The host is created in onCreate
 * with host id 2037 and stops listening in onDestroy.
 */
package com.jaldavia.wxlauncher.ununsed;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.helpers.AppUiHelper;

public class WidgetActivity extends AppCompatActivity {

    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;
    private AppWidgetHostView widgetViews[] = new AppWidgetHostView[16];


    /**
     * Needs appWidgetManager and appWidgetHost from onCreate, and an id that came back from the
     * picker.
     */
    void addAppWidget(int appWidgetId) {
        LinearLayout widgetsContainer = (LinearLayout) findViewById(R.id.widgetsContainer);
        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);


        AppUiHelper.placeholder("addAppWidget", "createWidget: " + Integer.toString(11) + appWidgetInfo);

        AppWidgetHostView hostView = appWidgetHost.createView(this, appWidgetId, appWidgetInfo);
        hostView.setAppWidget(appWidgetId, appWidgetInfo);

        widgetsContainer.addView(hostView);

        if (Build.VERSION.SDK_INT >= 17) {

            // Returns false when the app lacks permission to bind widgets directly, and then the
            // user must grant it through the system bind screen.
            boolean isAllowedToBindWidget = appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, appWidgetInfo.provider);

            if (!isAllowedToBindWidget) {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, appWidgetInfo.provider);
                startActivityForResult(intent, 1987);
            }
        }
    }

    /**
     * Walks the installed widget providers and passes each one's label, provider, configure
     * component and initial layout to AppUiHelper.placeholder.
     */
    void readWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        for (AppWidgetProviderInfo appWidgetProviderInfo : appWidgetManager.getInstalledProviders()) {
            AppUiHelper.placeholder("readWidgets", "Name: " + appWidgetProviderInfo.label);
            AppUiHelper.placeholder("readWidgets", "Provider Name: " + appWidgetProviderInfo.provider);
            AppUiHelper.placeholder("readWidgets", "Configure Name: " + appWidgetProviderInfo.configure);
            AppUiHelper.placeholder("readWidgets", "initialLayout: " + appWidgetProviderInfo.initialLayout);
            this.appWidgetManager = AppWidgetManager.getInstance(this);

        }

    }

    void pickWidget() {
        // The id is allocated before the picker opens, so the picker can bind the chosen provider
        // to it.
        int appWidgetId = this.appWidgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startActivityForResult(pickIntent, 1122);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, and any request code other than 1122, are ignored here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1122) {
                // If the picker returns no id, -1 is used.
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                Toast.makeText(this, "appWidgetId=" + appWidgetId, Toast.LENGTH_SHORT).show();
                addAppWidget(appWidgetId);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget);
        findViewById(R.id.addWidgetsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickWidget();
            }
        });

        this.appWidgetManager = AppWidgetManager.getInstance(this);
        // 2037 is this host's id with the widget service and keeps its widgets separate from those
        // of other hosts.
        this.appWidgetHost = new AppWidgetHost(this, 2037);
        this.appWidgetHost.startListening();
        this.appWidgetHost.startListening();

        readWidgets();
    }

    @Override
    protected void onDestroy() {
        // Stops the host from receiving widget updates once the activity is gone.
        this.appWidgetHost.stopListening();
        super.onDestroy();
    }
}

/*
 * Resolves a starting Intent, then for each screen builds the activity under Robolectric, drains
 * the main looper, prints the visible texts and may save a picture. The next screen is the Intent
 * the current activity started, and it is followed only when it names a component of this app.
 */
package com.jaldavia.wxlauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the system would, with Robolectric as its host (README, "Start"):
 * mvn -q test -Dtest=LaunchApp [-Dactivity=ui.OSlicenses] [-Drobolectric.graphicsMode=NATIVE]
 * It starts the HOME activity (or the one named), follows an activity of this app that the screen starts
 * at once (the first-run intro), prints the texts each screen shows and, under native graphics (x86 only),
 * writes target/<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    private static final String APP = "com.jaldavia.wxlauncher";

    @Test
    public void start() throws Exception {
        // A name relative to the app package, such as ui.OSlicenses, starts that activity
        // directly. Without one, the HOME activity this app declares is resolved.
        String name = System.getProperty("activity");
        Intent intent;
        if (name != null) {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), APP + "." + name);
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .setPackage(APP);
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
            intent = home.setClassName(APP, info.activityInfo.name);
        }
        // Two screens at most: the one started and one that it starts at once.
        for (int screens = 0; intent != null && screens < 2; screens++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() creates, starts and resumes the activity and makes its window visible.
            // Idling the main looper then runs work those steps posted before the texts are read.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("== " + cls.getName());
            printTexts(activity.getWindow().getDecorView());
            writePng(activity, cls.getSimpleName());
            intent = shadowOf(activity).getNextStartedActivity();
            // An Intent with no component, or one for another package, ends the walk.
            if (intent != null && (intent.getComponent() == null
                    || !APP.equals(intent.getComponent().getPackageName()))) {
                intent = null;
            }
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so only texts on
        // screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(Activity activity, String name) throws Exception {
        // Pictures are written only under native graphics mode.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 because Bitmap.createBitmap rejects zero sizes, which a root
        // that has not been laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/" + name + ".png");
    }
}

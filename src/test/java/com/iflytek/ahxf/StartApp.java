/*
 * Runs the app for manual inspection rather than checking anything. launch starts the local
 * server, builds the target intent from system properties and takes the activity through
 * Robolectric's full setup before idling the main looper. print then walks the decor view depth
 * first and writes one line for each visible TextView, or for any other view with a content
 * description, indented two spaces per level. screenshot also draws the same decor view into a PNG
 * under native graphics.
 */
package com.iflytek.ahxf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, as Android would: the stand-in server on loopback, the Application,
 * then the manifest's launcher activity, or the one named by -Dstart.activity (e.g.
 * .activity.ChangePasswordActivity) with string extras from -Dstart.extras="key=value,key=value";
 * prints the texts and hints of the screen's visible views.
 * <pre>
 * mvn -q test -Dtest=StartApp#start
 * mvn -q test -Dtest=StartApp#screenshot   (also writes target/screenshot.png; x86_64 only)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        print(launch());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception {
        Activity activity = launch();
        print(activity);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private Activity launch() throws Exception {
        // Started first so the serverapi.url property points at it before any activity is built.
        System.out.println("Stand-in server: " + TestSupport.startServer().getUrl());
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity");
        // A name with a leading dot gets the app's package name prefixed; any other name is used
        // as given.
        Intent intent = name == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        // The empty default yields one empty pair, which is skipped. Only the first '=' splits, so
        // values may contain '=', and pairs with no key are dropped; "a=b=c,x" gives only a →
        // "b=c".
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Loaded from the intent's component so Robolectric gets a concrete Activity type.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "");
    }

    private void print(View view, String indent) {
        // A hidden view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views without an id print none; otherwise their resource entry name follows '#'.
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + view.getClass().getSimpleName() + id
                    + (text.getText().length() > 0 ? " text=\"" + text.getText() + "\"" : "")
                    + (text.getHint() != null ? " hint=\"" + text.getHint() + "\"" : ""));
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + view.getContentDescription() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

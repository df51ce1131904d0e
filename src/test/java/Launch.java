/*
 * Boots the app under Robolectric's native graphics and starts the launcher activity if its class
 * exists. It then optionally starts a second activity named by the screen property, reached
 * through the first where possible. After about two seconds of main-looper idling, it draws the
 * decor view into a bitmap, writes it as a PNG and prints the visible view tree, one indented line
 * per view with its resource name and text. A local file server runs for the whole class, started
 * before the test and stopped after it.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the system would: the manifest's launcher activity, then the screen named by
 * -Dscreen (a class in com.prilaren.pelnovia.activity or a full name). Saves a screenshot of the
 * last screen to target/screens/NAME.png and prints its visible views with their texts.
 * The resource server stand-in serves stubs/localserver/files meanwhile.
 * Run: mvn -q test -Dtest=Launch -Dscreen=MainActivity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    private static localserver.LocalResourceServer server;

    /** The resource server stand-in, at the address that the app's setting names. */
    @org.junit.BeforeClass
    public static void startServer() throws Exception {
        // Serves the files directory on port 8765 from before the test until stopServer.
        server = new localserver.LocalResourceServer(new File("stubs/localserver/files"), 8765);
    }

    @org.junit.AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String screen = System.getProperty("screen", "");
        Activity activity = null;
        String launcherName = launcher == null ? null : launcher.getComponent().getClassName();
        if (launcherName != null && classExists(launcherName)) {
            activity = start(launcherName, launcher);
        }
        // With launcher x.MainActivity and -Dscreen=MainActivity nothing more starts, while
        // -Dscreen=Settings starts com.prilaren.pelnovia.activity.Settings. activity == null is
        // checked first, so a null launcherName is never dereferenced.
        if (!screen.isEmpty() && (activity == null || !launcherName.endsWith("." + screen))) {
            String name = screen.contains(".") ? screen : "com.prilaren.pelnovia.activity." + screen;
            Intent intent = new Intent().setClassName(app, name);
            if (activity != null) {
                activity.startActivity(intent);
                // If the launcher queued an intent, that one replaces the intent built here for
                // the new activity.
                Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
                if (started != null) intent = started;
            }
            activity = start(name, intent);
        }
        if (activity == null) throw new IllegalStateException("no screen to start");
        // Lets background loading (banners, lists) finish and reach the screen.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out decor view, because createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens if it is missing; the file is named after the activity's simple
        // class name.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen " + activity.getClass().getName() + " -> " + out);
        print(root, 0);
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(String name, Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view, int depth) {
        // Skips INVISIBLE and GONE views along with their whole subtrees.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        // Only ids with a non-zero top byte are resource ids; an id from View.generateViewId()
        // stays below 2^24 and is printed without a name.
        if (view.getId() > 0 && (view.getId() >>> 24) != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1);
        }
    }
}

package com.drabenex.securitysystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.p2p.house.HouseStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does: the house stand-in on loopback, then the manifest's launcher
 * activity, whose screen is written to target/start.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // house.id can be given as a system property. The house is closed when the try ends, even
        // if the start fails.
        try (HouseStandIn house = HouseStandIn.start(System.getProperty("house.id", "ABCDE-123456-FGHIJ"), 0)) {
            // Set before the launcher is built, so the property is in place when the activity
            // starts.
            System.setProperty("pppp.server", "127.0.0.1:" + house.getPort());
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup() runs create, start and resume before the screen is drawn.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            writeScreen(activity, "target/start.png");
            System.out.println("Started " + launcher.getSimpleName() + ", screen written to target/start.png");
        }
    }

    /** Draws the activity's window into a PNG. */
    static void writeScreen(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap fails on a zero size, so the decor view must have been laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

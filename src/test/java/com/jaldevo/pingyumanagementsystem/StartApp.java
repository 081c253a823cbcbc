/*
 * Launches whatever activity the manifest marks as the launcher, against a freshly started local
 * OA server, on a 360dp by 640dp xhdpi screen. Native graphics mode makes drawing produce real
 * pixels. After the screen's HTTP calls settle, it prints every visible text in view order and
 * writes the drawn window to target/screen.png. It asserts nothing; its output is for a person to
 * look at.
 */
package com.jaldevo.pingyumanagementsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import oaserver.OaServer;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric with the
 * stand-in OA server running, prints the texts on the screen and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        OaServer server = TestSupport.startServer();
        System.out.println("OA stand-in server on 127.0.0.1:" + server.port());
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent makes the test follow the manifest rather than
        // naming a screen class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TestSupport.settle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + launcher.getSimpleName() + ":");
        printTexts(screen);
        // The bitmap matches the decor view's laid-out size. xhdpi draws 2 pixels per dp, so the
        // 360dp width becomes 720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        // The server is stopped only after the PNG is written; an earlier exception leaves it
        // running until the process ends.
        server.stop();
    }

    private static void printTexts(View view) {
        // Skipping a hidden view also skips everything under it, because the recursion below is
        // never reached.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String text = t.getText().toString();
            // An empty field prints its hint in brackets, so the reader can see what it asks for.
            if (text.isEmpty() && t.getHint() != null) text = "[" + t.getHint() + "]";
            // EditText rows get a field prefix to tell inputs from labels; views still empty after
            // the hint check print nothing.
            if (!text.isEmpty()) System.out.println((view instanceof EditText ? "  field: " : "  ") + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in order, depth first, so lines follow the view tree rather
            // than positions on screen.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

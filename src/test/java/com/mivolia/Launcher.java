package com.mivolia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivolia.util.PrefrenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.GameServer;
import standin.WebServer;

/**
 * Starts the program (README): the stand-in game and web servers on this machine, then the launcher under
 * Robolectric until the first screen settles. Prints that screen and its texts and writes target/screen.png.
 * A returning player (-Dplayer=returning) has logged in before; a new one has not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // A stored sign-in type is what makes the player a returning one.
        if ("returning".equals(System.getProperty("player"))) {
            PrefrenceManager.setType("guest");
        }
        // The server answers the sign-in with App.SP.
        GameServer server = App.server().reply("SP", App.SP);
        WebServer web = App.web();
        try {
            Activity screen = App.start();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            View root = screen.getWindow().getDecorView();
            // At mdpi one dp is one pixel, so the picture is about 640 by 360.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing gives real pixels only because the class runs in native graphics mode.
            root.draw(new Canvas(picture));
            // FileOutputStream does not create directories: target must exist in the working
            // directory.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        } finally {
            App.stop(server);
            web.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden view's children are skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.mivolia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources and assets that aapt packs reach the app as its code reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {
    @Test
    public void preloaderAnimatesAndFontsLoad() {
        View preloader = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.preloader, null);
        assertTrue(preloader.findViewById(R.id.loader).getBackground() instanceof AnimationDrawable);
        assertNotNull(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "Roboto-Bold.ttf"));
        assertNotNull(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "multiplier.ttf"));
    }
}

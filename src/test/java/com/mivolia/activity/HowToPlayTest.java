package com.mivolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivolia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules screen starts with its layout, lists the eight titles, and a tapped title shows its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class HowToPlayTest {
    @Test
    public void titleShowsItsRules() {
        HowToPlay screen = Robolectric.buildActivity(HowToPlay.class).setup().get();
        RecyclerView titles = screen.findViewById(R.id.title_rv);
        RecyclerView rules = screen.findViewById(R.id.description_rv);
        assertEquals(8, titles.getAdapter().getItemCount());
        assertEquals(15, rules.getAdapter().getItemCount());

        TextView solo = titles.getLayoutManager().findViewByPosition(1).findViewById(R.id.title_item);
        assertEquals("Solo", solo.getText().toString());
        solo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rules.getAdapter().getItemCount());
        TextView rule = rules.getLayoutManager().findViewByPosition(0).findViewById(R.id.desc);
        assertEquals(screen.getString(R.string.solo_rule), rule.getText().toString());

        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }
}

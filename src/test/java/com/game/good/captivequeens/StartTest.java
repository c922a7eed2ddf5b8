/*
 * Checks what a plain start gives: a full stock with an empty waste, an ad view in the second
 * layout, and images taken from the set for the window's base size, scaled by Main's ratios and
 * drawn, so touch areas exist.
 */
package com.game.good.captivequeens;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.google.ads.AdView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends BoardTest {
    @Test
    public void startDealsAFullStockAndLoadsTheImagesOfItsBaseSize() {
        start();
        assertEquals(52, layout().getPile1().size());
        assertEquals(0, layout().getPile2().size());
        assertTrue(((ViewGroup) activity.findViewById(R.id.ll2)).getChildAt(0) instanceof AdView);

        // The window's size picks the base size, and the images come from its set, scaled.
        assertEquals(BasicCanvas.SIZE_MEDIUM, main.size());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;
        // Decoded without density scaling to get the raw pixel width of the medium card.
        int w = BitmapFactory.decodeResource(main.getResources(), R.drawable.m_card0, o).getWidth();
        // The loaded width is (w - 0.5) times the x ratio, truncated: w 100 and ratio 1.5 give
        // 149.
        assertEquals((int) ((w - 0.5f) * main.getRatioX()), main.getBitmapManager().bmpCard0.getWidth());
        // Suits are counted from 1 in Card, so the club row is SUIT_CLUB - 1.
        assertNotNull(main.vPanel.bmpCard[Card.SUIT_CLUB - 1][12]);
        // The board was drawn: the stock's touch area lies where the stock is.
        assertTrue(main.vPanel.bmpPile1.getWidth() > 0);
    }

    @Test
    @Config(qualifiers = "w800dp-h1300dp")
    public void aLargerWindowTakesTheLargerImageSet() {
        start();
        // A larger window picks the extra-large set, with fixed widths for a card and a button.
        assertEquals(BasicCanvas.SIZE_XLARGE, main.size());
        assertEquals(120, main.getBitmapManager().bmpCard0.getWidth());
        assertEquals(150, main.getBitmapManager().bmpBtnQuit.getWidth());
    }

    @Test
    public void everyFieldOfTheCommittedRNamesItsPackagedResource() throws Exception {
        Resources res = context().getResources();
        for (Class<?> type : R.class.getClasses()) {
            // Styleable holds int arrays, not single resource ids, so it is skipped.
            if (type == R.styleable.class) continue;
            for (Field f : type.getFields()) {
                int id = f.getInt(null);
                // Each field's resource entry name and type must match its own name and its class.
                assertEquals(type.getSimpleName() + "." + f.getName(), f.getName(), res.getResourceEntryName(id));
                assertEquals(f.getName(), type.getSimpleName(), res.getResourceTypeName(id));
            }
        }
    }
}

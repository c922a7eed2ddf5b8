/*
 * Tests the Options screen, which runs as a separate Preferences activity started from the game's
 * options button. openOptions catches the intent the game started for a result, stops the game and
 * builds Preferences from that intent; leave finishes it and hands its result code and intent back
 * before resuming the game. In between, click, choose and type drive single preferences through
 * their dialogs, and summary reads back what each one shows. The started and options fields belong
 * to the latest openOptions, so leave must follow one.
 */
package com.game.good.captivequeens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 12 and 13: the Options screen opened from the game, and what it changes there. */
public class OptionsTest extends BoardTest {
    Intent started;
    Preferences options;

    @Before
    public void quick() {
        // Set before start so the game reads it; the first test expects Options to show this value
        // as "Off".
        setting("animation", "4");
        start();
    }

    Preferences openOptions() {
        tap(main.vPanel.bmpBtnOptions);
        // Consumes the recorded start, so each openOptions sees only the intent from its own tap.
        started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pauses and stops the game, as Android does when another activity covers it.
        controller.pause().stop();
        options = Robolectric.buildActivity(Preferences.class, started).setup().get();
        return options;
    }

    /** Leaves Options and hands its result back to the game, as Android does. */
    void leave() {
        // Finishing first fixes the result code and intent that are read next.
        options.finish();
        ShadowActivity shadow = shadowOf(options);
        // The game restarts, receives the result with the intent it started, and only then
        // resumes, which is the order Android uses.
        controller.restart();
        shadowOf(activity).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        controller.resume();
    }

    Preference find(String key) {
        return options.findPreference(key);
    }

    void click(String key) {
        // Clicking through the screen opens the preference's dialog, or toggles it if it is a
        // checkbox.
        find(key).performClick(options.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
    }

    void choose(String key, int index) {
        click(key);
        // A list preference's dialog is an alert dialog; clickOnItem picks the entry at that
        // index, counted from 0.
        shadowOf((AlertDialog) ((ListPreference) find(key)).getDialog()).clickOnItem(index);
        ShadowLooper.idleMainLooper();
    }

    void type(String key, String text) {
        EditTextPreference p = (EditTextPreference) find(key);
        click(key);
        // The text is entered and confirmed with the positive button, just as pressing OK would.
        p.getEditText().setText(text);
        ((AlertDialog) p.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    String summary(String key) {
        // String.valueOf turns a missing summary into "null" instead of throwing.
        return String.valueOf(find(key).getSummary());
    }

    @Test
    public void optionsShowEverySettingWithItsSummaryAndTheWins() {
        openOptions();
        // The game passes the wins count to Options as a string extra.
        assertEquals("0", started.getStringExtra("wins"));
        assertEquals("0", summary("wins"));
        assertEquals("One", summary("redeals"));
        assertEquals("Off", summary("animation"));
        assertEquals("Default", summary("pre_graphics"));
        assertEquals("80%", summary("sound_volume"));
        assertEquals("Cursors show the possible moves", summary("guide"));

        // A nested screen opens; its summary follows what was chosen in it once it closes.
        click("pre_zoom");
        // The nested zoom screen shows as its own dialog.
        PreferenceScreen zoom = (PreferenceScreen) find("pre_zoom");
        assertTrue(zoom.getDialog().isShowing());
        choose("zoom", 2);
        // The wins field is changed while the nested screen is open; closing that screen refreshes
        // both the zoom summary and the wins summary from it.
        options.wins = "3";
        zoom.getDialog().dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("Custom", summary("pre_zoom"));
        assertEquals("3", summary("wins"));
        // Options reports RESULT_OK back to the game.
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
    }

    @Test
    public void numberFieldsTakeOnlyPlainNumbersWithinTheirBounds() {
        openOptions();
        choose("bg_color", 34);     // custom
        // 256 is over the bound, "07" has a leading zero and a blank is not a number, so all three
        // are turned down and the summary stays "0".
        type("bg_color_red", "256");
        type("bg_color_red", "07");
        type("bg_color_red", " ");
        assertEquals("0", summary("bg_color_red"));
        // The upper bound itself is kept.
        type("bg_color_red", "255");
        assertEquals("255", summary("bg_color_red"));
        // 101 is over the volume bound, and zoom width 49 and height 0 are under the zoom bound,
        // so all three keep their old values; 50 in the zoom test and 200 here are kept.
        type("sound_volume", "101");
        choose("zoom", 2);
        type("zoom_width", "49");
        type("zoom_height", "0");
        assertEquals("80%", summary("sound_volume"));
        assertEquals("100%", summary("zoom_width"));
        assertEquals("100%", summary("zoom_height"));
        type("zoom_height", "200");
        assertEquals("200%", summary("zoom_height"));
    }

    @Test
    public void aPresetFillsTheLockedRgbFieldsAndOnlyCustomUnlocksThem() {
        openOptions();
        // Under the default colour the red, green and blue fields are locked.
        assertFalse(find("bg_color_red").isEnabled());
        // A preset writes its own values into all three fields and keeps them locked.
        choose("bg_color", 3);      // sea green
        assertEquals("46", summary("bg_color_red"));
        assertEquals("139", summary("bg_color_green"));
        assertEquals("87", summary("bg_color_blue"));
        assertFalse(find("bg_color_blue").isEnabled());
        // Custom unlocks the fields but keeps the values the last preset wrote.
        choose("bg_color", 34);
        assertTrue(find("bg_color_blue").isEnabled());
        assertEquals("87", summary("bg_color_blue"));
    }

    @Test
    public void soundOffLocksTheVolumeAndOnlyCustomZoomUnlocksItsSize() {
        openOptions();
        assertTrue(find("sound_volume").isEnabled());
        // Sound starts on, so this click turns it off, which locks the volume and changes the
        // sound screen's summary.
        click("sound");
        assertFalse(find("sound_volume").isEnabled());
        assertEquals("Sound off", summary("pre_sound"));
        assertFalse(find("zoom_width").isEnabled());
        // Only zoom entry 2, Custom, unlocks width and height; entry 1 locks them again.
        choose("zoom", 2);
        assertTrue(find("zoom_width").isEnabled());
        assertTrue(find("zoom_height").isEnabled());
        choose("zoom", 1);
        assertFalse(find("zoom_height").isEnabled());
    }

    @Test
    public void imageListsShowAnImageBesideEachEntryAndCheckTheChosenOne() {
        openOptions();
        // The background, card back and card face lists are all checked in the same way.
        for (String key : new String[] { "bg_color", "card_back", "card_face" }) {
            click(key);
            // The adapter comes from the list view of the open dialog.
            ListAdapter adapter = ((AlertDialog) ((ListPreference) find(key)).getDialog()).getListView().getAdapter();
            assertTrue(adapter instanceof ImageListAdapter);
            assertEquals(((ListPreference) find(key)).getEntries().length, adapter.getCount());
            // The first two rows each show an image, and only row 0 is checked, since it holds the
            // value currently saved.
            for (int i = 0; i < 2; i++) {
                android.view.View row = adapter.getView(i, null, null);
                assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
                assertEquals(i == 0, ((CheckedTextView) row.findViewById(R.id.checked_text)).isChecked());
            }
            ((ListPreference) find(key)).getDialog().dismiss();
        }
        // Each list entry maps to a drawable id.
        assertEquals(R.drawable.list_back2, ((ImageListPreference) find("card_back")).resId[1]);
    }

    @Test
    public void resetAsksThenPutsEveryDefaultBack() {
        openOptions();
        // Changes several settings so that reset has something to put back.
        choose("redeals", 0);
        choose("bg_color", 34);
        type("bg_color_red", "9");
        click("guide");
        click("reset");
        // No leaves every change in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("None", summary("redeals"));
        click("reset");
        // Yes restores each default: one redeal, the default colour with red 0 and locked again,
        // and the guide back on.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("One", summary("redeals"));
        assertEquals("Default", summary("bg_color"));
        assertEquals("0", summary("bg_color_red"));
        assertFalse(find("bg_color_red").isEnabled());
        assertTrue(prefs().getBoolean("guide", false));
    }

    @Test
    public void changesApplyToTheGameOnReturn() {
        // One card is turned so that a game is under way, and the stock's y position is noted for
        // the check at the end.
        tap(main.vPanel.bmpPile1);
        int boardY = main.vPanel.bmpPile1.getPosY();
        openOptions();
        choose("bg_color", 5);
        choose("card_back", 4);
        choose("card_face", 2);
        choose("control", 1);
        choose("redeals", 2);
        click("buttons");
        click("sound");
        choose("animation", 0);
        leave();

        BitmapManager bm = main.getBitmapManager();
        // With the buttons setting toggled, the undo button draws its _bk image.
        assertSame(bm.bmpBtnUndoBk.getBitmap(), main.vPanel.bmpBtnUndo.getBitmap());
        // Back entry 4 is drawn on the stock, and face entry 2 uses the basic card set.
        assertSame(bm.bmpCardBack[4].getBitmap(), main.vPanel.bmpCard1.getBitmap());
        assertSame(bm.bmpCardBasic[1][11].getBitmap(), main.vPanel.bmpCard[1][11].getBitmap());
        assertEquals(GameSettings.CONTROL_TAP_DRAG, main.settings.getControl());
        // After these changes the stock holds all 52 cards again, although one card had been
        // turned.
        assertEquals(52, layout().getPile1().size());   // the deal restarted
        assertEquals(2, main.settings.getRedealCount());
        assertFalse(main.settings.getSound());
        // setMotion reads the animation setting again: entry 0 gives a motion time of 800.
        main.vPanel.setMotion();
        assertEquals(800, main.vPanel.motionTimeA);
        // Redraws so that positions reflect the new layout.
        main.vPanel.drawView();
        assertTrue(main.vPanel.bmpPile1.getPosY() > boardY);   // the board moves down into the buttons' room
    }

    @Test
    public void zoomStretchesOrTakesTheCustomSize() {
        // Ratios at the default zoom, kept for comparison.
        float ratioX = main.getRatioX(), ratioY = main.getRatioY();
        openOptions();
        // Stretching enlarges at least one ratio, and the start offsets add up to 0.
        choose("zoom", 1);
        leave();
        assertTrue(main.getRatioX() > ratioX || main.getRatioY() > ratioY);
        assertEquals(0, main.getStartPosX() + main.getStartPosY());

        openOptions();
        choose("zoom", 2);
        // Custom width 50 halves the x ratio and leaves y as it was; for example, ratio 1.0 and
        // base width 100 give a card 50 wide, within one pixel.
        type("zoom_width", "50");
        leave();
        assertEquals(ratioX * 0.5f, main.getRatioX(), 0.001f);
        assertEquals(ratioY, main.getRatioY(), 0.001f);
        assertEquals((int) (ratioX * 0.5f * main.vPanel.bmpCard0.getBaseWidth()) / 1f, main.vPanel.bmpCard0.getWidth(), 1f);
    }

    @Test
    public void anotherOrientationSavesTheGameAndAsksForIt() throws Exception {
        tap(main.vPanel.bmpPile1);
        String played = layout().getSeqString();
        openOptions();
        // Entry 1 asks for landscape.
        choose("screen_orientation", 1);
        leave();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // After the orientation request the game's panel is gone, and the game in progress was
        // written to the save file.
        assertNull(main.vPanel);
        assertTrue(read("save").contains(played));
    }
}

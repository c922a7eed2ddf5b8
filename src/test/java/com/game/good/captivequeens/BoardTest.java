/*
 * Shared base for the Robolectric tests. Subclasses write settings into the default shared
 * preferences, call start to build the launcher activity and take its Main view, and then play
 * through touches, taps on drawn bitmaps and dialog answers. Each start sets controller, activity
 * and main, and every board or activity helper reads them, so start must come before any of those
 * helpers. The surface view shadow lets the board really draw, which gives each DrawBitmap the
 * position and click size that tap aims at.
 */
package com.game.good.captivequeens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts CaptiveQueens as the launcher does and plays it through touches on Main. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawnSurfaceView.class)
public abstract class BoardTest {
    /**
     * Replaced by each start, so a test that starts twice, as after quitting, acts on the newest
     * activity.
     */
    ActivityController<CaptiveQueens> controller;
    CaptiveQueens activity;
    Main main;

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void setting(String key, String value) {
        // commit stores the value synchronously, so it is saved before a following start reads it.
        prefs().edit().putString(key, value).commit();
    }

    static void setting(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Launches the app's launcher activity and gives its window focus, as Android does. */
    Main start() {
        // The same intent the launcher would send, so the activity starts as it does for a user.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // setup takes the activity through create, start and resume and makes it visible; the
        // focus change then follows, as on a device.
        controller = Robolectric.buildActivity(CaptiveQueens.class, launch).setup().windowFocusChanged(true);
        activity = controller.get();
        main = (Main) activity.findViewById(R.id.main);
        return main;
    }

    CardLayout layout() {
        return main.engine.getCardLayout();
    }

    static Card card(int suit, int number) {
        Card c = new Card();
        c.setSuit(suit);
        c.setNumber(number);
        return c;
    }

    void touch(int action, int x, int y) {
        // Down time, event time and meta state are all 0; the event comes from the shared pool, so
        // it is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        main.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger down and up in the middle of what was drawn there. */
    void tap(DrawBitmap target) {
        int x = centerX(target), y = centerY(target);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    static int centerX(DrawBitmap b) {
        // Start offset plus drawn position plus half the click width: start 10, position 100 and
        // click width 80 give x 150.
        return b.getStartX() + b.getPosX() + b.clickWidth / 2;
    }

    static int centerY(DrawBitmap b) {
        return b.getStartY() + b.getPosY() + b.clickHeight / 2;
    }

    /** Answers the open yes/no dialog. */
    static void answer(int button) {
        // Takes the newest alert dialog, so this answers whichever yes/no question was shown last.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main thread, so the answer has taken effect when
        // this returns.
        ShadowLooper.idleMainLooper();
    }

    static String read(String file) throws Exception {
        try (InputStream in = context().openFileInput(file)) {
            // Reads the whole private file and decodes it with the platform's default charset.
            return new String(in.readAllBytes());
        }
    }

    static void write(String file, String text) throws Exception {
        try (OutputStream out = context().openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(text.getBytes());
        }
    }

    boolean finished() {
        // True once the activity has called finish, before it is destroyed.
        return activity.isFinishing();
    }
}

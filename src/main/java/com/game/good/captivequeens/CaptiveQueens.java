/*
 * Activity that hosts the game view (the Main view with id main) with a banner ad below it. It
 * passes lifecycle events, the back key, menu choices and confirmation-dialog answers to Main's
 * panel, vPanel. It sizes the game once the window reports real dimensions, opens the preferences
 * screen and applies changed settings when that screen returns. The orientation stored in
 * preferences is enforced at creation, and the layout is built only when the current orientation
 * already matches it.
 */
package com.game.good.captivequeens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class CaptiveQueens extends Activity {

    /**
     * Request code that onActivityResult checks to recognise the preferences screen's result.
     */
    static final int PREFERENCES_ACTIVITY = 1;

    /**
     * Menu item ids, also used as the procId that tells showDialog which action its Yes button
     * runs.
     */
    static final int MENU_UNDO = 1;
    static final int MENU_RESTART = 2;
    static final int MENU_NEWGAME = 3;
    static final int MENU_OPTIONS = 4;
    static final int MENU_QUIT = 5;

    AdView adView;
    /**
     * Banner height in density-independent pixels, converted to pixels in onWindowFocusChanged.
     */
    public static int ADMOB_SIZE = 50;
    String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Last view size handed to createData; a rebuild happens only when it changes.
     */
    int w=0;
    int h=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // true means a different orientation was just requested, so no content or ad is built for
        // the wrong orientation.
        if(setScreenOrientation() == false){
            setContentView(R.layout.main);

            adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
            adView.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout ll = (LinearLayout)findViewById(R.id.ll2);
            ll.addView(adView);
            AdRequest request = new AdRequest();
            adView.loadAd(request);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Main is cleaned before the ad view is destroyed and before the superclass tears the
        // activity down.
        Main main = (Main)findViewById(R.id.main);
        if(main != null)
            main.clean();

        if(adView != null)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both the view and its panel are checked for null, since vPanel is only used once it
        // exists.
        Main main = (Main)findViewById(R.id.main);
        if(main != null)
            if(main.vPanel != null)
                main.vPanel.drawView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back quits as the quit button does: it asks first when confirmation is on, and saves
        // before finishing when saving is on. super is not called, so the default back action does
        // not run.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Main main = (Main)findViewById(R.id.main);
            main.vPanel.clickQuit();
            return false;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add( 0, MENU_UNDO, 0, R.string.menu_undo );
        menu.add( 0, MENU_RESTART, 0, R.string.menu_restart );
        menu.add( 0, MENU_NEWGAME, 0, R.string.menu_newgame );
        menu.add( 0, MENU_OPTIONS, 0, R.string.menu_options );
        menu.add( 0, MENU_QUIT, 0, R.string.menu_quit );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        Main main = (Main)findViewById(R.id.main);
        switch ( item.getItemId() ) {
        case MENU_UNDO:
            main.vPanel.clickUndo();
            main.vPanel.drawView();
            break;
        case MENU_RESTART:
            // The menu passes true here, while the dialog's Yes button passes false for the same
            // restart and new-game actions.
            main.vPanel.clickRestart(true);
            main.vPanel.drawView();
            break;
        case MENU_NEWGAME:
            main.vPanel.clickNewgame(true);
            main.vPanel.drawView();
            break;
        case MENU_OPTIONS:
            main.vPanel.clickOptions();
            break;
        case MENU_QUIT:
            main.vPanel.clickQuit();
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }

        return ret;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The view's measured size is read on focus change, and the size check keeps repeated
        // focus gains from rebuilding the game. At density 2.0, adsize = (int)(50*2+0.5) = 100, so
        // a 720x1280 view gives the game 720x1180.
        Main main = (Main)findViewById(R.id.main);
        if(main != null){
            int w1 = main.getWidth();
            int h1 = main.getHeight();

            if(w != w1 || h != h1){
                // Updating w, h and the game data inside one lock keeps the stored size and the
                // built data in step.
                synchronized (this){
                    w = w1;
                    h = h1;

                    float density = getResources().getDisplayMetrics().density;
                    int adsize = (int)(ADMOB_SIZE*density + 0.5f);

                    main.createData(w, h-adsize, adsize, density);
                }
            }
        }
    }

    public void showPreference() {
        Main main = (Main)findViewById(R.id.main);

        Intent intent = new Intent();
        // The target activity is found by name in this activity's package, and the win count is
        // sent to it as text.
        String name = getClass().getPackage().getName();
        intent.setClassName( this, name + ".Preferences" );
        intent.putExtra("wins", String.valueOf(main.stats.getWins()));
        startActivityForResult( intent, PREFERENCES_ACTIVITY ); 
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The old values are captured before load() so each setting change can be detected and
        // only the affected parts rebuilt.
        if ( requestCode == PREFERENCES_ACTIVITY && resultCode == RESULT_OK ) {
            Main main = (Main)findViewById(R.id.main);
            int bkcolor = main.settings.getBackgroundColor();
            int screen = main.settings.getScreenOrientation();
            int zoom = main.settings.getZoom();
            int zoomWidth = main.settings.getZoomWidth();
            int zoomHeight = main.settings.getZoomHeight();
            int cardBack = main.settings.getCardBack();
            int cardFace = main.settings.getCardFace();
            int redeals = main.settings.getRedeals();

            main.settings.load();

            if(bkcolor != main.settings.getBackgroundColor()){
                main.vPanel.initBitmapButtonImages();
            }
            if(cardBack != main.settings.getCardBack() || cardFace != main.settings.getCardFace()){
                main.vPanel.initBitmapCardImages();
            }
            if(main.settings.getControl() == GameSettings.CONTROL_TAP_DRAG){
                main.vPanel.initSelect();
            }
            // A change in the number of redeals restarts the current game.
            if(redeals != main.settings.getRedeals())
                main.engine.restart();

            // On an orientation change the game is saved if saving is on and the view is cleaned
            // before the new orientation is requested. Zoom changes are applied only when the
            // orientation stays the same.
            if(screen != main.settings.getScreenOrientation()){
                if(main.settings.getSave() == true){
                    main.engine.save();
                }
                main.clean();
                setScreenOrientation();
            }
            else{
                if(zoom != main.settings.getZoom()){
                    main.resetZoom();
                }
                else if(zoom == GameSettings.ZOOM_CUSTOM){
                    if(zoomWidth != main.settings.getZoomWidth() ||
                       zoomHeight != main.settings.getZoomHeight()){
                        main.resetZoom();
                    }
                }
            }
        }
    }

    /**
     * Yes runs the action chosen by procId. For quit it finishes through Main. No closes the
     * dialog without doing anything.
     */
    void showDialog(int title, int msg, final int procId){
        (new AlertDialog.Builder(this))
         .setIcon(android.R.drawable.ic_dialog_alert)
         .setTitle(title)
         .setMessage(msg)
         .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                Main main = (Main)findViewById(R.id.main);
                switch ( procId) {
                case MENU_UNDO:
                    main.vPanel.clickUndo();
                    main.vPanel.drawView();
                    break;
                case MENU_RESTART:
                    main.vPanel.clickRestart(false);
                    main.vPanel.drawView();
                    break;
                case MENU_NEWGAME:
                    main.vPanel.clickNewgame(false);
                    main.vPanel.drawView();
                    break;
                case MENU_OPTIONS:
                    main.vPanel.clickOptions();
                    break;
                case MENU_QUIT:
                    main.finish();
                    break;
                }
             }
         })
         .setNegativeButton(R.string.str_no, null)
         .show();
    }

    /**
     * The preference is stored as text with a default of "1"; a non-numeric value makes parseInt
     * throw. The method returns true only when it requested a change. Orientations other than
     * portrait or landscape return false.
     */
    boolean setScreenOrientation(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // screen_orientation(1:Portrait/2:Landscape)
        String oform = prefs.getString("screen_orientation", "1");
        int so = Integer.parseInt(oform);

        Configuration c = getResources().getConfiguration();
        if ( c.orientation == Configuration.ORIENTATION_PORTRAIT ) {
            if ( so == GameSettings.SCREEN_LANDSCAPE ) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return true;
            }
        }
        else if ( c.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            if ( so == GameSettings.SCREEN_PORTRAIT ) {                    
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }
        return false;
    }
}

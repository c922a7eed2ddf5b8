/*
 * Loads user preferences from the default SharedPreferences into fields and exposes them through
 * getters, with defaults from string resources. Integer options are stored as strings and parsed,
 * and their codes match the constants declared here. Until load runs, every getter returns the
 * Java default of 0 or false. getRedealCount turns the redeal code into a number of redeals.
 */
package com.game.good.captivequeens;

import android.content.Context;
import android.preference.PreferenceManager;

public class GameSettings {
  /**
   * Redeal codes; getRedealCount maps 1, 2 and 3 to 0, 1 and 2 redeals.
   */
  static final int REDEALS_NO = 1;
  static final int REDEALS_ONE = 2;
  static final int REDEALS_TWO = 3;
  static final int ZOOM_DISABLE = 1;
  static final int ZOOM_STRETCH = 2;
  static final int ZOOM_CUSTOM = 3;
  /**
   * GameEngine.addLayout treats 1 as no history, caps 2, 3 and 4 at 50, 100 and 200 snapshots, and
   * applies no cap for 5.
   */
  static final int UNDO_DISABLE = 1;
  static final int UNDO_50 = 2;
  static final int UNDO_100 = 3;
  static final int UNDO_200 = 4;
  static final int UNDO_UNLIMITED = 5;
  static final int CONTROL_TAP_TAP = 1;
  static final int CONTROL_TAP_DRAG = 2;
  static final int ANIMATION_SLOW = 1;
  static final int ANIMATION_MEDIUM = 2;
  static final int ANIMATION_FAST = 3;
  static final int ANIMATION_OFF = 4;
  static final int CARD_FACE_IMAGES1 = 1;
  static final int CARD_FACE_IMAGES2 = 2;
  static final int CARD_FACE_IMAGES3 = 3;
  static final int CARD_BACK_IMAGES1 = 1;
  static final int CARD_BACK_IMAGES2 = 2;
  static final int CARD_BACK_IMAGES3 = 3;
  static final int CARD_BACK_IMAGES4 = 4;
  static final int CARD_BACK_IMAGES5 = 5;
  static final int CARD_BACK_IMAGES6 = 6;
  static final int CARD_BACK_IMAGES7 = 7;
  static final int CARD_BACK_IMAGES8 = 8;
  static final int CARD_BACK_IMAGES9 = 9;
  static final int CARD_BACK_IMAGES10 = 10;
  static final int CARD_BACK_IMAGES11 = 11;
  static final int CARD_BACK_IMAGES12 = 12;
  static final int CARD_BACK_IMAGES13 = 13;
  static final int CARD_BACK_IMAGES14 = 14;
  static final int CARD_BACK_IMAGES15 = 15;
  static final int CARD_BACK_IMAGES16 = 16;
  static final int BACKGROUND_DEFAULT = 1;
  static final int BACKGROUND_CUSTOM = 35;
  static final int SCREEN_PORTRAIT = 1;
  static final int SCREEN_LANDSCAPE = 2;

  /**
   * Provides the Context that load and every preference helper reach through main.context.
   */
  Main main;
  int redeals;
  int control;
  int bgColor;
  int bgColorRed;
  int bgColorGreen;
  int bgColorBlue;
  int cardFace;
  int cardBack;
  boolean confirm;
  boolean buttons;
  int animation;
  boolean save;
  int undo;
  int screenOrientation;
  boolean sound;
  int soundVolume;
  int zoom;
  int zoomWidth;
  int zoomHeight;
  boolean guide;
  
  public GameSettings(Main main) {
    this.main = main;
  }

  /**
   * Each key is read independently, so order does not matter; a non-numeric value for any integer
   * key makes Integer.parseInt throw NumberFormatException out of load.
   */
  public void load() {
    redeals = getIntegerPreference("redeals", R.string.pd_redeals);
    animation = getIntegerPreference("animation", R.string.pd_animation);
    buttons = getBooleanPreference("buttons", R.string.pd_buttons);
    confirm = getBooleanPreference("confirm", R.string.pd_confirm);
    control = getIntegerPreference("control", R.string.pd_control);
    bgColor = getIntegerPreference("bg_color", R.string.pd_bg_color);
    bgColorRed = getIntegerPreference("bg_color_red", R.string.pd_bg_color_red);
    bgColorGreen = getIntegerPreference("bg_color_green", R.string.pd_bg_color_green);
    bgColorBlue = getIntegerPreference("bg_color_blue", R.string.pd_bg_color_blue);
    cardBack = getIntegerPreference("card_back", R.string.pd_card_back);
    cardFace = getIntegerPreference("card_face", R.string.pd_card_face);
    save = getBooleanPreference("save", R.string.pd_save);
    screenOrientation = getIntegerPreference("screen_orientation", R.string.pd_screen_orientation);
    sound = getBooleanPreference("sound", R.string.pd_sound);
    soundVolume = getIntegerPreference("sound_volume", R.string.pd_sound_volume);
    undo = getIntegerPreference("undo", R.string.pd_undo);
    zoom = getIntegerPreference("zoom", R.string.pd_zoom);
    zoomWidth = getIntegerPreference("zoom_width", R.string.pd_zoom_width);
    zoomHeight = getIntegerPreference("zoom_height", R.string.pd_zoom_height);
    guide = getBooleanPreference("guide", R.string.pd_guide);
  }
  
  /**
   * The value is stored as text, so "3" yields 3; when the key is absent the resource string is
   * parsed instead. SharedPreferences.getString throws ClassCastException if the key holds a
   * non-string value.
   */
  int getIntegerPreference(String key, int id) {
    Context context = main.context;
    String defaultValue = context.getResources().getString(id);
    String prefValue = PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    return Integer.parseInt(prefValue);
  }
  
  /**
   * Boolean.parseBoolean gives true only for "true" in any letter case, so any other default text
   * means false.
   */
  boolean getBooleanPreference(String key, int id) {
    Context context = main.context;
    String defaultValue = context.getResources().getString(id);
    boolean defaultValueBoolean = Boolean.parseBoolean(defaultValue);
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValueBoolean);
  }
  
  /**
   * Returns the stored text as is, falling back to the resource string when the key is absent.
   */
  String getStringPreference(String key, int id) {
    Context context = main.context;
    String defaultValue = context.getResources().getString(id);
    return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
  }
  
  public int getRedeals() {
    return redeals;
  }

  public int getAnimation() {
    return animation;
  }

  public boolean getButtons() {
    return buttons;
  }

  public boolean getConfirm() {
    return confirm;
  }

  public int getControl() {
    return control;
  }

  public int getBackgroundColor() {
    return bgColor;
  }

  public int getBackgroundColorRed() {
    return bgColorRed;
  }

  public int getBackgroundColorGreen() {
    return bgColorGreen;
  }

  public int getBackgroundColorBlue() {
    return bgColorBlue;
  }

  public int getCardBack() {
    return cardBack;
  }

  public int getCardFace() {
    return cardFace;
  }

  public boolean getSave() {
    return save;
  }

  public int getScreenOrientation() {
    return screenOrientation;
  }

  public boolean getSound() {
    return sound;
  }

  public int getSoundVolume() {
    return soundVolume;
  }

  public int getUndo() {
    return undo;
  }

  public int getZoom() {
    return zoom;
  }

  public int getZoomWidth() {
    return zoomWidth;
  }

  public int getZoomHeight() {
    return zoomHeight;
  }

  public boolean getGuide() {
    return guide;
  }

  /**
   * Reads the code through main.settings rather than this instance's field. REDEALS_TWO, which is
   * 3, gives 2, and any unrecognised code gives -1.
   */
  public int getRedealCount() {
    if (main.settings.getRedeals() == GameSettings.REDEALS_NO) return 0;
    if (main.settings.getRedeals() == GameSettings.REDEALS_ONE) return 1;
    if (main.settings.getRedeals() == GameSettings.REDEALS_TWO) return 2;
    return -1;
  }

}

/*
 * Shows the game's settings screen, keeps each entry's summary line in step with its stored value,
 * and checks typed numbers before they are saved. onCreate loads the layout and attaches change
 * listeners that validate color, volume and zoom input or adjust the color fields. It also hooks
 * the nested screens so that closing one refreshes the summaries. setSummary is the one refresh
 * path: it runs at start, on every shared-preference change while the activity is resumed, and
 * after a nested screen closes, and it also decides which dependent fields are enabled. A reset
 * command, guarded by a yes/no dialog, writes the resource defaults back into the game settings.
 */
package com.game.good.captivequeens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListView;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Text shown as the summary of the wins entry; it comes from the launching intent's extra and
	 * is null when that extra is absent.
	 */
	String wins;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.preferences);
        final ListPreference bgColor = (ListPreference)getPreferenceScreen().findPreference("bg_color");
        bgColor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// setBackgroundColor always returns true, so any background choice is saved. The
				// listener runs before the new value is stored, which lets setBackgroundColor
				// compare the new choice against the old one.
				return setBackgroundColor(String.valueOf(newValue));
			}
        });    

        final EditTextPreference bgColorRed = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_red");
        bgColorRed.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Returning false from a change listener makes the preference drop the typed value
				// and keep the stored one, so text outside the range is never saved.
				return changeValueRange(preference, newValue, R.string.pd_bg_color_red_min,R.string.pd_bg_color_red_max);
				
			}
        });   
        final EditTextPreference bgColorGreen = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_green");
        bgColorGreen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValueRange(preference, newValue, R.string.pd_bg_color_green_min,R.string.pd_bg_color_green_max);
				
			}
        });   
        final EditTextPreference bgColorBlue = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_blue");
        bgColorBlue.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValueRange(preference, newValue, R.string.pd_bg_color_blue_min,R.string.pd_bg_color_blue_max);
				
			}
        });   
        

        final EditTextPreference soundVolume = (EditTextPreference)getPreferenceScreen().findPreference("sound_volume");
        soundVolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Volume is checked against its own min and max resources; setSummary later shows
				// the saved number with a % sign.
				return changeValueRange(preference, newValue, R.string.pd_sound_volume_min,R.string.pd_sound_volume_max);
				
			}
        });   

        final EditTextPreference zoomWidth = (EditTextPreference)getPreferenceScreen().findPreference("zoom_width");
        zoomWidth.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Width and height share the same pair of zoom range resources.
				return changeValueRange(preference, newValue, R.string.pd_zoom_min,R.string.pd_zoom_max);
				
			}
        });   
        final EditTextPreference zoomHeight = (EditTextPreference)getPreferenceScreen().findPreference("zoom_height");
        zoomHeight.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValueRange(preference, newValue, R.string.pd_zoom_min,R.string.pd_zoom_max);
				
			}
        });   

        // The nested screens that hold settings rebuild the summaries when they close.
        Preference.OnPreferenceClickListener screenClick = new Preference.OnPreferenceClickListener() {
        	@Override
			public boolean onPreferenceClick(Preference preference) {
				return preferenceClick(preference);
			}
        };
        // Each key must name a PreferenceScreen, because preferenceClick casts to that type to
        // reach its dialog.
        for (String key : new String[] { "pre_graphics", "pre_bg", "pre_sound", "pre_zoom" }) {
        	getPreferenceScreen().findPreference(key).setOnPreferenceClickListener(screenClick);
        }
     
        Intent intent = this.getIntent();
        this.wins = intent.getStringExtra("wins");
        // The shared-preference listener is not registered until onResume, so this call fills the
        // summaries and enabled states for the first display.
        this.setSummary();
	    
	    // The result is set to OK up front, so the caller receives RESULT_OK whenever this
	    // activity finishes, whether or not anything changed.
	    this.setResult(RESULT_OK, new Intent());
	}
	/**
	 * Runs when a nested screen is tapped; getDialog returns the dialog that screen opened, and
	 * the dismiss listener makes closing it rebuild the summaries. Returning true reports the
	 * click as handled.
	 */
	boolean preferenceClick(Preference preference) {
		PreferenceScreen screenPref = (PreferenceScreen)preference;
		Dialog d = screenPref.getDialog();
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setSummary();
			}
		});
		return true;
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		this.setSummary();
	}
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Only the reset entry opens the confirmation; every other preference still returns true.
		if(preference.getKey().equals("reset")) {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.p_reset)
			.setMessage(R.string.msg_reset)
			.setCancelable(false)
			.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Writing the defaults fires the shared-preference listener, which refreshes
					// the summaries; No only closes the dialog.
					resetSettings();
				}
			})
			.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		}
		return true;
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Paired with the unregister in onPause, so summaries follow stored changes only while the
		// activity is in the foreground.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	@Override
	protected void onPause(){
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	/**
	 * List entries show their label from getEntry, not the stored value. Checkboxes show an
	 * enabled or disabled string. Number fields show their raw text, with % appended for volume
	 * and zoom. The method ends by invalidating the list view so that rows already on screen
	 * redraw.
	 */
	void setSummary() {
		ListPreference redeals = (ListPreference)getPreferenceScreen().findPreference("redeals");
		redeals.setSummary(redeals.getEntry());
		ListPreference animation = (ListPreference)getPreferenceScreen().findPreference("animation");
		animation.setSummary(animation.getEntry());
		CheckBoxPreference buttons = (CheckBoxPreference)getPreferenceScreen().findPreference("buttons");
		if(buttons.isChecked()) {
			buttons.setSummary(getResources().getString(R.string.p_buttons_show));
		}else {
			buttons.setSummary(getResources().getString(R.string.p_buttons_hide));
		}
		CheckBoxPreference confirm = (CheckBoxPreference)getPreferenceScreen().findPreference("confirm");
		if(confirm.isChecked()) {
			confirm.setSummary(getResources().getString(R.string.p_confirm_enable));
		}else {
			confirm.setSummary(getResources().getString(R.string.p_confirm_disable));
		}
		ListPreference control = (ListPreference)getPreferenceScreen().findPreference("control");
		control.setSummary(control.getEntry());
        ListPreference bgColor = (ListPreference)getPreferenceScreen().findPreference("bg_color");
        bgColor.setSummary(bgColor.getEntry());

        EditTextPreference bgColorRed = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_red");
        bgColorRed.setSummary(bgColorRed.getText());	       
        EditTextPreference bgColorGreen = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_green");
        bgColorGreen.setSummary(bgColorGreen.getText());        
        EditTextPreference bgColorBlue = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_blue");
        bgColorBlue.setSummary(bgColorBlue.getText());
        
        PreferenceScreen preBackground = (PreferenceScreen)getPreferenceScreen().findPreference("pre_bg");
        preBackground.setSummary(bgColor.getEntry());
        // Passing the stored value makes setBackgroundColor see an index equal to the current one.
        // It then only sets whether the red, green and blue fields are enabled and leaves their
        // text alone, unless custom is chosen.
        setBackgroundColor(bgColor.getValue());

        PreferenceScreen preGraphics = (PreferenceScreen)getPreferenceScreen().findPreference("pre_graphics");
        // The graphics screen's summary also uses the background color label.
        preGraphics.setSummary(bgColor.getEntry());
        
        ListPreference cardBack = (ListPreference)getPreferenceScreen().findPreference("card_back");
        cardBack.setSummary(cardBack.getEntry());
        ListPreference cardFace = (ListPreference)getPreferenceScreen().findPreference("card_face");
        cardFace.setSummary(cardFace.getEntry());
		CheckBoxPreference save = (CheckBoxPreference)getPreferenceScreen().findPreference("save");
		if(save.isChecked()) {
			save.setSummary(getResources().getString(R.string.p_save_enable));
		}else {
			save.setSummary(getResources().getString(R.string.p_save_disable));
		}
		ListPreference screen = (ListPreference)getPreferenceScreen().findPreference("screen_orientation");
		screen.setSummary(screen.getEntry());
		CheckBoxPreference sound = (CheckBoxPreference)getPreferenceScreen().findPreference("sound");
		if(sound.isChecked()) {
			sound.setSummary(getResources().getString(R.string.p_sound_enable));
		}else {
			sound.setSummary(getResources().getString(R.string.p_sound_disable));
		}
		EditTextPreference soundVolume = (EditTextPreference)getPreferenceScreen().findPreference("sound_volume");
		// For example, a stored volume of 80 shows as 80%.
		soundVolume.setSummary(soundVolume.getText() + "%");
        PreferenceScreen preSound = (PreferenceScreen)getPreferenceScreen().findPreference("pre_sound");
        if(sound.isChecked()) {
        	preSound.setSummary(getResources().getString(R.string.p_sound_enable));
        }else {
        	preSound.setSummary(getResources().getString(R.string.p_sound_disable));
        }
        // The volume field is editable only while sound is on.
        setSound(sound.isChecked());
		ListPreference undo = (ListPreference)getPreferenceScreen().findPreference("undo");
		undo.setSummary(undo.getEntry());
		ListPreference zoom = (ListPreference)getPreferenceScreen().findPreference("zoom");
		zoom.setSummary(zoom.getEntry());
		EditTextPreference zoomWidth = (EditTextPreference)getPreferenceScreen().findPreference("zoom_width");
		zoomWidth.setSummary(zoomWidth.getText() + "%");	
		EditTextPreference zoomHeight = (EditTextPreference)getPreferenceScreen().findPreference("zoom_height");
		zoomHeight.setSummary(zoomHeight.getText() + "%");	
        PreferenceScreen preZoom = (PreferenceScreen)getPreferenceScreen().findPreference("pre_zoom");
        preZoom.setSummary(zoom.getEntry());
        // Width and height are enabled or disabled to match the zoom mode.
        setZoom(zoom.getValue());
		CheckBoxPreference guide = (CheckBoxPreference)getPreferenceScreen().findPreference("guide");
		if(guide.isChecked()) {
			guide.setSummary(getResources().getString(R.string.p_guide_enable));
		}else {
			guide.setSummary(getResources().getString(R.string.p_guide_disable));
		}
		PreferenceScreen winsp = (PreferenceScreen)getPreferenceScreen().findPreference("wins");
		winsp.setSummary(this.wins);
	    ListView v = getListView();
	    v.invalidateViews();
	}

    boolean setBackgroundColor(String value) {

        // The list value is the preset index as text.
        int index = Integer.parseInt(value);
        EditTextPreference editRed = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_red");
        EditTextPreference editGreen = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_green");
        EditTextPreference editBlue = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_blue");


		
        // The custom color is edited through the red/green/blue fields.
        if(index == GameSettings.BACKGROUND_CUSTOM) {
            editRed.setEnabled(true);
            editGreen.setEnabled(true);
            editBlue.setEnabled(true);

        } else {
            ListPreference bgColor = (ListPreference)getPreferenceScreen().findPreference("bg_color");
            // From the bg_color listener, the stored value is still the previous choice. Switching
            // presets therefore gives index != currentIndex and copies the new preset's components
            // into the three fields. Picking the same preset again, or the call from setSummary,
            // leaves the fields as they are.
            final int currentIndex = Integer.parseInt(bgColor.getValue());
            if ( index != currentIndex )
            {
                final int r = BackgroundColor.getRed(index);
                final int g = BackgroundColor.getGreen(index);
                final int b = BackgroundColor.getBlue(index);

                // setText also saves each component, and each one that changes fires
                // onSharedPreferenceChanged while the listener is registered.
                editRed.setText(String.valueOf(r));
                editGreen.setText(String.valueOf(g));
                editBlue.setText(String.valueOf(b));
            }

            // Preset components are locked. Choosing custom afterwards keeps whatever components
            // the last preset wrote.
            editRed.setEnabled(false);
            editGreen.setEnabled(false);
            editBlue.setEnabled(false);
        }
		return true;
	}
	
	/**
	 * Accepts the text only when it is a whole number with no leading zero and lies inside the
	 * range given by two string resources, both ends included. Blank text is rejected. Example
	 * with a range of 0 to 100: "100" and "0" pass, "150" fails the max test, and "050" fails
	 * before parsing because it has two or more characters and starts with 0.
	 */
	boolean changeValueRange(Preference preference, Object newValue, int minID, int maxID) {
        String val = newValue.toString();
        if (val != null && !val.trim().equals("")) {
            // A lone "0" has one character, so it skips this test and goes on to the range check.
            if ((val.length() >= 2) && (val.startsWith("0"))) {
            	return false;
            }else {
                int num = Integer.parseInt(val);
                final int min = Integer.parseInt(getResources().getString(minID));
                if (min > num) return false;
                final int max = Integer.parseInt(getResources().getString(maxID));
                if (max < num) return false;
                return true;
            }
        }
		return false;
	}
	boolean setSound(boolean value) {
        EditTextPreference soundVolume = (EditTextPreference)getPreferenceScreen().findPreference("sound_volume");
        if(value) {
        	// The field stays listed but cannot be edited while sound is off.
        	soundVolume.setEnabled(true);
        }else {
        	soundVolume.setEnabled(false);
        }
		return true;
	}
	/**
	 * No zoom and stretch lock the custom width and height, and custom zoom unlocks them. Any other
	 * value leaves the enabled state unchanged.
	 */
	boolean setZoom(String value) {
        EditTextPreference zoomWidth = (EditTextPreference)getPreferenceScreen().findPreference("zoom_width");
        EditTextPreference zoomHeight = (EditTextPreference)getPreferenceScreen().findPreference("zoom_height");
        // ListPreference stores its value as text, so each constant is compared in its string
        // form.
        if(value.equals(String.valueOf(GameSettings.ZOOM_DISABLE))) {
            zoomWidth.setEnabled(false);
            zoomHeight.setEnabled(false);
        }else if(value.equals(String.valueOf(GameSettings.ZOOM_STRETCH))) {
            zoomWidth.setEnabled(false);
            zoomHeight.setEnabled(false);
        }else if(value.equals(String.valueOf(GameSettings.ZOOM_CUSTOM))) {
            zoomWidth.setEnabled(true);
            zoomHeight.setEnabled(true);
        }
		return true;
	}
	/**
	 * Restores the game settings from the pd_ string resources; wins is not touched. Calls like
	 * setValue, setChecked and setText bypass the change listeners set in onCreate. The range
	 * checks and the preset copy in setBackgroundColor therefore do not run, so the red, green and
	 * blue fields get their own defaults below.
	 */
	void resetSettings() {
		ListPreference redeals = (ListPreference)getPreferenceScreen().findPreference("redeals");
		// Each saved value that changes fires onSharedPreferenceChanged, which redraws the
		// summaries and enabled states.
		redeals.setValue(getDefaultStringValue(R.string.pd_redeals));
		ListPreference animation = (ListPreference)getPreferenceScreen().findPreference("animation");
		animation.setValue(getDefaultStringValue(R.string.pd_animation));
		CheckBoxPreference buttons = (CheckBoxPreference)getPreferenceScreen().findPreference("buttons");
		buttons.setChecked(getDefaultBooleanValue(R.string.pd_buttons));
		CheckBoxPreference confirm = (CheckBoxPreference)getPreferenceScreen().findPreference("confirm");
		confirm.setChecked(getDefaultBooleanValue(R.string.pd_confirm));
		ListPreference control = (ListPreference)getPreferenceScreen().findPreference("control");
		control.setValue(getDefaultStringValue(R.string.pd_control));
		ListPreference bgColor = (ListPreference)getPreferenceScreen().findPreference("bg_color");
		bgColor.setValue(getDefaultStringValue(R.string.pd_bg_color));
		EditTextPreference bgColorRed = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_red");
		bgColorRed.setText(getDefaultStringValue(R.string.pd_bg_color_red));
		EditTextPreference bgColorGreen = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_green");
		bgColorGreen.setText(getDefaultStringValue(R.string.pd_bg_color_green));
		EditTextPreference bgColorBlue = (EditTextPreference)getPreferenceScreen().findPreference("bg_color_blue");
		bgColorBlue.setText(getDefaultStringValue(R.string.pd_bg_color_blue));
		ListPreference cardBack = (ListPreference)getPreferenceScreen().findPreference("card_back");
		cardBack.setValue(getDefaultStringValue(R.string.pd_card_back));
		ListPreference cardFace = (ListPreference)getPreferenceScreen().findPreference("card_face");
		cardFace.setValue(getDefaultStringValue(R.string.pd_card_face));
		CheckBoxPreference save = (CheckBoxPreference)getPreferenceScreen().findPreference("save");
		save.setChecked(getDefaultBooleanValue(R.string.pd_save));
		ListPreference screen = (ListPreference)getPreferenceScreen().findPreference("screen_orientation");
		screen.setValue(getDefaultStringValue(R.string.pd_screen_orientation));
		CheckBoxPreference sound = (CheckBoxPreference)getPreferenceScreen().findPreference("sound");
		sound.setChecked(getDefaultBooleanValue(R.string.pd_sound));
		EditTextPreference soundVolume = (EditTextPreference)getPreferenceScreen().findPreference("sound_volume");
		soundVolume.setText(getDefaultStringValue(R.string.pd_sound_volume));
		ListPreference undo = (ListPreference)getPreferenceScreen().findPreference("undo");
		undo.setValue(getDefaultStringValue(R.string.pd_undo));
		ListPreference zoom = (ListPreference)getPreferenceScreen().findPreference("zoom");
		zoom.setValue(getDefaultStringValue(R.string.pd_zoom));
		EditTextPreference zoomWidth = (EditTextPreference)getPreferenceScreen().findPreference("zoom_width");
		zoomWidth.setText(getDefaultStringValue(R.string.pd_zoom_width));
		EditTextPreference zoomHeight = (EditTextPreference)getPreferenceScreen().findPreference("zoom_height");
		zoomHeight.setText(getDefaultStringValue(R.string.pd_zoom_height));
		CheckBoxPreference guide = (CheckBoxPreference)getPreferenceScreen().findPreference("guide");
		guide.setChecked(getDefaultBooleanValue(R.string.pd_guide));
	}
	/**
	 * Defaults live as string resources, so list and text values use them directly.
	 */
	String getDefaultStringValue(int id) {
		return getResources().getString(id);
	}
	boolean getDefaultBooleanValue(int id) {
		String value = getResources().getString(id);
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other text gives
		// false.
		return Boolean.parseBoolean(value);
	}
}

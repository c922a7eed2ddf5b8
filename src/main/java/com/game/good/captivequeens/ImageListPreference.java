/*
 * Builds a list preference whose dialog shows an image beside each entry. The constructor turns
 * the images attribute into drawable resource IDs and reads the display sizes. When the dialog is
 * built, the stored value is mapped to an entry index, and an ImageListAdapter with that index
 * replaces the plain list.
 */
package com.game.good.captivequeens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ImageListPreference extends ListPreference{
    	
	// Contain resource IDs of images.
	int[] resId;
	    
	public static final int DEFAULT_IMAGE_WIDTH = 100;
	    
	public static final int DEFAULT_IMAGE_HEIGHT = 100;
	    
	public static final int DEFAULT_IMAGE_PADDING = 10;
	    
	// Image width to be displayed.
	int imageWidth;
	    
	// Image height to be displayed.
	int imageHeight;
	    
	// Image padding.
	int imagePadding;
		        
	public ImageListPreference(Context context, AttributeSet attributes) {
	        
		super(context, attributes);
        
        TypedArray typedArray = context.obtainStyledAttributes(attributes, R.styleable.ImageListPreference);
                                
        // Retrieve image file paths and map them to drawable resource IDs.
        CharSequence[] imageList = typedArray.getTextArray(R.styleable.ImageListPreference_images);
                        
        // The images attribute must be present, or imageList is null and reading its length
        // throws.
        resId = new int[imageList.length];
        
        for (int i = 0; i < imageList.length; ++i) {
            
        	String image = String.valueOf(imageList[i]);
            // Keeps the name between the last slash and the last dot, so "res/drawable/queen.png"
            // becomes "queen". With no slash, lastIndexOf gives -1 and the name starts at 0. A
            // name with no dot makes substring throw.
            String imageName = image.substring(image.lastIndexOf("/") + 1, image.lastIndexOf("."));
            // getIdentifier returns 0 when no drawable of that name exists.
            resId[i] = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        }

        // The sizes fall back to 100, 100 and 10 when their attributes are absent.
        imageWidth = typedArray.getInt(R.styleable.ImageListPreference_imageWidth, DEFAULT_IMAGE_WIDTH);
        imageHeight = typedArray.getInt(R.styleable.ImageListPreference_imageHeight, DEFAULT_IMAGE_HEIGHT);
        imagePadding = typedArray.getInt(R.styleable.ImageListPreference_imagePadding, DEFAULT_IMAGE_PADDING);
        typedArray.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        
    	// The stored value defaults to "1". findIndexOfValue returns -1 when no entry value
    	// matches, and then no row is checked.
    	int index = findIndexOfValue(getSharedPreferences().getString(getKey(), "1"));
          
        ImageListAdapter listAdapter = new ImageListAdapter(
            getContext(),
            R.layout.image_list,
            getEntries(),
            resId,
          	imageWidth,
          	imageHeight,
          	imagePadding,
            index);

        // This preference is passed as the click listener, so ListPreference handles picking and
        // storing the tapped entry.
        builder.setAdapter(listAdapter, this);
       
        super.onPrepareDialogBuilder(builder); 
    }
}

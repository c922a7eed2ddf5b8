/*
 * Builds each row of a choice list from the image_list layout. Each row pairs the drawable at a
 * position in images with the text item at the same position, and checks the row whose position
 * equals index.
 */
package com.game.good.captivequeens;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ImageListAdapter extends ArrayAdapter<CharSequence>{ 
  
	int[] images;
   
	int index;

	// Image width to be displayed.
	int imageWidth;
	    
	// Image height to be displayed.
	int imageHeight;
	    
	// Image padding.
	int imagePadding;

    public ImageListAdapter(Context context, int textViewResourceId, CharSequence[] objects, int[] images, int imageWidth, int imageHeight, int imagePadding, int index) {
      
    	super(context, textViewResourceId, objects);
     
    	this.images = images;
     
    	this.index = index;
    
    	this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imagePadding = imagePadding;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused. getContext must be an
        // Activity, or the cast throws ClassCastException.
        View item = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.image_list, parent, false);
            
        ImageView imageView = (ImageView) item.findViewById(R.id.image);
        // images needs at least as many entries as the text items, or this index runs past its
        // end.
        imageView.setImageResource(images[position]);               
             
        // Width and height are passed to LayoutParams as pixels. For example, 100 and 100 give a
        // 100×100 image.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        imageView.setLayoutParams(parms);

        CheckedTextView checkedTextView = (CheckedTextView) item.findViewById(R.id.checked_text);
        checkedTextView.setText(getItem(position));
            
        // Only one row is checked. An index of -1, or any index outside the list, leaves every row
        // unchecked.
        if ( position==index ){
        	
        	checkedTextView.setChecked(true);  
        }
            
        return item;
    }
}

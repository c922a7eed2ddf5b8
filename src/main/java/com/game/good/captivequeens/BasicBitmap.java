/*
 * Loads a drawable resource as a bitmap at its file's pixel size and keeps a possibly scaled or
 * rotated copy, tracking both the decoded size (base) and the current size. Every constructor
 * decodes first and records the base size. It then keeps that size when the scale factors are
 * within BasicCanvas.isMedium's tolerance of 1 or the pixel target already matches, and otherwise
 * rescales through setRatio or resize. rotate and resize replace the held bitmap and update the
 * current size. recycle frees it, after which getBitmap returns null.
 */
package com.game.good.captivequeens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.SurfaceView;

public class BasicBitmap{
    Bitmap bmp;
    int width;
    int height;
    int baseWidth;
    int baseHeight;

    /**
     * Factors of 1.0 pass isMedium, so the bitmap stays at its decoded size.
     */
    public BasicBitmap(SurfaceView view, int resource){
        this(view, resource, 1.0f, 1.0f);
    }

    public BasicBitmap(SurfaceView view, int resource, float width, float height){
        bmp = getBitmap(view, resource);
        baseWidth = bmp.getWidth();
        baseHeight = bmp.getHeight();

        if(BasicCanvas.isMedium(width, height) == false)
            setRatio(width, height);
        else{
            this.width = baseWidth;
            this.height = baseHeight;
        }
    }

    /**
     * Both factors are multiplied by bmpRate before the check; width 0.5 with bmpRate 2 gives 1.0,
     * so no rescale happens.
     */
    public BasicBitmap(SurfaceView view, int resource, float width, float height, float bmpRate){
        bmp = getBitmap(view, resource);
        baseWidth = bmp.getWidth();
        baseHeight = bmp.getHeight();
        
        float w = width*bmpRate;
        float h = height*bmpRate;

        if(BasicCanvas.isMedium(w,h) == false)
            setRatio(w,h);
        else{
            this.width = baseWidth;
            this.height = baseHeight;
        }
    }

    /**
     * The target here is in pixels, and the bitmap is resampled only when it differs from the
     * decoded size.
     */
    public BasicBitmap(SurfaceView view, int resource, int width, int height){
        bmp = getBitmap(view, resource);
        baseWidth = bmp.getWidth();
        baseHeight = bmp.getHeight();

        if(baseWidth==width && baseHeight==height){
            this.width = baseWidth;
            this.height = baseHeight;
        }
        else
            resize(width, height);
    }

    public Bitmap getBitmap(SurfaceView view, int res_source){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling makes baseWidth and baseHeight the resource's own pixel
        // dimensions on every screen.
        options.inScaled = false;
        return BitmapFactory.decodeResource(view.getResources(), res_source, options);
    }

    public void setRatio(float width, float height){
        // For a base width of 100 and factor 1.5 this gives (int)(99.5*1.5) = 149 pixels.
        resize((int)((float)(baseWidth-0.5)*width), (int)((float)(baseHeight-0.5)*height));
    }

    public void resize(int width, int height){
        // createScaledBitmap rejects sizes of zero or less, so tiny factors are clamped to a
        // 1-pixel bitmap.
        if(height <= 0)
            height = 1;
        if(width <= 0)
            width = 1;

        this.width = width;
        this.height = height;
        // This scales the current bitmap, not the decoded one, so repeated calls resample an
        // already resampled image.
        bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    public void rotate(float angle){
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);

        // A rotation that is not a multiple of 90 degrees enlarges the bounds, which is why the
        // size is read back from the result.
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        width = bmp.getWidth();
        height = bmp.getHeight();
    }

    public Bitmap getBitmap(){
        return bmp;
    }

    public int getBaseWidth(){
        return baseWidth;
    }

    public int getBaseHeight(){
        return baseHeight;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    public void recycle(){
        // The null check makes a second call do nothing.
        if(bmp != null){
            bmp.recycle();
            bmp = null;
        }
    }

}

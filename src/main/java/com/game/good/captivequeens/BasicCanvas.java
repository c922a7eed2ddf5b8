/*
 * A drawing surface that maps a game layout, designed for one of four fixed base sizes, onto the
 * real drawing area. setSize must run before any drawing: it stores the area, lets setRate and
 * checkRate choose a base size and one uniform scale factor, then computes the offset that centres
 * the scaled layout. The draw helpers scale layout coordinates by that factor, add the offset and
 * pass the result to DrawBitmap. Variants skip the scaling, the offset or the vertical offset.
 * isMedium is the shared near-1 test, which BasicBitmap also uses to avoid needless rescaling.
 */
package com.game.good.captivequeens;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class BasicCanvas extends SurfaceView{

    final static int DEFAULT_BASE_WIDTH = 320;
    final static int DEFAULT_BASE_HEIGHT = 380;

    final static int DEFAULT_BASE_LARGE_WIDTH = 480;
    final static int DEFAULT_BASE_LARGE_HEIGHT = 649;

    final static int DEFAULT_BASE_XLARGE_WIDTH = 800;
    final static int DEFAULT_BASE_XLARGE_HEIGHT = 1072;

    final static int DEFAULT_BASE_XXLARGE_WIDTH = 1200;
    final static int DEFAULT_BASE_XXLARGE_HEIGHT = 1624;

    /**
     * Codes returned by size() to say which base layout was chosen.
     */
    final static int SIZE_MEDIUM = 1;
    final static int SIZE_LARGE = 2;
    final static int SIZE_XLARGE = 3;
    final static int SIZE_XXLARGE = 4;

    float ratioX;
    float ratioY;

    int width;
    int height;
    int baseWidth;
    int baseHeight;

    int startPosX;
    int startPosY;

    int size;
    int adsize;

    /**
     * Tolerance used by isMedium, so factors such as 0.9995 count as exactly 1.
     */
    final static float EPSILON = 0.001f;

    public BasicCanvas(Context context, AttributeSet attr){
        super(context, attr);
    }

    /**
     * adsize is only stored here for getAdsize. The area passed in is the space left for the game.
     */
    public void setSize(int width, int height, int adsize){
        this.width = width;
        this.height = height;
        this.adsize = adsize;

        setRate();

        // ch is the height the area would need at its width to keep the base aspect ratio, and cw
        // is the width it would need at its height. This must run after setRate, which sets
        // baseWidth and baseHeight. For a 640x900 area on a 320x380 base, ch = 760 < 900, so
        // startPosY = 70.
        float ch = (float)width * baseHeight/baseWidth;
        float cw = (float)height * baseWidth/baseHeight;

        // An area too short for its width gets centred horizontally, with the offset shared
        // equally on both sides.
        if(ch > height){
            startPosX = (int)((this.width-cw)/2);
            startPosY = 0;
        }
        else if (ch < this.height){
            startPosX = 0;
            startPosY = (int)((this.height-ch)/2);
        }
        else{
            startPosX = 0;
            startPosY = 0;
        }
    }

    /**
     * The rule is to pick the base whose fit factor is at most 1 and closest to 1. For a 480x649
     * area the factors are 1.5, 1, 0.6 and 0.4, so the large base is chosen at factor 1. Ties keep
     * the earlier base because the comparison is strict. If every factor exceeds 1, the defaults
     * stand and the xxlarge base is enlarged.
     */
    void setRate(){
        float[] checklst = { checkRate(DEFAULT_BASE_WIDTH, DEFAULT_BASE_HEIGHT),
                             checkRate(DEFAULT_BASE_LARGE_WIDTH, DEFAULT_BASE_LARGE_HEIGHT),
                             checkRate(DEFAULT_BASE_XLARGE_WIDTH, DEFAULT_BASE_XLARGE_HEIGHT),
                             checkRate(DEFAULT_BASE_XXLARGE_WIDTH, DEFAULT_BASE_XXLARGE_HEIGHT)};

        baseWidth = DEFAULT_BASE_XXLARGE_WIDTH;
        baseHeight = DEFAULT_BASE_XXLARGE_HEIGHT;
        size = SIZE_XXLARGE;
        // This sentinel is larger than any possible 1-rate, so the first factor of 1 or less
        // always wins.
        float curmin = 10000f;
        float rate = checklst[3];

        for(int i=0; i<checklst.length; i++){
            float ext = 1 - checklst[i];
            if (ext >= 0){
                if(curmin > ext){
                    curmin = ext;
                    switch(i){
                    case 0:
                        baseWidth = DEFAULT_BASE_WIDTH;
                        baseHeight = DEFAULT_BASE_HEIGHT;
                        rate = checklst[0];
                        size = SIZE_MEDIUM;
                        break;
                    case 1:
                        baseWidth = DEFAULT_BASE_LARGE_WIDTH;
                        baseHeight = DEFAULT_BASE_LARGE_HEIGHT;
                        rate = checklst[1];
                        size = SIZE_LARGE;
                        break;
                    case 2:
                        baseWidth = DEFAULT_BASE_XLARGE_WIDTH;
                        baseHeight = DEFAULT_BASE_XLARGE_HEIGHT;
                        rate = checklst[2];
                        size = SIZE_XLARGE;
                        break;
                    case 3:
                        baseWidth = DEFAULT_BASE_XXLARGE_WIDTH;
                        baseHeight = DEFAULT_BASE_XXLARGE_HEIGHT;
                        rate = checklst[3];
                        size = SIZE_XXLARGE;
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        ratioX = rate;
        ratioY = rate;
    }

    /**
     * Returns the factor that fits the base inside the area. The height limits it when the area is
     * relatively wide, and the width limits it otherwise. An exact aspect match leaves 1, and
     * results near 1 are snapped to 1.
     */
    float checkRate(int base_width, int base_height){
        float rate = 1;
        float ch = (float)width * base_height/base_width;

        if(ch > height)
            rate = (float)height/base_height;
        else if(ch < height)
            rate = (float)width/base_width;

        if(isMedium(rate,rate) == true)
            rate = 1;
        
        return rate;
    }

    public float getRatioX(){
        return ratioX;
    }

    public float getRatioY(){
        return ratioY;
    }

    public int size(){
        return size;
    }

    public int getStartPosX(){
        return startPosX;
    }

    public int getStartPosY(){
        return startPosY;
    }

    public int getAdsize(){
        return adsize;
    }

    public int getCanvasHeight(){
        return height;
    }

    public int getCanvasWidth(){
        return width;
    }

    public int getBaseHeight(){
        return baseHeight;
    }

    public int getBaseWidth(){
        return baseWidth;
    }

    /**
     * Turns layout coordinates into screen pixels: scale by the ratio, then let DrawBitmap add the
     * centring offset.
     */
    public void setPosition(DrawBitmap dbmp, int x, int y){
        x = (int)(x * ratioX);
        y = (int)(y * ratioY);
        dbmp.setPosition(startPosX, startPosY, x, y);
    }

    public void drawBitmap(Canvas canvas, DrawBitmap dbmp, int x, int y){
        setPosition(dbmp, x, y);
        dbmp.drawBitmap(canvas);
    }

    public void setPositionWithoutRatio(DrawBitmap dbmp, int x, int y){
        dbmp.setPosition(startPosX, startPosY, x, y);
    }

    public void drawBitmapWithoutRatio(Canvas canvas, DrawBitmap dbmp, int x, int y){
        setPositionWithoutRatio(dbmp, x, y);
        dbmp.drawBitmap(canvas);
    }

    public void setPositionWithoutStart(DrawBitmap dbmp, int x, int y){
        dbmp.setPosition(0, 0, x, y);
    }

    public void drawBitmapWithoutStart(Canvas canvas, DrawBitmap dbmp, int x, int y){
        setPositionWithoutStart(dbmp, x, y);
        dbmp.drawBitmap(canvas);
    }
    
    /**
     * Only x is scaled and only the horizontal offset is applied; y is used as given, in screen
     * pixels from the top.
     */
    public void drawBitmapWithoutStartY(Canvas canvas, DrawBitmap dbmp, int x, int y){
        x = (int)(x * ratioX);

        dbmp.setPosition(startPosX, 0, x, y);
        dbmp.drawBitmap(canvas);
    }
    
    public void drawBitmapResize(Canvas canvas, DrawBitmap dbmp, int x, int y, float xrate, float yrate){
        setPosition(dbmp, x, y);
        dbmp.drawBitmapResize(canvas, xrate, yrate);
    }

    public void drawBitmapResizeWithoutRatio(Canvas canvas, DrawBitmap dbmp, int x, int y, float xrate, float yrate){
        setPositionWithoutRatio(dbmp, x, y);
        dbmp.drawBitmapResize(canvas, xrate, yrate);
    }
    
    /**
     * Returns, in scaled pixels and without startPosX, the left edge that centres piece_size
     * pieces across the base width. For a base of 320, ratio 1.5 and 7 pieces 60 wide, the result
     * is (480-420)/2 = 30.
     */
    public int getCenterPos(int piece_width, int piece_size){
        int sumwidth = baseWidth;
        
        sumwidth = (int)(sumwidth*ratioX);
        piece_width *= piece_size;
        
        return (int)((sumwidth - piece_width)/2.0);
    }

    /**
     * This is the vertical counterpart: pos_y1 and pos_y2 are layout units, while piece_height is
     * already in pixels.
     */
    public int getMiddlePos(int pos_y1, int pos_y2, int piece_height, int piece_size){
        int sumheight = pos_y2-pos_y1;

        sumheight = (int)(sumheight*ratioY);
        piece_height *= piece_size;

        return (int)((sumheight-piece_height)/2.0);
    }

    /**
     * Both values must lie within EPSILON of 1.
     */
    public static boolean isMedium(double x, double y){
        if ( (x <= 1+EPSILON) && (x >= 1-EPSILON) && (y <= 1+EPSILON) && (y >= 1-EPSILON)){
            return true;
        }
        return false;
    }

}

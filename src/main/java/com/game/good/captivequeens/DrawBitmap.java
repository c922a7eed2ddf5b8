/*
 * Wraps a bitmap taken from a BasicBitmap together with a screen position and a clickable area for
 * drawing on an Android Canvas. The on-screen point is always the sum of the start offset and the
 * position (posX + startX, posY + startY); drawing, scaled drawing and hit testing all use it. The
 * click area defaults to the base width and height until setClickArea changes it.
 */
package com.game.good.captivequeens;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class DrawBitmap {
  Bitmap bmp;
  Bitmap bmpSelect;
  int baseWidth;
  int baseHeight;
  int width;
  int height;
  int clickWidth;
  int clickHeight;
  int startX;
  int startY;
  int posX;
  int posY;
  
  public DrawBitmap(BasicBitmap base) {
    this(base, null);
  }
  
  /**
   * bmpSelect is set only when a select bitmap is given; otherwise it stays null.
   */
  public DrawBitmap(BasicBitmap base, BasicBitmap select) {
    bmp = base.bmp;
    baseWidth = base.baseWidth;
    baseHeight = base.baseHeight;
    width = base.width;
    height = base.height;
    // The hit area starts equal to the displayed size and changes only through setClickArea, not
    // through setWidth or setHeight.
    clickWidth = width;
    clickHeight = height;
    startX = 0;
    startY = 0;
    posX = 0;
    posY = 0;
    if (select != null) bmpSelect = select.bmp;
  }
  
  public Bitmap getBitmap() {
    return bmp;
  }
  
  public Bitmap getBitmapSelect() {
    return bmpSelect;
  }
  
  public int getBaseWidth() {
    return baseWidth;
  }

  public int getBaseHeight() {
    return baseHeight;
  }

  public void setWidth(int val) {
    width = val;
  }
  
  public int getWidth() {
    return width;
  }

  public void setHeight(int val) {
    height = val;
  }
  
  public int getHeight() {
    return height;
  }
  
  public int getStartX() {
    return startX;
  }
  
  public int getStartY() {
    return startY;
  }

  public void setPosX(int val) {
    posX = val;
  }
  
  public int getPosX() {
    return posX;
  }

  public void setPosY(int val) {
    posY = val;
  }
  
  public int getPosY() {
    return posY;
  }
  
  public void setPosition(int sx, int sy, int px, int py) {
    startX = sx;
    startY = sy;
    posX = px;
    posY = py;
  }
  
  public void setClickArea(int w, int h) {
    clickWidth = w;
    clickHeight = h;
  }
  
  public void drawBitmap(Canvas canvas) {
    canvas.drawBitmap(bmp, posX + startX, posY + startY, null);
  }
  
  public void drawBitmapSelect(Canvas canvas) {
    canvas.drawBitmap(bmpSelect, posX + startX, posY + startY, null);
  }
  
  /**
   * Scales the bitmap's own pixel size, not the width and height fields; a 100x140 bitmap with rw
   * 1.5 and rh 0.5 draws at 150x70, with the int cast truncating fractions.
   */
  public void drawBitmapResize(Canvas canvas, float rw, float rh) {
    int w = bmp.getWidth();
    int h = bmp.getHeight();
    int w2 = (int)(w * rw); 
    int h2 = (int)(h * rh);
    int x = posX + startX;
    int y = posY + startY;
    Rect src = new Rect(0, 0, w, h);
    Rect dst = new Rect(x, y, x + w2, y + h2);
    canvas.drawBitmap(bmp, src, dst, null);
  }
  
  /**
   * Both edges are inclusive, so a bitmap at x 10 with clickWidth 50 accepts x from 10 through 60.
   */
  public boolean containsPos(int x, int y) {
    return (posX + startX <= x && posX + startX + clickWidth >= x && posY + startY <= y && posY + startY + clickHeight >= y);
  }
  
}

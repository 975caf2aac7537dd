/*
 * Drawable that paints a rectangle with a separate radius for each corner, as a fill, an outline,
 * or both. The outline path is built in setBounds from the stored radii, stroke width and bounds,
 * and draw only replays that path with the current fill and stroke colours. Radius changes take
 * effect at the next setBounds, while setStrokeWidth rebuilds the path itself from the last
 * bounds.
 */
package com.cyvetix.cultour.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {
   private int strokeWidth;
   private int strokeColor;
   /**
    * When true, the path is inset by half the stroke width, so the stroke, which is centred on the
    * path, stays inside the bounds.
    */
   private final boolean isStroke;
   private int fillColor;
   private final Paint paint;
   private Path path;
   private int topLeftRadius;
   private int topRightRadius;
   private int bottomLeftRadius;
   private int bottomRightRadius;
   private int boundLeft;
   private int boundRight;
   private int boundTop;
   private int boundBottom;

   public RoundRectDrawable(int radius,boolean isStroke){
      strokeWidth = 0;
      strokeColor = Color.CYAN;
      setCornerRadius(radius);
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.isStroke = isStroke;
   }

   public void setStrokeWidth(int strokeWidth) {
      this.strokeWidth = strokeWidth;
      setBounds(this.boundLeft, this.boundTop, this.boundRight, this.boundBottom);
   }

   public void setStrokeColor(int strokeColor) {
      this.strokeColor = strokeColor;
   }

   public void setFillColor(int fillColor) {
      this.fillColor = fillColor;
   }

   public void setCornerRadius(int radius) {
      bottomRightRadius = radius;
      bottomLeftRadius = radius;
      topRightRadius = radius;
      topLeftRadius = radius;
   }

   public void setCornerRadii(int topLeftRadius,int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
      this.topLeftRadius = topLeftRadius;
      this.topRightRadius = topRightRadius;
      this.bottomLeftRadius = bottomLeftRadius;
      this.bottomRightRadius = bottomRightRadius;
   }

   public void setBounds(int left, int top, int right, int bottom) {
      super.setBounds(left, top, right, bottom);
      this.boundLeft = left;
      this.boundTop = top;
      this.boundRight = right;
      this.boundBottom = bottom;
      if(isStroke){
         // Example: bounds 0,0,100,40 with stroke 4 give a path on 2,2,98,38; integer halving
         // drops the remainder, so stroke 5 also insets by 2.
         int halfStrokeWidth = this.strokeWidth / 2;
         left += halfStrokeWidth;
         top += halfStrokeWidth;
         right -= halfStrokeWidth;
         bottom -= halfStrokeWidth;
      }

      path = new Path();
      // Traces clockwise from the end of the top-left curve. Each corner arc sits in a square
      // whose side is twice its radius; e.g. radius 10 at the top-right gives the oval
      // right-20..right by top..top+20, swept 90 degrees from -90.
      path.moveTo(topLeftRadius+left, top);
      path.lineTo(right-topRightRadius, top);
      path.arcTo(new RectF(right - topRightRadius*2, top, right, topRightRadius*2+top), -90.0F, 90.0F);
      path.lineTo(right, bottom-bottomRightRadius);
      path.arcTo(new RectF(right - bottomRightRadius*2, bottom - bottomRightRadius*2, right, bottom), 0.0F, 90.0F);
      path.lineTo(bottomLeftRadius+left, bottom);
      path.arcTo(new RectF(left, bottom - bottomLeftRadius*2, bottomLeftRadius*2+left, bottom), 90.0F, 90.0F);
      path.lineTo(left, topLeftRadius+top);
      path.arcTo(new RectF(left, top, topLeftRadius*2+left, topLeftRadius*2+top), 180.0F, 90.0F);
      path.close();
   }

   public void draw(Canvas canvas) {
      // A fillColor of 0 skips the fill, so a fully transparent fill and no fill give the same
      // result.
      if(fillColor != 0) {
         paint.setColor(fillColor);
         paint.setStyle(Paint.Style.FILL);
         canvas.drawPath(path, paint);
      }

      // The stroke is drawn after the fill so it lies on top; a width of zero draws no outline.
      if(strokeWidth > 0) {
         paint.setColor(strokeColor);
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeJoin(Paint.Join.MITER);
         paint.setStrokeWidth(strokeWidth);
         canvas.drawPath(path, paint);
      }

   }

   public void setAlpha(int alpha) {
   }

   public void setColorFilter(ColorFilter cf) {
   }

   /**
    * Always reports translucent, since the rounded corners and the optional fill leave pixels
    * uncovered.
    */
   public int getOpacity() {
      return PixelFormat.TRANSLUCENT;
   }
}

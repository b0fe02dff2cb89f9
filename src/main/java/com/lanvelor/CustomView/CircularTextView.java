/*
 * Text view that paints a filled circle in a fixed color behind its text and uses an Open Sans
 * asset font chosen by the XML textStyle attribute. The font is loaded once in the constructor.
 * Each draw sizes the view to a square of its larger side, paints the circle, and then draws the
 * text on top.
 */
package com.lanvelor.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CircularTextView extends AppCompatTextView {

    Typeface font;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing textStyle reads as 0, which is normal; italic has no case here and falls to
        // the regular file.
        int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0);

        switch (style) {
            case Typeface.NORMAL:
                font = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSansRegular.ttf");
                break;
            case Typeface.BOLD:
                font = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSansBold.ttf");
                break;
            default:
                font = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSansRegular.ttf");
                break;
        }

        applyFont();
    }

    @Override
    public void draw(Canvas canvas) {
        Paint circle = new Paint();
        circle.setColor(Color.parseColor("#50B46B"));
        circle.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Make the view square and paint a filled circle behind the text
        int h = this.getHeight();
        int w = this.getWidth();
        // For example, a view 80 high and 120 wide gives a diameter of 120 and a radius of 60,
        // which centres the circle at (60, 60).
        int diameter = ((h > w) ? h : w);
        int radius = diameter / 2;
        if (this.getMinHeight() != diameter || this.getMinWidth() != diameter) {
            this.setHeight(diameter);
            this.setWidth(diameter);
        }
        canvas.drawCircle(radius, radius, radius, circle);
        super.draw(canvas);
    }

    public void applyFont() {
        this.setTypeface(font);
    }
}

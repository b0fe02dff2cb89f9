/*
 * Text view that uses an Open Sans font file from the app assets, chosen by the textStyle
 * attribute of its XML declaration. The font is loaded once, in the constructor, and applied
 * straight away.
 */
package com.lanvelor.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {

    Typeface font;

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A missing textStyle reads as 0, which is normal; bold-italic and any other value fall to
        // the regular file.
        int style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0);

        switch (style) {
            case Typeface.NORMAL:
                font = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSansRegular.ttf");
                break;
            case Typeface.BOLD:
                font = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSansBold.ttf");
                break;
            case Typeface.ITALIC:
                font = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSansItalic.ttf");
                break;
            default:
                font = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSansRegular.ttf");
                break;
        }

        applyFont();
    }

    /**
     * Can be called again to put the chosen font back after setTypeface was changed elsewhere.
     */
    public void applyFont() {
        this.setTypeface(font);
    }
}

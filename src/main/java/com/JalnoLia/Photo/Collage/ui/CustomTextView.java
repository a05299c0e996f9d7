/*
 * A TextView that can take its typeface from a font file in the app's assets, named by an
 * attribute in the layout XML.
 */
package com.JalnoLia.Photo.Collage.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.JalnoLia.Photo.Collage.R;

public class CustomTextView extends TextView {

    /**
     * The code-only constructor reads no attributes, so it keeps the default typeface.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        int N = array.getIndexCount();
        // The loop covers only attributes actually set on this view, so no font is loaded when
        // customFont is absent.
        for (int i = 0; i < N; ++i) {
            int attr = array.getIndex(i);
            switch (attr)
            {
                // Attribute index 0 holds the font name loaded from assets/fonts
                case R.styleable.CustomTextView_customFont:
                    {
                        String fontName = array.getString(attr);
                        // A font name of "Roboto" resolves to the asset path fonts/Roboto.ttf.
                        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName + ".ttf"));
                    }
                    break;
            }
        }
        // The TypedArray must not be read after it is recycled.
        array.recycle();
    }
}

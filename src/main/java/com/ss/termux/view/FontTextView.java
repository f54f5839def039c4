/*
 * Text view that applies the bundled ubuntu.ttf asset as its typeface when it is built from a
 * layout with attributes.
 */
package com.ss.termux.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class FontTextView extends AppCompatTextView
{
    public FontTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // A new Typeface is loaded from the asset for every instance.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "ubuntu.ttf"));
    }
}

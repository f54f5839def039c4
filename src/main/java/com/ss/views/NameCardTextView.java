/*
 * Text view that applies the bundled namecard.ttf asset as its typeface when it is built from a
 * layout with attributes.
 */
package com.ss.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class NameCardTextView extends AppCompatTextView
{
    
    public NameCardTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // A new Typeface is loaded from the asset for every instance.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "namecard.ttf"));
    }
}

/*
 * A TextView that sets the Roboto Slab Regular asset font in each of its three constructors.
 */
package org.jallenia.canews.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoSlabRegular extends TextView {
    /**
     * This is shared by all instances, so the font asset is loaded only on the first construction
     * and reused afterwards.
     */
    private static Typeface mTypeface;

    public TextViewRobotoSlabRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFont(context);
    }

    public TextViewRobotoSlabRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    public TextViewRobotoSlabRegular(Context context) {
        super(context);
        initFont(context);
    }

    private void initFont(Context context) {
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Regular.ttf");
        }
        setTypeface(mTypeface);
    }
}

/*
 * A TextView that puts the bold font asset in place in every constructor, covering both XML and
 * code creation. CustomShapeNum's two labels are of this type, so they get this font too.
 */
package com.cydanix.phonebook.idaler.othor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextviewNormalIos extends TextView {

    public TextviewNormalIos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setType(context);
    }

    public TextviewNormalIos(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setType(context);
    }

    public TextviewNormalIos(Context context) {
        super(context);
        this.setType(context);
    }

    private void setType(Context context) {
        // The font is loaded from assets again for each new view and is not cached. A missing
        // asset makes the constructor throw.
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "fonts/bold-font.ttf");
        this.setTypeface(font);
    }

}

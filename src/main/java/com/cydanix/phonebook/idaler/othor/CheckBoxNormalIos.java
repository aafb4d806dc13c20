/*
 * A CheckBox that puts the bold font asset in place in every constructor, so checkboxes inflated
 * from XML and checkboxes built in code both use it.
 */
package com.cydanix.phonebook.idaler.othor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckBoxNormalIos extends CheckBox {

    public CheckBoxNormalIos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setType(context);
    }

    public CheckBoxNormalIos(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setType(context);
    }

    public CheckBoxNormalIos(Context context) {
        super(context);
        this.setType(context);
    }

    private void setType(Context context) {
        // The font is loaded from assets again for each new checkbox and is not cached. A missing
        // asset makes the constructor throw.
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "fonts/bold-font.ttf");
        this.setTypeface(font);
    }

}

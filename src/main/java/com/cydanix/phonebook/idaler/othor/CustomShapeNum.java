/*
 * A keypad key view that inflates custom_shape_num into itself. It fills its two labels from XML
 * attributes, upper-casing a number and a text, and gives the number label a keypad background.
 */
package com.cydanix.phonebook.idaler.othor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cydanix.phonebook.idaler.R;

public class CustomShapeNum extends FrameLayout {

    private TextviewNormalIos txvCustomShape;
    private TextviewNormalIos btnCustomShape;

    /**
     * This constructor skips init, so a view built this way has no inflated children and both
     * label fields stay null.
     */
    public CustomShapeNum(Context context) {
        super(context);
    }

    public CustomShapeNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomShapeNum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater factory = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (factory != null) {
            factory.inflate(R.layout.custom_shape_num, this);
            btnCustomShape = (TextviewNormalIos) findViewById(R.id.btn_custom_shape);
            txvCustomShape = (TextviewNormalIos) findViewById(R.id.txv_custom_shape);

            // Load attributes
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomShapeNum, defStyle, 0);

            // Index 1 is read as the text label and index 0 as the number. Both attributes must be
            // set in XML, because a missing one yields null and the toUpperCase calls below would
            // then throw.
            String strText = a.getString(1);
            String strNum = a.getString(0);
            a.recycle();

            txvCustomShape.setText(strText.toUpperCase());
            btnCustomShape.setText(strNum.toUpperCase());
            btnCustomShape.setBackgroundResource(R.drawable.ic_keypad);
        }
    }


}

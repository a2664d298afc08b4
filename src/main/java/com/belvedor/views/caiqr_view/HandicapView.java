/*
 * A badge showing a match's handicap value, styled by its sign, with an "unsold" label or nothing
 * as other states. Only the attribute constructor inflates the layout. So the setters need a view
 * built from XML, since the plain constructor leaves both text views null.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;

/**
 * 让球内容View；
 */
public class HandicapView extends LinearLayout {

    /**
     * The exact string that counts as no handicap. "0.0" does not match and gets a plus sign.
     */
    public static final String no_handicap = "0";
    private TextView tv_handicap;
    private TextView tv_unSale;

    public HandicapView(Context context) {
        super(context);
    }

    public HandicapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_handicap, this);
        tv_handicap = (TextView) findViewById(R.id.tv_handicap);
        tv_unSale = (TextView) findViewById(R.id.tv_unSale);
    }

    public void setInitViewStatus(String allianceValue) {
        tv_unSale.setVisibility(View.GONE);
        tv_handicap.setVisibility(View.VISIBLE);
        // For example, "-1" is shown as is with the negative style, "0" with the neutral style,
        // and "1" as "+1" with the positive style.
        if (allianceValue.contains("-")) {
            tv_handicap.setText(allianceValue);
            tv_handicap.setBackgroundResource(R.drawable.yuan_rq_negative);
        } else if (no_handicap.equals(allianceValue)) {
            tv_handicap.setText(allianceValue);
            tv_handicap.setBackgroundResource(R.drawable.yuan_unrq);
        } else {
            tv_handicap.setText("+" + allianceValue);
            tv_handicap.setBackgroundResource(R.drawable.yuan_rq_positive);
        }
    }

    /**
     * Shows the unsold label in place of the value.
     */
    public void setIsUnSale() {
        tv_unSale.setVisibility(View.VISIBLE);
        tv_handicap.setVisibility(View.GONE);
    }

    /**
     * Hides both the value and the unsold label, leaving the area empty.
     */
    public void setIsUnSaleRQ(){
        tv_unSale.setVisibility(View.GONE);
        tv_handicap.setVisibility(View.GONE);
    }

}

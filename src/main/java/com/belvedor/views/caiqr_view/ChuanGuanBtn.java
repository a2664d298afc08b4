/*
 * A toggle button for a parlay type. It keeps a label and a selected flag, and shows a blue
 * outline and text when selected or a grey outline and grey text when not. setIsSelect forces a
 * state and setClicked flips it. Both change the look and the flag together, and init starts every
 * button unselected.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.belvedor.R;

/**
 * 投注页面-过关类型按钮
 */
public class ChuanGuanBtn extends Button {

    private String chuanGuanText;
    private boolean isSelect;

    public ChuanGuanBtn(Context context) {
        super(context);
        init();

    }

    public ChuanGuanBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        this.setBackgroundResource(R.drawable.yuanjiao_huikuang_chuanguan);
        this.setTextColor(getResources().getColor(R.color.text666));
    }


    /**
     * Returns the text last given to setChuanGuanText, or null if none was set.
     */
    public String getChuanGuanText() {
        return chuanGuanText;
    }

    public void setChuanGuanText(String chuanGuanText) {
        this.chuanGuanText = chuanGuanText;
        this.setText(chuanGuanText);
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Unlike setClicked, this sets an explicit state, so calling it twice with the same value
     * changes nothing.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;

        if (isSelect) {
            this.setBackgroundResource(R.drawable.yuanjiao_blue_btn_kuang_chuanguan);

            this.setTextColor(getResources().getColor(R.color.rank_color));
        } else {
            this.setBackgroundResource(R.drawable.yuanjiao_huikuang_chuanguan);

            this.setTextColor(getResources().getColor(R.color.text666));
        }
    }

    /**
     * Each call flips the state: unselected becomes selected with the blue look, and a second call
     * restores the grey look.
     */
    public void setClicked() {
        if (!isSelect) {
            this.setBackgroundResource(R.drawable.yuanjiao_blue_btn_kuang_chuanguan);

            this.setTextColor(getResources().getColor(R.color.rank_color));
            isSelect = true;
        } else {
            this.setBackgroundResource(R.drawable.yuanjiao_huikuang_chuanguan);

            this.setTextColor(getResources().getColor(R.color.text666));
            isSelect = false;
        }

    }
}

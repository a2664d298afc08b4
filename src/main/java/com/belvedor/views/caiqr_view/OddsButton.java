/*
 * An odds cell whose look follows a style code. It can be unsold (disabled, shown as "--"),
 * unselected, forecast (highlighted text) or selected (white on red), and an arrow shows whether
 * the odds rose or fell. setInitButtonStatus stores the odds, the initial and current styles and
 * the change direction. It applies the initial style when the current one is unSetValue.
 * setBtnStyle records and applies a style and then refreshes the arrow, and only the attribute
 * constructor inflates the views.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;

/**
 * 赔率按钮
 */
public class OddsButton extends LinearLayout {

    public static final int unSale = -1;//停售

    /**
     * Marker meaning "no current style", handled only in setInitButtonStatus. Passed to
     * setBtnStyle, it matches no case.
     */
    public static final int unSetValue = -100;

    public static final int unSelect = 0;//未选中

    /**
     * Shares the value 1 with ODDSUP, but the two belong to different fields and are never
     * compared.
     */
    public static final int isForecast = 1;

    public static final int isSelect = 2;//选中投注


    public static final int ODDSUP = 1;//升

    public static final int ODDSNOCHANGE = 0;//平

    public static final int ODDSDOWN = -1;//降

    private TextView tv_odds;
    private LinearLayout ll_odds;
    private int oddsChange;

    /**
     * Set from setInitButtonStatus and read only there as the fallback style.
     */
    public int initialStyle = unSelect;
    public int currentStyle = unSelect;

    private ImageView iv_oddsArrow;

    public OddsButton(Context context) {
        super(context);
    }

    public OddsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_odds_button, this);
        tv_odds = (TextView) findViewById(R.id.tv_odds);
        iv_oddsArrow = (ImageView) findViewById(R.id.iv_oddsArrow);
        ll_odds = (LinearLayout) findViewById(R.id.ll_odds);
    }

    /**
     * The arrow is hidden for unsold cells or unchanged odds. Otherwise selected cells get the
     * select_ variants, and any change other than ODDSUP shows a down arrow.
     */
    public void setArrowStyle() {
        if (currentStyle == unSale) {
            iv_oddsArrow.setVisibility(View.INVISIBLE);
        } else {
            if (oddsChange == ODDSNOCHANGE) {
                iv_oddsArrow.setVisibility(View.INVISIBLE);
            } else {
                iv_oddsArrow.setVisibility(View.VISIBLE);
                if (currentStyle == isSelect) {
                    if (oddsChange == ODDSUP)
                        iv_oddsArrow.setBackgroundResource(R.drawable.select_odds_up);
                    else
                        iv_oddsArrow.setBackgroundResource(R.drawable.select_odds_down);
                } else {
                    if (oddsChange == ODDSUP)
                        iv_oddsArrow.setBackgroundResource(R.drawable.odds_up);
                    else
                        iv_oddsArrow.setBackgroundResource(R.drawable.odds_down);
                }
            }
        }
    }

    /**
     * A code outside the four cases, such as unSetValue, still becomes currentStyle but leaves
     * colors and enabled state as they were.
     */
    public void setBtnStyle(int type) {
        currentStyle = type;
        switch (type) {
            case unSale:
                // Only this case overwrites the text. Moving back from unSale keeps "--" until
                // setInitButtonStatus supplies the odds again.
                tv_odds.setText("--");
                tv_odds.setTextColor(getResources().getColor(R.color.text333));
                ll_odds.setBackgroundColor(Color.TRANSPARENT);
                // Disabling blocks clicks on an unsold cell. The other styles enable it again.
                setEnabled(false);
                break;
            case unSelect:
                tv_odds.setTextColor(getResources().getColor(R.color.text333));
                ll_odds.setBackgroundColor(Color.TRANSPARENT);
                setEnabled(true);
                break;
            case isForecast:
                tv_odds.setTextColor(getResources().getColor(R.color.rank_color));
                ll_odds.setBackgroundColor(Color.TRANSPARENT);
                setEnabled(true);
                break;
            case isSelect:
                tv_odds.setTextColor(Color.WHITE);
                ll_odds.setBackgroundColor(getResources().getColor(R.color.betRed));
                setEnabled(true);
                break;
        }
        setArrowStyle();
    }

    /**
     * 赔率默认值：赔率+初始状态+当前状态+赔率变化
     */
    public void setInitButtonStatus(String odds, int initialStatus, int curStatus, int changeStyle) {
        tv_odds.setText(odds);
        initialStyle = initialStatus;
        currentStyle = curStatus;
        oddsChange = changeStyle;
        // For example, unSelect, unSetValue and ODDSUP apply unSelect with an up arrow, and
        // currentStyle becomes unSelect.
        if (currentStyle == unSetValue)
            setBtnStyle(initialStyle);
        else
            setBtnStyle(currentStyle);
    }


}

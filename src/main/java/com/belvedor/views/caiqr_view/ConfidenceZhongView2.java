/*
 * Inflates view_confidence_zhong2 into this LinearLayout and shows a forecast number.
 * setMatchStyle switches between the Zhong and WeiZhong looks by recolouring tv_num and tv_bai and
 * swapping the backgrounds of ll_gailv and ll_zhong. setForecastNumber changes only the number.
 * Both constructors go through the inflating one, so the child fields are set on either path.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;

/**
 * 中奖样式的概率
 * 
 */
public class ConfidenceZhongView2 extends LinearLayout {
    /**
     * 中奖样式
     */
    public static final int Zhong = 0;
    /**
     * 未中奖样式
     */
    public static final int WeiZhong = 1;

    /**
     * 数字
     */
    private TextView tv_num;
    /**
     * 百
     */
    private TextView tv_bai;
    private LinearLayout ll_gailv;
    private LinearLayout ll_zhong;

    public ConfidenceZhongView2(Context context) {
        // Passing null attributes routes this constructor through the inflating one, so
        // code-created instances also get their children.
        this(context, null);
    }

    public ConfidenceZhongView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's views are added as children of this view, and findViewById then finds
        // tv_num, tv_bai, ll_gailv and ll_zhong among them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_confidence_zhong2, this);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_bai = (TextView) findViewById(R.id.tv_bai);

        ll_gailv = (LinearLayout) findViewById(R.id.ll_gailv);
        ll_zhong = (LinearLayout) findViewById(R.id.ll_zhong);
    }

    /**
     * 
     * @param matchStyle
     *            中奖的样式为Zhong,未中奖的样式为WeiZhong
     */
    public void setMatchStyle(int matchStyle) {
        // Zhong and WeiZhong each set all four properties together; any other value is ignored,
        // and the previous look stays.
        switch (matchStyle) {
            case Zhong:
                tv_num.setTextColor(getResources().getColor(R.color.zhongRed));
                tv_bai.setTextColor(getResources().getColor(R.color.zhongRed));
                ll_gailv.setBackgroundResource(R.drawable.zhong_red);
                ll_zhong.setBackgroundResource(R.drawable.zhong_red2);
                break;
            case WeiZhong:
                tv_num.setTextColor(getResources().getColor(R.color.weiZhongGray));
                tv_bai.setTextColor(getResources().getColor(R.color.weiZhongGray));
                ll_gailv.setBackgroundResource(R.drawable.weizhong_gray);
                ll_zhong.setBackgroundResource(R.drawable.weizhong_gray2);
                break;

            default:
                break;
        }
    }

    /**
     * 设置概率
     * 
     */
    public void setForecastNumber(int forecastNumber) {
        // Only tv_num's text changes; the colours set by setMatchStyle are kept.
        tv_num.setText(forecastNumber + "");
    }

}

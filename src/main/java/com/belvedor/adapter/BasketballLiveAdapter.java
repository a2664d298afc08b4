/*
 * Extends MatchListAdapter by adjusting each row that super returns. The follow button is shown
 * and tracks AttentionManager, and the whole row opens the live page. openLive is static so
 * BasketballAttentionAdapter opens the same page in the same way.
 */
package com.belvedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belvedor.R;
import com.belvedor.activity.live.Basketball_Live_Detail_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Basketball_Bean;
import com.belvedor.data.AttentionManager;
import com.belvedor.tools.apptools.AppTools;

import java.util.ArrayList;

/**
 * 篮球比分直播的比赛行: the schedule row of MatchListAdapter with a follow star; a row opens the
 * match's live page.
 */
public class BasketballLiveAdapter extends MatchListAdapter {

    /**
     * Kept here as well as passed to super, because the click handlers need it for toasts and for
     * the Activity cast.
     */
    private final Context context;

    public BasketballLiveAdapter(Context context, ArrayList<JC_Result_Basketball_Bean> list) {
        super(context, list, 0);
        this.context = context;
    }

    /**
     * Empties the adapter by handing setData a new empty list.
     */
    public void clearData() {
        setData(new ArrayList<JC_Result_Basketball_Bean>());
    }

    /** Opens a match's live page; the page reads the match id from the extra "Match_id". */
    static void openLive(Activity activity, JC_Result_Basketball_Bean bean) {
        Intent intent = new Intent(activity, Basketball_Live_Detail_Activity.class);
        intent.putExtra("Match_id", bean.getMatch_id());
        activity.startActivity(intent);
        // Inside a tab the parent activity plays the transition.
        Activity host = activity.getParent() != null ? activity.getParent() : activity;
        host.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super builds or recycles the row and fills the schedule fields; this method only adds
        // follow and click behaviour on top.
        View view = super.getView(position, convertView, parent);
        final JC_Result_Basketball_Bean bean = getItem(position);
        // Follow state is read on each bind and again on each click, so rows reflect changes made
        // elsewhere, such as unfollowing from the followed list.
        final AttentionManager attention = AppApplication.getApp().getAttentionManager();
        final ImageButton attent = (ImageButton) view.findViewById(R.id.ib_isAttent);
        // Set visible on every bind instead of relying on the recycled view's earlier state.
        attent.setVisibility(View.VISIBLE);
        // The icon shows the current follow state for this match id.
        attent.setBackgroundResource(attention.isBasketballAttention(bean.getMatch_id()) ? R.drawable.attent_yes : R.drawable.attent_no);
        attent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked again at click time rather than taken from bind time, so
                // repeated taps keep toggling correctly without a redraw.
                if (attention.isBasketballAttention(bean.getMatch_id())) {
                    attention.deleteBasketballAttention(bean.getMatch_id());
                    attent.setBackgroundResource(R.drawable.attent_no);
                    AppTools.ToastShow(context.getResources().getString(R.string.cancel_attention_successful));
                } else {
                    attention.addBasketballAttention(bean.getMatch_id());
                    attent.setBackgroundResource(R.drawable.attent_yes);
                    AppTools.ToastShow(context.getResources().getString(R.string.attention_successful));
                }
            }
        });
        // setOnClickListener replaces any listener already on the row view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to Activity throws unless the adapter was built with an Activity
                // context.
                openLive((Activity) context, bean);
            }
        });
        return view;
    }
}

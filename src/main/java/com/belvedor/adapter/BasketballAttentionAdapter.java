/*
 * Draws followed basketball matches and their date headers from one shared layout, showing either
 * its pinned date part or its match part. Each match row here is already followed, so its star is
 * drawn as followed and a tap only unfollows. The adapter never removes the row from list itself;
 * it only sends the position to handler. Tapping the match part opens the live page through
 * BasketballLiveAdapter.openLive.
 */
package com.belvedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Basketball_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.PinnedSectionListView;

import java.util.List;

/**
 * 篮球关注列表: date header rows (ShowPinndeType 1) and followed match rows. Unfollowing a match
 * removes it from the follows and sends its position as the handler message's what; a row opens
 * the match's live page.
 */
public class BasketballAttentionAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Used for inflating and also cast to Activity for openLive, so it must be an Activity or the
     * cast throws.
     */
    private final Context context;
    /**
     * Held by reference, not copied; its order is the display order of headers and matches.
     */
    private final List<JC_Result_Basketball_Bean> list;
    /**
     * Receives the position of an unfollowed row as the message's what value.
     */
    private final Handler handler;

    public BasketballAttentionAdapter(Context context, List<JC_Result_Basketball_Bean> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JC_Result_Basketball_Bean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Both view types inflate the same layout; the two parts below are hidden once per
        // inflated view, and nothing here shows them again, so recycled views keep them hidden.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.football_listview_result_item, parent, false);
            view.findViewById(R.id.ll_donghua).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.tv_shan).setVisibility(View.GONE);
        }
        final JC_Result_Basketball_Bean bean = list.get(position);
        // Type 1 is a date header; any other value is bound as a match row.
        boolean header = bean.getShowPinndeType() == 1;
        // Both parts are set on every bind instead of once at inflation, so the right part shows
        // for this bean.
        view.findViewById(R.id.ll_pinned_top).setVisibility(header ? View.VISIBLE : View.GONE);
        View row = view.findViewById(R.id.ll_pinned_bottom);
        row.setVisibility(header ? View.GONE : View.VISIBLE);
        if (header) {
            ((TextView) view.findViewById(R.id.tv_Date)).setText(bean.getGroupTitle());
            // Header rows return before any match fields or click listeners are bound.
            return view;
        }
        ((TextView) view.findViewById(R.id.tv_league)).setText(bean.getSeason_pre());
        ((TextView) view.findViewById(R.id.tv_match_time)).setText(DateTools.getFormatTime(bean.getMatch_time()));
        ((TextView) view.findViewById(R.id.tv_host_name)).setText(bean.getHost_name());
        ((TextView) view.findViewById(R.id.tv_away_name)).setText(bean.getAway_name());
        ((TextView) view.findViewById(R.id.tv_host_score)).setText(bean.getHost_score());
        ((TextView) view.findViewById(R.id.tv_away_score)).setText(bean.getAway_score());
        ((TextView) view.findViewById(R.id.tv_match_status_desc)).setText(bean.getMatch_status_desc());
        ((TextView) view.findViewById(R.id.tv_match_status_time)).setText(bean.getMatch_live_desc());
        // Team icons load through the app's shared image loader with app-wide display options.
        AppApplication.getApp().getImageLoader().displayImage(bean.getHost_team_image(),
                (ImageView) view.findViewById(R.id.iv_host_icon), AppApplication.getApp().getOptions());
        AppApplication.getApp().getImageLoader().displayImage(bean.getAway_team_image(),
                (ImageView) view.findViewById(R.id.iv_away_icon), AppApplication.getApp().getOptions());
        ImageButton attent = (ImageButton) view.findViewById(R.id.ib_isAttent);
        // The followed icon is set unconditionally because every row in this list is a follow.
        attent.setBackgroundResource(R.drawable.attent_yes);
        // A new listener on each bind replaces the previous one, so a click acts on the bean bound
        // now.
        attent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is delete by match id, then the toast, then the message; position is
                // the value captured when this row was bound.
                AppApplication.getApp().getAttentionManager().deleteBasketballAttention(bean.getMatch_id());
                AppTools.ToastShow(context.getResources().getString(R.string.cancel_attention_successful));
                handler.sendEmptyMessage(position);
            }
        });
        // Only the match part gets a click listener, so tapping a header does nothing.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasketballLiveAdapter.openLive((Activity) context, bean);
            }
        });
        return view;
    }

    /**
     * Two types let the list recycle header views and match views separately.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the raw type, which must be 0 or 1 to stay within getViewTypeCount as ListView
        // requires.
        return getItem(position).getShowPinndeType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows stay pinned at the top while scrolling.
        return viewType == 1;
    }
}

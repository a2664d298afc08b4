/*
 * Fills a pinned-section list of past matches grouped under team headers. Each bean is either a
 * header row, showing a team icon, name, match count and three totals, or a match row, showing
 * date, competition, teams, score and result. The bean's pinned type drives three things together:
 * which group getView shows, the view type ListView uses to recycle rows, and whether
 * PinnedSectionListView pins the row.
 */
package com.belvedor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.MatchAgainstBean;
import com.belvedor.views.caiqr_view.PinnedSectionListView;

import java.util.List;

public class ListViewAdapter_ZhanJi extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context ctx;
    private LayoutInflater mInflater;
    private List<MatchAgainstBean> list;
    /**
     * Pinned type value for header rows. It is also returned as the view type, so header and match
     * rows recycle separately.
     */
    private final int isPinnedType = 1;

    public ListViewAdapter_ZhanJi(Context ctx, List<MatchAgainstBean> list) {
        this.ctx = ctx;
        this.list = list;
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MatchAgainstBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) {
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_teamzhanji_item, null);
            holder.rl_pinned_top = (LinearLayout) convertView.findViewById(R.id.rl_pinned_top);
            holder.ll_pinned_bottom = (LinearLayout) convertView.findViewById(R.id.ll_pinned_bottom);
            holder.im_teamIcon = (ImageView) convertView.findViewById(R.id.im_teamIcon);
            holder.tv_jiaoZhanTitle = (TextView) convertView.findViewById(R.id.tv_jiaoZhanTitle);
            holder.tv_jiaoZhanCount = (TextView) convertView.findViewById(R.id.tv_jiaoZhanCount);
            holder.tv_jiaoZhanSheng = (TextView) convertView.findViewById(R.id.tv_jiaoZhanSheng);
            holder.tv_jiaoZhanPing = (TextView) convertView.findViewById(R.id.tv_jiaoZhanPing);
            holder.tv_jiaoZhanFu = (TextView) convertView.findViewById(R.id.tv_jiaoZhanFu);

            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_matchName = (TextView) convertView.findViewById(R.id.tv_matchName);
            holder.tv_host = (TextView) convertView.findViewById(R.id.tv_host);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tv_away = (TextView) convertView.findViewById(R.id.tv_away);
            holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);

            holder.iv_host_icon = (ImageView) convertView.findViewById(R.id.iv_host_icon);
            holder.iv_away_icon = (ImageView) convertView.findViewById(R.id.iv_away_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MatchAgainstBean bean = list.get(position);
        // With two view types a recycled row normally keeps its kind, but both visibilities are
        // still set so each branch shows only its own group.
        if (bean.getShowPinndeType() == isPinnedType) {
            holder.rl_pinned_top.setVisibility(View.VISIBLE);
            holder.ll_pinned_bottom.setVisibility(View.GONE);
            // Header icons load through the fast loader with no tag check, so each bind requests
            // the image again.
            AppApplication.getApp().getImageLoaderFast().DisplayImage(bean.getTeamIcon(), holder.im_teamIcon, false);
            holder.tv_jiaoZhanTitle.setText(bean.getTeamName());
            holder.tv_jiaoZhanCount.setText("[近" + bean.getCount() + "场");
            holder.tv_jiaoZhanSheng.setText(bean.getSheng() + "胜");
            holder.tv_jiaoZhanPing.setText(bean.getPing() + "平");
            holder.tv_jiaoZhanFu.setText(bean.getFu() + "负");
        } else {
            holder.rl_pinned_top.setVisibility(View.GONE);
            holder.ll_pinned_bottom.setVisibility(View.VISIBLE);
            // Only the part before the first space is shown. A value with no space is shown whole,
            // since split then returns one element.
            String[] date = bean.getDate().split(" ");
            holder.tv_date.setText(date[0]);
            holder.tv_matchName.setText(bean.getMatchName());

            holder.tv_host.setText(bean.getTeam_host());
            holder.tv_score.setText(bean.getScore());
            holder.tv_away.setText(bean.getTeam_away());
            holder.tv_result.setText(bean.getResult());

            AppApplication.getApp().getImageLoaderFast().DisplayImage(bean.getHost_team_image(), holder.iv_host_icon, false);
            AppApplication.getApp().getImageLoaderFast().DisplayImage(bean.getAway_team_image(), holder.iv_away_icon, false);

            // The literal is on the left, so a null result does not throw and falls to the last
            // drawable. Any value other than the two literals also gets that drawable.
            if ("胜".equals(bean.getResult())) {
                holder.tv_result.setBackgroundResource(R.drawable.hong_yuan);
            } else if ("平".equals(bean.getResult())) {
                holder.tv_result.setBackgroundResource(R.drawable.hui_yuan);
            } else {
                holder.tv_result.setBackgroundResource(R.drawable.lan_yuan);
            }
        }
        return convertView;
    }

    /**
     * ListView requires getItemViewType to return 0 up to one less than this count, so
     * getShowPinndeType must be 0 or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getShowPinndeType();
    }

    /**
     * Called by PinnedSectionListView with a view type from getItemViewType; only header rows stay
     * pinned at the top while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == isPinnedType;
    }

    private class ViewHolder {
        private LinearLayout rl_pinned_top, ll_pinned_bottom;

        private ImageView im_teamIcon;
        private TextView tv_jiaoZhanTitle, tv_jiaoZhanCount, tv_jiaoZhanSheng, tv_jiaoZhanPing, tv_jiaoZhanFu;

        private TextView tv_date, tv_matchName;
        private TextView tv_host, tv_score, tv_away, tv_result;
        private ImageView iv_host_icon, iv_away_icon;

    }
}

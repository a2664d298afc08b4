/*
 * Binds a list of JC_Result_Bean football matches to the rows of a PinnedSectionListView. Each
 * normal row shows a league label, the kickoff time or live status, team names and asynchronously
 * loaded logos, 1X2 odds with the recommended outcomes marked, a confidence widget, and a
 * favourite toggle backed by the application's DB manager. A bean's showPinndeType is used
 * directly as its view type, and type 1 rows act as pinned section headers that getView leaves
 * unbound. listType selects what the id column shows and which date formatter is used. Taps on the
 * league area open the season forecast screen, and taps on the bottom area open the match analysis
 * screen.
 */
package com.belvedor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.analyse.DataAnalyse_Detail_Activity2;
import com.belvedor.activity.analyse.SeasonMatch_Forecast_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.databases.Save_Match_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.ConfidenceView2;
import com.belvedor.views.caiqr_view.ConfidenceZhongView;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Football listVIew 数据适配器
 */
public class ListViewAdapter_MatchList_Football extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Used for inflation, resources and starting activities; the click handlers cast it to
     * Activity for the slide transition, so it has to be an Activity by the time a row is tapped.
     */
    private Context ctx;
    /**
     * Held by reference rather than copied, so clearList empties the caller's own list and refresh
     * swaps in whatever list it is given.
     */
    private List<JC_Result_Bean> list;

    private LayoutInflater mInflater;
    /**
     * The showPinndeType value that marks a section header. It also serves as that row's view type
     * and is the only type isItemViewTypePinned accepts.
     */
    private final int isPinnedType = 1;
    /**
     * Chooses the id column content in getView: 1 shows the bet match id, 2 shows the zucai index
     * and uses getFormatTime3 for the kickoff time, 3 shows the "竞彩" label when a bet id exists,
     * and 0 blanks it. Any other value leaves whatever text the recycled view already had.
     */
    private int listType;


    public ListViewAdapter_MatchList_Football(Context context, List<JC_Result_Bean> list, int listType) {
        super();
        this.ctx = context;
        this.list = list;
        this.listType = listType;
        mInflater = LayoutInflater.from(ctx);
    }

    /**
     * Replaces the backing list and redraws. A null list would make getCount throw on size().
     */
    public void refresh(List<JC_Result_Bean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The size check only avoids clearing an already empty list; the redraw is requested in both
     * cases.
     */
    public void clearList() {
        if (list.size() > 0) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public JC_Result_Bean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across refresh or clearList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) {
            return null;
        }
        ViewHolder holder = null;
        // Holder pattern: the layout is inflated and its children are looked up once, then stored
        // in the view's tag for reuse. A recycled convertView still carries the previous bean's
        // visibilities, colours, texts and listeners, so every branch below sets each property it
        // touches in both its if and else arms.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.football_listview_item, null);

            holder.ll_pinned_bottom = (LinearLayout) convertView.findViewById(R.id.ll_pinned_bottom);
            holder.ll_intentSeason = (LinearLayout) convertView.findViewById(R.id.ll_intentSeason);
            holder.tv_league = (TextView) convertView.findViewById(R.id.tv_league);
            holder.tv_match_time = (TextView) convertView.findViewById(R.id.tv_match_time);
            holder.tv_host_name = (TextView) convertView.findViewById(R.id.tv_host_name);
            holder.tv_away_name = (TextView) convertView.findViewById(R.id.tv_away_name);
            holder.iv_host_icon = (ImageView) convertView.findViewById(R.id.iv_host_icon);
            holder.iv_away_icon = (ImageView) convertView.findViewById(R.id.iv_away_icon);
            holder.confidenceZhongView = (ConfidenceZhongView) convertView.findViewById(R.id.zhongView);
            holder.ib_collect = (ImageButton) convertView.findViewById(R.id.ib_collect);
            holder.tv_host_score = (TextView) convertView.findViewById(R.id.tv_host_score);
            holder.tv_away_score = (TextView) convertView.findViewById(R.id.tv_away_score);
            holder.tv_match_status_desc = (TextView) convertView.findViewById(R.id.tv_match_status_desc);
            holder.tv_match_status_time = (TextView) convertView.findViewById(R.id.tv_match_status_time);
            holder.layout_match_status = (LinearLayout) convertView.findViewById(R.id.layout_match_status);

            holder.tv_bet_match_id = (TextView) convertView.findViewById(R.id.tv_bet_match_id);
            holder.tv_shan = (TextView) convertView.findViewById(R.id.tv_shan);
            holder.tv_LIVE = (TextView) convertView.findViewById(R.id.tv_LIVE);
            holder.confidenceView = (ConfidenceView2) convertView.findViewById(R.id.confidenceView);
            holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            holder.ll_donghua = (LinearLayout) convertView.findViewById(R.id.ll_donghua);
            holder.ibtn_sheng = (ImageButton) convertView.findViewById(R.id.ibtn_sheng);
            holder.ibtn_ping = (ImageButton) convertView.findViewById(R.id.ibtn_ping);
            holder.ibtn_fu = (ImageButton) convertView.findViewById(R.id.ibtn_fu);

            holder.tv_sheng = (TextView) convertView.findViewById(R.id.tv_sheng);
            holder.tv_ping = (TextView) convertView.findViewById(R.id.tv_ping);
            holder.tv_fu = (TextView) convertView.findViewById(R.id.tv_fu);
            holder.tv_noForecast = (TextView) convertView.findViewById(R.id.tv_noForecast);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JC_Result_Bean bean = list.get(position);
        // Header rows get no binding here; they show the inflated layout as it is.
        if (bean.getShowPinndeType() == isPinnedType) {
            // Tab title is visible
        } else {
            // Normal list item
            if (listType == 1) {
                // Mode 1 shows the bet match id itself.
                holder.tv_bet_match_id.setText(bean.getBet_match_id());
            } else if (listType == 2) {// 胜负彩 -- 任选9场
                if (!TextUtils.isEmpty(bean.getZucai_index())) {
                    holder.tv_bet_match_id.setText(bean.getZucai_index());
                } else {
                    holder.tv_bet_match_id.setText("");
                }
            } else if (listType == 3) {// 有竞猜id 就显示竞彩
                // Mode 3 only flags whether a bet id exists; it does not show the id. For example,
                // a non-empty id shows "竞彩" and an empty one shows nothing.
                if (!TextUtils.isEmpty(bean.getBet_match_id())) {
                    holder.tv_bet_match_id.setText("竞彩");
                } else {
                    holder.tv_bet_match_id.setText("");
                }

            } else if (listType == 0) {
                holder.tv_bet_match_id.setText("");
            }


            // For example, a season prefix of "A" and a group prefix of "B" give the label "AB>>".
            holder.tv_league.setText(bean.getSeason_pre() + bean.getGroup_pre() + ">>");

            // The listener is recreated on every bind so it captures this position's bean; keeping
            // the old one on a recycled row would open the previous match's season.
            holder.ll_intentSeason.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, SeasonMatch_Forecast_Activity.class);
                    intent.putExtra("season_id", bean.getSeason_id());
                    intent.putExtra("season_name", bean.getSeason_pre());
                    ctx.startActivity(intent);
                    ((Activity) ctx).overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            });


            // A live link containing "http" decides between three states. Status 1–3 shows a red
            // video icon and status 4 a grey one. Any other status with a link shows ll_donghua
            // instead, and with no link both are hidden.
            if (bean.getOkooo_live().contains("http")) {
                if (bean.getMatch_status() > 0 && bean.getMatch_status() <= 4) {
                    holder.iv_video.setVisibility(View.VISIBLE);
                    holder.ll_donghua.setVisibility(View.GONE);
                    if (4 == bean.getMatch_status()) {
                        holder.iv_video.setBackgroundResource(R.drawable.live_dong_grey);
                    } else {
                        holder.iv_video.setBackgroundResource(R.drawable.live_dong_red);
                    }
                } else {
                    holder.iv_video.setVisibility(View.GONE);
                    holder.ll_donghua.setVisibility(View.VISIBLE);
                }
            } else {
                holder.iv_video.setVisibility(View.GONE);
                holder.ll_donghua.setVisibility(View.GONE);
            }

            // Statuses 1–3 are treated as in progress: the status block replaces the kickoff time.
            // The blinking tv_shan appears only for status 1 or 3 with a non-empty live_desc, so
            // status 2 never blinks.
            if (bean.getMatch_status() > 0 && bean.getMatch_status() < 4) { // 比赛进行中
                holder.layout_match_status.setVisibility(View.VISIBLE);
                holder.tv_match_time.setVisibility(View.GONE);
                holder.tv_match_status_desc.setText(bean.getMatch_status_desc());
                holder.tv_match_status_time.setText(bean.getLive_desc());
                if (1 == bean.getMatch_status() || 3 == bean.getMatch_status()) {
                    if (!TextUtils.isEmpty(bean.getLive_desc())) {
                        holder.tv_shan.setVisibility(View.VISIBLE);
                        holder.tv_shan.startAnimation(AppTools.getAlphaAnimation());
                    } else {
                        // clearAnimation is needed as well as GONE because a recycled view may
                        // still run the alpha animation started for an earlier live match.
                        holder.tv_shan.setVisibility(View.GONE);
                        holder.tv_shan.clearAnimation();
                    }
                } else {
                    holder.tv_shan.setVisibility(View.GONE);
                    holder.tv_shan.clearAnimation();
                }

            } else { // 未开始或已完场,则显示比赛时间
                // Statuses 0, 4 and anything above 4 reach here and show the formatted match_time.
                // Mode 2 uses a different formatter from all other modes.
                holder.layout_match_status.setVisibility(View.GONE);
                holder.tv_match_time.setVisibility(View.VISIBLE);
                if (listType == 2) {
                    holder.tv_match_time.setText(DateTools.getFormatTime3(bean.getMatch_time()));
                } else {
                    holder.tv_match_time.setText(DateTools.getFormatTime(bean.getMatch_time()));
                }
            }

            // The ImageView tag records the URL last requested for it, so rebinding the same match
            // skips a new load. The tag is set right after the request, not when loading
            // completes.
            if (!bean.getHost_team_image().equals(holder.iv_host_icon.getTag())) {
                AppApplication
                        .getApp()
                        .getImageLoader()
                        .displayImage(bean.getHost_team_image(), holder.iv_host_icon, AppApplication.getApp().getOptions(),
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        // The decoded logo is kept on the bean. Because the
                                        // callback captures the bean, the bitmap lands on the bean
                                        // that was bound, even if the view has since been
                                        // recycled.
                                        bean.setBitmap_host(loadedImage);
                                    }
                                });
                holder.iv_host_icon.setTag(bean.getHost_team_image());
            }
            // Same URL-tag check as the host logo, using the away ImageView's own tag.
            if (!bean.getAway_team_image().equals(holder.iv_away_icon.getTag())) {
                AppApplication
                        .getApp()
                        .getImageLoader()
                        .displayImage(bean.getAway_team_image(), holder.iv_away_icon, AppApplication.getApp().getOptions(),
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        bean.setBitmap_away(loadedImage);
                                    }
                                });
                holder.iv_away_icon.setTag(bean.getAway_team_image());
            }

            holder.tv_host_name.setText(bean.getHost_name());
            holder.tv_away_name.setText(bean.getAway_name());

            // Forecast codes match the result mapping below: "3" host win, "1" draw, "0" host
            // loss. Each button is checked independently, so "31" marks both win and draw as
            // recommended. An empty string marks none.
            String forecast = bean.getForecast();
            if (forecast.contains("3")) {
                holder.ibtn_sheng.setBackgroundResource(R.drawable.tuijian);
            } else {
                holder.ibtn_sheng.setBackgroundResource(R.drawable.weituijian);
            }

            if (forecast.contains("1")) {
                holder.ibtn_ping.setBackgroundResource(R.drawable.tuijian);
            } else {
                holder.ibtn_ping.setBackgroundResource(R.drawable.weituijian);
            }

            if (forecast.contains("0")) {
                holder.ibtn_fu.setBackgroundResource(R.drawable.tuijian);
            } else {
                holder.ibtn_fu.setBackgroundResource(R.drawable.weituijian);
            }

            // Odds are appended to fixed labels. For example, an S odds value of "1.85" shows
            // "主胜1.85".
            holder.tv_sheng.setText("主胜" + bean.getOdds_SPF_S());
            holder.tv_ping.setText("平局" + bean.getOdds_SPF_P());
            holder.tv_fu.setText("主负" + bean.getOdds_SPF_F());

            // 已开始或完场，显示比分
            if (bean.getMatch_status() > 0 && bean.getMatch_status() <= 4) {
                holder.tv_host_score.setVisibility(View.VISIBLE);
                holder.tv_away_score.setVisibility(View.VISIBLE);
                holder.tv_host_score.setText(bean.getHost_score());
                holder.tv_away_score.setText(bean.getAway_score());

                if (4 == bean.getMatch_status()) {// 完场
                    holder.tv_host_score.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
                    holder.tv_away_score.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
                } else {
                    holder.tv_host_score.setTextColor(ctx.getResources().getColor(R.color.text333));
                    holder.tv_away_score.setTextColor(ctx.getResources().getColor(R.color.text333));
                }
            } else { // 未开始
                holder.tv_host_score.setVisibility(View.GONE);
                holder.tv_away_score.setVisibility(View.GONE);
            }

            // ---------------比赛状态下，根据赛果给出指示 -------begin
            if (4 == bean.getMatch_status()) {// 完场
                // A finished match with a blank score falls to the else branch, which hides both
                // confidence widgets and resets the colours instead of parsing.
                if (!"".equals(bean.getHost_score()) && !"".equals(bean.getAway_score())) {
                    holder.confidenceView.setVisibility(View.GONE);

                    // 设置信心指数
                    if (bean.getConfidenceIndex() > 0) {
                        holder.confidenceZhongView.setVisibility(View.VISIBLE);
                        holder.confidenceZhongView.setForecastNumber(bean.getConfidenceIndex());
                    } else {
                        holder.confidenceZhongView.setVisibility(View.GONE);
                    }

                    // Exactly one of the three comparisons below holds, so realResult always ends
                    // as "3", "1" or "0" and the "999" start value is never compared. Each outcome
                    // label turns red if it matched and grey otherwise.
                    int hostScore = Integer.parseInt(bean.getHost_score());
                    int awayScore = Integer.parseInt(bean.getAway_score());
                    String realResult = "999";
                    if (hostScore > awayScore) {// 主胜
                        realResult = "3";
                        holder.tv_sheng.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
                    } else {
                        holder.tv_sheng.setTextColor(ctx.getResources().getColor(R.color.text666));
                    }

                    if (hostScore == awayScore) {// 平
                        realResult = "1";
                        holder.tv_ping.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
                    } else {
                        holder.tv_ping.setTextColor(ctx.getResources().getColor(R.color.text666));
                    }

                    // Worked example: a 2–1 score gives "3" with only tv_sheng red. A forecast of
                    // "31" then contains "3" and shows Zhong, while a forecast of "0" shows
                    // WeiZhong.
                    if (hostScore < awayScore) {// 负
                        realResult = "0";
                        holder.tv_fu.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
                    } else {
                        holder.tv_fu.setTextColor(ctx.getResources().getColor(R.color.text666));
                    }

                    // Style Zhong means the forecast included the actual result, and WeiZhong means
                    // it missed.
                    if (forecast.contains(realResult)) {// 预测成功
                        holder.confidenceZhongView.setMatchStyle(ConfidenceZhongView.Zhong);
                    } else {
                        holder.confidenceZhongView.setMatchStyle(ConfidenceZhongView.WeiZhong);
                    }

                } else {
                    holder.confidenceZhongView.setVisibility(View.GONE);
                    holder.confidenceView.setVisibility(View.GONE);
                    holder.tv_sheng.setTextColor(ctx.getResources().getColor(R.color.text333));
                    holder.tv_ping.setTextColor(ctx.getResources().getColor(R.color.text333));
                    holder.tv_fu.setTextColor(ctx.getResources().getColor(R.color.text333));
                }
            } else {// 未完场
                // Before full time the hit/miss view is always hidden. The probability view shows
                // the confidence index only when it is positive, and all outcome labels use the
                // default colour.
                holder.confidenceZhongView.setVisibility(View.GONE);

                if (bean.getConfidenceIndex() > 0) {
                    holder.confidenceView.setVisibility(View.VISIBLE);
                    holder.confidenceView.setProbability(bean.getConfidenceIndex());
                } else {
                    holder.confidenceView.setVisibility(View.GONE);
                }

                holder.tv_sheng.setTextColor(ctx.getResources().getColor(R.color.text333));
                holder.tv_ping.setTextColor(ctx.getResources().getColor(R.color.text333));
                holder.tv_fu.setTextColor(ctx.getResources().getColor(R.color.text333));
            }
            // ---------------end

            if (TextUtils.isEmpty(forecast)) {
                holder.confidenceZhongView.setVisibility(View.GONE);
                holder.confidenceView.setVisibility(View.GONE);
                holder.tv_noForecast.setVisibility(View.VISIBLE);
            } else {
                holder.tv_noForecast.setVisibility(View.GONE);
            }


            // 完场不显示收藏
            if (bean.getMatch_status() == 4) {
                // INVISIBLE rather than GONE keeps the button's space, so finished rows keep the
                // same layout width as other rows.
                holder.ib_collect.setVisibility(View.INVISIBLE);
            } else {
                holder.ib_collect.setVisibility(View.VISIBLE);
            }

            // 是否是收藏
            if (AppApplication.getApp().getDBManager().isCollectMatchId(bean.getMatch_id())) {
                bean.setCollect(true);
                holder.ib_collect.setBackgroundResource(R.drawable.fav_collected);
            } else {
                bean.setCollect(false);
                holder.ib_collect.setBackgroundResource(R.drawable.fav_collect);
            }

            // 收藏比赛
            holder.ib_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bean.isCollect()) { // 未收藏，添加收藏
                        Save_Match_Bean saveMatch_bean = new Save_Match_Bean(bean.getMatch_id());
                        if (AppApplication.getApp().getDBManager().addCollectMatch(saveMatch_bean)) {
                            v.setBackgroundResource(R.drawable.fav_collected);
                            AppTools.ToastShow(ctx.getResources().getString(R.string.collect_successful));
                            bean.setCollect(true);
                        }
                    } else { // 从收藏中取消
                        Save_Match_Bean saveMatch_bean = new Save_Match_Bean(bean.getMatch_id());
                        if (AppApplication.getApp().getDBManager().deleteCollectMatch(saveMatch_bean)) {
                            v.setBackgroundResource(R.drawable.fav_collect);
                            AppTools.ToastShow(ctx.getResources().getString(R.string.cancel_collect_successful));
                            bean.setCollect(false);
                        }
                    }
                }
            });

            // The detail screen gets the match id as an extra, and the full bean is placed on the
            // application object before the activity starts, so the new screen can read it from
            // there.
            holder.ll_pinned_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, DataAnalyse_Detail_Activity2.class);
                    intent.putExtra("match_id", bean.getMatch_id());
                    AppApplication.getApp().setIntentBean(bean);
                    ctx.startActivity(intent);
                    ((Activity) ctx).overridePendingTransition(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            });
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: 0 for normal rows and 1 for pinned headers. Because getItemViewType
        // returns showPinndeType unchanged, every bean must carry 0 or 1, as ListView requires
        // types in the range 0 to getViewTypeCount() - 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Keeping the types separate means ListView only hands getView a convertView of the same
        // type, so header and match rows are never recycled into each other.
        return getItem(position).getShowPinndeType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // PinnedSectionListView calls this to decide which rows stick at the top while scrolling;
        // only type 1 qualifies.
        return viewType == isPinnedType;
    }


    /**
     * Caches the child views of football_listview_item that getView fills in. It is created once
     * per inflated row and stored in that row's tag.
     */
    private class ViewHolder {
        LinearLayout ll_pinned_bottom;
        LinearLayout ll_intentSeason;
        TextView tv_league;
        TextView tv_match_time;
        TextView tv_host_name;
        TextView tv_away_name;
        ImageView iv_host_icon;
        ImageView iv_away_icon;
        ConfidenceZhongView confidenceZhongView;
        ImageButton ib_collect;

        TextView tv_host_score;
        TextView tv_away_score;
        TextView tv_match_status_desc;
        TextView tv_match_status_time;
        LinearLayout layout_match_status;

        TextView tv_bet_match_id;
        TextView tv_shan;
        TextView tv_LIVE;
        ConfidenceView2 confidenceView;
        ImageView iv_video;

        LinearLayout ll_donghua;
        ImageButton ibtn_sheng;
        ImageButton ibtn_ping;
        ImageButton ibtn_fu;
        TextView tv_sheng;
        TextView tv_ping;
        TextView tv_fu;
        TextView tv_noForecast;
    }
}

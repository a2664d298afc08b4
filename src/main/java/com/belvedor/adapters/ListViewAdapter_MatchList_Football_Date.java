/*
 * Binds a list of football matches, grouped under date headers, to a pinned-section list view.
 * Each item is either a header (pinned type 1), which shows only a group title, or a match row,
 * which shows league, kick-off or live status, team badges, the 3/1/0 odds with forecast marks,
 * scores, a confidence widget and a collect button. getItemViewType and isItemViewTypePinned use
 * the same per-item type, so header rows are the ones PinnedSectionListView keeps stuck at the
 * top. Match rows read and change the collected flag through the application's database manager.
 * Tapping a row stores the bean on the application and opens the match detail screen.
 */
package com.belvedor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.belvedor.activity.analyse.My_Collect_Activity;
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
 * Used as the adapter of a PinnedSectionListView: BaseAdapter supplies the rows, and the interface
 * method says which view type stays pinned while scrolling.
 */
public class ListViewAdapter_MatchList_Football_Date extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Used for inflating, resources and starting screens; the click handlers cast it to Activity,
     * so it must be an Activity for taps to work.
     */
    private Context ctx;
    private LayoutInflater mInflater;
    /**
     * Kept by reference, not copied, so edits the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private List<JC_Result_Bean> list;
    /**
     * Value of getShowPinndeType that marks a header row; any other value is drawn as a match row.
     */
    private final int isPinnedType = 1;
    /**
     * May be null; when set, it gets empty message 0 after a match is removed from the collection.
     */
    private Handler handler;
    /**
     * Selects what the match-number label shows: 0 blank, 1 the raw bet_match_id, 2 a "第N场" label
     * built from zucai_index, 3 a fixed "竞彩" label when bet_match_id is present.
     */
    private int listType;//列表类型
    /**
     * When true, the league label gets a trailing ">>" and tapping it opens the season forecast
     * screen.
     */
    private boolean isIntentSeason;

    public ListViewAdapter_MatchList_Football_Date(Context ctx, List<JC_Result_Bean> list, Handler handler, boolean isIntentSeason, int listType) {
        this.ctx = ctx;
        this.list = list;
        this.mInflater = LayoutInflater.from(ctx);
        this.handler = handler;
        this.listType = listType;
        this.isIntentSeason = isIntentSeason;
    }

    public int getCount() {
        return list.size();
    }

    public JC_Result_Bean getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Rebinds every part of a recycled row on each call, because a convertView may come from a
     * header or from a match in another state; each visibility, text and colour is set in both
     * branches for that reason.
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (getCount() == 0)
            return null;
        ViewHolder holder;
        // First use of a row: inflate the shared layout once and cache all child views in a
        // ViewHolder stored as the view's tag, so later binds skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.football_listview_date_item, null);
            holder.rl_pinned_top = (LinearLayout) view.findViewById(R.id.rl_pinned_top);
            holder.ll_pinned_bottom = (LinearLayout) view.findViewById(R.id.ll_pinned_bottom);
            holder.ll_donghua = (LinearLayout) view.findViewById(R.id.ll_donghua);
            holder.tv_Date = (TextView) view.findViewById(R.id.tv_Date);
            holder.tv_league = (TextView) view.findViewById(R.id.tv_league);
            holder.tv_match_time = (TextView) view.findViewById(R.id.tv_match_time);
            holder.tv_host_name = (TextView) view.findViewById(R.id.tv_host_name);
            holder.tv_away_name = (TextView) view.findViewById(R.id.tv_away_name);
            holder.iv_host_icon = (ImageView) view.findViewById(R.id.iv_host_icon);
            holder.iv_away_icon = (ImageView) view.findViewById(R.id.iv_away_icon);
            holder.confidenceZhongView = (ConfidenceZhongView) view.findViewById(R.id.zhongView);
            holder.ib_collect = (ImageButton) view.findViewById(R.id.ib_collect);

            holder.tv_sheng = (TextView) view.findViewById(R.id.tv_sheng);
            holder.tv_ping = (TextView) view.findViewById(R.id.tv_ping);
            holder.tv_fu = (TextView) view.findViewById(R.id.tv_fu);
            holder.tv_host_score = (TextView) view.findViewById(R.id.tv_host_score);
            holder.tv_away_score = (TextView) view.findViewById(R.id.tv_away_score);

            holder.tv_match_status_desc = (TextView) view.findViewById(R.id.tv_match_status_desc);
            holder.tv_match_status_time = (TextView) view.findViewById(R.id.tv_match_status_time);

            holder.layout_match_status = (LinearLayout) view.findViewById(R.id.layout_match_status);
            holder.tv_bet_match_id = (TextView) view.findViewById(R.id.tv_bet_match_id);
            holder.tv_shan = (TextView) view.findViewById(R.id.tv_shan);
            holder.tv_LIVE = (TextView) view.findViewById(R.id.tv_LIVE);

            holder.ibtn_sheng = (ImageButton) view.findViewById(R.id.ibtn_sheng);
            holder.ibtn_ping = (ImageButton) view.findViewById(R.id.ibtn_ping);
            holder.ibtn_fu = (ImageButton) view.findViewById(R.id.ibtn_fu);

            holder.ll_intentSeason = (LinearLayout) view.findViewById(R.id.ll_intentSeason);
            holder.confidenceView = (ConfidenceView2) view.findViewById(R.id.confidenceView);
            holder.iv_video = (ImageView) view.findViewById(R.id.iv_video);
            holder.tv_noForecast = (TextView) view.findViewById(R.id.tv_noForecast);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final JC_Result_Bean bean = list.get(i);
        // Header and match rows share one layout; the type only decides which half is visible.
        if (bean.getShowPinndeType() == isPinnedType) {
            holder.rl_pinned_top.setVisibility(View.VISIBLE);
            holder.ll_pinned_bottom.setVisibility(View.GONE);
            holder.tv_Date.setText(bean.getGroupTitle());
        } else {
            holder.rl_pinned_top.setVisibility(View.GONE);
            holder.ll_pinned_bottom.setVisibility(View.VISIBLE);
            if (listType == 1) {
                holder.tv_bet_match_id.setText(bean.getBet_match_id());
            } else if (listType == 2) {
                // zucai_index is zero-based, so "4" is shown as "第5场".
                if (!TextUtils.isEmpty(bean.getZucai_index())) {
                    holder.tv_bet_match_id.setText("第" + (Integer.parseInt(bean.getZucai_index()) + 1) + "场");
                } else {
                    holder.tv_bet_match_id.setText("");
                }
            } else if (listType == 3) {
                // Only whether bet_match_id is present matters here; its value is not shown.
                if (!TextUtils.isEmpty(bean.getBet_match_id())) {
                    holder.tv_bet_match_id.setText("竞彩");
                } else {
                    holder.tv_bet_match_id.setText("");
                }
            } else if (listType == 0) {
                holder.tv_bet_match_id.setText("");
            }

            //是否是意向赛季
            if (isIntentSeason) {
                holder.tv_league.setText(bean.getSeason_pre() + bean.getGroup_pre() + ">>");

                // The listener is set on every bind so it captures the current bean; a recycled
                // row never opens the season of an earlier match.
                holder.ll_intentSeason.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, SeasonMatch_Forecast_Activity.class);
                        intent.putExtra("season_id", bean.getSeason_id());
                        intent.putExtra("season_name", bean.getSeason_pre());
                        ctx.startActivity(intent);
                        ((Activity) ctx).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            } else {
                holder.tv_league.setText(bean.getSeason_pre() + bean.getGroup_pre());
            }

            // A live link is only a match on the text "http". With a link, statuses 1 to 4 show
            // the video icon (grey at 4, red at 1 to 3), and any other status shows the ll_donghua
            // block instead; without a link both are hidden.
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
            // Statuses 1 to 3 swap the kick-off time for the live status block; status 4 and the
            // rest show the formatted match_time.
            if (bean.getMatch_status() > 0 && bean.getMatch_status() < 4) {//比赛进行中
                holder.layout_match_status.setVisibility(View.VISIBLE);
                holder.tv_match_time.setVisibility(View.GONE);

                holder.tv_match_status_desc.setText(bean.getMatch_status_desc());
                holder.tv_match_status_time.setText(bean.getLive_desc());
                // Only statuses 1 and 3 with a non-empty live_desc get the blinking marker;
                // clearAnimation in the other branches stops a blink left over from a recycled
                // row.
                if (1 == bean.getMatch_status() || 3 == bean.getMatch_status()) {//状态描述是否闪烁
                    if (!TextUtils.isEmpty(bean.getLive_desc())) {//进行时间
                        holder.tv_shan.setVisibility(View.VISIBLE);
                        holder.tv_shan.startAnimation(AppTools.getAlphaAnimation());
                    } else {
                        holder.tv_shan.setVisibility(View.GONE);
                        holder.tv_shan.clearAnimation();
                    }
                } else {
                    holder.tv_shan.setVisibility(View.GONE);
                    holder.tv_shan.clearAnimation();
                }
            } else {
                holder.layout_match_status.setVisibility(View.GONE);
                holder.tv_match_time.setVisibility(View.VISIBLE);
                holder.tv_match_time.setText(DateTools.getFormatTime(bean.getMatch_time()));
            }
            // The ImageView's tag holds the URL last sent to the loader, so rebinding the same
            // match does not start a second load; the tag is set right after the request.
            if (!bean.getHost_team_image().equals(holder.iv_host_icon.getTag())) {
                AppApplication.getApp().getImageLoader().displayImage(bean.getHost_team_image(),
                        holder.iv_host_icon, AppApplication.getApp().getOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // The loaded bitmap is also kept on the bean, so later code that
                                // gets this bean can reuse the badge without loading it again.
                                bean.setBitmap_host(loadedImage);
                            }
                        });
                holder.iv_host_icon.setTag(bean.getHost_team_image());
            }
            if (!bean.getAway_team_image().equals(holder.iv_away_icon.getTag())) {
                AppApplication.getApp().getImageLoader().displayImage(bean.getAway_team_image(),
                        holder.iv_away_icon, AppApplication.getApp().getOptions(), new SimpleImageLoadingListener() {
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

            // forecast is a string of result codes: "3" home win, "1" draw, "0" home loss. For
            // example "31" marks the win and draw buttons as recommended and the loss button as
            // not.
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
            holder.tv_sheng.setText("主胜" + bean.getOdds_SPF_S());
            holder.tv_ping.setText("平局" + bean.getOdds_SPF_P());
            holder.tv_fu.setText("主负" + bean.getOdds_SPF_F());


            // Scores appear for statuses 1 to 4; only status 4 turns them red, and the other
            // branch resets the colour a recycled row may carry.
            if (bean.getMatch_status() > 0 && bean.getMatch_status() <= 4) {//比赛进行中，开始赛，完场
                holder.tv_host_score.setVisibility(View.VISIBLE);
                holder.tv_away_score.setVisibility(View.VISIBLE);
                holder.tv_host_score.setText(bean.getHost_score());
                holder.tv_away_score.setText(bean.getAway_score());
                if (4 == bean.getMatch_status()) {//完场
                    holder.tv_host_score.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
                    holder.tv_away_score.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
                } else {
                    holder.tv_host_score.setTextColor(ctx.getResources().getColor(R.color.text333));
                    holder.tv_away_score.setTextColor(ctx.getResources().getColor(R.color.text333));
                }
            } else {
                holder.tv_host_score.setVisibility(View.GONE);
                holder.tv_away_score.setVisibility(View.GONE);
            }

            // For a finished match with both scores filled in, the actual result is worked out and
            // compared with the forecast; the live confidence bar is hidden and the hit/miss
            // widget takes its place.
            if (4 == bean.getMatch_status()) {//完场
                if (!"".equals(bean.getHost_score()) && !"".equals(bean.getAway_score())) {
                    holder.confidenceView.setVisibility(View.GONE);
                    if (bean.getConfidenceIndex() > 0) {
                        holder.confidenceZhongView.setVisibility(View.VISIBLE);
                        holder.confidenceZhongView.setForecastNumber(bean.getConfidenceIndex());
                    } else {
                        holder.confidenceZhongView.setVisibility(View.GONE);
                    }
                    // Scores arrive as strings and are parsed as integers here.
                    int host_score = Integer.parseInt(bean.getHost_score());
                    int away_score = Integer.parseInt(bean.getAway_score());
                    // Exactly one of the three comparisons below holds, so real_result always ends
                    // as "3", "1" or "0". Example: 2 to 1 gives "3", colours only the home-win
                    // odds red, and a forecast of "31" then counts as a hit.
                    String real_result = "999";
                    if (host_score > away_score) {
                        real_result = "3";
                        holder.tv_sheng.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
                    } else {
                        holder.tv_sheng.setTextColor(ctx.getResources().getColor(R.color.text666));
                    }
                    if (host_score == away_score) {
                        real_result = "1";
                        holder.tv_ping.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
                    } else {
                        holder.tv_ping.setTextColor(ctx.getResources().getColor(R.color.text666));
                    }
                    if (host_score < away_score) {
                        real_result = "0";
                        holder.tv_fu.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
                    } else {
                        holder.tv_fu.setTextColor(ctx.getResources().getColor(R.color.text666));
                    }
                    //预测结果
                    if (forecast.contains(real_result)) {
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
            } else {
                // Matches not yet finished show the confidence bar only when the index is above
                // zero, and the odds text keeps its normal colour.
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
            // Runs after the branches above on purpose: an empty forecast hides both confidence
            // widgets they may have shown and shows the "no forecast" text instead.
            if (TextUtils.isEmpty(forecast)) {//不含有forecast字段则没有预测结果 但需要删除上面设的可信度
                holder.confidenceZhongView.setVisibility(View.GONE);
                holder.confidenceView.setVisibility(View.GONE);
                holder.tv_noForecast.setVisibility(View.VISIBLE);
            } else {
                holder.tv_noForecast.setVisibility(View.GONE);
            }
            // The collect button is made visible for finished matches unless the list is hosted by
            // My_Collect_Activity; the check compares class simple names.
            if (bean.getMatch_status() == 4 && !ctx.getClass().getSimpleName().equals(My_Collect_Activity.class.getSimpleName())) {
                holder.ib_collect.setVisibility(View.VISIBLE);
            }
            // The database is the source of the collected state; copying it onto the bean each
            // bind lets the click listener below read the current state from the bean.
            if (AppApplication.getApp().getDBManager().isCollectMatchId(bean.getMatch_id())) {
                bean.setCollect(true);
                holder.ib_collect.setBackgroundResource(R.drawable.fav_collected);
            } else {
                bean.setCollect(false);
                holder.ib_collect.setBackgroundResource(R.drawable.fav_collect);
            }
            holder.ib_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and the bean flag change only when the add or delete reports success.
                    if (!bean.isCollect()) {
                        Save_Match_Bean saveMatch_bean = new Save_Match_Bean(bean.getMatch_id());
                        if (AppApplication.getApp().getDBManager().addCollectMatch(
                                saveMatch_bean)) {
                            v.setBackgroundResource(R.drawable.fav_collected);
                            AppTools.ToastShow(ctx.getResources().getString(R.string.collect_successful));
                            bean.setCollect(true);
                        }

                    } else {
                        Save_Match_Bean saveMatch_bean = new Save_Match_Bean(bean.getMatch_id());
                        if (AppApplication.getApp().getDBManager().deleteCollectMatch(
                                saveMatch_bean)) {
                            v.setBackgroundResource(R.drawable.fav_collect);
                            AppTools.ToastShow(ctx.getResources().getString(R.string.cancel_collect_successful));
                            bean.setCollect(false);
                            // After a removal the owner gets message 0, letting a screen such as a
                            // collection list react to the change.
                            if (handler != null)
                                handler.sendEmptyMessage(0);
                        }
                    }
                }
            });
            holder.ll_pinned_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Besides the match_id extra, the whole bean is handed over through the
                    // application object before the screen starts, so the detail screen can read
                    // it from there.
                    Intent intent = new Intent(ctx, DataAnalyse_Detail_Activity2.class);
                    intent.putExtra("match_id", bean.getMatch_id());
                    AppApplication.getApp().setIntentBean(bean);
                    ctx.startActivity(intent);
                    ((Activity) ctx).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }


        return view;
    }


    /**
     * Two types, header and match, so recycled views are only reused within the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * BaseAdapter needs types in the range 0 to getViewTypeCount() - 1, so getShowPinndeType must
     * return 0 or 1.
     */
    @Override
    public int getItemViewType(int position) {
        return this.getItem(position).getShowPinndeType();
    }

    /**
     * Only the header type stays pinned at the top while its section scrolls.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == isPinnedType;
    }

    /**
     * Caches the row's child views; both the header and match parts are held, since one inflated
     * layout serves both row types.
     */
    private class ViewHolder {
        LinearLayout rl_pinned_top, ll_pinned_bottom;
        ImageButton ibtn_fu, ibtn_ping, ibtn_sheng;
        TextView tv_Date, tv_league, tv_sheng, tv_ping, tv_fu, tv_shan, tv_host_score, tv_away_score,
                tv_match_time, tv_host_name, tv_away_name, tv_match_status_time, tv_match_status_desc, tv_bet_match_id, tv_LIVE, tv_noForecast;
        LinearLayout layout_match_status;
        ImageView iv_host_icon, iv_away_icon, iv_video;
        ConfidenceZhongView confidenceZhongView;
        ImageButton ib_collect;
        LinearLayout ll_intentSeason, ll_donghua;
        ConfidenceView2 confidenceView;
    }


}

/*
 * Fills a football match list where each row is either a date header or a match, chosen by the
 * bean's pinned type. getView reuses rows through a ViewHolder. For match rows it then sets the
 * league text, formatted times, team icons, odds texts, three forecast buttons, a confidence view
 * and a favourite button backed by the app database. Clicks on the row, the league area or the
 * favourite button act on the bean captured for that position. Team icon bitmaps are written back
 * into the beans as they load, and each bean's collected flag is refreshed from the database on
 * every bind.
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ListViewAdapter_MatchList_Football_Home extends BaseAdapter {
    private Context ctx;
    private LayoutInflater mInflater;
    private List<JC_Result_Bean> list;
    /**
     * Value of getShowPinndeType() that marks a date header row; any other value renders a match
     * row.
     */
    private final int isPinnedType = 1;

    public ListViewAdapter_MatchList_Football_Home(Context ctx, List<JC_Result_Bean> list) {
        this.ctx = ctx;
        this.list = list;
        mInflater = LayoutInflater.from(ctx);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) {
            return null;
        }
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once. Recycled rows get the same
        // holder back from the tag, which saves the findViewById calls on each scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.football_listview_home_item2, null);

            holder.rl_pinned_top = (LinearLayout) convertView.findViewById(R.id.rl_pinned_top);
            holder.ll_pinned_bottom = (LinearLayout) convertView.findViewById(R.id.ll_pinned_bottom);
            holder.tv_Date = (TextView) convertView.findViewById(R.id.tv_Date);

            holder.ll_intentSeason = (LinearLayout) convertView.findViewById(R.id.ll_intentSeason);
            holder.tv_league = (TextView) convertView.findViewById(R.id.tv_league);
            holder.tv_match_time = (TextView) convertView.findViewById(R.id.tv_match_time);
            holder.tv_match_time2 = (TextView) convertView.findViewById(R.id.tv_match_time2);
            holder.tv_host_name = (TextView) convertView.findViewById(R.id.tv_host_name);
            holder.tv_away_name = (TextView) convertView.findViewById(R.id.tv_away_name);
            holder.iv_host_icon = (ImageView) convertView.findViewById(R.id.iv_host_icon);
            holder.iv_away_icon = (ImageView) convertView.findViewById(R.id.iv_away_icon);
            holder.ll_donghua = (LinearLayout) convertView.findViewById(R.id.ll_donghua);

            holder.ib_collect = (ImageButton) convertView.findViewById(R.id.ib_collect);
            holder.confidenceView = (ConfidenceView2) convertView.findViewById(R.id.confidenceView);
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
        // Both layouts live in one inflated view, so each branch sets both visibilities; a
        // recycled row may still be showing the other group.
        if (bean.getShowPinndeType() == isPinnedType) {
            holder.rl_pinned_top.setVisibility(View.VISIBLE);
            holder.ll_pinned_bottom.setVisibility(View.GONE);
            String pinnedDate = bean.getGroupTitle();
            holder.tv_Date.setText(pinnedDate);
        } else {
            holder.rl_pinned_top.setVisibility(View.GONE);
            holder.ll_pinned_bottom.setVisibility(View.VISIBLE);

            // League text joins the season and group prefixes with no separator and adds a
            // trailing '>>', so prefixes "A" and "B" give "AB>>".
            holder.tv_league.setText(bean.getSeason_pre() + bean.getGroup_pre() + ">>");

            // A new listener is set on every bind so the click uses this position's bean, not the
            // one the recycled row last showed.
            holder.ll_intentSeason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, SeasonMatch_Forecast_Activity.class);
                    intent.putExtra("season_id", bean.getSeason_id());
                    intent.putExtra("season_name", bean.getSeason_pre());
                    ctx.startActivity(intent);
                    ((Activity) ctx).getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

            holder.tv_match_time.setText(DateTools.getFormatTimeforToday(bean.getMatch_time()));
            holder.tv_match_time2.setText(DateTools.getFormatTime(bean.getMatch_time()));

            // The image view's tag holds the URL last requested for it, so a recycled row already
            // showing this team's image skips a new load. The tag is set right after the request,
            // not when loading ends.
            if (!bean.getHost_team_image().equals(holder.iv_host_icon.getTag())) {
                AppApplication.getApp().getImageLoader().displayImage(bean.getHost_team_image(), holder.iv_host_icon, AppApplication.getApp().getOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The loaded bitmap is stored on the bean itself, so it goes along
                        // wherever the bean is passed, such as setIntentBean on a row click.
                        bean.setBitmap_host(loadedImage);
                    }
                });
                holder.iv_host_icon.setTag(bean.getHost_team_image());
            }
            if (!bean.getAway_team_image().equals(holder.iv_away_icon.getTag())) {
                AppApplication.getApp().getImageLoader().displayImage(bean.getAway_team_image(), holder.iv_away_icon, AppApplication.getApp().getOptions(), new SimpleImageLoadingListener() {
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

            // Each of the digits 3, 1 and 0 is checked on its own, so one forecast can highlight
            // several buttons. For example "31" highlights ibtn_sheng and ibtn_ping and leaves
            // ibtn_fu unhighlighted.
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

            // Each odds value is appended to its fixed label with no separator.
            holder.tv_sheng.setText("主胜" + bean.getOdds_SPF_S());
            holder.tv_ping.setText("平局" + bean.getOdds_SPF_P());
            holder.tv_fu.setText("主负" + bean.getOdds_SPF_F());

            // An index of zero or below uses INVISIBLE, which keeps the view's space in the
            // layout.
            if (bean.getConfidenceIndex() > 0) {
                holder.confidenceView.setVisibility(View.VISIBLE);
                holder.confidenceView.setProbability(bean.getConfidenceIndex());
            } else {
                holder.confidenceView.setVisibility(View.INVISIBLE);
            }

            // This runs after the confidence check and overrides it. An empty forecast hides the
            // confidence view with GONE and shows the no-forecast text, whatever the index.
            if (TextUtils.isEmpty(forecast)) {
                holder.confidenceView.setVisibility(View.GONE);
                holder.tv_noForecast.setVisibility(View.VISIBLE);
            } else {
                holder.tv_noForecast.setVisibility(View.GONE);
            }

            // The database is queried on each bind so the bean's collect flag and the icon match
            // what is stored, even if the flag was changed elsewhere.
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
                    // The icon and the bean's flag change only when the database call returns
                    // true, so on failure both keep the old state.
                    if (!bean.isCollect()) {
                        Save_Match_Bean saveMatch_bean = new Save_Match_Bean(bean.getMatch_id());
                        if (AppApplication.getApp().getDBManager().addCollectMatch(saveMatch_bean)) {
                            v.setBackgroundResource(R.drawable.fav_collected);
                            AppTools.ToastShow(ctx.getResources().getString(R.string.collect_successful));
                            bean.setCollect(true);
                        }
                    } else {
                        Save_Match_Bean saveMatch_bean = new Save_Match_Bean(bean.getMatch_id());
                        if (AppApplication.getApp().getDBManager().deleteCollectMatch(saveMatch_bean)) {
                            v.setBackgroundResource(R.drawable.fav_collect);
                            AppTools.ToastShow(ctx.getResources().getString(R.string.cancel_collect_successful));
                            bean.setCollect(false);
                        }
                    }
                }
            });

            // The whole bean reaches the detail screen through the application object, while only
            // the match id travels in the intent.
            holder.ll_pinned_bottom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, DataAnalyse_Detail_Activity2.class);
                    intent.putExtra("match_id", bean.getMatch_id());
                    AppApplication.getApp().setIntentBean(bean);
                    ctx.startActivity(intent);
                    ((Activity) ctx).getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
        return convertView;
    }

    /**
     * Child views of one inflated row, kept in the row's tag. The pinned fields belong to the
     * header group and the rest to the match group.
     */
    class ViewHolder {
        private LinearLayout rl_pinned_top;
        private LinearLayout ll_pinned_bottom;
        private TextView tv_Date;

        private LinearLayout ll_intentSeason;
        private TextView tv_league;
        private TextView tv_match_time, tv_match_time2;
        private TextView tv_host_name;
        private TextView tv_away_name;
        private ImageView iv_host_icon;
        private ImageView iv_away_icon;
        private ConfidenceView2 confidenceView;
        private LinearLayout ll_donghua;
        private ImageButton ib_collect;
        private ImageButton ibtn_sheng;
        private ImageButton ibtn_ping;
        private ImageButton ibtn_fu;
        private TextView tv_sheng;
        private TextView tv_ping;
        private TextView tv_fu;
        private TextView tv_noForecast;


    }
}

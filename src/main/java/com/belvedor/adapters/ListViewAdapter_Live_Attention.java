/*
 * Adapts a list of JC_Result_Bean records for a PinnedSectionListView: beans whose
 * getShowPinndeType equals 1 render as pinned group headers showing getGroupTitle, and all others
 * render as match rows. A match row shows league, kick-off time, team names and icons, status
 * texts, scores only for statuses 1 to 4, a blinking marker, an animation link area and a follow
 * button. Follow state is read from the application's database manager on every bind and written
 * to it on tap; after a successful unfollow, a non-null Handler receives the row position as an
 * empty message. Tapping a match row stores the bean on the application object and opens the live
 * detail activity.
 */
package com.belvedor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.live.JC_Football_Live_Detail_Activity;
import com.belvedor.activity.live.Live_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.databases.Save_Match_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 滚球关注列表
 */
public class ListViewAdapter_Live_Attention extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * View type value that marks a header row; getItemViewType returns each bean's type as is and
     * isItemViewTypePinned compares against this value.
     */
    private final int isPinnedType = 1;
    private List<JC_Result_Bean> list;
    private LayoutInflater mInflater;
    private Context ctx;

    /**
     * May be null. When set, finished matches keep their follow button and each successful
     * unfollow posts the row index to it.
     */
    private Handler handler;

    public ListViewAdapter_Live_Attention(Context ctx, List<JC_Result_Bean> matchRecords, Handler handler) {
        this.ctx = ctx;
        this.list = matchRecords;
        mInflater = LayoutInflater.from(ctx);
        this.handler = handler;
    }


    @Override
    public int getCount() {
        return list.size();

    }

    @Override
    public JC_Result_Bean getItem(int i) {

        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (getCount() == 0)
            return null;
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            // Headers and matches share one layout; the top or bottom part is shown below
            // depending on the bean's type.
            view = mInflater.inflate(R.layout.football_listview_result_item, null);
            holder.ll_pinned_top = (LinearLayout) view.findViewById(R.id.ll_pinned_top);
            holder.ll_pinned_bottom = (RelativeLayout) view.findViewById(R.id.ll_pinned_bottom);
            holder.tv_Date = (TextView) view.findViewById(R.id.tv_Date);
            holder.tv_league = (TextView) view.findViewById(R.id.tv_league);
            holder.tv_match_time = (TextView) view.findViewById(R.id.tv_match_time);
            holder.tv_host_name = (TextView) view.findViewById(R.id.tv_host_name);
            holder.tv_away_name = (TextView) view.findViewById(R.id.tv_away_name);
            holder.tv_match_status_time = (TextView) view.findViewById(R.id.tv_match_status_time);
            holder.tv_shan = (TextView) view.findViewById(R.id.tv_shan);
            holder.tv_host_score = (TextView) view.findViewById(R.id.tv_host_score);
            holder.tv_away_score = (TextView) view.findViewById(R.id.tv_away_score);
            holder.tv_match_status_desc = (TextView) view.findViewById(R.id.tv_match_status_desc);
            holder.iv_host_icon = (ImageView) view.findViewById(R.id.iv_host_icon);
            holder.iv_away_icon = (ImageView) view.findViewById(R.id.iv_away_icon);
            holder.ib_isAttent = (ImageButton) view.findViewById(R.id.ib_isAttent);
            holder.tv_extra_info = (TextView) view.findViewById(R.id.tv_extra_info);

            holder.ll_donghua = (LinearLayout) view.findViewById(R.id.ll_donghua);
            holder.iv_donghua = (ImageView) view.findViewById(R.id.iv_donghua);
            holder.tv_donghua = (TextView) view.findViewById(R.id.tv_donghua);

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        final JC_Result_Bean bean = list.get(i);

        if (bean.getShowPinndeType() == isPinnedType) {
            holder.ll_pinned_top.setVisibility(View.VISIBLE);
            holder.ll_pinned_bottom.setVisibility(View.GONE);
            holder.tv_Date.setText(bean.getGroupTitle());
        } else {
            holder.ll_pinned_top.setVisibility(View.GONE);
            holder.ll_pinned_bottom.setVisibility(View.VISIBLE);


            // The icon's tag holds the URL last requested, so a recycled row showing the same team
            // icon is not reloaded; once loading completes, the listener also copies the bitmap
            // onto the bean.
            if (!bean.getHost_team_image().equals(holder.iv_host_icon.getTag())) {
                AppApplication.getApp().getImageLoader().displayImage(bean.getHost_team_image(), holder.iv_host_icon,
                        AppApplication.getApp().getOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                bean.setBitmap_host(loadedImage);
                            }
                        });
                holder.iv_host_icon.setTag(bean.getHost_team_image());
            }
            if (!bean.getAway_team_image().equals(holder.iv_away_icon.getTag())) {
                AppApplication.getApp().getImageLoader().displayImage(bean.getAway_team_image(), holder.iv_away_icon,
                        AppApplication.getApp().getOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                bean.setBitmap_away(loadedImage);
                            }
                        });
                holder.iv_away_icon.setTag(bean.getAway_team_image());
            }
            // Season prefix and group prefix are joined with no separator.
            holder.tv_league.setText(bean.getSeason_pre() + bean.getGroup_pre());
            holder.tv_match_time.setText(DateTools.getFormatTime(bean.getMatch_time()));
            holder.tv_host_name.setText(bean.getHost_name());
            holder.tv_away_name.setText(bean.getAway_name());
            holder.tv_match_status_desc.setText(bean.getMatch_status_desc());
            holder.tv_extra_info.setText(bean.getExtra_info());
            holder.tv_match_status_time.setText(bean.getLive_desc());
            // The marker shows only for status 1 or 3 with a non-empty live description; status 2
            // with any description, or status 1 with "", hides it and clears an animation a
            // recycled row may still run.
            if ((1 == bean.getMatch_status() && !"".equals(bean.getLive_desc())) ||
                    (3 == bean.getMatch_status() && !"".equals(bean.getLive_desc()))) {
                holder.tv_shan.setVisibility(View.VISIBLE);
                //闪烁动画...
                holder.tv_shan.startAnimation(AppTools.getAlphaAnimation());
            } else {
                holder.tv_shan.setVisibility(View.GONE);
                holder.tv_shan.clearAnimation();
            }


            // Statuses 1 to 4 show both scores; any other status, such as 0, sets empty text so
            // scores from a recycled row are overwritten.
            if (1 == bean.getMatch_status() || 2 == bean.getMatch_status() || 3 == bean.getMatch_status() || 4 == bean.getMatch_status()) {
                holder.tv_host_score.setText(bean.getHost_score());
                holder.tv_away_score.setText(bean.getAway_score());
            }else{//其他情况不显示比分
                holder.tv_host_score.setText("");
                holder.tv_away_score.setText("");
            }

            // Status 4 or higher gets the matchGoneRed score colour, and its follow button shows
            // only when a handler was given; for example status 5 with a null handler hides it.
            // Below 4 the button always shows and scores use text333.
            if (bean.getMatch_status() >= 4) {//已完场
                if (handler != null)
                    holder.ib_isAttent.setVisibility(View.VISIBLE);
                else {
                    holder.ib_isAttent.setVisibility(View.GONE);
                }
                holder.tv_host_score.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
                holder.tv_away_score.setTextColor(ctx.getResources().getColor(R.color.matchGoneRed));
            } else {
                holder.ib_isAttent.setVisibility(View.VISIBLE);
                holder.tv_host_score.setTextColor(ctx.getResources().getColor(R.color.text333));
                holder.tv_away_score.setTextColor(ctx.getResources().getColor(R.color.text333));
            }

            //动画直播相关
            if (bean.getOkooo_live().contains("http")) {
                holder.ll_donghua.setVisibility(View.VISIBLE);
                if (bean.getMatch_status() == 0) {
                    holder.iv_donghua.setBackgroundResource(R.drawable.live_dong_blue);
                    holder.tv_donghua.setText("动画直播");
                } else if (bean.getMatch_status() == 4) {
                    holder.iv_donghua.setBackgroundResource(R.drawable.live_dong_grey);
                    holder.tv_donghua.setText("动画回放");
                } else {
                    if ((1 == bean.getMatch_status()) || (2 == bean.getMatch_status()) || (3 == bean.getMatch_status())) {
                        holder.iv_donghua.setBackgroundResource(R.drawable.live_dong_red);
                        holder.tv_donghua.setText("动画直播");
                    } else {
                        holder.iv_donghua.setBackgroundResource(R.drawable.live_dong_grey);
                        holder.tv_donghua.setText("动画回放");
                    }
                }
            } else {
                holder.ll_donghua.setVisibility(View.INVISIBLE);
            }

            // Refreshing the bean's attent flag from the database on each bind makes the click
            // listener below start from the stored state.
            if (AppApplication.getApp().getDBManager().isAttentionMatchId(bean.getMatch_id())) {//是否在数据库中，关注观察
                bean.setAttent(true);
                holder.ib_isAttent.setBackgroundResource(R.drawable.attent_yes);
            } else {
                bean.setAttent(false);
                holder.ib_isAttent.setBackgroundResource(R.drawable.attent_no);
            }

            holder.ib_isAttent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The icon changes before the database call; the bean's flag and the toast
                    // follow only when the call returns true.
                    if (!bean.isAttent()) {
                        v.setBackgroundResource(R.drawable.attent_yes);
                        Save_Match_Bean saveMatch_bean = new Save_Match_Bean(bean.getMatch_id());

                        //============存在数据库中============
                        if (AppApplication.getApp().getDBManager().addAttentionFootballMatch(saveMatch_bean)) {
                            AppTools.ToastShow(ctx.getResources().getString(R.string.attention_successful));
                            bean.setAttent(true);
                        }
                    } else {
                        v.setBackgroundResource(R.drawable.attent_no);
                        Save_Match_Bean saveMatch_bean = new Save_Match_Bean(bean.getMatch_id());
                        if (AppApplication.getApp().getDBManager().deleteAttentionFootballMatch(saveMatch_bean)) {
                            AppTools.ToastShow(ctx.getResources().getString(R.string.cancel_attention_successful));
                            bean.setAttent(false);

                            if (handler != null) {
                                // The adapter position becomes the message's what value, so the
                                // receiver learns which row was unfollowed.
                                handler.sendEmptyMessage(i);
                            }
                        }
                    }
                }
            });

            holder.ll_pinned_bottom.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(ctx, JC_Football_Live_Detail_Activity.class);

                    // The bean is handed over through the application object; the intent itself
                    // carries no extras.
                    AppApplication.getApp().setIntentBean(bean);
                    ctx.startActivity(intent);
                    // Exact class comparison: only when the context is Live_Activity itself, not a
                    // subclass, is the transition applied through its parent activity; otherwise
                    // it is applied on the context activity.
                    if (ctx.getClass() == Live_Activity.class)
                        ((Activity) ctx).getParent().overridePendingTransition(
                                R.anim.slide_in_right, R.anim.slide_out_left);
                    else
                        ((Activity) ctx).overridePendingTransition(
                                R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
        return view;
    }

    /**
     * Holds the child views found at inflation for both the header part and the match part of the
     * shared layout.
     */
    class ViewHolder {
        LinearLayout ll_pinned_top;
        RelativeLayout ll_pinned_bottom;
        LinearLayout ll_donghua;
        TextView tv_Date;
        TextView tv_league;
        TextView tv_match_time;
        TextView tv_host_name;
        TextView tv_away_name;
        TextView tv_host_score;
        TextView tv_away_score;
        TextView tv_match_status_desc;
        TextView tv_match_status_time;
        TextView tv_donghua;
        TextView tv_shan;

        TextView tv_extra_info;
        ImageView iv_away_icon;
        ImageView iv_host_icon;
        ImageView iv_donghua;
        ImageButton ib_isAttent;

    }

    /**
     * ListView requires each getItemViewType result to be from 0 to getViewTypeCount() - 1, so
     * getShowPinndeType must return 0 or 1 here.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the bean, so a header and a match row are never given each
        // other's recycled views by type.
        return getItem(position).getShowPinndeType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only type 1, the header type, is reported as pinned.
        return viewType == isPinnedType;
    }

}

/*
 * Fills a pinned-section list of collected programs, with date header rows above program rows. A
 * program row shows id, collection time, amount and multiple. It also shows either a confidence
 * view while unfinished or a result view once finished, chosen from the bean's forecast and
 * status. A row click puts the bean's JSON into a static field of AppApplication and opens the
 * plan detail screen with the row position and the Handler given to the constructor.
 */
package com.belvedor.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.plan.Plan_Detail_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.ProgramBean;
import com.belvedor.views.caiqr_view.ConfidenceView2;
import com.belvedor.views.caiqr_view.ConfidenceZhongView2;
import com.belvedor.views.caiqr_view.PinnedSectionListView;

import java.util.List;

public class ProgramCollectAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private List<ProgramBean> list;
    private LayoutInflater mInflater;
    /**
     * Pinned type value for date headers. It doubles as the view type and the pinned test, so
     * headers recycle and pin apart from program rows.
     */
    private final int isPinnedType = 1;
    private Context context;
    private Handler handler;
    private final int unFinish = 0;
    private final int unWin = 1;
    private final int Win = 2;

    public ProgramCollectAdapter(Context ctx, List<ProgramBean> list, Handler handler) {
        mInflater = LayoutInflater.from(ctx);
        this.list = list;
        this.context = ctx;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ProgramBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (getCount() == 0) {
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.plan_collect_listview_item, null);
            holder.rl_pinned_top = (LinearLayout) convertView.findViewById(R.id.rl_pinned_top);
            holder.ll_pinned_bottom = (LinearLayout) convertView.findViewById(R.id.ll_pinned_bottom);
            holder.tv_Date = (TextView) convertView.findViewById(R.id.tv_Date);

            holder.tv_program_id = (TextView) convertView.findViewById(R.id.tv_program_id);
            holder.tv_collectTime = (TextView) convertView.findViewById(R.id.tv_collectTime);
            holder.tv_programMoney = (TextView) convertView.findViewById(R.id.tv_programMoney);
            holder.tv_multiple = (TextView) convertView.findViewById(R.id.tv_multiple);
            holder.confidenceZhongView = (ConfidenceZhongView2) convertView.findViewById(R.id.zhongView);
            holder.confidenceView = (ConfidenceView2) convertView.findViewById(R.id.confidenceView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProgramBean bean = list.get(position);
        if (bean.getShowPinndeType() == isPinnedType) {
            holder.rl_pinned_top.setVisibility(View.VISIBLE);
            holder.ll_pinned_bottom.setVisibility(View.GONE);
            holder.tv_Date.setText(bean.getCollectDate());
        } else {
            holder.rl_pinned_top.setVisibility(View.GONE);
            holder.ll_pinned_bottom.setVisibility(View.VISIBLE);
            holder.tv_program_id.setText(bean.getProgram_id());
            // Collection time is split on spaces and element 1 is shown, so a value "d t" shows
            // "t".
            holder.tv_collectTime.setText(bean.getCollectTime().split(" ")[1]);
            holder.tv_programMoney.setText(bean.getProgramMoney() + "元");
            holder.tv_multiple.setText(bean.getMultiple());
            // A forecast of exactly 0 or 100 hides both confidence views, whatever the status. For
            // example 100 hides them, while 99 goes on to the status check.
            if (bean.getProgramForecast() == 100 || bean.getProgramForecast() == 0) {
                holder.confidenceView.setVisibility(View.GONE);
                holder.confidenceZhongView.setVisibility(View.GONE);
            } else {
                // Status unFinish shows the running probability. Any other status shows the result view
                // instead.
                if (bean.getStatus() == unFinish) {//未完
                    holder.confidenceView.setVisibility(View.VISIBLE);
                    holder.confidenceZhongView.setVisibility(View.GONE);
                    holder.confidenceView.setProbability(bean.getProgramForecast());
                } else {//已完
                    holder.confidenceView.setVisibility(View.GONE);
                    holder.confidenceZhongView.setVisibility(View.VISIBLE);
                    holder.confidenceZhongView.setForecastNumber(bean.getProgramForecast());
                    // Status 1 selects match style WeiZhong. Every other non-zero status falls to
                    // style Zhong.
                    if (bean.getStatus() == 1) {
                        holder.confidenceZhongView.setMatchStyle(ConfidenceZhongView2.WeiZhong);
                    } else {
                        holder.confidenceZhongView.setMatchStyle(ConfidenceZhongView2.Zhong);
                    }
                }
            }

            // Set on every bind so the click uses this position's bean and position, not those a
            // recycled row last showed.
            holder.ll_pinned_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The JSON is put in the static field before actionStart runs, so it is
                    // already in place during that call. The position passed is the list index,
                    // which counts header rows too.
                    AppApplication.programJson = bean.getJsonObject();
                    Plan_Detail_Activity.actionStart(context, true, bean.getCollectTime(), position, handler);
                }
            });
        }
        return convertView;
    }

    /**
     * ListView requires getItemViewType values from 0 to 1 here, so every bean's pinned type must
     * be one of these.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getShowPinndeType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == isPinnedType;
    }

    /**
     * Views of one row: the first three belong to the date header, the others to the program row.
     */
    class ViewHolder {
        LinearLayout rl_pinned_top;
        LinearLayout ll_pinned_bottom;
        TextView tv_Date;

        TextView tv_program_id, tv_collectTime, tv_programMoney, tv_multiple;
        ConfidenceView2 confidenceView;
        ConfidenceZhongView2 confidenceZhongView;

    }
}

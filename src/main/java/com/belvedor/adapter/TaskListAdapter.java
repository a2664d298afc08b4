/*
 * Fills each task row from a TaskBean with its name, description, reward and finish label, and
 * colours the label by finish status.
 */
package com.belvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.beans.TaskBean;

import java.util.List;

/**
 * 领彩金的任务: 名称、说明、奖励, 未完成的显示去完成(蓝), 已完成的为灰
 */
public class TaskListAdapter extends BaseAdapter {

    private final Context context;
    private final List<TaskBean> tasks;

    public TaskListAdapter(Context context, List<TaskBean> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when none is recycled, and each view is looked up again on every
        // bind because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.task_list_item, parent, false);
        }
        // The reward is written as "+" plus the amount plus 彩金, so an amount of 5 shows "+5彩金".
        TaskBean task = tasks.get(position);
        ((TextView) convertView.findViewById(R.id.tv_taskName)).setText(task.getTaskName());
        ((TextView) convertView.findViewById(R.id.tv_taskDesc)).setText(task.getTaskDesc());
        ((TextView) convertView.findViewById(R.id.tv_taskAmount)).setText("+" + task.getTaskAmount() + "彩金");
        TextView finish = (TextView) convertView.findViewById(R.id.tv_finishTitle);
        finish.setText(task.getFinishTitle());
        // Only a finish status equal to "1" gets the grey background. Any other value, including
        // null, gets the blue one, and the "1".equals form keeps a null status from throwing.
        finish.setBackgroundResource("1".equals(task.getFinishStatus()) ? R.drawable.yuanjiao_huise_btn
                : R.drawable.yuanjiao_blue_btn);
        return convertView;
    }
}

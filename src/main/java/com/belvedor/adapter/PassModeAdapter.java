/*
 * Shows each pass mode as a ChuanGuanBtn, splitting the "text#count" string at its '#' into a
 * label and a count key. Selection state lives in the shared AppGlobals.passModes collection
 * rather than in the buttons, so every bind reads a button's state back from it. A tap toggles the
 * button, adds or removes the count in passModes, and sends message 0 to the handler that was
 * passed in.
 */
package com.belvedor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvedor.app_base.AppGlobals;
import com.belvedor.views.caiqr_view.ChuanGuanBtn;

import java.util.List;

/**
 * 投注页的过关方式：每项为 "文字#场数"(如 "2串1#2")，按钮显示文字。点按钮选中或取消该场数
 * (AppGlobals.passModes)，并发消息让投注页重算注数与金额。
 */
public class PassModeAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> modes;
    private final Handler handler;

    public PassModeAdapter(Context context, List<String> modes, Handler handler) {
        this.context = context;
        this.modes = modes;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public Object getItem(int position) {
        return modes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is the button itself, so no layout is inflated.
        final ChuanGuanBtn button = convertView == null ? new ChuanGuanBtn(context) : (ChuanGuanBtn) convertView;
        String mode = modes.get(position);
        // For "2串1#2", indexOf returns 3, the count is "2" and the label is "2串1".
        final String count = mode.substring(mode.indexOf('#') + 1);
        button.setChuanGuanText(mode.substring(0, mode.indexOf('#')));
        // The key is the count alone, so two modes with the same count show and toggle together.
        button.setIsSelect(AppGlobals.passModes.contains(count));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClicked flips the button first, and the add or remove below follows the new
                // state read back through isSelect.
                button.setClicked();
                if (button.isSelect()) {
                    AppGlobals.passModes.add(count);
                } else {
                    AppGlobals.passModes.remove(count);
                }
                // The message carries only what = 0, so the receiver has to read passModes itself.
                handler.sendEmptyMessage(0);
            }
        });
        return button;
    }
}

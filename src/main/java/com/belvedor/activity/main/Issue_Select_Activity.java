/*
 * Lets the user pick one issue from a list handed in by a caller and returns it through the
 * caller's Handler. actionStart stores the Handler statically and sends the list, the issue on
 * screen and the current issue as extras. onCreate binds them to a ListView whose rows label the
 * current issue and colour the shown one. A row tap sends the result once, clears the Handler and
 * closes the screen.
 */
package com.belvedor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;

import java.util.ArrayList;

/**
 * 期次选择: lists the issues; the picked issue goes back to the caller's Handler as msg.obj, with
 * its index in the list as msg.arg1 (what 0).
 */
public class Issue_Select_Activity extends BaseBackActivity {

    /**
     * Static so that actionStart can hand it to the new screen; it serves one caller at a time and
     * is set to null after a result.
     */
    private static Handler resultHandler;
    private ArrayList<String> issueList;
    private String selectIssue, currentIssue;

    public static void actionStart(Activity activity, ArrayList<String> issueList, String selectIssue,
                                   String currentIssue, Handler handler) {
        resultHandler = handler;
        Intent intent = new Intent(activity, Issue_Select_Activity.class);
        intent.putStringArrayListExtra("issueList", issueList);
        intent.putExtra("selectIssue", selectIssue);
        intent.putExtra("currentIssue", currentIssue);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_select);
        issueList = getIntent().getStringArrayListExtra("issueList");
        // A missing extra becomes an empty list, so the screen shows no rows instead of failing in
        // the adapter.
        if (issueList == null) {
            issueList = new ArrayList<String>();
        }
        selectIssue = getIntent().getStringExtra("selectIssue");
        currentIssue = getIntent().getStringExtra("currentIssue");
        ((TextView) findViewById(R.id.activity_title)).setText("选择期次");
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.issue_selector, R.id.tv_name, issueList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, so the text and the colour are both written on every
                // call; otherwise a row would keep values left by an earlier position.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.issue_selector, parent, false);
                String issue = issueList.get(position);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                // For example, issue 123 shows as 123期, or as 123期 (当前期) when it equals
                // currentIssue.
                tv_name.setText(issue.equals(currentIssue) ? issue + "期 (当前期)" : issue + "期");
                // The issue on screen now is marked.
                tv_name.setTextColor(getResources().getColor(issue.equals(selectIssue) ? R.color.liveBtnSelect : R.color.text333));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (resultHandler != null) {
                    // what is 0, arg1 is the tapped position in issueList, arg2 is 0 and obj is
                    // the issue string.
                    Message message = resultHandler.obtainMessage(0, position, 0, issueList.get(position));
                    resultHandler.sendMessage(message);
                    // Cleared so that a second tap before the screen closes sends nothing more.
                    resultHandler = null;
                }
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }
}

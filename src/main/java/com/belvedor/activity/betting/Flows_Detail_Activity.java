/*
 * Shows one account flow entry passed in by intent extras: the signed amount, date and time, and a
 * detail list built from the "memo" JSON text. Each element of that array becomes a horizontal row
 * of a grey title label and a darker content label, added to ll_detail.
 */
package com.belvedor.activity.betting;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.AppTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flows_Detail_Activity extends BaseBackActivity {

    private Intent intent;
    private TextView amountView;
    private TextView timeView;
    private LinearLayout detailLayout;

    private String amount;
    private String memo;
    private String times;
    private String createDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flows_detail);

        intent = getIntent();
        // All four values come from extras. amount must be present, because showDetail calls
        // contains on it.
        amount = intent.getStringExtra("amount");
        memo = intent.getStringExtra("memo");
        times = intent.getStringExtra("times");
        createDate = intent.getStringExtra("create_date");

        initViews();
        showDetail();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.activity_title)).setText("流水详情");

        amountView  = (TextView) findViewById(R.id.tv_amount);
        timeView  = (TextView) findViewById(R.id.tv_time);

        detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
    }


    private void showDetail() {
        amountView.setText(amount);
        // A "+" anywhere in the amount text selects the betRed color; any other amount uses
        // flowsSub.
        if (amount.contains("+")) {
            amountView.setTextColor(getResources().getColor(R.color.betRed));
        } else  {
            amountView.setTextColor(getResources().getColor(R.color.flowsSub));
        }

        // The date and time are joined with a single space.
        timeView.setText(createDate+" "+times);
        try {
            // memo must parse as a JSON array of objects, each with "title" and "content". A
            // failure stops at that element, and rows added before it stay on screen.
            JSONArray detailsArray = new JSONArray(memo);
            for (int i = 0; i < detailsArray.length(); i++){
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ll.setLayoutParams(lp);
                ll.setPadding(0, AppTools.dip2px(6f), 0,  AppTools.dip2px(6f));

                JSONObject currentObject = detailsArray.getJSONObject(i);

                TextView titleView = new TextView(this);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleView.setLayoutParams(lp1);
                titleView.setTextSize(13f);
                titleView.setTextColor(getResources().getColor(R.color.text999));
                titleView.setText(currentObject.getString("title")+":  ");

                TextView contentView = new TextView(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentView.setLayoutParams(lp2);
                contentView.setTextSize(13f);
                contentView.setTextColor(getResources().getColor(R.color.text333));



                // How "content" is shown depends on its JSON type. An array puts each element on
                // its own line with a trailing newline, so ["a","b"] gives "a\nb\n". A string is
                // used as is. Any other value, such as a number or an object, is shown through
                // toString.
                if (currentObject.get("content").getClass() == JSONArray.class) {
                    JSONArray contentArray = currentObject.getJSONArray("content");
                    String str = "";
                    for(int j = 0; j<contentArray.length(); j++){
                        str +=  contentArray.getString(j)+"\n";
                    }
                    contentView.setText(str);
                } else if (currentObject.get("content").getClass() == String.class){
                    contentView.setText(currentObject.getString("content"));
                } else{
                    contentView.setText(currentObject.get("content").toString());
                }
                ll.addView(titleView);
                ll.addView(contentView);

                detailLayout.addView(ll);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

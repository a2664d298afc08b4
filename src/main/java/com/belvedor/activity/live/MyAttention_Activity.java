/*
 * Shows the followed-matches fragment on a screen of its own, titled "直播关注". It reports both the
 * session and this page by name to Umeng analytics.
 */
package com.belvedor.activity.live;

import android.os.Bundle;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity_fragment.live.Live_Attention_Fragment;
import com.belvedor.app_base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**我的关注
 */
public class MyAttention_Activity extends BaseFragmentActivity {

    /**
     * The same string must be passed to onPageStart and onPageEnd so Umeng pairs the page's start
     * and end.
     */
    private final String mPageName = "MyAttention_Activity";

    private Live_Attention_Fragment mAttentionFragment;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention);
		TextView tv = (TextView)findViewById(R.id.activity_title);
		tv.setText("直播关注");
		// Adds the fragment only on a fresh start. After recreation the FragmentManager restores
		// it, and mAttentionFragment stays null.
		if (savedInstanceState == null) {
            mAttentionFragment = new Live_Attention_Fragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, mAttentionFragment).commit();
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page is opened before the session resume. onPause mirrors this, ending the page
		// before pausing the session.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
    
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}

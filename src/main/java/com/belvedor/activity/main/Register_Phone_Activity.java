/*
 * Verifies a phone number with an SMS code before registration. getYanZhengMaClick asks the SMS
 * SDK to send a code to an 11-character number under country code "86" and starts a 60-second
 * countdown on the button; nextClick submits the entered code. SDK callbacks reach eh, which
 * forwards event, result and data to handler. On a completed submission, handler opens
 * Register_Activity for a result; on any failure it resets the countdown and controls. When
 * Register_Activity returns 101, this screen also returns 101 and finishes.
 */
package com.belvedor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.AppTools;
import com.umeng.analytics.MobclickAgent;

public class Register_Phone_Activity extends BaseBackActivity {
    	private Button btn_getMa;
    	private Button btn_next;
        private EditText et_Phone;
        private EditText et_YanZhengMa;
        /**
         * Created once in onCreate and restarted on each send; cancel() does not run onFinish, so
         * the error path resets the button text itself.
         */
        private CountDownTimer countDownTimer;
        private EventHandler eh;
        private String phone;
        private static String APPKEY = "YOUR_SMSSDK_APPKEY"; // 应用的APPKEY
        private static String APPSECRET = "YOUR_SMSSDK_APPSECRET"; // 应用的APPSECRET
		/**
		 * REQUEST_CODE tags the Register_Activity launch; RESULT_CODE is the code that activity
		 * sets on success.
		 */
		final int REQUEST_CODE = 100;
		final int RESULT_CODE = 101;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		
		initView();
	        // 获取验证码的60秒倒计时
	        countDownTimer = new CountDownTimer(60000, 1000) {
	            @Override
	            public void onTick(long millisUntilFinished) {
	            	// Integer division of the remaining milliseconds, so 59400 ms shows 59s; the
	            	// button is set unclickable again on every tick.
	            	btn_getMa.setText("获取验证码(" + millisUntilFinished / 1000
	                        + "s)");	            	
	            	btn_getMa.setClickable(false);	                
	            }

	            @Override
	            public void onFinish() {
	            	btn_getMa.setText("获取验证码");	               
	            	btn_getMa.setClickable(true);
	            }
	        };
	               
		// 初始化短信SDK		
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		// 创建EventHandler对象
		eh=new EventHandler(){
			
			@Override
			public void afterEvent(int event, int result, Object data) {
				
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				// Callbacks go to handler as a Message so the views are touched only on handler's
				// thread.
				handler.sendMessage(msg);
			}
			
		};
		// 注册监听器
		SMSSDK.registerEventHandler(eh); 
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;

			// A completed result is sorted by event; any other result takes the error branch
			// whatever the event.
			if (result == SMSSDK.RESULT_COMPLETE) {
				// 验证码校验成功
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					AppTools.ToastShow("验证成功");
					Intent intent = new Intent(getApplicationContext(), Register_Activity.class);
					// phone was saved by nextClick when the code was submitted, and it is the
					// number Register_Activity receives.
					intent.putExtra("phone", phone);
					startActivityForResult(intent, REQUEST_CODE);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					AppTools.ToastShow("验证码已经发送");
				}
			}else {
				// The data's string form is searched for two substrings to pick a message; other
				// errors show no toast but still reset the controls below.
				if (data.toString().contains("520")) {
					AppTools.ToastShow("验证码无效");
						
				}else if(data.toString().contains("518")){
					AppTools.ToastShow("手机号格式不正确");
				}
				countDownTimer.cancel();		
				btn_getMa.setText("获取验证码");			
				btn_getMa.setClickable(true);
				btn_next.setClickable(true);
				et_Phone.setEnabled(true);
			}
		}
	};

	 private void initView(){
		 ((TextView)findViewById(R.id.activity_title)).setText("注册");
		 et_Phone = (EditText) findViewById(R.id.et_Phone);
		 et_YanZhengMa = (EditText) findViewById(R.id.et_YanZhengMa);
		 btn_getMa = (Button) findViewById(R.id.btn_getMa);
		 btn_next = (Button) findViewById(R.id.btn_next);
	 }
	 
		public void getYanZhengMaClick(View view){
			// Only emptiness and length are checked: exactly 11 characters passes, while a 10- or
			// 12-character entry shows the toast and sends nothing.
			if (!TextUtils.isEmpty(et_Phone.getText().toString())
					&& et_Phone.getText().toString().length() == 11) {
				SMSSDK.getVerificationCode("86", et_Phone.getText().toString());			
				// The button is locked at once, and the countdown keeps it locked until onFinish
				// or an error resets it.
				btn_getMa.setClickable(false);
				countDownTimer.start();
			} else {
				AppTools.ToastShow("请输入正确的电话号码");
			}
		}
		public void nextClick(View view){
			if (!TextUtils.isEmpty(et_YanZhengMa.getText().toString())) {
				SMSSDK.submitVerificationCode("86", et_Phone.getText()
						.toString(), et_YanZhengMa.getText().toString());
				phone = et_Phone.getText().toString();
				// The phone field and next button stay locked until an error callback or onResume
				// enables them again.
				et_Phone.setEnabled(false);
				btn_next.setClickable(false);
			} else {
				AppTools.ToastShow("验证码不能为空");
			}
		}
		@Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
			// Any other request or result code, such as the user backing out of Register_Activity,
			// leaves this screen open.
			if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {				
				Intent intent = new Intent();
				setResult(RESULT_CODE, intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		

	 private final String mPageName = "Register_Phone_Activity";
	    @Override
	    public void onResume() {
	        super.onResume();
	        MobclickAgent.onPageStart(mPageName);
	        MobclickAgent.onResume(this);
	        // Unlocks the phone field and the next button again when the user returns from Register_Activity.
	        et_Phone.setEnabled(true);
	        btn_next.setClickable(true);
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd(mPageName);
	        MobclickAgent.onPause(this);
	    }
	    @Override
	    protected void onDestroy() {
	        // 注销监听器, 否则关闭的页面仍会收到短信SDK的回调
	        SMSSDK.unregisterEventHandler(eh);
	        // Cancelling stops pending ticks that would update btn_getMa after the screen is gone.
	        countDownTimer.cancel();
	        super.onDestroy();
	    }
}

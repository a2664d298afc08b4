/*
 * Shows one betting order fetched by request 72, sent with the intent's order id from onResume and
 * from a pull-down refresh; every reply is parsed by fillOrderDetail into the match list, pass and
 * bet summary, order status, bonus and refund rows, and the add-bonus area. Parsing also stores
 * values that click handlers read later: the payment fields for payOrderClick, orderPicUrl for the
 * picture listener and activeOpenInfo for the apply listener. The nested static listeners keep a
 * reference to the activity and read its fields at click time, so they see whatever the latest
 * reply wrote.
 */
package com.belvedor.activity.betting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.caiqr_activitys.Upload_Picture_Activity;
import com.belvedor.activity.main.WebView_Focus_Activity;
import com.belvedor.activity.news.News_ImageDetail_Activity;
import com.belvedor.adapter.ProgrammeAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.Programme;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.MyListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: Order_Detail_Activity    
 * @Description: 本activity包含订单详情、彩果派奖、加奖订单
 */
public class Order_Detail_Activity extends BaseBackActivity {
	
	/**
	 * Passed to MobclickAgent in onResume and onPause so each page start is paired with a page end
	 * under the same name.
	 */
	private final String pageName = "Order_Detail_Activity";
	
	/**
	 * Set from the intent in onCreate and sent with request 72 on every resume and with the
	 * payment screen's extras.
	 */
	String orderId;
	private TextView passTypeDesc;
	private TextView betDesc;
	private TextView orderStatus;
	private PullToRefreshScrollView refreshScrollView;
	private ScrollView scrollView;
	private MyListView orderListView;
	private LinearLayout nullListLayout;
	private ProgrammeAdapter programmeAdapter;
	/**
	 * The same list object is handed to ProgrammeAdapter in initViews and is then cleared and
	 * refilled in place; notifyDataSetChanged runs after every reply.
	 */
	List<Programme> programmes = new ArrayList<Programme>();
	private LinearLayout bonusLayout,refundLayout;
	private LinearLayout addPrizeLayout;
	private TextView bonusStatus;
	private TextView refundStatus;
	private TextView prizeDesc;
	private TextView applyTime;
	private TextView orderTime;
	private TextView addPrizeStatus;
	private Button applyButton;
	private Button payButton;
	private ImageView orderPicView;
	/**
	 * Written only when activity_flag is 1 and active_status is not 0; while it is null or empty,
	 * tapping the picture does nothing.
	 */
	String orderPicUrl;
	
	/**
	 * Written only when activity_flag is 1, active_status is 0 and the key is present; otherwise
	 * it keeps its earlier value, which may be null, and that value is what the upload screen
	 * receives.
	 */
	String activeOpenInfo;//活动开启时的说明信息
	
	/**
	 * This field and the seven after it are written only when a reply has status_code "0", and
	 * payOrderClick forwards them; the pay button is shown only in that same case.
	 */
	private String orderAmount;
	private String orderFailTime;
	private String preHandleToken;
	private String accountTypeName;
	private String accountTypeId;
	private String balance;
	private String taskEnabled;
	private String taskTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_football_order_detail);
		
		initViews();
		
		// Read after initViews, but onResume always follows onCreate, so request 72 in onResume
		// already has the id.
		orderId = getIntent().getStringExtra("orderId");
	}
	
	private void initViews(){
		TextView title = ((TextView) findViewById(R.id.activity_title));
		title.setText("订单详情");
		
		refreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		scrollView = refreshScrollView.getRefreshableView();
		// Inflated without a parent and added as the scroll view's child before the findViewById
		// calls below, because those ids live inside this content and would not be found before it
		// is attached.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_football_order_detail_content, null);
		scrollView.addView(view);
		// Called only here, so the label keeps the time the screen was created and is not renewed
		// after a pull.
		updateRefreshTime();
        // The listener only resends request 72; the spinner is stopped in the finally block of
        // fillOrderDetail.
        refreshScrollView.setOnRefreshListener(new OrderRefreshListener(Order_Detail_Activity.this));
        
        nullListLayout = (LinearLayout) findViewById(R.id.lay_nullList);
        bonusLayout = (LinearLayout) findViewById(R.id.ll_bouns);
        refundLayout = (LinearLayout) findViewById(R.id.ll_refund);
        orderListView = (MyListView)findViewById(R.id.listViewOrder);
        programmeAdapter = new ProgrammeAdapter(this, programmes);
        orderListView.setAdapter(programmeAdapter);
        
        passTypeDesc = (TextView)findViewById(R.id.tv_guoGuanDesc);
        betDesc = (TextView)findViewById(R.id.tv_betDesc);
        orderStatus = (TextView)findViewById(R.id.tv_orderStatus);
        bonusStatus = (TextView)findViewById(R.id.tv_bounsStatus);
        refundStatus = (TextView)findViewById(R.id.tv_refundStatus);
        addPrizeLayout = (LinearLayout)findViewById(R.id.ll_addPrize);
        prizeDesc = (TextView)findViewById(R.id.tv_prizeDesc);
        applyTime = (TextView)findViewById(R.id.tv_apply_time);
        orderTime = (TextView)findViewById(R.id.tv_orderTime);
        addPrizeStatus = (TextView)findViewById(R.id.tv_addPrizeStatus);
        applyButton = (Button)findViewById(R.id.btn_apply);
        payButton = (Button)findViewById(R.id.btn_pay);
        orderPicView = (ImageView)findViewById(R.id.iv_order_pic);
        orderPicView.setOnClickListener(new OrderPicClickListener(this));
	}

	@Override
	protected void requestFinish(JSONObject obj) {
		super.requestFinish(obj);
		// Every response on this screen goes to fillOrderDetail, and request 72 is the only one
		// sent from here.
		fillOrderDetail(obj);
	}


	/**
	 * A non-zero code shows the server's msg and changes nothing else; otherwise the first element
	 * of resp is read. Each section is guarded by has(), so an absent key leaves that view as it
	 * was, but a missing key inside a present section, or an empty resp array, throws
	 * JSONException, which ends parsing at that point and shows a retry toast. Whatever happens,
	 * the finally block refreshes the list, hides the empty-list layout and stops the pull
	 * spinner.
	 */
	private void fillOrderDetail(JSONObject obj) {
		try {
			// 验证返回值
			if (obj.has("code") && 0 != obj.getInt("code")) {
				if (obj.has("msg")) {
					AppTools.ToastShow(
							obj.getString("msg"));
				}
			} else {
				if (obj.has("resp")) {
					JSONArray respJArray = obj.getJSONArray("resp");
					JSONObject respJObject = respJArray.getJSONObject(0);// 获取第一个对象
					// The default of 1 keeps the home team on the left. Only "201" switches to 0.
					// For example, lottery_code "201" with home A and away B gives left "B" and
					// right "[主]A", with the scores swapped to match.
					int lotteryCode = 1;
					if (respJObject.has("lottery_code")) {
						if ("201".equals(respJObject.getString("lottery_code"))) {
							lotteryCode = 0;
						}else {
							lotteryCode = 1;
						}
					}
					//场次
					if (respJObject.has("programmes")) {
						// The list is cleared only when the key is present, so a reply without
						// programmes leaves the previous matches on screen.
						programmes.clear();
						JSONArray programmesArray = respJObject.getJSONArray("programmes");
						for (int i = 0; i < programmesArray.length(); i++) {
							JSONObject jo = programmesArray.getJSONObject(i);
							Programme programme = new Programme();
							// week and sn are joined with no separator. For example, "周三" and
							// "001" give "周三001".
							programme.setMatchNumber(jo.getString("week") + jo.getString("sn"));
							programme.setIsSignal(jo.getInt("is_signal"));
							programme.setIsAddBonus(jo.getString("is_addbonus"));
							if (lotteryCode != 0) {
								programme.setLeftTeam(jo.getString("home"));
								programme.setRightTeam(jo.getString("away"));
								programme.setLeftScore(jo.getString("home_score"));
								programme.setRightScore(jo.getString("away_score"));
							} else {
								programme.setLeftTeam(jo.getString("away"));
								programme.setRightTeam("[主]"+jo.getString("home"));
								programme.setLeftScore(jo.getString("away_score"));
								programme.setRightScore(jo.getString("home_score"));
							}
							// bet_info is required for every match. If one lacks it, the exception
							// leaves the matches added so far in the list, and the finally block
							// still shows them.
							JSONArray betInfoArray = jo.getJSONArray("bet_info");
							List<String> betInfos = new ArrayList<String>();
							for (int j = 0; j < betInfoArray.length(); j++) {
								betInfos.add(betInfoArray.getString(j));
							}
							programme.setBetInfos(betInfos);
							programmes.add(programme);
						}
					}
					//过关
					if (respJObject.has("chuanguan")) {
						passTypeDesc.setText(respJObject.getString("chuanguan"));
						// bet_number, multiple and amount are read only when chuanguan is present.
						// For example, "2", "5" and "20" give "2注,5倍,共20彩金".
						betDesc.setText(respJObject.getString("bet_number")+"注,"+respJObject.getString("multiple")+"倍,共"+respJObject.getString("amount")+"彩金");
					}
					//创建时间
					if (respJObject.has("create_time")) {
						orderTime.setText(respJObject.getString("create_time"));
					}
					//订单状态
					if (respJObject.has("status")) {
						orderStatus.setText(respJObject.getString("status"));
					}
					//待支付订单处理
					if (respJObject.has("status_code") && "0".equals(respJObject.getString("status_code"))) {//待支付订单
						payButton.setVisibility(View.VISIBLE);
						orderAmount = respJObject.getString("amount");
						orderFailTime = respJObject.getString("order_fail_time");
						preHandleToken = respJObject.getString("pre_handle_token");
						accountTypeName = respJObject.getString("account_type_name");
						accountTypeId = respJObject.getString("account_type_id");
						balance = respJObject.getString("balancestr");
						taskEnabled = respJObject.getString("task_enabled");
						taskTitle = respJObject.getString("task_title");
					}else {
						payButton.setVisibility(View.GONE);
					}
					//派奖
					if (respJObject.has("bonus_status_code") && !"0".equals(respJObject.getString("bonus_status_code"))) {
						bonusLayout.setVisibility(View.VISIBLE);
						if ("2".equals(respJObject.getString("bonus_status_code"))) {
							bonusStatus.setText(respJObject.getString("bonus_status") + respJObject.getString("bonus_amount") + "彩金");
							bonusStatus.setTextColor(getResources().getColor(R.color.result_red));
						}else {
							bonusStatus.setText(respJObject.getString("bonus_status"));
							bonusStatus.setTextColor(getResources().getColor(R.color.text333));
						}
						
					}else {
						bonusLayout.setVisibility(View.GONE);
					}
					//退款
					if (respJObject.has("refund_status_code") && !"0".equals(respJObject.getString("refund_status_code"))) {
						refundLayout.setVisibility(View.VISIBLE);
						refundStatus.setText(respJObject.getString("refund_status"));
					}else {
						refundLayout.setVisibility(View.GONE);
					}
					//是否加奖
					int isAddBonus = -1;
					if (respJObject.has("activity_flag")&&!respJObject.isNull("activity_flag")) {
						isAddBonus = Integer.parseInt(respJObject.getString("activity_flag"));
					}
					switch (isAddBonus) {
					case -1://未传该key
						//隐藏加奖活动，申请、加奖结果均隐藏
						applyButton.setVisibility(View.GONE);
						addPrizeLayout.setVisibility(View.GONE);
						break;
					// Flag 0: when activity_join is present, the button shows its message and
					// opens the activity's web page. When it is absent, both the button and the
					// result area are hidden.
					case 0:
						if (respJObject.has("activity_join")&&!respJObject.isNull("activity_join")) {
							JSONObject actObject = respJObject.getJSONObject("activity_join");
							//处理按钮
							applyButton.setVisibility(View.VISIBLE);
							applyButton.setText(actObject.getString("active_status_msg"));
							//加奖信息
							addPrizeLayout.setVisibility(View.GONE);
							/**
							 * 处理点击事件
							 */
							String h5Url = actObject.getString("h5_url");//h5链接地址
							String urlToShare = actObject.getString("share_url");//分享链接
							final int isLogin = actObject.getInt("is_login");
							String title = actObject.getString("title");
							String desc = actObject.getString("desc");
							
							// A new listener is set on each such reply, so the button always opens
							// the URLs from the latest reply.
							applyButton.setOnClickListener(new ActivityJoinClickListener(Order_Detail_Activity.this, h5Url, urlToShare, isLogin, title, desc));
							
						}else {
							//隐藏加奖活动，申请、加奖结果均隐藏
							applyButton.setVisibility(View.GONE);
							addPrizeLayout.setVisibility(View.GONE);
						}
						break;
					// Flag 1: an active_status of 0 shows the apply button, which leads to the
					// picture upload. Any other status hides the button and shows the add-bonus
					// result with the order picture.
					case 1:
						if (respJObject.has("activity")&&!respJObject.isNull("activity")) {
							JSONObject actObject = respJObject.getJSONObject("activity");
							if (0 == actObject.getInt("active_status")) {
								//处理申请按钮
								applyButton.setVisibility(View.VISIBLE);
								applyButton.setText(actObject.getString("active_status_msg"));
								//隐藏下面的加奖信息
								addPrizeLayout.setVisibility(View.GONE);
								//处理点击事件
								if (actObject.has("active_open_info")) {
									//活动开启时的说明信息
									activeOpenInfo = actObject.getString("active_open_info");									
								}
								applyButton.setOnClickListener(new ActivityOpenClickListener(Order_Detail_Activity.this));
							}else {
								//隐藏申请按钮
								applyButton.setVisibility(View.GONE);
								addPrizeLayout.setVisibility(View.VISIBLE);
								
								//加奖描述
								prizeDesc.setText(actObject.getString("add_bonus_text"));
								//申请时间
								applyTime.setText(actObject.getString("apply_time"));
								//状态
								if (5 == actObject.getInt("active_status") || 6 == actObject.getInt("active_status")) {
									addPrizeStatus.setText(actObject.getString("active_status_msg") + actObject.getString("active_bonus_amount") + "彩金");
								}else {
									addPrizeStatus.setText(actObject.getString("active_status_msg"));
								}
								//订单图片
								orderPicUrl = actObject.getString("order_pic_url");
								// 加载彩果picture块
								AppApplication.getApp().getImageLoaderFast().DisplayImage(orderPicUrl, orderPicView, false);
							}
							
						}else {
							//隐藏加奖活动，申请、加奖结果均隐藏
							applyButton.setVisibility(View.GONE);
							addPrizeLayout.setVisibility(View.GONE);
						}
						break;
					}
										
				}// else if 中
			} // else 中
		} catch (JSONException e) {
			e.printStackTrace();
			AppTools.ToastShow("订单数据加载失败，请下拉刷新重试");
		} finally {
			// This runs after success, after a server error and after a parse failure alike, so
			// the pull indicator never stays spinning after a reply has arrived.
			programmeAdapter.notifyDataSetChanged();
			nullListLayout.setVisibility(View.GONE);
			refreshScrollView.onRefreshComplete();
		}

	}

	/**
	 * Public with a single View parameter, the form Android requires for a handler named by a
	 * layout's onClick attribute. It sends the values saved from the last pending-payment reply.
	 */
	public void payOrderClick(View v){
		Intent intent = new Intent(this, Pay_Order_Activity.class);
		intent.putExtra("fromActivity", "orderDetail");
		intent.putExtra("orderId", orderId);
		intent.putExtra("order_fail_time", orderFailTime);
		intent.putExtra("pre_handle_token", preHandleToken);
		intent.putExtra("account_type_name", accountTypeName);
		intent.putExtra("account_type_id", accountTypeId);
		intent.putExtra("balance", balance);
		intent.putExtra("task_enabled", taskEnabled);
		intent.putExtra("task_title", taskTitle);
		// Appends two zeros to turn the amount into hundredths. For example, "20" becomes "2000",
		// which Pay_Order_Activity divides by 100 to show 20.
		intent.putExtra("amount", orderAmount + "00");
		
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	

	@Override
	public void onResume() {
	  super.onResume();
	  MobclickAgent.onPageStart(pageName);
	  MobclickAgent.onResume(this);
	  // Runs on every resume, so returning from the payment or upload screen reloads the order and
	  // shows its new status.
	  queryFromServer(72, orderId);
	}
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd(pageName);
	  MobclickAgent.onPause(this);
	}
	
	final void updateRefreshTime() {
        final String label = formatTime(System.currentTimeMillis());
        refreshScrollView.setLastUpdatedLabel(label);
    }
	
	private String formatTime(long time) {
        // A time of 0 gives an empty label. Any other time is formatted with
        // DateTools.simpleDateFormat.
        return 0 == time ? "" : DateTools.simpleDateFormat.format(new Date(time));
    }

	/**
	 * Pull down: the order again.
	 */
	static class OrderRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
		private final Order_Detail_Activity activity;

		OrderRefreshListener(Order_Detail_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Sends the same request as onResume, so the reply goes through requestFinish to
			// fillOrderDetail, which stops the spinner.
			activity.queryFromServer(72, activity.orderId);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		}
	}

	/**
	 * The photo of the add-bonus claim, shown large from where it sits.
	 */
	static class OrderPicClickListener implements View.OnClickListener {
		private final Order_Detail_Activity activity;

		OrderPicClickListener(Order_Detail_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Nothing opens until a reply has supplied a picture URL.
			if (TextUtils.isEmpty(activity.orderPicUrl)) {
				return;
			}
			// The thumbnail's on-screen position and size are sent as extras, and
			// overridePendingTransition(0, 0) turns off the default window animation.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			Intent intent = new Intent(activity, News_ImageDetail_Activity.class);
			intent.putExtra("ImageUrl", activity.orderPicUrl);
			intent.putExtra("locationX", location[0]);
			intent.putExtra("locationY", location[1]);
			intent.putExtra("width", v.getWidth());
			intent.putExtra("height", v.getHeight());
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
		}
	}

	/**
	 * An order not (yet) in the add-bonus activity: the activity's page.
	 */
	static class ActivityJoinClickListener implements View.OnClickListener {
		private final Order_Detail_Activity activity;
		private final String h5Url, shareUrl, title, desc;
		private final int isLogin;

		ActivityJoinClickListener(Order_Detail_Activity activity, String h5Url, String shareUrl, int isLogin,
				String title, String desc) {
			this.activity = activity;
			this.h5Url = h5Url;
			this.shareUrl = shareUrl;
			this.isLogin = isLogin;
			this.title = title;
			this.desc = desc;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, WebView_Focus_Activity.class);
			intent.putExtra("webViewUrl", h5Url);
			intent.putExtra("shareUrl", shareUrl);
			intent.putExtra("is_login", isLogin);
			intent.putExtra("title", title);
			intent.putExtra("describe", desc);
			intent.putExtra("betAction", 1);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * A won order of the activity: apply with a photo of the order.
	 */
	static class ActivityOpenClickListener implements View.OnClickListener {
		private final Order_Detail_Activity activity;

		ActivityOpenClickListener(Order_Detail_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, Upload_Picture_Activity.class);
			// Both values are read when the button is tapped, not when the listener is created, so
			// the latest reply's activeOpenInfo is sent.
			intent.putExtra("orderId", activity.orderId);
			intent.putExtra("active_open_info", activity.activeOpenInfo);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
}

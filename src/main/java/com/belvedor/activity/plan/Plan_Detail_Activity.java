/*
 * Shows one betting program held in the static AppApplication.programJson. setData fills the
 * summary views, checks the database manager to see whether the program is collected, and turns
 * the tickets array into ProgramMatchBean rows for the list adapter. getChuanGuanName must run
 * before the tickets are parsed, because it sets isSingle, which chooses between the per-ticket
 * path and the joined-bet path. ProgramId and isCollect are set while loading and drive
 * programCollectClick later. actionStart stores the handler that is told when a program is removed
 * from the collect list.
 */
package com.belvedor.activity.plan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.ProgramDetailAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.ProgramMatchBean;
import com.belvedor.databases.Save_FootBall_Program_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plan_Detail_Activity extends BaseBackActivity {

	/**
	 * Static, so every instance shares it and each actionStart call replaces it. Only the
	 * collect-list removal path sends to it.
	 */
	private static Handler intentHandler;
	private TextView tv_betMoney, tv_guoGuan, tv_ZhuShu, tv_bonus, tv_programId, tv_programCollectTime, bonusName;
	private LinearLayout ll_programTime;
	private MyListView myListView;
	private Intent intent;
	/**
	 * getChuanGuanName sets isSingle, and both the ticket parsing and the adapter read it.
	 * isCollect tracks whether ProgramId is in the collected-program table. isClicked records
	 * whether the first-collect toast has already been shown.
	 */
	private boolean isCollectList, isSingle, isCollect, isClicked;
	/**
	 * The list row the caller opened, or -1 when the extra is absent. It is sent back as
	 * Message.what on removal.
	 */
	private int position;
	private String ProgramId, collectTime;
	private List<ProgramMatchBean> list = new ArrayList<ProgramMatchBean>();
	private ProgramDetailAdapter adapter;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private ImageButton ib_collection;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_plan);
		intent = getIntent();
		if (intent != null) {
			isCollectList = intent.getBooleanExtra("isCollectList", false);
			position = intent.getIntExtra("position", -1);
			collectTime = intent.getStringExtra("collectTime");
		}
		// initView must run first, because setData writes into the views that initView looks up.
		initView();
		setData();
	}

	/**
	 * Keeps the handler in the static field before launching, so the new instance can reach the
	 * caller without passing it through the Intent.
	 */
	public static void actionStart(Context context, boolean isCollectList,
			String collectTime, int position, Handler handler) {
		intentHandler = handler;
		Intent intent = new Intent(context, Plan_Detail_Activity.class);
		intent.putExtra("position", position);
		intent.putExtra("isCollectList", isCollectList);
		intent.putExtra("collectTime", collectTime);
		context.startActivity(intent);
	}

	private void initView() {
		((TextView) findViewById(R.id.activity_title)).setText("方案");
		tv_betMoney = (TextView) findViewById(R.id.tv_betMoney);
		tv_guoGuan = (TextView) findViewById(R.id.tv_guoGuan);
		tv_ZhuShu = (TextView) findViewById(R.id.tv_ZhuShu);
		tv_bonus = (TextView) findViewById(R.id.tv_bonus);
		tv_programId = (TextView) findViewById(R.id.tv_programId);
		tv_programCollectTime = (TextView) findViewById(R.id.tv_programTime);
		ll_programTime = (LinearLayout) findViewById(R.id.ll_programTime);
		myListView = (MyListView) findViewById(R.id.myListView);
		ib_collection = (ImageButton) findViewById(R.id.ib_collection);
		bonusName = (TextView) findViewById(R.id.bonusName);
		SharedPreferences sp = getSharedPreferences("btn_flag",
				Context.MODE_PRIVATE);
		editor = sp.edit();
		// Read from the "btn_flag" preferences. It stays false until the first successful collect
		// made outside the collect list.
		isClicked = sp.getBoolean("btn_collect_flag_clicked", false);
	}

	// 方案页面收藏按钮的点击事件
	public void programCollectClick(View view) {

		// Opened from the collect list, the button only removes the program, and only when the
		// network check passes.
		if (isCollectList) {// 收藏方案列表进入的
			if (!AppTools.isConnectInternet()) {
				AppTools.ToastShow("网络不可用，无法取消收藏");
			} else {
				// The icon switches back before the delete runs, whatever the delete returns.
				ib_collection.setBackgroundResource(R.drawable.fav_collect);
				Save_FootBall_Program_Bean program_bean = new Save_FootBall_Program_Bean(
						ProgramId);
				if (AppApplication.getApp().getDBManager()
						.deleteCollectFootballProgram(program_bean)) {
					AppTools.ToastShow(getResources().getString(
							R.string.cancel_collect_successful));
				}
				// 返回方案收藏列表
				Message message = new Message();
				// Sent even when the delete returns false. It carries the row position the caller
				// passed to actionStart.
				message.what = position;
				intentHandler.sendMessage(message);
				finish();
				// Plays a slide-out in place of the default transition.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		} else {// 非收藏列表进入的
			// Chooses add or remove from isCollect, which setData initialised from the database.
			if (!isCollect) {
				// The icon and isCollect only switch when the database call returns true.
				Save_FootBall_Program_Bean program_bean = new Save_FootBall_Program_Bean(
						ProgramId, DateTools.getCollectProgramTime());
				if (AppApplication.getApp().getDBManager()
						.addCollectFootBallProgram(program_bean)) {
					ib_collection.setBackgroundResource(R.drawable.fav_collected);
					// Only the first successful collect shows the custom centered toast view;
					// later collects show the plain text toast.
					if (isClicked) {
						AppTools.ToastShow(getResources().getString(
								R.string.collect_successful));
					} else {
						View toastView = LayoutInflater.from(this).inflate(
								R.layout.collect_program_toast, null);
						AppTools.ToastShow2().setView(toastView);
						AppTools.ToastShow2().setGravity(Gravity.CENTER, 0, 0);
						AppTools.ToastShow2().show();
						isClicked = true;
						editor.putBoolean("btn_collect_flag_clicked",
								isClicked);
						// commit writes synchronously, so the flag is kept for later launches.
						editor.commit();
					}
					isCollect = true;
				}
			} else {
				// 删除收藏方案
				Save_FootBall_Program_Bean program_bean = new Save_FootBall_Program_Bean(
						ProgramId);
				if (AppApplication.getApp().getDBManager()
						.deleteCollectFootballProgram(program_bean)) {
					ib_collection.setBackgroundResource(R.drawable.fav_collect);
					AppTools.ToastShow(getResources().getString(
							R.string.cancel_collect_successful));
					// If the delete fails, the icon and isCollect stay unchanged.
					isCollect = false;
				}
			}
		}
	}

	// 设置方案页面的数据
	private void setData() {
		JSONObject jsonObject, jsonObjectInfo, jsonObjectMatch, jsonObjectTicket;
		try {
			// The program data comes from shared application state, not from the Intent extras.
			jsonObject = AppApplication.programJson;

			if (jsonObject.has("money")) {
				String money = jsonObject.getString("money");// 金额
				tv_betMoney.setText(money + "元");
				if (!TextUtils.isEmpty(money)) {
					// The count is money / 2 using integer division: "10" gives 5 and "9" gives 4.
					// An empty money string still sets the amount text but leaves the count
					// untouched.
					String zhuShu = Integer.parseInt(money) / 2 + "注";// 注数
					tv_ZhuShu.setText(zhuShu);
				}
			}
			if (jsonObject.has("chuanguan")) {
				String chuanGuan = jsonObject.getString("chuanguan");// 串关
				// This call also sets isSingle, which the tickets block below depends on.
				tv_guoGuan.setText(getChuanGuanName(chuanGuan));
			}

			if (jsonObject.has("bonus")) {
				String bonus = jsonObject.getString("bonus");// 奖金
				tv_bonus.setText(bonus);
			}
			
			// The label only changes when status is present and not "0"; otherwise the layout's
			// label stays.
			if (jsonObject.has("status")&& !"0".equals(jsonObject.getString("status"))) {
				bonusName.setText("实际奖金");
			}

			if (jsonObject.has("program_id")) {
				ProgramId = jsonObject.getString("program_id");// programId
				tv_programId.setText(ProgramId);
				// 判断方案是否被收藏过
				boolean isCollected = AppApplication.getApp().getDBManager()
						.isCollectFootballProgramId(ProgramId);
				// The icon and isCollect start out in step with the database, so the first click
				// adds or removes as expected.
				if (isCollected) {
					ib_collection
							.setBackgroundResource(R.drawable.fav_collected);
					isCollect = true;
				} else {
					ib_collection.setBackgroundResource(R.drawable.fav_collect);
					isCollect = false;
				}
			}

			if (isCollectList) {// 收藏方案列表进入，才显示收藏时间
				tv_programCollectTime.setText(collectTime);
			} else {
				// INVISIBLE hides the time row but keeps its space in the layout.
				ll_programTime.setVisibility(View.INVISIBLE);
			}

			if (jsonObject.has("tickets")) {
				JSONArray jsonArray = jsonObject.getJSONArray("tickets");
				// Single-match program: every ticket becomes one row.
				if (isSingle) {// 单关方案
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObjectTicket = jsonArray.getJSONObject(i);
						ProgramMatchBean bean = new ProgramMatchBean();
						if (jsonObjectTicket.has("bet")) {
							String bet = jsonObjectTicket.getString("bet");// match_id@4:1
							if (bet.contains("@") && bet.contains(":")) {
								// For "name@123:3", the piece after the first '@' splits into
								// match id "123" and pick "3".
								String[] match = bet.split("@")[1].split(":");
								bean.setMatchId(match[0]);
								String odds = jsonObjectTicket
										.getString("odds");
								// 投注内容
								String betContent = AppTools
										.getProgramForecastResult(match[1])
										+ "(" + odds + ")";
								bean.setBetContent(betContent);
								// 比分
								if (jsonObject.has("info")) {
									jsonObjectInfo = jsonObject
											.getJSONObject("info");
									if (jsonObjectInfo.has(match[0])) {
										jsonObjectMatch = jsonObjectInfo
												.getJSONObject(match[0]);
										int match_status = jsonObjectMatch
												.getInt("match_status");
										// A match_status of 4 counts as finished, so the score is
										// shown between the team names.
										if (4 == match_status) {// 赛事结束了
											int host_score = Integer
													.parseInt(jsonObjectMatch
															.getString("host_score"));
											int away_score = Integer
													.parseInt(jsonObjectMatch
															.getString("away_score"));
											String matchName = jsonObjectMatch
													.getString("host_name")
													+ "\n"
													+ host_score
													+ ":"
													+ away_score
													+ "\n"
													+ jsonObjectMatch
															.getString("away_name");
											
											// The result is 3 for a host win, 1 for a draw and 0
											// otherwise. A 2:1 score gives 3, so a pick of "3" is
											// marked won.
											int SPF =0;
											if(host_score > away_score){
												SPF =3;
											}else if(host_score == away_score){
												SPF =1;
											}
											bean.setMatchName(matchName);
											if (SPF == Integer
													.parseInt(match[1])) { // 投注有效
												bean.setIsWin(true);
											} else { // 投注无效
												bean.setIsWin(false);
											}
										} else { // 赛事没有结束
											String matchName = jsonObjectMatch
													.getString("host_name")
													+ "\nVS\n"
													+ jsonObjectMatch
															.getString("away_name");
											bean.setMatchName(matchName);
											// An unfinished match is always marked not won.
											bean.setIsWin(false);
										}
									}
								}
							}
						}
						// The payout is computed only when the ticket has a multiple.
						if (jsonObjectTicket.has("multiple")) {
							// 注数
							String zhuShu = jsonObjectTicket
									.getString("multiple");
							bean.setZhuShu(zhuShu + "注");
							// 赔率odds
							String odds = jsonObjectTicket.getString("odds");
							// (赔率 * 2) * 注数 代表 中奖金额 用来计算盈利金额
							double TotalMoney = 0.000;
							if (!TextUtils.isEmpty(zhuShu)
									&& !TextUtils.isEmpty(odds)) {
								// Odds "1.85" with multiple "2" give 1.85 * 2 * 2 = 7.4, which
								// keep2Decimal then formats.
								TotalMoney = Double.parseDouble(odds) * 2
										* Integer.parseInt(zhuShu);
								bean.setShouYi((AppTools
										.keep2Decimal(TotalMoney)) + "元");
							}
						}
						// Added even when the bet is missing or malformed, so each ticket yields a
						// row.
						list.add(bean);
					}
				} else {// 串关方案
					// 串投英格兰超级联赛@133300326:9#法甲联赛@133300335:3#美国职业篮球联赛@133300342:0*2
					jsonObjectTicket = jsonArray.getJSONObject(0);
					// Only the first ticket is read, because its bet string lists every match.
					if (jsonObjectTicket.has("bet")) {
						String jsonBet = jsonObjectTicket.getString("bet");
						// Matches are joined by '#' (or '*'). Splitting on both leaves a trailing
						// count piece (e.g. "2" in "...:0*2"). That piece has no '@' or ':', so the
						// check below skips it and no bean is added for it.
						String[] matchArray = jsonBet.split("[#*]");
						
						for (int i = 0; i < matchArray.length; i++) {
							ProgramMatchBean bean = new ProgramMatchBean();
							
							String bet = matchArray[i];
							// In this path a row is added only for pieces that have both '@' and
							// ':'.
							if (bet.contains("@") && bet.contains(":")) {
								String[] match = bet.split("@")[1].split(":");
								bean.setMatchId(match[0]);
								if (jsonObject.has("info")) {
									jsonObjectInfo = jsonObject.getJSONObject("info");
									if (jsonObjectInfo.has(match[0])) {
										jsonObjectMatch = jsonObjectInfo.getJSONObject(match[0]);
										// 投注内容(获取赔率)
										JSONObject jsonObjodds = jsonObjectMatch.getJSONObject("odds");
										JSONArray rqspfArray = jsonObjodds.getJSONArray("spf");
										// The displayed odds come from the spf array in info, at
										// the index getSPFOdds gives, not from the ticket.
										String content = rqspfArray.getString(getSPFOdds(match[1]));
										String betContent = AppTools.getProgramForecastResult(match[1])
												+ "(" + content + ")";
										bean.setBetContent(betContent);
										// 比赛结果(先获取比分，再计算胜平负3,1,0)
										int match_status = jsonObjectMatch.getInt("match_status");
										// Same status and win rule as the single-match path.
										if(4 == match_status){
											int host_score = Integer.parseInt(jsonObjectMatch.getString("host_score"));
											int away_score = Integer.parseInt(jsonObjectMatch.getString("away_score"));
											String matchName = jsonObjectMatch.getString("host_name")
												+ "\n"+ host_score+ ":"+ away_score
												+ "\n"+ jsonObjectMatch.getString("away_name");
											int SPF =0;
											if(host_score > away_score){
												SPF =3;
											}else if(host_score == away_score){
												SPF =1;
											}
											bean.setMatchName(matchName);
											
											if(SPF == Integer.parseInt(match[1])){
												bean.setIsWin(true);
											}else{
												bean.setIsWin(false);
											}
										}else{
											String matchName = jsonObjectMatch.getString("host_name")
													+ "\nVS\n"+ jsonObjectMatch.getString("away_name");
											bean.setMatchName(matchName);
											bean.setIsWin(false);
										}
									}
								}
								// Added even when info lacks this match, in which case only the
								// match id is set.
								list.add(bean);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error stops parsing; rows built before the error are kept.
			e.printStackTrace();
		} finally {
			// Because this is in finally, the adapter is attached even after a JSON error,
			// possibly with an empty or partial list.
			adapter = new ProgramDetailAdapter(this, list, isSingle);
			myListView.setAdapter(adapter);
		}
	}

	/**
	 * Maps a pick to an index in the spf odds array: "3" gives 0, "1" gives 1, and anything else,
	 * including "0", gives 2.
	 */
	private int getSPFOdds(String result) {
		if (result.equals("3")) {// 胜
			return 0;
		} else {
			if (result.equals("1")) { // 平局
				return 1;
			} else { // 负
				return 2;
			}
		}
	}

	/**
	 * "1*1" marks a single-match program. Any other value, such as "3*1", is shown with '*'
	 * replaced by 串 and clears isSingle.
	 */
	private String getChuanGuanName(String chuanGuan) {
		String chuanguan;
		if (chuanGuan.equals("1*1")) { // 单关
			isSingle = true;
			chuanguan = "单关";
		} else { // 串关
			isSingle = false;
			chuanguan = chuanGuan.replace("*", "串");
		}
		return chuanguan;
	}

	// 分享功能的实现
	public void shareClick(View view) {
		// The share text is built from the displayed views, so it matches what setData showed. The
		// bonus label and value are joined without a space.
		AppTools.shareApp2(this, mController, "方案" + ProgramId, tv_guoGuan.getText() + " " + tv_betMoney.getText()
				+ " " + bonusName.getText() + tv_bonus.getText(), "");
	}

	/**
	 * 根据requestCode获取对应的SsoHandler
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the sharing library's SSO handler for this request code, if one is
		// registered.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 友盟统计
	private final String mPageName = "Plan_Detail_Activity";

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must mirror onResume so each page start is matched by a page end.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}

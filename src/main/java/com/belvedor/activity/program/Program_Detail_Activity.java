/*
 * Reads every field of the shared plan JSON once in onCreate, fills the header text views and
 * turns the tickets into ProgramMatchBean rows. parsePassType runs while chuanguan is read and
 * sets singleMatch. That flag picks one row per ticket or one row per match in the first ticket's
 * bet, and the same flag goes to ProgramDetailAdapter. The order fields from sportbet_create_order
 * are kept for betCommitClick. The reply comes in through requestFinish; on success it is
 * forwarded as intent extras and this screen finishes.
 */
package com.belvedor.activity.program;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.betting.Pay_Order_Activity;
import com.belvedor.activity.main.Login_Activity;
import com.belvedor.adapters.ProgramDetailAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.ProgramMatchBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.views.caiqr_view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the plan held in AppApplication.programJson with one row per match. While the plan can
 * still be ordered, it lets the user submit it with request 59 and then opens Pay_Order_Activity.
 */
public class Program_Detail_Activity
  extends BaseBackActivity
{
  private final String screenName = "Program_Detail_Activity";
  private TextView betInfoText;
  private TextView betMoneyText;
  private TextView bonusText;
  private TextView belvedorIndexText;
  private TextView passTypeText;
  private Button commitButton;
  /**
   * amount through programmes are copied from sportbet_create_order in loadDetail and sent
   * unchanged with request 59; they stay null when the bottom bar is hidden.
   */
  private String amount;
  private String chuanguan;
  private String lotteryCode;
  private String multiple;
  private String programId;
  private String programmes;

  private TextView multipleText;

  private ProgramDetailAdapter adapter;
  private TextView bonusNameText;
  private TextView moneyText;
  private TextView prizeText;
  private TextView programIdText;
  private LinearLayout bottomLayout;
  /**
   * Set only by parsePassType, and false unless chuanguan is exactly "1*1", including when the
   * plan has no chuanguan key.
   */
  private boolean singleMatch;
  private TextView ticketCountText;
  private MyListView planList;
  /**
   * Rows for the adapter, filled by loadDetail before its finally block creates the adapter.
   */
  private List<ProgramMatchBean> tickets = new ArrayList();

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_plan);

    initViews();
    loadDetail();
  }

  private void initViews()
  {
    ((TextView)findViewById(R.id.activity_title)).setText("方案详情");
    // the layout is shared with Plan_Detail_Activity, whose collect, collect time and share this
    // screen has not
    findViewById(R.id.ib_collection).setVisibility(View.GONE);
    findViewById(R.id.ll_programTime).setVisibility(View.GONE);
    findViewById(R.id.tv_share).setVisibility(View.GONE);
    this.betMoneyText = ((TextView)findViewById(R.id.tv_betMoney));
    this.passTypeText = ((TextView)findViewById(R.id.tv_guoGuan));
    this.betInfoText = ((TextView)findViewById(R.id.tv_betInfor));
    this.bonusText = ((TextView)findViewById(R.id.tv_bonus));
    this.programIdText = ((TextView)findViewById(R.id.tv_programId));
    this.planList = ((MyListView)findViewById(R.id.myListView));
    this.bonusNameText = ((TextView)findViewById(R.id.bonusName));
    this.belvedorIndexText = ((TextView)findViewById(R.id.tv_caiqrIndex));
    this.ticketCountText = ((TextView)findViewById(R.id.tv_zhu));
    this.multipleText = ((TextView)findViewById(R.id.tv_multiple));
    this.moneyText = ((TextView)findViewById(R.id.tv_money));
    this.prizeText = ((TextView)findViewById(R.id.tv_prize));
    this.commitButton = ((Button)findViewById(R.id.btnCommit));
    this.bottomLayout = ((LinearLayout)findViewById(R.id.ll_bottom));
  }

  private void loadDetail()
  {
    // AppApplication.programJson must be set before this screen opens; a null here throws
    // NullPointerException, which the JSONException handler below does not catch.
    JSONObject json = AppApplication.programJson;
    try
    {
      // Stays empty when the plan has no money key, which later skips the note-count line.
      String money = "";
      if (json.has("money"))
      {
        money = json.getString("money");
        this.betMoneyText.setText(money + "彩金");
        this.moneyText.setText(money);
      }
      // Must run before the tickets block, because parsePassType sets singleMatch and that block
      // reads it.
      if (json.has("chuanguan")) {
        String chuanGuanCode = json.getString("chuanguan");
        String chuanguanName = parsePassType(chuanGuanCode);
        this.passTypeText.setText(chuanguanName);
      }
      if (json.has("bonus_float"))
      {
        String bonusFloat = json.getString("bonus_float");
        this.bonusText.setText(bonusFloat + "彩金");
        this.prizeText.setText("猜中将获得：" + bonusFloat + "彩金");
      }
      // Any status other than "0" relabels the bonus as the actual prize; a missing status keeps
      // the label from the layout.
      if ((json.has("status")) && (!"0".equals(json.getString("status")))) {
        this.bonusNameText.setText("实际奖金");
      }
      if (json.has("program_id"))
      {
        this.programId = json.getString("program_id");
        this.programIdText.setText(this.programId);
      }
      if (json.has("belvedor_index")) {
        String index = json.getString("belvedor_index");
        this.belvedorIndexText.setText(index + "%");
      }
      if (json.has("tickets")) {
        JSONArray ticketsArray = json.getJSONArray("tickets");
        if (this.singleMatch) {
          // single pass: every ticket holds one match
          for (int i = 0; i < ticketsArray.length(); ++i)
          {
            JSONObject ticketObject = ticketsArray.getJSONObject(i);
            ProgramMatchBean ticket = new ProgramMatchBean();
            String bet;
            if (ticketObject.has("bet"))
            {
              bet = ticketObject.getString("bet");
              // The bet is read as text before '@', then match id and result code split on ':'; a
              // bet ending in "@1001:3" gives match id "1001" and result code "3". A bet lacking
              // '@' or ':' still adds a row, filled only from the multiple below.
              if ((bet.contains("@")) && (bet.contains(":")))
              {
                String[] betSplit = bet.split("@");
                String[] betParts = betSplit[1].split(":");
                String bianHao = betParts[0];
                ticket.setMatchId(bianHao);
                String resultCode = betParts[1];
                // In this branch the odds come from the ticket itself, not from the match info.
                String odds = ticketObject.getString("odds");
                ticket.setBetContent(AppTools.getProgramForecastResult(resultCode) + "(" + odds + ")");
                if (json.has("info"))
                {
                  JSONObject infoObject = json.getJSONObject("info");
                  if (infoObject.has(bianHao))
                  {
                    JSONObject obj_info = infoObject.getJSONObject(bianHao);
                    int matchStatus = obj_info.getInt("match_status");
                    // Only match_status 4 shows a score and judges the pick; any other status
                    // shows VS and marks the row as not won.
                    if (4 == matchStatus){
                      int hostScore = Integer.parseInt(obj_info.getString("host_score"));
                      int guestScore = Integer.parseInt(obj_info.getString("away_score"));
                      String host = obj_info.getString("host_name");
                      String guest = obj_info.getString("away_name");
                      ticket.setMatchName(host + "\n" + hostScore + ":" + guestScore + "\n" + guest);
                      // The score maps to the same codes as the pick: 3 for a home win, 1 for a
                      // draw, 0 otherwise. A 2:1 score gives 3, so a pick of "3" wins.
                      if ((hostScore > guestScore ? 3 : hostScore == guestScore ? 1 : 0) == Integer.parseInt(resultCode)) {
                        ticket.setIsWin(true);
                      }
                      else
                      {
                        ticket.setIsWin(false);
                      }
                    }
                    else
                    {

                      String homeTeam = obj_info.getString("host_name");
                      String awayTeam = obj_info.getString("away_name");
                      ticket.setMatchName(homeTeam + "\n" + "VS" + "\n" + awayTeam);
                      ticket.setIsWin(false);
                    }
                  }
                }
              }
            }
            if (ticketObject.has("multiple"))
            {
              String bei = ticketObject.getString("multiple");
              ticket.setZhuShu(bei + "注");
              String odds = ticketObject.getString("odds");
              if ((!TextUtils.isEmpty(bei)) && (!TextUtils.isEmpty(odds)))
              {
                // Return is odds × 2 × multiple: odds "1.85" and multiple "3" give 11.1 before
                // keep2Decimal formats it.
                double amount = Double.parseDouble(odds) * 2.0D * Integer.parseInt(bei);
                ticket.setShouYi(AppTools.keep2Decimal(amount) + "彩金");
              }
            }
            this.tickets.add(ticket);
          }
        } else {
          // parlay: the first ticket's bet lists the matches joined by '#' (or '*')
          JSONObject ticketObject = ticketsArray.getJSONObject(0);
          if (ticketObject.has("bet")) {
            String bet = ticketObject.getString("bet");
            String[] betItems = bet.split("[#*]");
            int i = 0;
            while (i < betItems.length) {
              ProgramMatchBean ticket = new ProgramMatchBean();
              String item = betItems[i];
              // Items lacking '@' or ':' add no row, unlike the single-pass branch; an item whose
              // match id is absent from info still adds a row holding only the match id.
              if ((item.contains("@")) && (item.contains(":")))
              {
                String[] betSplit = item.split("@");
                String[] betParts = betSplit[1].split(":");
                String bianHao = betParts[0];
                ticket.setMatchId(bianHao);
                String resultCode = betParts[1];
                if (json.has("info"))
                {
                  JSONObject infoObject = json.getJSONObject("info");
                  if (infoObject.has(bianHao))
                  {
                    JSONObject obj_info = infoObject.getJSONObject(bianHao);
                    // A match entry without odds or spf throws JSONException, which stops loading
                    // at this match.
                    JSONObject obj_odds = obj_info.getJSONObject("odds");
                    JSONArray array = obj_odds.getJSONArray("spf");
                    // In this branch the odds come from the match info, not the ticket.
                    // getSpfOddsIndex picks the spf entry, so result code "1" reads spf[1].
                    String oddValue = array.getString(getSpfOddsIndex(resultCode));
                    ticket.setBetContent(AppTools.getProgramForecastResult(resultCode) + "(" + oddValue + ")");
                    int matchStatus = obj_info.getInt("match_status");
                    if (4 == matchStatus){

                      int hostScore = Integer.parseInt(obj_info.getString("host_score"));
                      int guestScore = Integer.parseInt(obj_info.getString("away_score"));
                      String host = obj_info.getString("host_name");
                      String guest = obj_info.getString("away_name");
                      ticket.setMatchName(host + "\n" + hostScore + ":" + guestScore + "\n" + guest);
                      if ((hostScore > guestScore ? 3 : hostScore == guestScore ? 1 : 0) == Integer.parseInt(resultCode)) {
                        ticket.setIsWin(true);
                      }
                      else
                      {
                        ticket.setIsWin(false);
                      }
                    }
                    else{
                      String homeTeam = obj_info.getString("host_name");
                      String awayTeam = obj_info.getString("away_name");
                      ticket.setMatchName(homeTeam + "\n" + "VS" + "\n" + awayTeam);
                      ticket.setIsWin(false);
                    }
                  }
                }

                this.tickets.add(ticket);
              }
              i++;
            }
          }
        }

        // For both pass types, the note count and multiple come from the first ticket. zhuCount is
        // money / multiple / 2 in integer division: money "20" and multiple 2 give 5 notes.
        JSONObject ticketObject = ticketsArray.getJSONObject(0);
        if (ticketObject.has("multiple"))
        {
          int beiCount = ticketObject.getInt("multiple");

          if (!TextUtils.isEmpty(money))
          {
            int zhuCount = Integer.parseInt(money) / beiCount / 2;
            this.betInfoText.setText(zhuCount + "注," + beiCount + "倍");
            this.ticketCountText.setText(zhuCount + "");
          }
        }

        // status is required: without it getInt throws, and bottomLayout keeps the visibility it
        // has in the layout.
        int status = json.getInt("status");
        // The bottom bar, and with it the commit path, appears only for status 0 with a non-null
        // sportbet_create_order on the first ticket.
        if ((status == 0) && 
                (ticketObject.has("sportbet_create_order")) && (!ticketObject.isNull("sportbet_create_order")))
        {
          this.bottomLayout.setVisibility(View.VISIBLE);
          JSONObject sportbetCreateOrder = ticketObject.getJSONObject("sportbet_create_order");
          this.lotteryCode = sportbetCreateOrder.getString("lottery_code");
          this.multiple = sportbetCreateOrder.getString("multiple");
          this.amount = sportbetCreateOrder.getString("amount");
          this.chuanguan = sportbetCreateOrder.getString("chuanguan");
          this.programmes = sportbetCreateOrder.getString("programmes");
          this.multipleText.setText(this.multiple);
        }
        else
        {
          this.bottomLayout.setVisibility(View.GONE);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Runs even after a JSONException, so the list shows every row built up to the failure.
      this.adapter = new ProgramDetailAdapter(this, this.tickets, this.singleMatch);
      this.planList.setAdapter(this.adapter);
    }
  }

  public void betCommitClick(View v)
  {
    // Logged-out users go to Login_Activity instead; a logged-in user with no stored loginToken
    // only gets a toast and nothing is sent.
    if (AppApplication.getApp().isLoginStatus())
    {
      SharedPreferences sharedPreferences = getSharedPreferences("appSaveFile", MODE_PRIVATE);
      String token = sharedPreferences.getString("loginToken", "");
      if (!TextUtils.isEmpty(token))
      {
        queryFromServer(59, token, this.lotteryCode, this.multiple, this.amount, this.chuanguan, this.programmes);

        // Stays disabled until a response arrives, so a second tap cannot send a second order.
        // requestError, error codes and an unparseable reply enable it again.
        this.commitButton.setEnabled(false);
      } else {
        AppTools.ToastShow("需要重新登录");
      }
    }
    else
    {
      Intent intent = new Intent(this, Login_Activity.class);
      startActivity(intent);
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
  }

  @Override
  protected void requestFinish(JSONObject response)
  {
    super.requestFinish(response);
    handleCommitResponse(response);
  }

  @Override
  protected void requestError(String error)
  {
    super.requestError(error);

    this.commitButton.setEnabled(true);
  }

  private void handleCommitResponse(JSONObject response)
  {
    try
    {
      // A non-zero code toasts msg and re-enables the button so the user can try again.
      if ((response.has("code")) && (response.getInt("code") != 0)) {
        if (response.has("msg")) {
          AppTools.ToastShow(response.getString("msg"));
        }

        this.commitButton.setEnabled(true);
      } else if (response.has("resp"))
      {
        JSONArray array = response.getJSONArray("resp");

        // Only the first element of resp is used; each of these keys is required, and a missing
        // one lands in the catch, which re-enables the button.
        JSONObject object = array.getJSONObject(0);
        String orderId = object.getString("order_id");
        String orderFailTime = object.getString("order_fail_time");

        String pre_handle_token = object.getString("pre_handle_token");
        String account_type_name = object.getString("account_type_name");
        String account_type_id = object.getString("account_type_id");
        String balance = object.getString("balance");
        String task_enabled = object.getString("task_enabled");
        String task_title = object.getString("task_title");

        Intent intent = new Intent(this, Pay_Order_Activity.class);
        intent.putExtra("fromActivity", "program");
        intent.putExtra("orderId", orderId);
        intent.putExtra("order_fail_time", orderFailTime);
        intent.putExtra("pre_handle_token", pre_handle_token);
        intent.putExtra("account_type_name", account_type_name);
        intent.putExtra("account_type_id", account_type_id);
        intent.putExtra("balance", balance);
        intent.putExtra("task_enabled", task_enabled);
        intent.putExtra("task_title", task_title);
        // This amount is the order amount read from sportbet_create_order, not a value from the
        // reply.
        intent.putExtra("amount", this.amount);
        startActivity(intent);
        // Finishing here takes this screen off the back stack, so Back from Pay_Order_Activity
        // does not return to an already submitted plan.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      this.commitButton.setEnabled(true);
    }
  }

  // result code (3 win, 1 draw, otherwise loss) to its index in the "spf" odds array
  private int getSpfOddsIndex(String resultCode) {
    return resultCode.equals("3") ? 0 : resultCode.equals("1") ? 1 : 2;
  }

  /**
   * Also sets singleMatch as a side effect. "1*1" becomes 单关; any other value has each '*'
   * replaced by 串, so "3*1" shows as 3串1.
   */
  private String parsePassType(String passType)
  {
    if (passType.equals("1*1")) {
      this.singleMatch = true;
      return "单关";
    }
    this.singleMatch = false;

    return passType.replace("*", "串");
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // These calls pair with onPageEnd and onPause in onPause.
    MobclickAgent.onPageStart(screenName);

    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd(screenName);

    MobclickAgent.onPause(this);
  }
}

/*
 * Builds the form fields for one numbered server call and queues a task that sends them. A caller
 * picks an api_num and passes positional string arguments. The method first checks connectivity;
 * when offline it reports a localized message through the listener and stops. Otherwise every
 * request starts with a version field and a timestamp field, then a switch adds the cmd name and
 * the fields for that number, reading params strictly by position. The list and the listener are
 * wrapped in a ThreadPoolTask and handed to the application's pool manager, so the outcome reaches
 * the caller later through the listener, never as a return value.
 */
package com.belvedor.tools.httptools;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 开启线程池化的消息请求的工具类
 *
 */
public class SendServerRequestUtil {

    /**
     * Sent as the caiqr_version field at the head of every request built below, whatever the
     * api_num, so changing it changes what each call reports to the server.
     */
    public static final String CAIQR_VERSION = "1.2";

    /**
     *
     * @param api_num 请求的服务器接口编号
     * @param listener 异步加载，消息请求的监听
     * @param params 请求消息的必要参数(可变 0个或多个)
     */
    public static void sendHttpRequest(int api_num, HttpCallbackListener listener , String... params) {

        // The check runs before any field is built, so an offline call never reaches the pool
        // manager and the listener gets a single onError with no task queued.
        if (!AppTools.isConnectInternet()) {

            // A null listener is accepted: an offline call then returns without any sign to the
            // caller.
            if (null != listener) {
                // The text is read from the app's string resources through the static application
                // context, so it follows the device's language setting.
                listener.onError(AppApplication.context.getResources().getString(R.string.Unable_to_connect_internet));
            }
            return;
        }

        // A fresh list per call means each queued task owns its own fields, and two calls made at
        // the same time never share or overwrite each other's pairs.
        List<BasicNameValuePair> request_data = new ArrayList<BasicNameValuePair>();
        request_data.clear();
        request_data.add(new BasicNameValuePair("caiqr_version", CAIQR_VERSION));
        // The timestamp is taken here, when the request is built, not when the task later runs, so
        // a task that waits in the pool still carries the time of the call.
        request_data.add(new BasicNameValuePair("caiqr_timestamp",DateTools.getSecondTime()));

        // 接口编号对应的 cmd 及其参数
        switch (api_num) {
            // Number 0 reads no params; any strings passed are ignored. The same holds for every
            // case below that reads none.
            case 0:
                request_data.add(new BasicNameValuePair("cmd", "lottery_all_bonus_info_list"));
                break;

            case 1:
                request_data.add(new BasicNameValuePair("cmd", "lottery_bonus_detail_info"));
                // Params are read by index with no length check, so too few arguments throw
                // ArrayIndexOutOfBoundsException on the calling thread before anything is queued;
                // for example sendHttpRequest(1, listener, "x") fails at params[1] and the
                // listener is not called.
                request_data.add(new BasicNameValuePair("lotteryId", params[0]));
                request_data.add(new BasicNameValuePair("issue", params[1]));
                break;

            case 2:
                request_data.add(new BasicNameValuePair("cmd", "lottery_bonus_info_list"));
                // Number 2 needs four strings in this exact order: lotteryId, issue, count,
                // updownFlag.
                request_data.add(new BasicNameValuePair("lotteryId", params[0]));
                request_data.add(new BasicNameValuePair("issue", params[1]));
                request_data.add(new BasicNameValuePair("count", params[2]));
                request_data.add(new BasicNameValuePair("updownFlag", params[3]));
                break;

            case 3:
                // Numbers 3, 4, 5, 6, 16 and 17 all send the same cmd and differ only in the
                // filter field added after it; number 3 adds none.
                request_data.add(new BasicNameValuePair("cmd", "football_match_list"));
                break;
            case 4:
                request_data.add(new BasicNameValuePair("cmd", "football_match_list"));
                request_data.add(new BasicNameValuePair("match_ids", params[0]));
                break;
            case 5:
                request_data.add(new BasicNameValuePair("cmd", "football_match_list"));
                request_data.add(new BasicNameValuePair("date", params[0]));
                break;
            case 6:
                request_data.add(new BasicNameValuePair("cmd", "football_match_list"));
                request_data.add(new BasicNameValuePair("future", params[0]));
                break;
            case 7:
                request_data.add(new BasicNameValuePair("cmd", "news_tags"));
                break;
            case 8:
                request_data.add(new BasicNameValuePair("cmd", "news_list"));
                request_data.add(new BasicNameValuePair("tag", params[0]));
                request_data.add(new BasicNameValuePair("max_id", params[1]));
                break;
            case 9:
                request_data.add(new BasicNameValuePair("cmd", "verify_credentials"));
                // Number 9 takes auth then source.
                request_data.add(new BasicNameValuePair("auth", params[0]));
                request_data.add(new BasicNameValuePair("source", params[1]));
                break;

            case 10:
                request_data.add(new BasicNameValuePair("cmd", "normal_regedit"));
                // Number 10 takes nickname, fullname, password, source, in that order.
                request_data.add(new BasicNameValuePair("nickname", params[0]));
                request_data.add(new BasicNameValuePair("fullname", params[1]));
                request_data.add(new BasicNameValuePair("password", params[2]));
                request_data.add(new BasicNameValuePair("source", params[3]));
                break;

            case 11:
                request_data.add(new BasicNameValuePair("cmd", "football_match_basic"));
                request_data.add(new BasicNameValuePair("match_id", params[0]));
                break;

            case 12:
                // Numbers 12 and 13 send the same cmd and the same first three fields; 13 needs a
                // fourth string and adds it as fullname.
                request_data.add(new BasicNameValuePair("cmd", "verify_token"));
                request_data.add(new BasicNameValuePair("user_id", params[0]));
                request_data.add(new BasicNameValuePair("token", params[1]));
                request_data.add(new BasicNameValuePair("source", params[2]));
                break;

            case 13:
                request_data.add(new BasicNameValuePair("cmd", "verify_token"));
                request_data.add(new BasicNameValuePair("user_id", params[0]));
                request_data.add(new BasicNameValuePair("token", params[1]));
                request_data.add(new BasicNameValuePair("source", params[2]));
                request_data.add(new BasicNameValuePair("fullname", params[3]));
                break;

            case 14:
                request_data.add(new BasicNameValuePair("cmd", "third_login"));
                // Every '-' and every '_' in params[0] becomes '0' before sending; for example
                // "ab-c_d" is sent as "ab0c0d". A null params[0] throws NullPointerException here,
                // before anything is queued.
                String nickname = params[0].replace("-", "0").replace("_", "0");
                request_data.add(new BasicNameValuePair("nickname", nickname));
                request_data.add(new BasicNameValuePair("fullname", params[1]));
                request_data.add(new BasicNameValuePair("profile_image_url", params[2]));
                request_data.add(new BasicNameValuePair("source", params[3]));
                break;
            case 15:
                request_data.add(new BasicNameValuePair("cmd", "football_match_big_data"));
                request_data.add(new BasicNameValuePair("match_id", params[0]));
                break;

            case 16:
                request_data.add(new BasicNameValuePair("cmd", "football_match_list"));
                // The recommend value is fixed at "1" rather than read from params, so number 16
                // needs no arguments and number 17 needs only the date.
                request_data.add(new BasicNameValuePair("recommend", "1"));
                break;
            case 17:
                request_data.add(new BasicNameValuePair("cmd", "football_match_list"));
                request_data.add(new BasicNameValuePair("date", params[0]));
                request_data.add(new BasicNameValuePair("recommend", "1"));
                break;

            case 18:
                request_data.add(new BasicNameValuePair("cmd", "belvedor_focus_02"));
                break;

            case 19:
                request_data.add(new BasicNameValuePair("cmd", "news_list"));
                request_data.add(new BasicNameValuePair("tag", params[0]));
                break;

            //------------------------------收藏接口-----------------------------------
            case 20:
                // Numbers 20 and 21 share one four-string layout (id, source, oauth_token,
                // oauth_token_secret); only the cmd differs.
                request_data.add(new BasicNameValuePair("cmd", "favorites_create"));
                request_data.add(new BasicNameValuePair("id", params[0]));
                request_data.add(new BasicNameValuePair("source", params[1]));
                request_data.add(new BasicNameValuePair("oauth_token", params[2]));
                request_data.add(new BasicNameValuePair("oauth_token_secret", params[3]));
                break;
            case 21:
                request_data.add(new BasicNameValuePair("cmd", "favorites_destroy"));
                request_data.add(new BasicNameValuePair("id", params[0]));
                request_data.add(new BasicNameValuePair("source", params[1]));
                request_data.add(new BasicNameValuePair("oauth_token", params[2]));
                request_data.add(new BasicNameValuePair("oauth_token_secret", params[3]));
                break;
            case 22:
                // Number 22 puts source first and needs five strings, ending with count and page.
                request_data.add(new BasicNameValuePair("cmd", "favorites_my"));
                request_data.add(new BasicNameValuePair("source", params[0]));
                request_data.add(new BasicNameValuePair("oauth_token", params[1]));
                request_data.add(new BasicNameValuePair("oauth_token_secret", params[2]));
                request_data.add(new BasicNameValuePair("count", params[3]));
                request_data.add(new BasicNameValuePair("page", params[4]));
                break;
            //-------------------------收藏接口--end----------------------------------
            case 23:
                request_data.add(new BasicNameValuePair("cmd", "news_list"));
                request_data.add(new BasicNameValuePair("tag", params[0]));
                request_data.add(new BasicNameValuePair("source", params[1]));
                request_data.add(new BasicNameValuePair("oauth_token", params[2]));
                request_data.add(new BasicNameValuePair("oauth_token_secret", params[3]));
                break;

            case 24:
                // Number 24 inserts max_id as params[1], so its source and token strings sit one
                // index later than in number 23; passing 23's argument order to 24 shifts every
                // value into the wrong field.
                request_data.add(new BasicNameValuePair("cmd", "news_list"));
                request_data.add(new BasicNameValuePair("tag", params[0]));
                request_data.add(new BasicNameValuePair("max_id", params[1]));
                request_data.add(new BasicNameValuePair("source", params[2]));
                request_data.add(new BasicNameValuePair("oauth_token", params[3]));
                request_data.add(new BasicNameValuePair("oauth_token_secret", params[4]));
                break;

            case 25:
                request_data.add(new BasicNameValuePair("cmd", "football_date"));
                // short is fixed at "1" here and in numbers 34 and 38; callers pass nothing for
                // it.
                request_data.add(new BasicNameValuePair("short", "1"));
                break;
            case 26:
                request_data.add(new BasicNameValuePair("cmd", "football_list_02"));
                request_data.add(new BasicNameValuePair("date", params[0]));
                break;
            case 27:
                request_data.add(new BasicNameValuePair("cmd", "football_home"));
                break;
            case 28:
                request_data.add(new BasicNameValuePair("cmd", "football_season"));
                request_data.add(new BasicNameValuePair("season_id", params[0]));
                break;
            case 29 :
                // Number 29 is number 28 plus a date read from params[1].
                request_data.add(new BasicNameValuePair("cmd", "football_season"));
                request_data.add(new BasicNameValuePair("season_id", params[0]));
                request_data.add(new BasicNameValuePair("date", params[1]));
                break;

            case 30:
                request_data.add(new BasicNameValuePair("cmd", "football_seasons"));
                break;
            case 31:
                request_data.add(new BasicNameValuePair("cmd", "football_keywords"));
                break;

            case 32:
                request_data.add(new BasicNameValuePair("cmd", "football_team"));
                request_data.add(new BasicNameValuePair("team_id", params[0]));
                break;
            case 33:
                request_data.add(new BasicNameValuePair("cmd", "football_team"));
                // Number 33 is number 32 plus a date read from params[1].
                request_data.add(new BasicNameValuePair("team_id", params[0]));
                request_data.add(new BasicNameValuePair("date", params[1]));
                break;
            case 34:
                request_data.add(new BasicNameValuePair("cmd", "football_date_sporttery"));
                request_data.add(new BasicNameValuePair("short", "1"));
                break;
            case 35:
                request_data.add(new BasicNameValuePair("cmd", "football_list_sporttery_02"));
                request_data.add(new BasicNameValuePair("date", params[0]));
                break;
            case 36:
                request_data.add(new BasicNameValuePair("cmd", "football_home_02"));
                break;
            case 37:
                // Number 37 is number 36 plus latest_id read from params[0].
                request_data.add(new BasicNameValuePair("cmd", "football_home_02"));
                request_data.add(new BasicNameValuePair("latest_id", params[0]));
                break;

            //----------------完成赛事-----------------------
            case 38:
                request_data.add(new BasicNameValuePair("cmd", "football_date_finish"));
                request_data.add(new BasicNameValuePair("short", "1"));
                break;
            case 39:
                request_data.add(new BasicNameValuePair("cmd", "football_list_finish"));
                request_data.add(new BasicNameValuePair("date", params[0]));
                break;

            //----------------热门赛事-----------------------
            case 40:
                request_data.add(new BasicNameValuePair("cmd", "football_hot"));
                break;
            //-------------live-----------------------------------------
            case 41:
                request_data.add(new BasicNameValuePair("cmd", "football_live"));
                break;
            case 42:
                request_data.add(new BasicNameValuePair("cmd", "football_list_live"));
                request_data.add(new BasicNameValuePair("date", params[0]));
                break;
            case 43:
                request_data.add(new BasicNameValuePair("cmd", "football_date_live"));
                break;
            case 44:
                request_data.add(new BasicNameValuePair("cmd", "football_issue_zucai"));
                break;
            case 45:
                request_data.add(new BasicNameValuePair("cmd", "football_list_zucai"));
                request_data.add(new BasicNameValuePair("issue", params[0]));
                break;
            case 46:
                request_data.add(new BasicNameValuePair("cmd", "football_programs_01"));
                // Number 58 takes the same money and income pair in the same order but sends a
                // different cmd.
                request_data.add(new BasicNameValuePair("money", params[0]));
                request_data.add(new BasicNameValuePair("income", params[1]));
                break;
            case 47:
                request_data.add(new BasicNameValuePair("cmd", "football_programs_01"));
                request_data.add(new BasicNameValuePair("program_ids", params[0]));
                break;
            case 48:
                request_data.add(new BasicNameValuePair("cmd", "football_match_bottom_page"));
                request_data.add(new BasicNameValuePair("match_id", params[0]));
                break;
            //----------------篮球赛程-----------------------
            case 49:
                request_data.add(new BasicNameValuePair("cmd", "basketball_date"));
                break;
            case 50:
                request_data.add(new BasicNameValuePair("cmd", "basketball_list"));
                request_data.add(new BasicNameValuePair("date", params[0]));
                break;

            // The betting hub: the pickers' sale lists (by lottery, 56 only for the season_ids
            // leagues), the buyable plans, and the order of a bet slip or a plan.
            case 55:
                request_data.add(new BasicNameValuePair("cmd", "football_bet_matches"));
                request_data.add(new BasicNameValuePair("lottery_code", params[0]));
                break;
            case 56:
                request_data.add(new BasicNameValuePair("cmd", "football_bet_matches"));
                // Number 56 is number 55 plus season_ids read from params[1].
                request_data.add(new BasicNameValuePair("lottery_code", params[0]));
                request_data.add(new BasicNameValuePair("season_ids", params[1]));
                break;
            case 57:
                request_data.add(new BasicNameValuePair("cmd", "basketball_bet_matches"));
                request_data.add(new BasicNameValuePair("lottery_code", params[0]));
                break;
            case 58:
                request_data.add(new BasicNameValuePair("cmd", "bet_programs"));
                request_data.add(new BasicNameValuePair("money", params[0]));
                request_data.add(new BasicNameValuePair("income", params[1]));
                break;
            case 59:
                request_data.add(new BasicNameValuePair("cmd", "bet_order_create"));
                // Number 59 needs six strings: token, lottery_code, multiple, amount, chuanguan,
                // programmes.
                request_data.add(new BasicNameValuePair("token", params[0]));
                request_data.add(new BasicNameValuePair("lottery_code", params[1]));
                request_data.add(new BasicNameValuePair("multiple", params[2]));
                request_data.add(new BasicNameValuePair("amount", params[3]));
                request_data.add(new BasicNameValuePair("chuanguan", params[4]));
                request_data.add(new BasicNameValuePair("programmes", params[5]));
                break;

            // The betting hub's orders: paying one (its pay information, then the payment), its
            // detail, the bet records and account flows by page, the add-bonus claims, the tasks.
            case 70:
                request_data.add(new BasicNameValuePair("cmd", "bet_order_payinfo"));
                request_data.add(new BasicNameValuePair("token", params[0]));
                request_data.add(new BasicNameValuePair("order_id", params[1]));
                break;
            case 71:
                request_data.add(new BasicNameValuePair("cmd", "bet_order_pay"));
                // Number 71 takes token, pre_handle_token, account_type_id and amount, in that
                // order.
                request_data.add(new BasicNameValuePair("token", params[0]));
                request_data.add(new BasicNameValuePair("pre_handle_token", params[1]));
                request_data.add(new BasicNameValuePair("account_type_id", params[2]));
                request_data.add(new BasicNameValuePair("amount", params[3]));
                break;
            case 72:
                request_data.add(new BasicNameValuePair("cmd", "bet_order_detail"));
                request_data.add(new BasicNameValuePair("order_id", params[0]));
                break;
            case 73:
                request_data.add(new BasicNameValuePair("cmd", "bet_order_list"));
                request_data.add(new BasicNameValuePair("token", params[0]));
                // the next page starts after this order
                if (params.length > 1) {
                    // Only the token is required here: ("t") sends cmd and token alone, while
                    // ("t", "123") also sends last_order_id=123.
                    request_data.add(new BasicNameValuePair("last_order_id", params[1]));
                }
                break;
            case 74:
                request_data.add(new BasicNameValuePair("cmd", "bet_flow_list"));
                request_data.add(new BasicNameValuePair("token", params[0]));
                // the next page holds the days before this one
                if (params.length > 1) {
                    // As with number 73, a single argument sends token only, and a second adds
                    // last_day.
                    request_data.add(new BasicNameValuePair("last_day", params[1]));
                }
                break;
            case 75:
                request_data.add(new BasicNameValuePair("cmd", "bet_addbonus_orders"));
                request_data.add(new BasicNameValuePair("token", params[0]));
                break;
            case 76:
                request_data.add(new BasicNameValuePair("cmd", "bet_task_list"));
                request_data.add(new BasicNameValuePair("token", params[0]));
                break;
            case 77:
                request_data.add(new BasicNameValuePair("cmd", "bet_task_finish"));
                // Number 77 takes task_id before token, unlike the other token calls in this
                // group, which read the token from params[0].
                request_data.add(new BasicNameValuePair("task_id", params[0]));
                request_data.add(new BasicNameValuePair("token", params[1]));
                break;

            // Basketball: one match's page (info, big data, standings, future, past games, live
            // statistics), and the followed matches by id, grouped by day.
            case 90:
                request_data.add(new BasicNameValuePair("cmd", "basketball_match_detail"));
                request_data.add(new BasicNameValuePair("match_id", params[0]));
                break;
            case 91:
                request_data.add(new BasicNameValuePair("cmd", "basketball_match_list_forIds"));
                request_data.add(new BasicNameValuePair("match_ids", params[0]));
                break;

            // The phone number: a code sent to it, binding it to the logged-in account, and
            // binding it on a third-party login (that screen's params[3] "0" and params[14]-[17]
            // "" are fixed placeholders and are not sent; the code is params[18]).
            case 100:
                request_data.add(new BasicNameValuePair("cmd", "phone_send_code"));
                request_data.add(new BasicNameValuePair("mobile", params[0]));
                break;
            case 101:
                request_data.add(new BasicNameValuePair("cmd", "phone_bind"));
                // Number 101 takes login_token, mobile and code, in that order.
                request_data.add(new BasicNameValuePair("login_token", params[0]));
                request_data.add(new BasicNameValuePair("mobile", params[1]));
                request_data.add(new BasicNameValuePair("code", params[2]));
                break;
            case 102:
                request_data.add(new BasicNameValuePair("cmd", "phone_third_bind"));
                // Number 102 needs an array of at least 19 strings, because it reads up to
                // params[18]; a shorter array throws at the first missing index, before anything
                // is queued.
                request_data.add(new BasicNameValuePair("mobile", params[0]));
                request_data.add(new BasicNameValuePair("oauth_id", params[1]));
                request_data.add(new BasicNameValuePair("third_id", params[2]));
                // Index 3 is skipped, so device_id comes from params[4] and every later field
                // stays one index past its position in the sent list.
                request_data.add(new BasicNameValuePair("device_id", params[4]));
                request_data.add(new BasicNameValuePair("nick_name", params[5]));
                request_data.add(new BasicNameValuePair("phone_model", params[6]));
                request_data.add(new BasicNameValuePair("os_version", params[7]));
                request_data.add(new BasicNameValuePair("client_id", params[8]));
                request_data.add(new BasicNameValuePair("city", params[9]));
                request_data.add(new BasicNameValuePair("province", params[10]));
                request_data.add(new BasicNameValuePair("country", params[11]));
                request_data.add(new BasicNameValuePair("gender", params[12]));
                request_data.add(new BasicNameValuePair("head_img_url", params[13]));
                // The code is read from the last slot of the array but still added as the last
                // field of the request.
                request_data.add(new BasicNameValuePair("code", params[18]));
                break;
            // The head images to pick from, and saving the picked one.
            case 103:
                request_data.add(new BasicNameValuePair("cmd", "head_image_list"));
                break;
            case 104:
                request_data.add(new BasicNameValuePair("cmd", "head_image_save"));
                // Number 104 takes login_token then img_url.
                request_data.add(new BasicNameValuePair("login_token", params[0]));
                request_data.add(new BasicNameValuePair("img_url", params[1]));
                break;
            // One match's odds changes per company; odds_type is europe, asia or daxiao.
            case 105:
                request_data.add(new BasicNameValuePair("cmd", "football_odds_detail"));
                request_data.add(new BasicNameValuePair("match_id", params[0]));
                // odds_type is sent exactly as given; nothing here checks it against the three
                // values.
                request_data.add(new BasicNameValuePair("odds_type", params[1]));
                break;
            case 106:
                request_data.add(new BasicNameValuePair("cmd", "bonus_programs"));
                break;

            // An unknown api_num still sends a request, but it carries only the version and
            // timestamp, with no cmd.
            default:
                // Numbers between the listed cases, such as 51 to 54 or 60 to 69, take this branch
                // too.
                break;
        }
            // start() is called on every request, ahead of addAsyncTask, so the start-then-add
            // order holds even for the first call made after launch.
            AppApplication.getApp().getPoolManager().start();
            // On the online path this method never calls the listener itself; it only passes it,
            // with the built list, to the task.
            AppApplication.getApp().getPoolManager().addAsyncTask(new ThreadPoolTask(request_data, listener));

    }
}

/*
 * Holds identifiers for server calls as compile-time constants: an int id and, for most calls, a
 * cmd_ string with the command name, paired only by their shared name. Nothing here links a pair
 * at run time, so callers must pick the matching int and string themselves. Because these are
 * static final ints and string literals, Java inlines them into callers at compile time. Changing
 * a value therefore needs those callers rebuilt, or they keep the old one.
 */
package com.belvedor.tools.httptools;

/**
 * Ids are grouped by feature, not by number, so they are not in ascending order. Ids 0 through 50
 * each appear once, and the rest (55 to 59, 70 to 77, 90, 91, 100 to 106) do not repeat. Being
 * constants, they can serve as case labels, where a duplicate would not compile in the same
 * switch.
 */
public class ApiName {

    // 提现规定
    public static final int lottery_all_bonus_info_list = 0;
    /**
     * Each command string is the constant name with cmd_ removed; for example, cmd_news_tags holds
     * "news_tags". The one exception is cmd_football_team_date.
     */
    public static final String cmd_lottery_all_bonus_info_list = "lottery_all_bonus_info_list";
    // 提现详细分类规定
    public static final int lottery_bonus_detail_info = 1;
    public static final String cmd_lottery_bonus_detail_info = "lottery_bonus_detail_info";
    // 提现
    public static final int lottery_bonus_info_list = 2;
    public static final String cmd_lottery_bonus_info_list = "lottery_bonus_info_list";

    // ======================================短链接=================================
    // 详情页数据
    public static final int football_match_list = 3;
    public static final String cmd_football_match_list = "football_match_list";
    /**
     * Ids 4, 5 and 6 extend football_match_list but have no cmd_ string of their own in this
     * class.
     */
    public static final int football_match_list_forId = 4;// 请求详情
    public static final int football_match_list_forDate = 5;// 获取当前比赛的日期
    public static final int football_match_list_future = 6;// 获取未来三天的比赛
    /**
     * Sits with the match-list ids but takes 47, next to football_programs_01 at 46, so its number
     * does not follow its position.
     */
    public static final int football_programs_01_id = 47;// 请求详情
    // 资讯
    public static final int news_tags = 7;
    public static final String cmd_news_tags = "news_tags";
    public static final int news_list = 8;
    public static final String cmd_news_list = "news_list";

    // 验证登陆
    public static final int verify_credentials = 9;
    public static final String cmd_verify_credentials = "verify_credentials";

    // 注册登陆
    public static final int normal_regedit = 10;
    public static final String cmd_normal_regedit = "normal_regedit";
    // 第三方登录
    public static final int third_login = 14;
    public static final String cmd_third_login = "third_login";


    // ===========================从这里开始首页比赛接口===========================================

    // 比赛 03
    public static final int football_match_basic = 11;// 比赛页
    public static final String cmd_football_match_basic = "football_match_basic";
    // 刷新token
    public static final int verify_token = 12;
    public static final String cmd_verify_token = "verify_token";

    /**
     * Has no cmd_ partner here, unlike the ids around it.
     */
    public static final int changeNickname = 13;

    // 获取推荐比赛
    public static final int football_match_list_recommend = 16;

    //推荐huaqu  昨天比赛
    public static final int football_match_list_recommend_date = 17;
    /**
     * Declared after ids 16 and 17, which have no command strings, while this one has its pair
     * below.
     */
    public static final int belvedor_focus_02 = 18;
    public static final String cmd_belvedor_focus_02 = "belvedor_focus_02";

    //得到首页资讯
    public static final int news_list_first = 19;
    //添加收藏
    public static final int favorites_create = 20;
    public static final String cmd_favorites_create = "favorites_create";
    // 取消收藏
    public static final int favorites_destroy = 21;
    public static final String cmd_favorites_destroy = "favorites_destroy";
    // 我的收藏
    public static final int favorites_my = 22;
    public static final String cmd_favorites_my = "favorites_my";

    //    登陆 新接口
    public static final int news_list_first_login = 23;
    //    登陆 新接口
    public static final int news_list_login = 24;


    //上个赛季战绩
    public static final String cmd_football_seasons = "football_seasons";
    /**
     * The string comes before its int here, and ids 28 to 30 are declared out of order; only the
     * names tie each pair together.
     */
    public static final int football_seasons = 30;
    public static final String cmd_football_season = "football_season";
    public static final int football_season = 28;
    public static final int football_season_date = 29;

    //改接口取历史比分接口
    public static final int football_date = 25;
    public static final String cmd_football_date = "football_date";
    //联赛排名
    public static final int football_team_date = 33;
    /**
     * Holds "football_team", the same string as cmd_football_team. Ids 33 and 32 therefore send
     * one command name, and only the int tells them apart.
     */
    public static final String cmd_football_team_date = "football_team";


    //大数据接口
    public static final int football_match_big_data = 15;
    /**
     * Id 15 sits among much higher numbers. Because numbers are not tied to position, a new id
     * must be checked against the whole class, not just the lines nearby.
     */
    public static final String cmd_football_match_big_data = "football_match_big_data";
    //    统计结构
    public static final int football_match_bottom_page = 48;
    public static final String cmd_football_match_bottom_page = "football_match_bottom_page";


    //发起方案时关键字搜索
    public static final int football_keywords = 31;
    public static final String cmd_football_keywords = "football_keywords";
    //获取最新比分的列表  --》竞彩
    public static final int football_list_02 = 26;
    public static final String cmd_football_list_02 = "football_list_02";


    //新版过滤联赛接口
    public static final int football_programs_01 = 46;
    public static final String cmd_football_programs_01 = "football_programs_01";
    public static final int football_hot = 40;
    public static final String cmd_football_hot = "football_hot";

    //新版 主页，取奇迹走势图
    public static final int football_home_02 = 36;
    public static final String cmd_football_home_02 = "football_home_02";
    /**
     * Id 27 is declared after 36, within the same home group.
     */
    public static final int football_home = 27;
    public static final String cmd_football_home = "football_home";
    //主页停靠界面
    public static final int football_home_02_more = 37;

    //已经结束的比赛
    public static final int football_list_finish = 39;
    public static final String cmd_football_list_finish = "football_list_finish";
    /**
     * Declared after 39 although it is numbered 38.
     */
    public static final int football_date_finish = 38;
    public static final String cmd_football_date_finish = "football_date_finish";
    //得到单级联赛所有，用例分组
    public static final int football_team = 32;
    public static final String cmd_football_team = "football_team";


    //比赛赛程
    //新竞彩中的奖期
    public static final int football_issue_zucai = 44;
    public static final String cmd_football_issue_zucai = "football_issue_zucai";
    //新竞彩中的赛程
    public static final int football_list_sporttery_02 = 35;
    public static final String cmd_football_list_sporttery_02 = "football_list_sporttery_02";
    /**
     * Ids 35 and 34 are declared in that order, as with the other date/list pairs.
     */
    public static final int football_date_sporttery = 34;
    public static final String cmd_football_date_sporttery = "football_date_sporttery";

    //足彩界面的赛程
    public static final int football_list_zucai = 45;
    public static final String cmd_football_list_zucai = "football_list_zucai";


    //正在直播
    public static final int football_live = 41;
    public static final String cmd_football_live = "football_live";
    /**
     * The live ids run 41, 43, 42 in declaration order.
     */
    public static final int football_date_live = 43;
    public static final String cmd_football_date_live = "football_date_live";
    public static final int football_list_live = 42;
    public static final String cmd_football_list_live = "football_list_live";

    //篮球赛程：日期范围、某日的比赛
    public static final int basketball_date = 49;
    public static final String cmd_basketball_date = "basketball_date";
    public static final int basketball_list = 50;
    public static final String cmd_basketball_list = "basketball_list";

    //投注：竞彩足球/篮球的在售比赛、可购买的方案、下单
    public static final int football_bet_matches = 55;
    /**
     * Id 56 has no string of its own, while its neighbour 55 is paired with
     * cmd_football_bet_matches.
     */
    public static final int football_bet_matches_season = 56;
    public static final String cmd_football_bet_matches = "football_bet_matches";
    public static final int basketball_bet_matches = 57;
    public static final String cmd_basketball_bet_matches = "basketball_bet_matches";
    public static final int bet_programs = 58;
    public static final String cmd_bet_programs = "bet_programs";
    public static final int bet_order_create = 59;
    public static final String cmd_bet_order_create = "bet_order_create";

    //投注订单：支付信息、支付、订单详情、投注记录、流水、加奖订单、任务
    public static final int bet_order_payinfo = 70;
    public static final String cmd_bet_order_payinfo = "bet_order_payinfo";
    public static final int bet_order_pay = 71;
    public static final String cmd_bet_order_pay = "bet_order_pay";
    public static final int bet_order_detail = 72;
    public static final String cmd_bet_order_detail = "bet_order_detail";
    public static final int bet_order_list = 73;
    public static final String cmd_bet_order_list = "bet_order_list";
    public static final int bet_flow_list = 74;
    public static final String cmd_bet_flow_list = "bet_flow_list";
    public static final int bet_addbonus_orders = 75;
    public static final String cmd_bet_addbonus_orders = "bet_addbonus_orders";
    public static final int bet_task_list = 76;
    public static final String cmd_bet_task_list = "bet_task_list";
    public static final int bet_task_finish = 77;
    public static final String cmd_bet_task_finish = "bet_task_finish";

    //篮球：一场比赛的详情（分析与直播统计）、按id取关注的比赛
    public static final int basketball_match_detail = 90;
    public static final String cmd_basketball_match_detail = "basketball_match_detail";
    /**
     * Ids 90 and 91 are the only ones between 78 and 99.
     */
    public static final int basketball_match_list_forIds = 91;
    public static final String cmd_basketball_match_list_forIds = "basketball_match_list_forIds";

    //手机号：发送验证码、绑定到登录的账号、第三方登录时绑定
    public static final int phone_send_code = 100;
    public static final String cmd_phone_send_code = "phone_send_code";
    public static final int phone_bind = 101;
    public static final String cmd_phone_bind = "phone_bind";
    public static final int phone_third_bind = 102;
    public static final String cmd_phone_third_bind = "phone_third_bind";
    //头像：可选的头像、保存所选的头像
    public static final int head_image_list = 103;
    public static final String cmd_head_image_list = "head_image_list";
    public static final int head_image_save = 104;
    public static final String cmd_head_image_save = "head_image_save";
    //一场比赛各公司的赔率变化（europe、asia、daxiao）
    public static final int football_odds_detail = 105;
    public static final String cmd_football_odds_detail = "football_odds_detail";
    //已中奖的方案
    public static final int bonus_programs = 106;
    public static final String cmd_bonus_programs = "bonus_programs";

}

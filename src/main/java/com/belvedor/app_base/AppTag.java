/*
 * Collects app-wide constants: cache file names, handler message codes, match status codes, match
 * type codes, section keys and source tags built from the application's channel name.
 */
package com.belvedor.app_base;

public class AppTag {

    public static final String cacheFileName_live = "Cache_Live";
    public static final String mCacheFileName_newsTag = "Cache_NewsTag";
    public static final String mCacheFileName_news_ = "Cache_News_";
    public static final String mCacheFileName_data_AutoImage = "Cache_DataAutoImage";
    public static final String mCacheFileName_dataAnalyse = "Cache_DataAnalyse";
    public static final String mCacheFileName_SearchDate = "Cache_SearchDate";

    public static final int CODE_ZERO = 0;//处理返回码是0

    /**
     * These are evaluated when AppTag is first loaded and call getApp. The class must therefore
     * not be touched before AppApplication.onCreate has set the instance. With the channel name
     * "others" they read others_01 to others_04.
     */
    public static final String Normal_SOURCE = AppApplication.getApp().getUMChannelName()+"_01";
    public static final String QQ_SOURCE = AppApplication.getApp().getUMChannelName()+"_02";
    public static final String WeiXin_SOURCE = AppApplication.getApp().getUMChannelName()+"_03";
    public static final String WeiBo_SOURCE = AppApplication.getApp().getUMChannelName()+"_04";

    public static final String DATA_ANALYSE = "ANALYSE"; //数据分析
    public static final String LOTTERY_PLAN = "PLAN"; //方案
    public static final String LOTTERY_CIRCLE = "CIRCLE"; //竞彩生活
    public static final String LOTTERY_RESULT = "RESULT"; //竞彩开奖公告
    public static final String INFORMATION = "INFORMATION"; //情报
    public static final String USER_CENTER = "CENTER"; //个人中心

    /**
     * Used as Message.what by the base activities' handlers to choose between requestFinish and
     * requestError.
     */
    public static final int HANDLER_NORMAL = 1; //用一个正常数字表示没错
    public static final int HANDLER_ERROR = -1; //用一个正常数字表示有错

    public static final int matchNoStart = 0; //没开始
    public static final int matchFirstHalf = 1; //上半场
    public static final int matchMiddle = 2; //中场
    public static final int matchSecondHalf = 3; //下半场
    public static final int matchGone = 4; //结束
    /**
     * There is no status 5; the codes jump from 4 to 6.
     */
    public static final int matchTuiChi = 6; //推迟
    public static final int matchYaoZhan = 7; //腰斩

    // 比赛类型
    public static final int isCommon = 0;   //普通
    public static final int isJC = 1;   //竞彩
    public static final int isSFC = 2;   //胜负彩
    public static final int isShowJCText=3;//显示竞彩

}

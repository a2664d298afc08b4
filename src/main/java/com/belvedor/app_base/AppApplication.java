/*
 * Holds process-wide state for the app, registering its one instance in onCreate so getApp can
 * hand it out to other code. It keeps login details, team and season lists, the screen width, a
 * control Handler and cached match JSON for screens to share. Heavier helpers (thread pool,
 * database manager, cache, attention manager) are built lazily on first get. onTerminate shuts
 * down the pool and the database only if they were ever created. The Universal Image Loader
 * singleton is configured in onCreate, before anything can display images through it.
 */
package com.belvedor.app_base;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.belvedor.R;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.beans.Live_Result_Basketball_Bean;
import com.belvedor.beans.SeasonBean;
import com.belvedor.beans.TeamBean;
import com.belvedor.data.AttentionManager;
import com.belvedor.databases.DBManager;
import com.belvedor.tools.httptools.ThreadPoolManager;
import com.belvedor.tools.imageLoaderTools.CacheTools;
import com.belvedor.tools.imageLoaderTools.ImageLoaderFast;
import com.belvedor.tools.imageLoaderTools.Options;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppApplication extends Application {

    public Boolean isShowNewStart = false;
    public  static boolean isDebug = false;

    /**
     * Set in onCreate; getApp returns null before that.
     */
    private static AppApplication application;
    public static String searchHotWord;
    public String userSource;
    public ImageLoaderFast imageLoaderFast;
    /**
     * Read when the object is constructed, before initImageLoader runs. This works because
     * getInstance returns the library's single shared loader, which onCreate configures later.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options = Options.getListOptions();

    public JC_Result_Bean intentBean;
    public boolean loginStatus;
    public String screen_name;
    public String user_image_url;
    public String token;
    public String oauth_token;
    public String oauth_token_secret;
    public String mobile;//绑定的手机号
    public List<TeamBean> teamBeansAll;//球队的所有数据列表
    public List<SeasonBean> seasonBeansAll;//所有赛季的数据列表
    /**
     * These six JSON holders are static, so they outlive any one reference to the application and
     * are shared by every caller. They are still reached through the instance getters and setters
     * below.
     */
    private static JSONArray bigDataMatchJsonArray;
    private static JSONArray JiaoZhanMatchJsonArray;
    private static JSONArray ZhanJiMatchJsonArray_host;
    private static JSONArray ZhanJiMatchJsonArray_away;
    private static JSONObject futrueMatchJsonObject;
    private static JSONObject jiFenMatchJsonObject;
    public Handler controlHandler;//控制其它页面
    public int ScreenWidth;//屏幕宽度

    /**
     * Always returns "others"; AppTag appends suffixes to it to build its source tags.
     */
    public String getUMChannelName() {
        return "others";
    }

    public ImageLoaderFast getImageLoaderFast() {
        return imageLoaderFast;
    }

    public String getUserSource() {
        return userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public JC_Result_Bean getIntentBean() {
        return intentBean;
    }

    public void setIntentBean(JC_Result_Bean intentBean) {
        this.intentBean = intentBean;
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getUser_image_url() {
        return user_image_url;
    }

    public void setUser_image_url(String user_image_url) {
        this.user_image_url = user_image_url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }

    public void setOauth_token_secret(String oauth_token_secret) {
        this.oauth_token_secret = oauth_token_secret;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<TeamBean> getTeamBeansAll() {
        return teamBeansAll;
    }

    public void setTeamBeansAll(List<TeamBean> teamBeansAll) {
        this.teamBeansAll = teamBeansAll;
    }

    public List<SeasonBean> getSeasonBeansAll() {
        return seasonBeansAll;
    }

    public void setSeasonBeansAll(List<SeasonBean> seasonBeansAll) {
        this.seasonBeansAll = seasonBeansAll;
    }

    public int getScreenWidth() {
        return ScreenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        ScreenWidth = screenWidth;
    }

    public Handler getControlHandler() {
        return controlHandler;
    }

    public void setControlHandler(Handler controlHandler) {
        this.controlHandler = controlHandler;
    }

    public ThreadPoolManager poolManager;
    public DBManager dbManager;
    public CacheTools cache;
    public static JSONObject programJson;

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, as code run later, including AppTag's static fields, reads the instance
        // through getApp.
        application = this;
        initImageLoader(getApplicationContext());
        context = getApplicationContext();
        // Needs the context set on the line above; the bitmap is decoded once here from the
        // default_team_icon drawable and handed to the loader.
        imageLoaderFast = new ImageLoaderFast(context, BitmapFactory.decodeResource(getResources(), R.drawable.default_team_icon));
        // Runs after the loader is initialised and switches off the library's log output, which
        // overrides the debug logging requested in initImageLoader.
        L.writeLogs(false);
    }

    public static AppApplication getApp() {
        return application;
    }

    /**
     * Created on first call and reused afterwards; onTerminate stops it only if this has run.
     */
    public ThreadPoolManager getPoolManager() {
        if (poolManager == null) {
            poolManager = new ThreadPoolManager(0, 5);
        }
        return poolManager;
    }

    /**
     * Built lazily with the application as its context, and closed in onTerminate only if it was
     * ever created.
     */
    public DBManager getDBManager() {
        if (dbManager == null) {
            dbManager = new DBManager(this);
        }
        return dbManager;
    }

    /**
     * Fetched once from CacheTools.get, then served from the field.
     */
    public CacheTools getCache() {
        if (cache == null) {
            cache = CacheTools.get(this);
        }
        return cache;
    }

    /**
     * Builds the configuration for the shared ImageLoader. init must run before the loader
     * displays any image, which calling it from onCreate ensures.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        // Keeps one decoded size per image URI in the memory cache instead of one per target size.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 10 * 8 * 1024 * 1024 = 83,886,080 bytes, an 80 MB disk cache.
        config.diskCacheSize(10 * 8 * 1024 * 1024);
        // LIFO loads the images requested last, such as rows that just scrolled into view, before
        // older queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app

        // 初始化ImageLoader
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onTerminate() {
        // Each helper is released only if its lazy getter ever created it.
        if (dbManager != null) {
            dbManager.closeDB();
        }
        if (poolManager != null) {
            poolManager.stop();
        }
        super.onTerminate();
    }

    public JSONArray getBigDataMatchJsonArray() {
        return bigDataMatchJsonArray;
    }

    public void setBigDataMatchJsonArray(JSONArray bigDataMatchJsonArray) {
        AppApplication.bigDataMatchJsonArray = bigDataMatchJsonArray;
    }

    public JSONArray getJiaoZhanMatchJsonArray() {
        return JiaoZhanMatchJsonArray;
    }

    public void setJiaoZhanMatchJsonArray(JSONArray jiaoZhanMatchJsonArray) {
        JiaoZhanMatchJsonArray = jiaoZhanMatchJsonArray;
    }

    public JSONArray getZhanJiMatchJsonArray_host() {
        return ZhanJiMatchJsonArray_host;
    }

    public void setZhanJiMatchJsonArray_host(JSONArray zhanJiMatchJsonArray_host) {
        ZhanJiMatchJsonArray_host = zhanJiMatchJsonArray_host;
    }

    public JSONArray getZhanJiMatchJsonArray_away() {
        return ZhanJiMatchJsonArray_away;
    }

    public void setZhanJiMatchJsonArray_away(JSONArray zhanJiMatchJsonArray_away) {
        ZhanJiMatchJsonArray_away = zhanJiMatchJsonArray_away;
    }

    public JSONObject getFutrueMatchJsonObject() {
        return futrueMatchJsonObject;
    }

    public void setFutrueMatchJsonObject(JSONObject futrueMatchJsonObject) {
        AppApplication.futrueMatchJsonObject = futrueMatchJsonObject;
    }

    public JSONObject getJiFenMatchJsonObject() {
        return jiFenMatchJsonObject;
    }

    public void setJiFenMatchJsonObject(JSONObject jiFenMatchJsonObject) {
        AppApplication.jiFenMatchJsonObject = jiFenMatchJsonObject;
    }

    /** The basketball live page's latest data, which its player page shows. */
    private Live_Result_Basketball_Bean basketballLiveBean;
    private AttentionManager attentionManager;

    public Live_Result_Basketball_Bean getBasketballLiveBean() {
        return basketballLiveBean;
    }

    public void setBasketballLiveBean(Live_Result_Basketball_Bean basketballLiveBean) {
        this.basketballLiveBean = basketballLiveBean;
    }

    /**
     * Created on first call with this application as its argument, then reused.
     */
    public AttentionManager getAttentionManager() {
        if (attentionManager == null) {
            attentionManager = new AttentionManager(this);
        }
        return attentionManager;
    }
}

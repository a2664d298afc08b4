/*
 * Builds a match-analysis screen from the match bean held by the application. On view creation it
 * fills a header with team icons, names, ranks, odds, forecast markers, the final score and a live
 * or replay button, then sends request 15 for the match id. The response reaches requestFinish,
 * and getAnalyseDate parses it into three count-and-maximum pairs, a help description and a list
 * of past meetings. It then builds three circular progress drawables, fills the list, and posts a
 * runnable that animates the rings half a second later. A help icon keeps a clicked flag in shared
 * preferences and inflates a description panel from a ViewStub on first tap, using the data_desc
 * text the response supplies.
 */
package com.belvedor.activity_fragment.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.main.WebView_Animation_Activity;
import com.belvedor.adapters.Big_DataAnalyse_Adapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.beans.MatchAgainstBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.CircularProgressDrawable;
import com.belvedor.views.caiqr_view.MyListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalyse_Fragment extends BaseFragment {
    private TextView tv_host_name, tv_away_name, tv_host_rank, tv_away_rank,
            tv_odds_S, tv_odds_P, tv_odds_F, tv_VS, tv_match_date,
            tv_sheng, tv_ping, tv_fu, tv_x, tv_know;
    private ImageButton ibtn_sheng, ibtn_ping, ibtn_fu, im_wenHao;
    private ImageView iv_shuJu, iv_moXing, iv_bianHua, iv_hostIcon, iv_awayIcon;
    private LinearLayout ll_know, ll_analyse;
    private Button btn_video;
    private MyListView listView_bigData;
    private List<MatchAgainstBean> matchAgainstBeans = new ArrayList<MatchAgainstBean>();
    /**
     * Each show/max pair is written only by getAnalyseDate and read by the runnable, which turns
     * it into a fraction for one ring. The pairs stay 0 until a successful response arrives.
     */
    private int max_progress_shuJu = 0, max_progress_moXing = 0,
            max_progress_bianHua = 0, show_progress_shuJu = 0,
            show_progress_moXing = 0, show_progress_bianHua = 0;
    /**
     * Holds the raw semicolon-separated description from the response; the help panel splits it
     * into up to three lines.
     */
    private String data_desc;
    private LinearLayout lay_nullList;
    private JC_Result_Bean bean;
    private Activity activity;
    private CircularProgressDrawable drawable_shuJu, drawable_moXing, drawable_bianHua;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so the
     * posted runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    private final String mPageName = "DataAnalyse_Fragment";

    /**
     * Starts one progress animation per ring. It is only posted after getAnalyseDate has created
     * all three drawables, so they are non-null when it runs.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // 填充数据到图形进度条
            prepareStyle2Animation(drawable_shuJu,
                    getPercent(show_progress_shuJu, max_progress_shuJu)).start();
            prepareStyle2Animation(drawable_moXing,
                    getPercent(show_progress_moXing, max_progress_moXing)).start();
            prepareStyle2Animation(drawable_bianHua,
                    getPercent(show_progress_bianHua, max_progress_bianHua)).start();

        }
    };

    public DataAnalyse_Fragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is kept for preferences, intents, the list adapter and the list animation,
        // all of which need a context.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    protected void requestFinish(JSONObject result) {
        super.requestFinish(result);
        // Every successful request result is passed on to the analysis parser, which also checks
        // the server's own error code.
        getAnalyseDate(result);
    }

    @Override
    protected void requestError(String error) {
        super.requestError(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_analyse, container, false);
        // The match comes from the application-wide holder rather than fragment arguments;
        // initView and the query both dereference it, so it must be set when this view is created.
        bean = AppApplication.getApp().getIntentBean();
        initView(view);
        // The query runs after initView, so every view that the response parser writes into has
        // already been looked up.
        queryFromServer(15, bean.getMatch_id());
        return view;
    }

    private void initView(final View view) {
        iv_hostIcon = (ImageView) view.findViewById(R.id.iv_hostIcon);
        iv_awayIcon = (ImageView) view.findViewById(R.id.iv_awayIcon);
        // The flag is read once here and captured by the listener below, so within one view
        // lifetime the listener always sees the value from view creation.
        final SharedPreferences sp = activity.getSharedPreferences("btn_flag",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        final boolean isClicked = sp.getBoolean("btn_flag_clicked", false);

        lay_nullList = (LinearLayout) view.findViewById(R.id.lay_nullList);
        ll_analyse = (LinearLayout) view.findViewById(R.id.ll_analyse);
        iv_shuJu = (ImageView) view.findViewById(R.id.iv_shuJu);
        iv_moXing = (ImageView) view.findViewById(R.id.iv_moXing);
        iv_bianHua = (ImageView) view.findViewById(R.id.iv_bianHua);
        tv_host_name = (TextView) view.findViewById(R.id.tv_host_name);
        tv_away_name = (TextView) view.findViewById(R.id.tv_away_name);
        tv_host_rank = (TextView) view.findViewById(R.id.tv_host_rank);
        tv_away_rank = (TextView) view.findViewById(R.id.tv_away_rank);
        tv_odds_S = (TextView) view.findViewById(R.id.tv_odds_S);
        tv_odds_P = (TextView) view.findViewById(R.id.tv_odds_P);
        tv_odds_F = (TextView) view.findViewById(R.id.tv_odds_F);
        tv_match_date = (TextView) view.findViewById(R.id.tv_match_date);
        btn_video = (Button) view.findViewById(R.id.btn_video);

        // 判断是否有视频，直播按钮显示
        if (bean.getOkooo_live().contains("http")) {
            btn_video.setVisibility(View.VISIBLE);
        } else {
            btn_video.setVisibility(View.INVISIBLE);
        }
        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebView_Animation_Activity.class);
                intent.putExtra("webViewUrl", bean.getOkooo_live());
                startActivity(intent);
                if (activity != null) {
                    activity.overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            }
        });

        im_wenHao = (ImageButton) view
                .findViewById(R.id.im_wenHao);
        // 判断问号按钮颜色是灰色，还是蓝色（单击以后为灰色，默认情况为蓝色）
        // 由于使用sharedpreference保存状态，所以要一开始就要去读取
        if (isClicked) {
            im_wenHao.setBackgroundResource(R.drawable.wenhao);
        } else {
            im_wenHao.setBackgroundResource(R.drawable.wenhaolan);
        }
        // 点击问号图标弹出详解说明
        im_wenHao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存点击状态
                if (!isClicked) {
                    editor.putBoolean("btn_flag_clicked", true);
                    editor.commit();
                    im_wenHao.setBackgroundResource(R.drawable.wenhao);
                }
                // stub解析器详解的加载
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.view_stub);
                if (viewStub != null) {
                    View stubView = viewStub.inflate();
                    // At most three parts are shown. For example, "a;b" fills the first two text
                    // views and leaves the third at its layout default.
                    String[] desc = data_desc.split(";");
                    if (desc.length > 0)
                        ((TextView) stubView.findViewById(R.id.tv_desc_1)).setText(desc[0]);
                    if (desc.length > 1)
                        ((TextView) stubView.findViewById(R.id.tv_desc_2)).setText(desc[1]);
                    if (desc.length >= 3)
                        ((TextView) stubView.findViewById(R.id.tv_desc_3)).setText(desc[2]);
                    ll_know = (LinearLayout) stubView.findViewById(R.id.ll_know);
                    tv_know = (TextView) stubView.findViewById(R.id.tv_know);
                    tv_x = (TextView) stubView.findViewById(R.id.tv_x);
                } else {
                    if (ll_know.getVisibility() == View.GONE) {
                        ll_know.setVisibility(View.VISIBLE);
                    } else {
                        ll_know.setVisibility(View.GONE);
                    }
                }
                // These listeners are set again on every tap, replacing the previous ones. Tapping
                // the panel, the confirm text or the close mark hides it.
                ll_know.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_know.setVisibility(View.GONE);
                    }
                });
                tv_know.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ll_know.setVisibility(View.GONE);
                    }
                });
                tv_x.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_know.setVisibility(View.GONE);
                    }
                });
            }
        });

        tv_VS = (TextView) view.findViewById(R.id.tv_VS);
        ibtn_sheng = (ImageButton) view.findViewById(R.id.ibtn_sheng);
        ibtn_ping = (ImageButton) view.findViewById(R.id.ibtn_ping);
        ibtn_fu = (ImageButton) view.findViewById(R.id.ibtn_fu);
        tv_sheng = (TextView) view.findViewById(R.id.tv_sheng);
        tv_ping = (TextView) view.findViewById(R.id.tv_ping);
        tv_fu = (TextView) view.findViewById(R.id.tv_fu);
        listView_bigData = (MyListView) view.findViewById(R.id.listView_bigData);
        // Removing the divider lets the adapter's rows sit flush.
        listView_bigData.setDivider(null);
        // The header is filled last because it needs every view looked up above.
        addTopDate(bean);
    }

    private void addTopDate(JC_Result_Bean bean) {
        AppApplication.getApp().getImageLoaderFast().
                DisplayImage(bean.getHost_team_image(), iv_hostIcon, false);
        AppApplication.getApp().getImageLoaderFast().
                DisplayImage(bean.getAway_team_image(), iv_awayIcon, false);
        // Names longer than six characters get a line break after the fifth character. For
        // example, a seven-character name becomes five characters, a newline, then two; a
        // six-character name stays on one line.
        StringBuffer StringBuffer_host = new StringBuffer(bean.getHost_name());
        if (bean.getHost_name().length() > 6)
            StringBuffer_host.insert(5, "\n");
        tv_host_name.setText(StringBuffer_host);
        StringBuffer StringBuffer_away = new StringBuffer(bean.getAway_name());
        if (bean.getAway_name().length() > 6)
            StringBuffer_away.insert(5, "\n");
        tv_away_name.setText(StringBuffer_away);
        tv_host_rank.setText(bean.getHost_rank());
        tv_away_rank.setText(bean.getAway_rank());
        // An empty odds string hides its label instead of showing the prefix alone. Each of the
        // three odds is handled the same way.
        if (!"".equals(bean.getOdds_SPF_S())) {
            tv_odds_S.setText("主胜" + bean.getOdds_SPF_S());
        } else {
            tv_odds_S.setVisibility(View.GONE);
        }
        if (!"".equals(bean.getOdds_SPF_P())) {
            tv_odds_P.setText("平" + bean.getOdds_SPF_P());
        } else {
            tv_odds_P.setVisibility(View.GONE);
        }
        if (!"".equals(bean.getOdds_SPF_F())) {
            tv_odds_F.setText("主负" + bean.getOdds_SPF_F());
        } else {
            tv_odds_F.setVisibility(View.GONE);
        }
        tv_match_date.setText(bean.getLeague() + "\n"
                + DateTools.getFormatTime2(bean.getMatch_time()));

        // The forecast string is searched for the digits 3, 1 and 0, which mark the win, draw and
        // loss buttons. For example, "31" highlights win and draw and leaves loss unhighlighted.
        String forecast = bean.getForecast();
        if (forecast.indexOf("3") != -1) {
            ibtn_sheng.setBackgroundResource(R.drawable.tuijian);
        } else {
            ibtn_sheng.setBackgroundResource(R.drawable.weituijian);
        }
        if (forecast.indexOf("1") != -1) {
            ibtn_ping.setBackgroundResource(R.drawable.tuijian);
        } else {
            ibtn_ping.setBackgroundResource(R.drawable.weituijian);
        }
        if (forecast.indexOf("0") != -1) {
            ibtn_fu.setBackgroundResource(R.drawable.tuijian);
        } else {
            ibtn_fu.setBackgroundResource(R.drawable.weituijian);
        }

        // 根据比赛已完成和比分不为空情况下，显示并着色比分
        if (4 == bean.getMatch_status()) {
            if (!"".equals(bean.getHost_score())
                    && !"".equals(bean.getAway_score())) {
                int hostScore = Integer.parseInt(bean.getHost_score());
                int awayScore = Integer.parseInt(bean.getAway_score());
                tv_VS.setText(hostScore + " - " + awayScore);
                if (hostScore > awayScore) {
                    tv_sheng.setTextColor(AppApplication.getApp().getResources()
                            .getColor(R.color.matchGoneRed));
                } else if (hostScore == awayScore) {
                    tv_ping.setTextColor(AppApplication.getApp().getResources()
                            .getColor(R.color.matchGoneRed));
                } else if (hostScore < awayScore) {
                    tv_fu.setTextColor(AppApplication.getApp().getResources()
                            .getColor(R.color.matchGoneRed));
                }
            }
        }

        // The status also picks the video button image: 4 gets the replay image, below 4 the live
        // image, and above 4 hides the button whatever the live link check set.
        if (4 == bean.getMatch_status()) {
            btn_video.setBackgroundResource(R.drawable.live_dong_huifang);
        } else if (4 > bean.getMatch_status()) {
            btn_video.setBackgroundResource(R.drawable.live_dong_zhibo);
        } else {
            btn_video.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 解析赛事详细资料中的数据分析
     */
    private void getAnalyseDate(JSONObject result) {
        try {
            // A present non-zero code only shows the server message and parses nothing. A missing
            // code or code 0 falls through to the "resp" branch.
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg")) {
                    AppTools.ToastShow(result.getString("msg"));
                }
            } else if (result.has("resp")) {
                // Clearing first means a repeated response replaces the meeting list instead of
                // appending to it.
                matchAgainstBeans.clear();// 清空列表，方便刷新数据
                JSONArray resp_array = result.getJSONArray("resp");
                // Only the first element of "resp" is used. Its counts, maxima, description and
                // matches all come from this one object.
                JSONObject jsonObject = resp_array.getJSONObject(0);
                show_progress_shuJu = jsonObject.getInt("data_numbers");
                max_progress_shuJu = jsonObject.getInt("data_max_numbers");
                show_progress_moXing = jsonObject.getInt("data_models");
                max_progress_moXing = jsonObject.getInt("data_max_models");
                show_progress_bianHua = jsonObject.getInt("data_changes");
                max_progress_bianHua = jsonObject.getInt("data_max_changes");
                data_desc = jsonObject.getString("data_desc");
                // The help icon is made visible only when the description is non-empty, is not the
                // literal "null" and contains at least one separator.
                if (!"".equals(data_desc) && !"null".equals(data_desc) && data_desc.indexOf(";") != -1) {
                    im_wenHao.setVisibility(View.VISIBLE);
                }
                JSONArray matches = jsonObject.getJSONArray("matches");
                // 初始化数据分析的圆进度条
                drawable_shuJu = new CircularProgressDrawable.Builder()
                        .setRingWidth(AppTools.dip2px(6.0F))
                        .setOutlineColor(
                                AppApplication.getApp().getResources().getColor(R.color.eee))
                        .setRingColor(
                                AppApplication.getApp().getResources()
                                        .getColor(R.color.rank_color))
                        .setTextColor(
                                AppApplication.getApp().getResources().getColor(R.color.text666))
                        .setTextSize(AppTools.dip2px(10.0F)).setMaxProgress(max_progress_shuJu)
                        .setInnerName("数据").create();
                // Each ring's maximum comes from the matching max value parsed above, and each new
                // response replaces the drawables on the three image views.
                iv_shuJu.setImageDrawable(drawable_shuJu);
                drawable_moXing = new CircularProgressDrawable.Builder()
                        .setRingWidth(AppTools.dip2px(6.0F))
                        .setOutlineColor(
                                AppApplication.getApp().getResources().getColor(R.color.eee))
                        .setRingColor(
                                AppApplication.getApp().getResources()
                                        .getColor(R.color.moxing))
                        .setTextColor(
                                AppApplication.getApp().getResources().getColor(R.color.text666))
                        .setTextSize(AppTools.dip2px(10.0F)).setMaxProgress(max_progress_moXing)
                        .setInnerName("模型").create();
                iv_moXing.setImageDrawable(drawable_moXing);
                drawable_bianHua = new CircularProgressDrawable.Builder()
                        .setRingWidth(AppTools.dip2px(6.0F))
                        .setOutlineColor(
                                AppApplication.getApp().getResources().getColor(R.color.eee))
                        .setRingColor(
                                AppApplication.getApp().getResources()
                                        .getColor(R.color.bianhua))
                        .setTextColor(
                                AppApplication.getApp().getResources().getColor(R.color.text666))
                        .setTextSize(AppTools.dip2px(10.0F)).setMaxProgress(max_progress_bianHua)
                        .setInnerName("变化").create();
                iv_bianHua.setImageDrawable(drawable_bianHua);
                // 解析出数据分析相关的对战列表
                for (int i = 0; i < matches.length(); i++) {
                    MatchAgainstBean bean = new MatchAgainstBean();
                    bean.setDate(matches.getJSONObject(i).getString("match_time"));
                    // A fixed resize query is appended to each team image URL before it is handed
                    // to the adapter.
                    bean.setHost_team_image(matches.getJSONObject(i)
                            .getString("host_team_image") + "?imageView/1/w/600/h/200");
                    bean.setAway_team_image(matches.getJSONObject(i)
                            .getString("away_team_image") + "?imageView/1/w/600/h/200");
                    // org.json returns the text "null" for a JSON null, so that value falls back
                    // to the match description for the entry's name.
                    if (!"null".equals(matches.getJSONObject(i).getString("season_pre"))) {
                        bean.setMatchName(matches.getJSONObject(i).getString("season_pre"));
                    } else {
                        bean.setMatchName(matches.getJSONObject(i).getString("match_desc"));
                    }
                    bean.setTeam_host(matches.getJSONObject(i).getString("host_name"));
                    int host_score = Integer.parseInt(matches.getJSONObject(i)
                            .getString("host_score"));
                    int away_score = Integer.parseInt(matches.getJSONObject(i)
                            .getString("away_score"));
                    bean.setScore(host_score + " - " + away_score);
                    bean.setTeam_away(matches.getJSONObject(i).getString("away_name"));
                    // The result label is taken from the host side of that meeting's score.
                    bean.setResult(getResult(host_score, away_score));
                    matchAgainstBeans.add(bean);
                }
                ll_analyse.setVisibility(View.VISIBLE);
                // 延迟进方法进行进度填充
                mHandler.postDelayed(runnable, 500);
                Big_DataAnalyse_Adapter big_dataAnalyse_adapter = new Big_DataAnalyse_Adapter(
                        activity, matchAgainstBeans);
                listView_bigData.setAdapter(big_dataAnalyse_adapter);
                // The list gets its entry animation each time a response is applied.
                Animation animation = AnimationUtils.loadAnimation(activity,
                        R.anim.listview_anim);
                listView_bigData.startAnimation(animation);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The empty-list placeholder is hidden after any response, whether it parsed, showed
            // an error toast or threw a JSON exception.
            lay_nullList.setVisibility(View.GONE);
        }

    }

    // 计算进度所占的百分比
    public static float getPercent(int x, int total) {
        // This is float division, and a total of 0 gives 0 so the ring stays empty instead of
        // throwing. Example: 30 of 60 gives 0.5.
        if (total == 0) {
            return 0f;
        }
        // A count above its total gives a fraction above 1, and that value goes to the ring
        // animation unchanged.
        return (x * 1.00f) / (total);
    }

    /**
     * 根据比分返回对阵历史的结果
     */
    private String getResult(int host, int away) {
        // The result is from the host team's side; for example, 2 and 2 give the draw label and 0
        // and 1 give the loss label.
        if (host > away) {
            return "胜";
        } else if (host == away) {
            return "平";
        } else {
            return "负";
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts on resume and ends on pause under the same fixed page name, so each
        // visible period is reported as one page view.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    // 圆形进度条的设置
    private Animator prepareStyle2Animation(CircularProgressDrawable drawable, float progress) {
        // Animates the drawable's "progress" property from 0 to the given fraction through its
        // setter. The set is returned unstarted, and the runnable starts it.
        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable, "progress", 0f, progress);
        // Duration scales with the fraction. For example, 0.5 runs for 750 ms, a full ring for
        // 1500 ms and an empty one for 0 ms.
        progressAnimation.setDuration((long) (1500 * progress));
        progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        animation.playTogether(progressAnimation);
        return animation;
    }
}

/*
 * Hosts the football, basketball and program fragments in a pager that tab clicks switch between.
 * On each page change the tabs are restyled, the filter entry in the overflow popup is shown only
 * for football, and helpUrl is set for the help screen. The popup opens either the help page or
 * the season filter panel, which is backed by the shared AppGlobals.seasons list. When the panel
 * opens, each season's selected state is copied into selectedFlags. A gold box view is shown or
 * hidden from a stored flag, and onDestroy resets AppGlobals.matchTab.
 */
package com.belvedor.activity.betting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.SeasonAdapter;
import com.belvedor.activity.main.WebView_Introduce_Activity;
import com.belvedor.activity.main.Login_Activity;
import com.belvedor.activity_fragment.betting.Basketball_Match_Fragment;
import com.belvedor.activity_fragment.betting.Football_Match_Fragment;
import com.belvedor.activity_fragment.betting.Program_Match_Fragment;
import com.belvedor.adapters.MyFragmentPagerAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppGlobals;
import com.belvedor.app_base.BaseFragmentActivity;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.views.caiqr_view.Caiqr_ViewPager;
import com.belvedor.views.caiqr_view.GoldBoxView;

import java.util.ArrayList;
import java.util.List;

public class Football_Match_Select_Activity extends BaseFragmentActivity {
    /**
     * Page key shared by the analytics start and end calls.
     */
    private final String pageName = "Football_Match_Select_Activity";

    private Caiqr_ViewPager viewPager;

    private TextView footballTab, basketballTab, programTab;

    Football_Match_Fragment footballFragment;
    private PopupWindow filterPopup;
    private Button filterButton;
    private View filterLine;

    LinearLayout filterLayout;
    private Button clearButton, sureButton, allButton, fiveButton;
    private GridView seasonGrid;

    SeasonAdapter seasonAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Index of the selected page, updated in onPageSelected. It stays 0 until a different tab is
     * chosen.
     */
    protected int currentPage;
    /**
     * Starts with the football help page. The initial page 0 never triggers onPageSelected, so
     * this value must already match it.
     */
    private String helpUrl = "http://m.sportsapp.example/help/playrule.html";
    /**
     * Copy of each season's selected state taken when the filter panel opens. Index i matches
     * AppGlobals.seasons index i.
     */
    List<Boolean> selectedFlags = new ArrayList<Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football_match);

        initViews();
        initPager();
    }

    private void initViews(){
        footballTab = (TextView)findViewById(R.id.tv_footbal);
        basketballTab = (TextView)findViewById(R.id.tv_basketball);
        programTab = (TextView)findViewById(R.id.tv_program);

        // Tab indices 0, 1 and 2 match the order in which initPager adds the fragments.
        footballTab.setOnClickListener(new TabClickListener(0));
        basketballTab.setOnClickListener(new TabClickListener(1));
        programTab.setOnClickListener(new TabClickListener(2));

        viewPager = (Caiqr_ViewPager)findViewById(R.id.xuPanViewPager);
        viewPager.setCanScroll(false);

        // The popup content is inflated without a parent. Its filter button and divider are looked
        // up in that view, not in the activity layout.
        View contentView = LayoutInflater.from(this).inflate(R.layout.more_jingcai, null);
        filterButton = (Button)contentView.findViewById(R.id.btn_filter);
        filterLine = contentView.findViewById(R.id.btn_line);
        popupMoreInit(contentView);

        filterLayout = (LinearLayout)findViewById(R.id.ll_filter);
        clearButton = (Button)findViewById(R.id.btn_footballFilterClear);
        sureButton = (Button)findViewById(R.id.btn_footballFilterSure);

        allButton = (Button)findViewById(R.id.btn_All);
        fiveButton = (Button)findViewById(R.id.btn_Five);

        seasonGrid = (GridView)findViewById(R.id.gridViewSeason);

        // The grid shows the shared AppGlobals.seasons list. Opening the filter panel calls
        // notifyDataSetChanged so the grid reflects changes made elsewhere.
        seasonAdapter = new SeasonAdapter(this, AppGlobals.seasons);
        seasonGrid.setAdapter(seasonAdapter);

        allButton.setOnClickListener(new SelectAllClickListener(this));
        fiveButton.setOnClickListener(new SelectFiveClickListener(this));
        filterLayout.setOnClickListener(new FilterLayoutClickListener(this));
        clearButton.setOnClickListener(new ClearFilterClickListener(this));
        sureButton.setOnClickListener(new SureFilterClickListener(this));

        AppGlobals.seasonsLoaded = true;

        final GoldBoxView goldBoxView = (GoldBoxView)findViewById(R.id.goldBoxView);
        // The "showGoldView" flag defaults to true, so the gold box is visible until the flag is
        // stored as false.
        SharedPreferences sp = getSharedPreferences("boolean_flag", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        boolean show = sp.getBoolean("showGoldView", true);
        if(show){
            goldBoxView.setVisibility(View.VISIBLE);
        }else {
            goldBoxView.setVisibility(View.GONE);
        }

        goldBoxView.setOnClickListener(new GoldBoxClickListener(this, goldBoxView, editor));
    }

    private void initPager(){
        // A limit of 2 with three pages keeps every fragment alive once created, whichever tab is
        // selected.
        viewPager.setOffscreenPageLimit(2);
        footballFragment = new Football_Match_Fragment();
        Basketball_Match_Fragment basketballFragment = new Basketball_Match_Fragment();
        Program_Match_Fragment programFragment = new Program_Match_Fragment();

        fragments.add(footballFragment);
        fragments.add(basketballFragment);
        fragments.add(programFragment);

        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);

        // The listener is set after setCurrentItem(0), so it is not called for the initial page
        // and the starting tab style comes from the layout.
        viewPager.setOnPageChangeListener(new PageChangeListener());

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int postion, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // All tabs are reset first, then only the selected one is highlighted. The basketball
            // tab uses a plain white background, while the end tabs use drawables.
            resetTabColors();
            switch (pos) {
                case 0:
                    footballTab.setTextColor(getResources().getColor(R.color.text333));
                    footballTab.setBackgroundResource(R.drawable.tab_left_select);
                    filterButton.setVisibility(View.VISIBLE);
                    filterLine.setVisibility(View.VISIBLE);
                    helpUrl = "http://m.sportsapp.example/help/playrule.html";

                    break;
                case 1:
                    basketballTab.setTextColor(getResources().getColor(R.color.text333));
                    basketballTab.setBackgroundColor(Color.WHITE);
                    filterButton.setVisibility(View.GONE);
                    filterLine.setVisibility(View.GONE);
                    helpUrl = "http://m.sportsapp.example/help/introdution_of_basketball.html";

                    break;
                case 2:
                    programTab.setTextColor(getResources().getColor(R.color.text333));
                    programTab.setBackgroundResource(R.drawable.tab_right_select);
                    filterButton.setVisibility(View.GONE);
                    filterLine.setVisibility(View.GONE);
                    helpUrl = "http://m.sportsapp.example/help/introdution_of_scheme.html";

                    break;
            }
            currentPage = pos;
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private class TabClickListener implements View.OnClickListener{
        int index = 0;
        public TabClickListener(int page) {
            this.index = page;
        }
        @Override
        public void onClick(View view) {
            // Switches pages without the slide animation. onPageSelected then updates styles and
            // helpUrl.
            viewPager.setCurrentItem(index, false);
        }
    }

    public void popupMoreInit(View contentView){
        // Width is 90dp converted to pixels. Focusable with a background drawable and outside
        // touch enabled lets a tap outside the popup dismiss it.
        filterPopup = new PopupWindow(contentView, AppTools.dip2px(90), ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setFocusable(true);
        filterPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        filterPopup.setOutsideTouchable(true);
    }

    /**
     * Toggles the popup below the title bar, with a horizontal offset computed by AppTools.
     */
    public void moreClick(View view){
        if(filterPopup.isShowing()){
            filterPopup.dismiss();
        }else {
            filterPopup.showAsDropDown(findViewById(R.id.titleLayout),
                    AppTools.getPopupOffsetX(Football_Match_Select_Activity.this), 0);
        }
    }

    /**
     * Handles the popup's buttons. The popup is dismissed after any click, including ids not
     * matched below.
     */
    public void popupBtnClick(View view){
        switch (view.getId()){

            case R.id.btn_filter:
                filterLayout.setVisibility(View.VISIBLE);
                seasonAdapter.notifyDataSetChanged();
                selectedFlags.clear();
                // Copies each season's current selection, one Boolean per season, in list order.
                for (int i=0;i<AppGlobals.seasons.size();i++){
                    selectedFlags.add(AppGlobals.seasons.get(i).isSelected());
                }
                break;

            case R.id.btn_playIntroduce:
                Intent intent = new Intent(this, WebView_Introduce_Activity.class);
                // Uses the help URL of the currently selected page. For example, after selecting
                // basketball it opens the basketball introduction.
                intent.putExtra("webViewUrl", helpUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }

        filterPopup.dismiss();
    }

    public void goBetRecordClick(View view){
        // Login is checked at click time. A logged-out user is sent to the login screen instead of
        // the betting record.
        if(AppApplication.getApp().isLoginStatus()){
            Intent intent = new Intent(this, Betting_Record_Activity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, Login_Activity.class);
            startActivity(intent);
        }
        // The same slide-in-right animation follows either screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void resetTabColors(){
        footballTab.setTextColor(Color.WHITE);
        basketballTab.setTextColor(Color.WHITE);
        programTab.setTextColor(Color.WHITE);
        footballTab.setBackgroundResource(R.drawable.tab_left_normal);
        basketballTab.setBackgroundResource(R.drawable.tab_middle_normal);
        programTab.setBackgroundResource(R.drawable.tab_right_normal);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared matchTab value when this screen is destroyed.
        AppGlobals.matchTab = "";
    }
}

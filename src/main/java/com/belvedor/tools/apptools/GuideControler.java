/*
 * Builds a full-screen guide: one stretched image page per drawable id, then a caller-supplied
 * last page, all shown in a ViewPager inflated from viewpager_guide. The result becomes the
 * activity's whole content view. The pages list is held for the adapter, which adds and removes
 * those same View objects as the pager scrolls.
 */
package com.belvedor.tools.apptools;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvedor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版本引导页: 几张图片之后是带按钮的最后一页,铺满当前 Activity
 */
public class GuideControler {

    private final Activity activity;
    /**
     * Each page is a single View reused by the adapter, so the last page passed to init must not
     * already have a parent, or addView throws.
     */
    private final List<View> pages = new ArrayList<View>();

    public GuideControler(Activity activity) {
        this.activity = activity;
    }

    public void init(int[] imgIds, View lastPage) {
        for (int imgId : imgIds) {
            ImageView imageView = new ImageView(activity);
            // FIT_XY stretches each image to fill the page and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imgId);
            pages.add(imageView);
        }
        pages.add(lastPage);
        View guide = LayoutInflater.from(activity).inflate(R.layout.viewpager_guide, null);
        ViewPager viewPager = (ViewPager) guide.findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page View itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Replaces whatever content view the activity had before.
        activity.setContentView(guide);
    }
}

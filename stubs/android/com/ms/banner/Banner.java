// Stand-in for com.ms.banner's Banner: a ViewPager of pages made by the given holder from the data list, turning
// every delay time while auto-play is on, with an optional "n/total" counter; page taps are reported.
package com.ms.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /** updateBannerStyle value that shows the page counter. */
    private static final int NUM_INDICATOR = 2;
    private final ViewPager mViewPager;
    private final TextView mNumIndicator;
    private final List<Object> mDatas = new ArrayList<>();
    private BannerViewHolder mHolder;
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000, mStartPage;
    private OnBannerClickListener mClickListener;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * The library's Banner also stops turning while a finger is down and restarts when it lifts;
     * this stub has no touch handling, so pages keep turning during a drag.
     */
    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
                postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNumIndicator = new TextView(context);
        mNumIndicator.setTextColor(Color.WHITE);
        mNumIndicator.setBackgroundColor(0x66000000);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        mNumIndicator.setPadding(padding, 0, padding, 0);
        mNumIndicator.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(padding, padding, padding, padding);
        addView(mNumIndicator, params);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mNumIndicator.setText((position + 1) + "/" + mDatas.size());
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** 0: no indicator; 2: the "n/total" counter. */
    public void updateBannerStyle(int bannerStyle) {
        // Any style other than 2 hides the counter here, whereas the library also draws other
        // indicators, such as dots for style 1, which this stub never shows.
        mNumIndicator.setVisibility(bannerStyle == NUM_INDICATOR ? VISIBLE : GONE);
    }

    public Banner setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setPages(List<?> datas, BannerViewHolder holder) {
        mDatas.clear();
        mDatas.addAll(datas);
        mHolder = holder;
        return this;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /** The page start and update open on. */
    public void setCurrentPage(int page) {
        mStartPage = page;
    }

    public void update(List<?> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        start();
    }

    public Banner start() {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = mHolder.createView(getContext());
                mHolder.onBind(getContext(), position, mDatas.get(position));
                view.setOnClickListener(v -> {
                    if (mClickListener != null) {
                        mClickListener.onBannerClick(mDatas, position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int page = mStartPage < mDatas.size() ? mStartPage : 0;
        mViewPager.setCurrentItem(page, false);
        mNumIndicator.setText((page + 1) + "/" + mDatas.size());
        if (mAutoPlay) {
            startAutoPlay();
        }
        return this;
    }

    public void startAutoPlay() {
        removeCallbacks(mTurnPage);
        postDelayed(mTurnPage, mDelayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(mTurnPage);
    }
}

// Stands in for cn.bingoogolapple.bgabanner.BGABanner (bga-banner 2.2.x; the served 2.1.7 lacks the calls): a
// ViewPager of local images. As a guide, its enter view shows on the last page only and its skip view on the
// others; either one calls the GuideDelegate.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {
    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private final ViewPager pager;
    private final List<View> pages = new ArrayList<>();
    private View enter;
    private View skip;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showEnterOrSkip();
            }
        });
    }

    /** One page per drawable, decoded at the given size. */
    public void setData(BGALocalImageSize size, ImageView.ScaleType scaleType, int... resIds) {
        pages.clear();
        for (int resId : resIds) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(scaleType);
            page.setImageBitmap(size.decode(getResources(), resId));
            pages.add(page);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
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
        showEnterOrSkip();
    }

    /** The two views are found by id in the banner's window. */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, final GuideDelegate delegate) {
        enter = getRootView().findViewById(enterResId);
        skip = getRootView().findViewById(skipResId);
        OnClickListener click = v -> delegate.onClickEnterOrSkip();
        enter.setOnClickListener(click);
        skip.setOnClickListener(click);
        showEnterOrSkip();
    }

    private void showEnterOrSkip() {
        if (enter != null) {
            boolean last = pager.getCurrentItem() >= pages.size() - 1;
            enter.setVisibility(last ? VISIBLE : GONE);
            skip.setVisibility(last ? GONE : VISIBLE);
        }
    }
}

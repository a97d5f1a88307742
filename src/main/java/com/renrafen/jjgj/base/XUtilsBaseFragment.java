/*
 * Base fragment that injects its views with xUtils, creates a shared loading dialog, and turns
 * ViewPager visibility hints into onFragmentVisibleChange calls for subclasses. onCreateView does
 * the injection and marks the fragment injected, and it replays a visible hint that arrived before
 * the view existed. setUserVisibleHint reports changes only after injection. Header helpers fill a
 * title, an add button and a right-hand text button, found by fixed ids in a given view.
 */
package com.renrafen.jjgj.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.fragment.BaseFragment;
import com.renrafen.jjgj.widget.MyProgressDialog;

import org.xutils.x;

public abstract class XUtilsBaseFragment extends BaseFragment {
    /**
     * Main-thread handler for subclasses to post to; anything still queued on it is dropped in
     * onDestroy.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    //用来标记是否已经完成xUtils视图注入
    private boolean injected = false;
    /**
     * Fragment当前状态是否可见
     */
    private boolean isFragmentVisible;
    /**
     * 是否是第一次切换到可见状态
     */
    public boolean isFirst;
    /**
     * Needs a context, so it is null until the view is being built.
     */
    protected MyProgressDialog commonProgressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        injected = true;
        commonProgressDialog = new MyProgressDialog(getContext(), R.style.CustomDialog, "加载中...");
        // xUtils inflates the layout declared for this class and binds its annotated fields,
        // returning the root view.
        View rootView = x.view().inject(this, inflater, container);
        // A visibility hint can arrive before the view exists; this replays it once the view has
        // been built.
        if (isFragmentVisible && !isFirst) {
            onFragmentVisibleChange(true);
        }
        return rootView;
    }


    /**
     * 当fragment改变可见状态时调用
     */

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only this class's onCreateView sets the flag, so this branch runs when a subclass built
        // the view without calling super.
        if (!injected) {
            if (commonProgressDialog==null){
                commonProgressDialog=new MyProgressDialog(getContext(), R.style.CustomDialog, "加载中...");
            }
            x.view().inject(this, getView());
        }
    }

    /**
     * viewPager中fragment状态改变时会调用 来切换是否可见状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A false hint does not clear the flag here; only the reporting branch below clears
            // it, after telling the subclass.
            isFragmentVisible = true;
        }
        if (!injected) {
            return;
        }
        // While isFirst is true or on a false hint, a visible fragment gets a single "hidden"
        // callback and its flag is cleared; otherwise a true hint reports true.
        if (isFirst || !isVisibleToUser) {
            if (isFragmentVisible) {
                onFragmentVisibleChange(false);
                isFragmentVisible = false;
            }
        } else {
            onFragmentVisibleChange(true);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so posted work never runs on a
        // destroyed fragment.
        mainHandler.removeCallbacksAndMessages(null);

    }

    public void setFragmentData(int position, Object... params) {

    }

    @Override
    protected void setTitle(View view, String value) {
        TextView textView = view.findViewById(R.id.header_title_tv);
        if (textView != null) {
            textView.setText(value);
        }
    }

    @Override
    protected void setAddListener(View view, View.OnClickListener listener) {
        if (view == null)
            return;
        RelativeLayout addRL = view.findViewById(R.id.add);
        if (addRL != null) {
            addRL.setVisibility(View.VISIBLE);
            addRL.setOnClickListener(listener);
        }
    }

    protected TextView setHeaderRightListener(View view, String name, View.OnClickListener listener) {
        return setHeaderRightListener(view, name, R.color.colorHeaderRight, listener);
    }

    /**
     * color is a color resource id resolved through getResources. Returns the right-hand TextView
     * so callers can adjust it, or null when the view or header_right_rl is missing.
     */
    protected TextView setHeaderRightListener(View view, String name, int color, View.OnClickListener listener) {
        if (view == null)
            return null;
        RelativeLayout layout = view.findViewById(R.id.header_right_rl);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(listener);
            TextView textView = layout.findViewById(R.id.header_right_tv);
            textView.setTextColor(getResources().getColor(color));
            textView.setText(name);
            return textView;
        }
        return null;
    }
}

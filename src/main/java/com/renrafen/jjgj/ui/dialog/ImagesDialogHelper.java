/*
 * Shows a full-screen dialog with a swipeable ViewPager of zoomable images loaded from URLs. The
 * dialog and its injected ViewPager are built on the first show() and reused after that. Each show
 * copies the given URLs into the helper's own list, installs a fresh adapter and jumps to the
 * requested page. The inner adapter reads that list for its page count and for the URL of each
 * page.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImagesDialogHelper {

  private Context context;
  private Dialog dialog;
  /**
   * The helper's own copy, so later changes to the caller's list do not reach the adapter.
   */
  private List<String> imageUrlList = new ArrayList<>();
  @ViewInject(R.id.vp)
  private ViewPager vp;

  public ImagesDialogHelper(Context context) {
    this.context = context;
  }

  public void show(List<String> imageUrlList, int position) {
    if (dialog == null) {
      dialog = new Dialog(context, R.style.BottomDialogStyle);
      View view = LayoutInflater.from(context).inflate(R.layout.dialog_images, null);
      x.view().inject(this, view);
      dialog.setCancelable(true);
      Window window = dialog.getWindow();
      window.setGravity(Gravity.CENTER);
      window.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams lp = window.getAttributes();
      int screen_h = context.getResources().getDisplayMetrics().heightPixels;
      int screen_w = context.getResources().getDisplayMetrics().widthPixels;
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
      lp.gravity = Gravity.CENTER;
      window.setAttributes(lp);
      dialog.setContentView(view);
    }

    this.imageUrlList.clear();
    // A null list leaves this copy empty, giving a pager with no pages.
    if (imageUrlList != null) {
      this.imageUrlList.addAll(imageUrlList);
    }
    // A new adapter on each call makes the pager pick up the replaced list.
    vp.setAdapter(new MyAdapter());
    // ViewPager clamps a position outside the page range into it.
    vp.setCurrentItem(position);
    dialog.show();
  }

  public void close() {
    if (dialog != null) {
      dialog.cancel();
    }
  }

  public class MyAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return imageUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Each page's key object is its own view.
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    /**
     * 返回一个对象作为 position 位置的内容
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // A new view is made per page, so a page that was destroyed off-screen is rebuilt and its
      // image reloaded when it comes back.
      ZoomImageView iv = new ZoomImageView(context);
      ImagManager.loadImg(context, imageUrlList.get(position), iv);
      container.addView(iv, 0);
      return iv;
    }
  }
}

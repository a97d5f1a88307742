// Stands in for cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout (bga-photopicker 1.2.x; the served
// 1.1.9 lacks onNinePhotoItemExchanged): a three-column grid of photos, each with a "×" to delete, and a "+" cell
// while fewer than the maximum are shown. Taps go to the Delegate; drag sorting is not offered (every caller turns
// it off).
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * refresh rebuilds every cell from photos after each change, so the positions the Delegate gets
 * are those of the last rebuild. getData hands out the same live list the callbacks receive.
 * setSortable ignores its argument, where bga-photopicker turns drag sorting on with true, so
 * onNinePhotoItemExchanged is never called.
 */
public class BGASortableNinePhotoLayout extends GridLayout {
    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }

    private final ArrayList<String> photos = new ArrayList<>();
    private boolean plusEnable = true;
    private int maxItemCount = 9;
    private Delegate delegate;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        refresh();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setPlusEnable(boolean plusEnable) {
        this.plusEnable = plusEnable;
        refresh();
    }

    public void setSortable(boolean sortable) {
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        refresh();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public int getItemCount() {
        return photos.size();
    }

    public ArrayList<String> getData() {
        return photos;
    }

    public void setData(ArrayList<String> data) {
        photos.clear();
        addMoreData(data);
    }

    public void addMoreData(ArrayList<String> data) {
        if (data != null) {
            photos.addAll(data);
        }
        refresh();
    }

    public void removeItem(int position) {
        photos.remove(position);
        refresh();
    }

    private void refresh() {
        removeAllViews();
        for (int i = 0; i < photos.size(); i++) {
            final int position = i;
            final String photo = photos.get(i);
            FrameLayout cell = cell();
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image);
            Glide.with(getContext()).load(photo).into(image);
            cell.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onClickNinePhotoItem(this, v, position, photo, photos);
                }
            });
            TextView delete = text("×");
            delete.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onClickDeleteNinePhotoItem(this, v, position, photo, photos);
                }
            });
            cell.addView(delete, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        if (plusEnable && photos.size() < maxItemCount) {
            FrameLayout plus = cell();
            plus.setBackgroundColor(Color.LTGRAY);
            plus.addView(text("+"), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            plus.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onClickAddNinePhotoItem(this, v, photos.size(), photos);
                }
            });
        }
    }

    /** A square cell a third of the width wide. */
    private FrameLayout cell() {
        FrameLayout cell = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
        params.width = 0;
        params.setMargins(4, 4, 4, 4);
        addView(cell, params);
        return cell;
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(20);
        view.setPadding(12, 0, 12, 0);
        return view;
    }
}

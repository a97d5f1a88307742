/*
 * An ItemTouchHelper.Callback that allows only horizontal swipes and uses them to reveal a delete
 * control. The control is the item's first child, a RelativeLayout. When a left swipe goes past
 * that child's layout width, onChildDraw scrolls the item view by that width. It then sets a click
 * listener on the child that reports the current adapter position to
 * ItemTouchHelperCallback.onItemDelete. A right swipe scrolls the item back to 0. onMove and
 * onSwiped only log, and nothing here calls the interface's onMove.
 */
package com.renrafen.jjgj.ui.utils;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RecycleItemTouchHelper extends ItemTouchHelper.Callback {

    private static final String TAG = "RecycleItemTouchHelper";

    /**
     * Receives delete clicks. It is set once in the constructor.
     */
    private final ItemTouchHelperCallback helperCallback;

    //拖动级别
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //第一个int或者来控制上下拖动,第二个int来控制左右拖动,我们现在只看左右拖动,所以第一个直接传为0
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    //设置是否可以长按拖动,默认true
    @Override
    public boolean isLongPressDragEnabled() {
        // The default is kept, but no drag directions are set in getMovementFlags, so long-press
        // dragging has no effect.
        return super.isLongPressDragEnabled();
    }

    //设置是否可以左右滑动
    @Override
    public boolean isItemViewSwipeEnabled() {
        return super.isItemViewSwipeEnabled();
    }

    //AdapterItem在上下拖拽时，执行此方法
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Log.e(TAG, "onMove: ");
        // Returning true accepts the move, but without drag flags no drag takes place.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // This only logs; the adapter is neither notified nor changed.
        Log.i(TAG, "onSwiped:" + ",viewHolder.getAdapterPosition()=" + viewHolder.getAdapterPosition());
    }

    /**
     * Does not call super, so the helper's default translation of the item view is not applied.
     * Movement comes only from the scrollTo calls below.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        //侧滑
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            ViewGroup viewGroup = (ViewGroup) itemView;
            // Requires itemView to be a ViewGroup whose first child is a RelativeLayout; otherwise
            // the cast throws ClassCastException.
            RelativeLayout childAt = (RelativeLayout) viewGroup.getChildAt(0);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            Log.i(TAG, "dx=" + dx);
            // layoutParams.width is treated as a pixel width. With width 200 and dx -250, the item
            // scrolls to x = 200, revealing the child, while dx -150 leaves it as it is.
            if (dx < 0 && Math.abs(dx) > layoutParams.width) {
                //向左滑动滑动&&滑动的距离大于控件宽度
                viewHolder.itemView.scrollTo(layoutParams.width, 0);
                // A new listener is set on each qualifying draw frame. It reads getAdapterPosition
                // at click time, so it reports the item's position when tapped.
                childAt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "onClick_onClick");
                        helperCallback.onItemDelete(viewHolder.getAdapterPosition());
                    }
                });
            } else if (dx > 0) {
                //向右滑动
                viewHolder.itemView.scrollTo(0, 0);
            }
        }
    }

    //滑动结束
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //恢复item自身状态
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * Only delegates to the default.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    public RecycleItemTouchHelper(ItemTouchHelperCallback itemTouchHelperCallback) {
        helperCallback = itemTouchHelperCallback;
    }

    //ItemTouchHelper监听
    public interface ItemTouchHelperCallback {
        //当AdapterItem在上下拖拽时，执行此方法
        void onMove(int morningFromPosition, int laterToPosition);

        //点击删除按钮
        void onItemDelete(int adapterPosition);
    }
}

// Stand-in for pickerview's BasePicker (org.jaaksi): a row of PickerView wheels shown in the dialog made by
// sDefaultDialogCreator; the subclass reports the choice on confirm.
package org.jaaksi.pickerview.picker;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.jaaksi.pickerview.dialog.IGlobalDialogCreator;
import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePicker {
    public static Rect sDefaultPaddingRect;
    public static int sDefaultPickerBackgroundColor = 0xffffffff;
    /** Meant for the picker dialog; the app's PickerDialog reads a flag of its own instead. */
    public static boolean sDefaultCanceledOnTouchOutside = true;
    public static IGlobalDialogCreator sDefaultDialogCreator;

    public interface Interceptor {
        void intercept(PickerView pickerView, LinearLayout.LayoutParams params);
    }

    protected final Context mContext;
    private final LinearLayout mContainer;
    private final Interceptor mInterceptor;
    private final List<PickerView> mPickerViews = new ArrayList<>();
    private IPickerDialog mDialog;

    protected BasePicker(Context context, Interceptor interceptor) {
        mContext = context;
        mInterceptor = interceptor;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setBackgroundColor(sDefaultPickerBackgroundColor);
        if (sDefaultPaddingRect != null) {
            mContainer.setPadding(sDefaultPaddingRect.left, sDefaultPaddingRect.top, sDefaultPaddingRect.right, sDefaultPaddingRect.bottom);
        }
    }

    /** A new wheel, tagged with tag, added to the row after the interceptor has seen it. */
    protected PickerView createPickerView(Object tag) {
        PickerView pickerView = new PickerView(mContext);
        pickerView.setTag(tag);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        if (mInterceptor != null) {
            mInterceptor.intercept(pickerView, params);
        }
        mContainer.addView(pickerView, params);
        mPickerViews.add(pickerView);
        return pickerView;
    }

    /** Called once the wheels are built. */
    protected void createDialog() {
        mDialog = sDefaultDialogCreator.create(mContext);
        mDialog.onCreate(this);
    }

    public LinearLayout view() {
        return mContainer;
    }

    public IPickerDialog dialog() {
        return mDialog;
    }

    /** False while a wheel is being dragged. */
    public boolean canSelected() {
        for (PickerView pickerView : mPickerViews) {
            if (pickerView.isScrolling()) {
                return false;
            }
        }
        return true;
    }

    public abstract void onConfirm();
}

/*
 * Shows a centered list dialog for any item type, with one text row per item. The constructor
 * builds the dialog, RecyclerView and adapter at once and sizes the window from the item count.
 * ListDialogAdapter supplies each row's text and receives the tapped item. show and close act only
 * when the context is an Activity that is not finishing, and destroy drops every reference, after
 * which neither does anything.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommonListDialogHelper<T> {

    private Context context;

    private List<T> dataList;

    /**
     * A raw type, so getName and onItemClick accept any Object; the caller must pass one written
     * for T.
     */
    private ListDialogAdapter listDialogAdapter;

    private ItemAdapter itemAdapter;

    private Dialog dialog;

    public interface ListDialogAdapter<T>{
        /**
         * 获取显示的Name
         * @param object
         * @return
         */
        String getName(T object);

        /**
         * item点击选中
         * @param object
         */
        void onItemClick(T object);
    }

    private @ViewInject(R.id.rv)
    RecyclerView rv;



    /**
     * Calls init immediately, so context and dataList must be non-null here; dataList.size()
     * throws otherwise.
     */
    public CommonListDialogHelper(Context context, List<T> dataList,ListDialogAdapter listDialogAdapter) {
        this.context = context;
        this.dataList = dataList;
        this.listDialogAdapter = listDialogAdapter;
        init();
    }

    private void init(){
        dialog = new Dialog(context, R.style.BottomDialogStyle);

        View view = View.inflate(context, R.layout.listdialog, null);
        x.view().inject(this, view);
        itemAdapter = new ItemAdapter();
        rv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(itemAdapter);
        // Fills the adapter with the given list; the rows are drawn later through convert.
        itemAdapter.setNewData(dataList);

        int dataSize = dataList.size();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // 设置window属性
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        Window dialogWindow = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Height grows with up to 10 items; a longer list gets the 10-item height.
        if (dataSize > 10)
        {
            dataSize = 10;
        }
        // The dialog takes 72% of the screen width.
        lp.width = (int) (screenWidth * 0.72); // 宽度
        // 5% of the screen height per item plus 4.2%: 4 items on a 2000 px screen give 2000 ×
        // 0.242 = 484 px, and 10 or more give 1084 px.
        lp.height = (int) (screenHeight * (dataSize * 0.05F + 0.042));// 高度;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public void show() {
        // A non-Activity context never shows the dialog, and a finishing activity skips it.
        if(context != null && context instanceof Activity){
            if(((Activity)context).isFinishing())
            {
                return;
            }
            dialog.show();
        }
    }

    public void close() {

        if(context != null && context instanceof Activity){
            if(((Activity)context).isFinishing())
            {
                return;
            }
            // Skipped while the activity is finishing, and never reached for a non-Activity
            // context.
            dialog.dismiss();
        }
    }

    /**
     * close runs first, while context is still set; afterwards show and close return early because
     * context is null.
     */
    public void destroy() {
        close();
        dialog = null;
        dataList = null;
        itemAdapter = null;
        listDialogAdapter = null;
        context = null;
        rv = null;
    }

    /**
     * Rows use android.R.layout.simple_list_item_1, whose root is a TextView, and the cast in
     * convert relies on that.
     */
    private class ItemAdapter extends BaseQuickAdapter<T, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{

        public ItemAdapter() {
            // Starts with no data; init supplies the list through setNewData.
            super(android.R.layout.simple_list_item_1, null);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, T item) {
            String headName = listDialogAdapter.getName(item);
            // Logs each row name at debug level as the row is bound.
            XLog.d("店铺类型：" + headName);
            ((TextView)helper.itemView).setText(headName);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // mData holds the adapter's current items, so position selects the tapped row's item.
            T item = (T)mData.get(position);
            listDialogAdapter.onItemClick(item);
        }
    }


}

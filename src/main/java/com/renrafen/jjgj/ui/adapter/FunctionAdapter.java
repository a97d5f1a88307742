/*
 * Binds PicTextItem entries for BaseQuickAdapter: each row gets item.title as its text and
 * item.pic as the background resource of its image view.
 */
package com.renrafen.jjgj.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.entity.PicTextItem;

import java.util.List;

public class FunctionAdapter extends BaseQuickAdapter<PicTextItem, BaseViewHolder> {


    public FunctionAdapter(int layoutResId, List<PicTextItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicTextItem item) {
        helper.setText(R.id.function_title, item.title);
        helper.setBackgroundRes(R.id.function_img, item.pic);
    }
}

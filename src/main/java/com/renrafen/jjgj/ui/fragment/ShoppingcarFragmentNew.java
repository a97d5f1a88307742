/*
 * Shows a shopping-cart list built from fixed sample data: three groups, each holding the same two
 * products, passed as a list of lists to ShoppingCarAdapter. The view is inflated only once and
 * returned again on later onCreateView calls. The click, resume and destroy handlers do nothing
 * beyond their super calls.
 */
package com.renrafen.jjgj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.entity.GoodSellerProductModel;
import com.renrafen.jjgj.ui.adapter.ShoppingCarAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShoppingcarFragmentNew extends BaseFragment implements View.OnClickListener {

    private RecyclerView recycleViewShopping;
    private View rootView;
    private static final  String TAG="MineFragment";
    private ShoppingCarAdapter adapter;
    /**
     * The outer list holds groups and each inner list holds that group's products.
     */
    private List<List<GoodSellerProductModel>> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XLog.d(TAG,"onCreateView: ");
        // rootView is kept across onCreateView calls, so the layout, sample data and adapter are
        // built only on the first call and reused afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shoppingcart, container, false);
            recycleViewShopping = (RecyclerView) rootView.findViewById(R.id.recycleViewParent);

            LinearLayoutManager mManager = new LinearLayoutManager(getActivity());
            recycleViewShopping.setLayoutManager(mManager);
            list=getList();

            adapter = new ShoppingCarAdapter(list,getActivity());
            recycleViewShopping.setAdapter(adapter);

        }
        return rootView;
    }


    /**
     * Fills three new lists, giving three groups with equal contents but separate model objects.
     */
    private  List<List<GoodSellerProductModel>> getList(){
        List<List<GoodSellerProductModel>> mList=new ArrayList<>();
        List<GoodSellerProductModel> dataList1=new ArrayList<>();
        List<GoodSellerProductModel> dataList2=new ArrayList<>();
        List<GoodSellerProductModel> dataList3=new ArrayList<>();
        mList.add( addTestData(dataList1));
        mList.add( addTestData(dataList2));
        mList.add( addTestData(dataList3));
        return mList;
    }


    /**
     * Appends two sample models to the given list and returns that same list.
     */
    private List<GoodSellerProductModel> addTestData(List<GoodSellerProductModel> dataList) {
        dataList.add(getModel("手臂长濑尿虾海鲜店","IPHONE蓝牙耳机","560积分+5.00元",999));
        dataList.add(getModel("内蒙古风干牛肉","牛肉棒","1积分",22));
        return dataList;
    }


    /**
     * title goes to the shop name, text to the product name, mark to the price label string and
     * price to the numeric price.
     */
    private GoodSellerProductModel getModel(String title, String text, String mark,float price) {
        GoodSellerProductModel item = new GoodSellerProductModel();
        item.setShopName(title);
        item.setGoodName(text);
        item.setMark(mark);
        item.setProductPrice(price);
        return item;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}

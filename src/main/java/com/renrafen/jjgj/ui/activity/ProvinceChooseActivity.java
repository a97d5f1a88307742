/*
 * Lets the user pick a province from a server-provided list indexed by a side bar of pinyin first
 * letters, and returns the choice to the caller. onCreate wires the views, side bar, listeners and
 * adapter, then loadData reads the rent and other flags and makes a single request for all
 * provinces with their cities. A province without cities is returned at once. Otherwise
 * CityChooseActivity is opened for a result, and its OK result is passed back unchanged. The side
 * bar stays hidden until filledData has supplied its letters.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.HouseRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.ProvinceCityExist;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.ProvinceCityExistRes;
import com.renrafen.jjgj.ui.adapter.ProvinceExistAdapter;
import com.renrafen.jjgj.utils.PinyinUtils;
import com.renrafen.jjgj.widget.slidebar.EasySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_province_choose)
public class ProvinceChooseActivity extends XUtilsBaseActivity {

    /**
     * Request code for the city screen, checked in onActivityResult.
     */
    private static final int REQUEST_CITY = 0x01;

    private EasySideBar sideBar;
    private LRecyclerView recyclerView;
    private View emptyView;

    private List<ProvinceCityExist> provinceCities = new ArrayList<>();
    private ProvinceCityExistRes provinceCityExistRes;
    private ProvinceExistAdapter provinceAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private HouseRepository houseRepository;
    private boolean rent;
    private boolean other;

    /**
     * Both paths stop the list's loading indicator; only code 0 fills the list, and any other code
     * goes to checkTokenExpire.
     */
    private ResponseCallback<ProvinceCityExistRes> responseCallback = new ResponseCallback<ProvinceCityExistRes>() {
        @Override
        public void onSuccess(ProvinceCityExistRes res) {
            recyclerView.refreshComplete(Integer.valueOf("10"));
            if(res.code == 0){
                if (provinceCities == null) {
                    provinceCities = new ArrayList<>();
                }
                // Appends rather than replaces; onCreate makes the only request and pull refresh
                // is disabled, so one response normally fills the list.
                provinceCities.addAll(res.list);
                // filledData also sets the side bar letters and makes the bar visible.
                List<ProvinceCityExist> pinyinData = filledData();
                provinceAdapter.setData(pinyinData);
                lRecyclerViewAdapter.notifyDataSetChanged();
            }else{
                ProvinceChooseActivity.this.checkTokenExpire(res.code);
            }
        }

        @Override
        public void onFail(CommonRes res) {
            recyclerView.refreshComplete(Integer.valueOf("10"));
        }
    };

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row's view tag holds the province it shows.
            ProvinceCityExist province = (ProvinceCityExist) view.getTag();
            if (province.cities == null || province.cities.size() == 0) {
                // Reuses the intent that started this screen, so the caller's extras come back
                // along with the chosen province and the rent flag.
                Intent intent = getIntent();
                intent.putExtra("key_province_exist", province);
                intent.putExtra("key_rent", rent);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            // A province with cities goes on to city selection; only this path passes the other
            // flag.
            Intent intent = new Intent(ProvinceChooseActivity.this, CityChooseActivity.class);
            intent.putExtra("key_province_exist", province);
            intent.putExtra("key_rent", rent);
            intent.putExtra("key_other", other);
            startActivityForResult(intent, REQUEST_CITY);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("省份");
        intiView();
        initSideBar();
        initEvents();
        setAdapter();
        loadData();
    }

    private void intiView() {
        emptyView = findViewById(R.id.empty_view);
        sideBar = (EasySideBar) findViewById(R.id.sidebar);
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
        houseRepository = new HouseRepository();
    }

    private void initSideBar() {
        sideBar.setLazyRespond(false);
        sideBar.setTextColor(R.color.colorSlidebar);
        sideBar.setMaxOffset(60);
        // Hidden until filledData sets the letters, so an empty index is not shown before data
        // arrives.
        sideBar.setVisibility(View.INVISIBLE);
    }

    private void initEvents() {
        sideBar.setOnSelectIndexItemListener(new EasySideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(int index, String letter) {
                // The result is -1 when no province starts with the letter; both branches below
                // check for that before scrolling.
                int position = provinceAdapter.getPositionForSection(letter.charAt(0));
                // In the second half of the list the layout manager is scrolled to position + 1
                // rather than position; for example, with 30 provinces a letter first found at 20
                // scrolls to 21.
                if (position > provinceCities.size() / 2) {
                    //使用逆序
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null && position != -1) {
                        if (position == provinceCities.size() - 1) {
                            //最后一项：不然不能全屏显示
                            layoutManager.scrollToPositionWithOffset(position + 1, Integer.MIN_VALUE);
                        } else {
                            layoutManager.scrollToPosition(position + 1);
                        }
                    }
                } else {
                    //使用正序
                    if (position != -1) {
                        recyclerView.scrollToPosition(position);
                    }
                }
            }
        });
    }

    /**
     * 给Item设置Adapter并且设置点击监听
     */
    private void setAdapter() {
        List<ProvinceCityExist> cities = new ArrayList<>();
        provinceAdapter = new ProvinceExistAdapter(this, onItemClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        provinceAdapter.setData(cities);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(provinceAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        // With pull refresh off, loadData in onCreate is the only source of data.
        recyclerView.setPullRefreshEnabled(false);
    }

    private void loadData() {
        // The flags are read here, before any row can be tapped, because the click listener
        // forwards them.
        rent = getIntent().getBooleanExtra("key_rent", false);
        other = getIntent().getBooleanExtra("key_other", false);
        houseRepository.getAllProvinceCityExist(responseCallback);
    }

    /**
     * 为Item填充数据，这里的sortLetters是根据pingying排序之后的用来标记分割row的
     * 只保存显示到sideBar的分割字母
     */
    private List<ProvinceCityExist> filledData() {
        // Each province's sortLetters is the upper-cased first character of its pinyin, for
        // example "B" for "beijing", or "#" when it is not a letter. The returned list keeps the
        // server order; only the side bar letters are sorted and de-duplicated.
        List<ProvinceCityExist> cities = new ArrayList<>();
        List<String> sideBarLetters = new ArrayList<>();
        boolean otherSort = false;
        for (int i = 0; i < provinceCities.size(); i++) {
            //汉字转换成拼音
            ProvinceCityExist city = provinceCities.get(i);
            String pinyin = PinyinUtils.getPingYin(city.province);
            //非字母开头的归为#，并显示在索引最前面
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                city.sortLetters = sortString.toUpperCase();
                //保存用来显示分割index的固定数组
                if (!sideBarLetters.contains(sortString)) {
                    sideBarLetters.add(sortString);
                }
            } else {
                otherSort = true;
                city.sortLetters = "#";
            }
            cities.add(city);
        }
        //对letters排序
        Collections.sort(sideBarLetters);
        if (otherSort) {
            sideBarLetters.add(0, "#");
        }
        String[] letters = new String[sideBarLetters.size()];
        sideBarLetters.toArray(letters);
        //设置字母对应的显示
        sideBar.setIndexItems(letters);
        sideBar.setVisibility(View.VISIBLE);
        return cities;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled city choice leaves this screen open so another province can be picked.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CITY){
            setResult(RESULT_OK, data);
            finish();
        }
    }
}

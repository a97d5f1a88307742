/*
 * Lists the cities of one province received as the Parcelable extra "key_province_exist", with an
 * alphabet side bar built from the cities' pinyin initials. "Choose all" returns the whole
 * province with key_city_all=true. Tapping a city trims the province's cities to that single city.
 * A city with no areas returns at once, and any other city opens AreaChooseActivity, whose result
 * is passed back unchanged. The flags key_rent and key_other are read on entry and forwarded with
 * each result or next screen.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.entity.CityExist;
import com.renrafen.jjgj.net.entity.ProvinceCityExist;
import com.renrafen.jjgj.ui.adapter.CityExistAdapter;
import com.renrafen.jjgj.utils.PinyinUtils;
import com.renrafen.jjgj.widget.slidebar.EasySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 选择城市
 */

@ContentView(R.layout.activity_city_choose)
public class CityChooseActivity extends XUtilsBaseActivity implements View.OnClickListener {

    private LRecyclerView recyclerView;
    private CityExistAdapter cityExistAdapter;
    private EasySideBar sideBar;
    private List<CityExist> cityExists = new ArrayList<>();
    /**
     * Request code for AreaChooseActivity, matched in onActivityResult.
     */
    private static final int REQUEST_AREA = 1;
    private TextView chooseAll;
    private View emptyView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private ProvinceCityExist provinceCityExist;
    private boolean rent;
    private boolean other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("城市");
        intiView();
        initSideBar();
        initEvents();
        // setAdapter comes after initSideBar because filledData sets the index letters and makes
        // the hidden side bar visible.
        setAdapter();
    }

    private void intiView() {
        chooseAll = (TextView) findViewById(R.id.choose_all);
        emptyView = findViewById(R.id.empty_view);
        sideBar = (EasySideBar) findViewById(R.id.sidebar);
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);

        chooseAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_all:
                // The launching intent is reused as the result, so the caller's original extras
                // come back along with the new ones.
                Intent intent = getIntent();
                intent.putExtra("key_province_exist", provinceCityExist);
                intent.putExtra("key_city_all", true);
                intent.putExtra("key_rent", rent);
                intent.putExtra("key_other", other);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void initSideBar() {
        sideBar.setLazyRespond(false);
        sideBar.setTextColor(R.color.colorSlidebar);
        sideBar.setMaxOffset(60);
        sideBar.setVisibility(View.INVISIBLE);
    }

    private void initEvents() {
        sideBar.setOnSelectIndexItemListener(new EasySideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(int index, String tag) {
                //该字母首次出现的位置
                int position = cityExistAdapter.getPositionForSection(tag.charAt(0));
                // Letters past the middle of the list go through the layout manager and are
                // shifted by one row. With 20 cities, position 15 is past 20/2=10, so the list
                // scrolls to 16. Position 19, the last one, instead uses
                // scrollToPositionWithOffset(20, Integer.MIN_VALUE).
                if (position > cityExists.size() / 2) {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (mLayoutManager != null && position != -1) {
                        if (position == cityExists.size() - 1) {
                            mLayoutManager.scrollToPositionWithOffset(position + 1, Integer.MIN_VALUE);
                        } else {
                            mLayoutManager.scrollToPosition(position + 1);
                        }
                    }
                } else {
                    if (position != -1) {
                        recyclerView.scrollToPosition(position);
                    }
                }
            }
        });
    }

    private void setAdapter() {
        rent = getIntent().getBooleanExtra("key_rent", false);
        other = getIntent().getBooleanExtra("key_other", false);
        // A missing province, or a province with no cities, closes the screen at once without
        // setting a result.
        provinceCityExist = getIntent().getParcelableExtra("key_province_exist");
        if (provinceCityExist == null) {
            finish();
            return;
        }
        cityExists = provinceCityExist.cities;
        if (cityExists != null && cityExists.size() > 0) {
            // From here on cityExists is the new list that filledData returned, not
            // provinceCityExist.cities. Clearing the province list later therefore leaves
            // cityExists intact.
            cityExists = filledData();
            cityExistAdapter = new CityExistAdapter(this, onItemClickListener);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            cityExistAdapter.setData(cityExists);
            lRecyclerViewAdapter =new LRecyclerViewAdapter(cityExistAdapter);
            recyclerView.setAdapter(lRecyclerViewAdapter);
            recyclerView.setPullRefreshEnabled(false);
        } else {
            finish();
        }
    }

    /**
     * 为列表填充数据
     */
    private List<CityExist> filledData() {
        // The cities keep their input order. Only the side-bar letters are sorted, and each city
        // gets its initial in sortLetters.
        List<CityExist> mSortList = new ArrayList<>();
        boolean existWell = false;
        ArrayList<String> indexString = new ArrayList<String>();
        for (int i = 0; i < cityExists.size(); i++) {
            CityExist cityExist = cityExists.get(i);
            String pingyin = PinyinUtils.getPingYin(cityExist.city);
            String sortString = pingyin.substring(0, 1).toUpperCase();
            // A pinyin initial A–Z becomes a letter bucket, and anything else goes to "#". For
            // example, cities starting with S and B plus one starting with a digit give the index
            // ["#","B","S"], because "#" is inserted at the front after the sort.
            if (sortString.matches("[A-Z]")) {
                cityExist.sortLetters = sortString.toUpperCase();
                if (!indexString.contains(sortString)) {
                    indexString.add(sortString);
                }
            } else {
                cityExist.sortLetters = "#";
                existWell = true;
            }
            mSortList.add(cityExist);
        }
        Collections.sort(indexString);
        if (existWell) {
            indexString.add(0, "#");
        }
        String[] indexItems = new String[indexString.size()];
        indexString.toArray(indexItems);
        sideBar.setIndexItems(indexItems);
        sideBar.setVisibility(View.VISIBLE);
        return mSortList;
    }


    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CityExist tag = (CityExist) v.getTag();
            // The city list in the parcel is changed in place, so the returned province holds
            // exactly the chosen city.
            provinceCityExist.cities.clear();
            provinceCityExist.cities.add(tag);
            // A city with no areas ends the selection here. Unlike choose-all, this result does
            // not set key_other again.
            if (tag.areas == null || tag.areas.size() == 0) {
                Intent intent = getIntent();
                intent.putExtra("key_province_exist", provinceCityExist);
                intent.putExtra("key_rent", rent);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            Intent intent = new Intent(CityChooseActivity.this, AreaChooseActivity.class);
            intent.putExtra("key_province_exist", provinceCityExist);
            intent.putExtra("key_rent", rent);
            intent.putExtra("key_other", other);
            startActivityForResult(intent, REQUEST_AREA);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful area pick closes this screen as well. Backing out of
        // AreaChooseActivity returns to the city list.
        if (resultCode == RESULT_OK && requestCode == REQUEST_AREA) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}

/*
 * Lets the user pick one district of a city, or all of them, and returns the choice to the caller.
 * It reads a ProvinceCityExist from the launching intent and lists the districts of its first
 * city. Each district is tagged with the first pinyin letter of its name, or "#", to build the
 * side-bar index. Tapping a district cuts the first city's area list down to that one entry. With
 * "key_other" set the result goes straight back; otherwise the estate chooser opens and its OK
 * result is passed upward unchanged.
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
import com.renrafen.jjgj.net.entity.AreaExist;
import com.renrafen.jjgj.net.entity.CityExist;
import com.renrafen.jjgj.net.entity.ProvinceCityExist;
import com.renrafen.jjgj.ui.adapter.AreaExistAdapter;
import com.renrafen.jjgj.utils.PinyinUtils;
import com.renrafen.jjgj.widget.slidebar.EasySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_area_choose)
public class AreaChooseActivity extends XUtilsBaseActivity implements View.OnClickListener {
    /**
     * Request code for the estate chooser; onActivityResult acts only on this code with RESULT_OK.
     */
    private static final int REQUEST_ESTATE = 1;

    private AreaExistAdapter areaExistAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private View emptyView;
    private TextView chooseAll;
    private EasySideBar sideBar;
    private LRecyclerView recyclerView;

    /**
     * Replaced in setAdapter, first by the city's own list and then by the new list from
     * filledData.
     */
    private List<AreaExist> areaExists = new ArrayList<>();

    /**
     * Read from the extras in setAdapter; rent is echoed back on "choose all", and other decides
     * between returning at once and opening the estate chooser.
     */
    private boolean rent;
    private boolean other;
    private ProvinceCityExist provinceCityExist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("地区");
        intiView();
        initSideBar();
        // The listener uses areaExistAdapter, which is built only later in setAdapter. The side
        // bar stays invisible until filledData shows it, and that happens after the adapter
        // exists.
        initEvents();
        setAdapter();
    }

    private void intiView() {
        emptyView = findViewById(R.id.empty_view);
        chooseAll = (TextView) findViewById(R.id.choose_all);
        sideBar = (EasySideBar) findViewById(R.id.sidebar);
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
        chooseAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choose_all:
                // Reuses the launching intent, so the caller's extras come back with these three,
                // and key_area_all marks that no single district was picked.
                Intent intent = getIntent();
                intent.putExtra("key_province_exist", provinceCityExist);
                intent.putExtra("key_rent", rent);
                intent.putExtra("key_area_all", true);
                setResult(RESULT_OK, intent);
                finish();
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
            public void onSelectIndexItem(int touchIndex, String touchSection) {
                // A return of -1 means no item has this letter.
                int position = areaExistAdapter.getPositionForSection(touchSection.charAt(0));
                // The layout manager is passed position + 1 here. When the target is the last
                // item, it gets Integer.MIN_VALUE as the offset instead of a plain scroll. For
                // example, with 10 areas a match at 8 is above 10 / 2 = 5, so it scrolls to 9; a
                // match at 9 (the last) goes to scrollToPositionWithOffset(10, MIN_VALUE).
                if (position > areaExists.size() / 2) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (linearLayoutManager != null && position != -1) {
                        if (position == areaExists.size() - 1) {
                            linearLayoutManager.scrollToPositionWithOffset(position + 1, Integer.MIN_VALUE);
                        } else {
                            linearLayoutManager.scrollToPosition(position + 1);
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
        provinceCityExist = getIntent().getParcelableExtra("key_province_exist");
        // Each missing piece (province, first city, non-empty area list) ends the screen with no
        // result; the return keeps the list from being built.
        if (provinceCityExist == null){
            finish();
            return;
        }
        CityExist cityExist = provinceCityExist.cities.get(0);
        if (cityExist == null){
            finish();
            return;
        }
        areaExists = cityExist.areas;
        if (areaExists == null || areaExists.size() <= 0){
            finish();
            return;
        }
        // Must run after intiView, since filledData writes the index into sideBar.
        areaExists = filledData();
        areaExistAdapter = new AreaExistAdapter(this, onItemClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        areaExistAdapter.setData(areaExists);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(areaExistAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
    }

    /**
     * Builds a new list in the input order and gives each AreaExist its sortLetters. Only the
     * index letters are deduplicated and sorted, and "#" is put first when any name has no A–Z
     * first letter. For example, first letters H, C, H and one non-letter give the index [#, C,
     * H]. This also makes the side bar visible.
     */
    private List<AreaExist> filledData(){
        List<AreaExist> areaExistList = new ArrayList<>();
        List<String> sections = new ArrayList<>();
        boolean sharp = false;
        for (int i = 0; i < areaExists.size(); ++i) {
            AreaExist areaExist = areaExists.get(i);
            String pinyin = PinyinUtils.getPingYin(areaExist.area);
            // Takes the first character of the pinyin, so an empty pinyin string would throw here.
            String firstLetter = pinyin.substring(0, 1).toUpperCase();
            if (firstLetter.matches("[A-Z]")) {
                areaExist.sortLetters = firstLetter.toUpperCase();
                if (!sections.contains(firstLetter)) {
                    sections.add(firstLetter);
                }
            } else {
                sharp = true;
                areaExist.sortLetters = "#";
            }
            areaExistList.add(areaExist);
        }
        Collections.sort(sections);
        if (sharp) {
            sections.add(0, "#");
        }
        String[] sectionItems = new String[sections.size()];
        sectionItems = sections.toArray(sectionItems);
        sideBar.setIndexItems(sectionItems);
        sideBar.setVisibility(View.VISIBLE);
        return areaExistList;
    }

    /**
     * The tag holds the AreaExist bound to the row. The displayed list is filledData's separate
     * copy, so clearing the city's list here does not empty the adapter. provinceCityExist is
     * changed in place before it is sent either way.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AreaExist areaExist = (AreaExist) view.getTag();
            provinceCityExist.cities.get(0).areas.clear();
            provinceCityExist.cities.get(0).areas.add(areaExist);
            if (other) {
                Intent intent = getIntent();
                intent.putExtra("key_province_exist", provinceCityExist);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent(AreaChooseActivity.this, EstateExistChooseActivity.class);
                intent.putExtra("key_province_exist", provinceCityExist);
                startActivityForResult(intent, REQUEST_ESTATE);
            }
        }
    };

    /**
     * Only an OK result from the estate chooser is passed up as this screen's result; a cancel
     * leaves this screen open for another pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_ESTATE) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}

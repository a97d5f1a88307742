/*
 * Loads the user's door-opening records page by page and shows them grouped by day. Every loaded
 * record is kept in records. After each page, the whole list is regrouped by byDay and handed to
 * the day adapter, and its LRecyclerViewAdapter wrapper is notified. Pull-to-refresh clears
 * records and page and reloads from the start, while load-more requests page + 1. page counts only
 * successful pages, so a failed request asks for the same page again.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.DoorGuardRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.DoorOpenRecord;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.OpenDoorListRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.adapter.DoorOpenDayAdapter;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.entity.DoorOpenRecordDay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 开门记录：按页取本人的开门记录，按天分组显示；点访客头像看大图
 */
@ContentView(R.layout.activity_opendoor_records)
public class OpendoorRecordsActivity extends XUtilsBaseActivity {
    /**
     * Also the last-page threshold: a page with fewer than 20 records stops further load-more.
     */
    private static final int PAGE_SIZE = 20;

    @ViewInject(R.id.recycler_view)
    private LRecyclerView recyclerView;
    private DoorOpenDayAdapter dayAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private DoorGuardRepository doorGuardRepository = new DoorGuardRepository();
    private List<DoorOpenRecord> records = new ArrayList<>();
    /**
     * The number of pages loaded so far; it is 0 before the first success.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("开门记录");
        // The visitor photo: the complete URL when there is one, else pic with the head suffix.
        dayAdapter = new DoorOpenDayAdapter(this, v -> {
            // The clicked view must carry its DoorOpenRecord as a tag under glideIndexTag.
            DoorOpenRecord record = (DoorOpenRecord) v.getTag(R.id.glideIndexTag);
            DialogHelper.showHeadAlert(this, TextUtils.isEmpty(record.completePicUrl)
                    ? ParamsTool.addSuffixOpendoorHead(record.pic) : record.completePicUrl);
        });
        dayAdapter.setData(null);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(dayAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnRefreshListener(() -> {
            // Clears the no-more flag so that load-more works again after a refresh.
            recyclerView.setNoMore(false);
            page = 0;
            records.clear();
            loadData();
        });
        recyclerView.setOnLoadMoreListener(this::loadData);
        // refresh triggers the refresh listener, so the first page loads through the same path as
        // a pull.
        recyclerView.refresh();
    }

    private void loadData() {
        doorGuardRepository.getOpendoorRecords(page + 1, PAGE_SIZE, new ResponseCallback<OpenDoorListRes>() {
            @Override
            public void onSuccess(OpenDoorListRes res) {
                if (res.code == 0) {
                    page++;
                    if (res.list != null) {
                        records.addAll(res.list);
                    }
                    // The whole list is regrouped each time, so a day split across two pages ends
                    // up as one group.
                    dayAdapter.setData(byDay(records));
                    lRecyclerViewAdapter.notifyDataSetChanged();
                    // More pages are asked for only after a full page, once the list is scrolled to its end.
                    recyclerView.refreshComplete(dayAdapter.getItemCount());
                    if (res.list == null || res.list.size() < PAGE_SIZE) {
                        recyclerView.setNoMore(true);
                    }
                } else {
                    // Ends the loading state without advancing page, so the next attempt asks for
                    // the same page.
                    recyclerView.refreshComplete(PAGE_SIZE);
                    showFailMsg(res.code, res.msg, "请稍后重试");
                }
            }

            @Override
            public void onFail(CommonRes res) {
                recyclerView.refreshComplete(PAGE_SIZE);
            }
        });
    }

    /**
     * Groups records by the date part of openDoorDate ("2020-01-01 08:30" goes under "2020-01-01").
     */
    private static List<DoorOpenRecordDay> byDay(List<DoorOpenRecord> records) {
        // LinkedHashMap keeps days in the order they first appear, so the order of the records
        // decides the order of the groups.
        Map<String, DoorOpenRecordDay> days = new LinkedHashMap<>();
        for (DoorOpenRecord record : records) {
            // openDoorDate must not be null. A value without a space is used whole as the day key.
            String date = record.openDoorDate.split(" ")[0];
            DoorOpenRecordDay day = days.get(date);
            if (day == null) {
                day = new DoorOpenRecordDay();
                day.time = date;
                day.list = new ArrayList<>();
                days.put(date, day);
            }
            day.list.add(record);
        }
        return new ArrayList<>(days.values());
    }
}

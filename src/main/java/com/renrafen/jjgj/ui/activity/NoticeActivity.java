/*
 * Drives a do-not-disturb screen: the notice list from DoorGuardRepository fills a RecyclerView,
 * each row has a switch, and all_switch sets every entry at once. Turning a row on opens a
 * time-range dialog, and the entry is sent as JSON with enableNotice 0 and the chosen range.
 * Turning a row off sends enableNotice 1 at once. When an update fails, the local value is flipped
 * back and the list is redrawn. autoSet lets code move all_switch without its listener sending a
 * request, and targetNotice holds the row between opening the dialog and its callback.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.DoorGuardRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.Notice;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.NoticeListRes;
import com.renrafen.jjgj.ui.adapter.NoticeAdapter;
import com.renrafen.jjgj.ui.adapter.RecordDivider;
import com.renrafen.jjgj.ui.dialog.CustomTimeDialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_quite_type)
public class NoticeActivity extends XUtilsBaseActivity {

    private NoticeAdapter noticeAdapter;
    private RecyclerView recyclerView;

    private DoorGuardRepository doorGuardRepository;
    private CustomTimeDialogHelper customTimeDialogHelper;
    @ViewInject(R.id.all_switch)
    private Switch all_switch;

    //控制switch变化
    private boolean autoSet = false;
    //要取消当前的notice
    private Notice targetNotice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("勿扰模式");
        initView();
        loadData();
    }

    /**
     * The repository and dialog helper are created here, before onCreate calls loadData, which
     * needs the repository.
     */
    private void initView(){
        all_switch.setOnCheckedChangeListener(allChangeListener);
        recyclerView = findViewById(R.id.recycler_view);
        noticeAdapter = new NoticeAdapter();

        noticeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The switch already shows its new state when this runs, so isChecked true means
                // the user just turned do-not-disturb on for this row.
                if(view.getId() == R.id.switch_button){
                    Switch sw = (Switch) view;
                    //当前状态
                    boolean status = sw.isChecked();
                    XLog.w(sw.isChecked() + "===========");
                    Notice notice = (Notice) adapter.getData().get(position);
                    // enableNotice 0 means do-not-disturb is on and 1 means it is off. For turning
                    // on, the update is sent only from the dialog callback, once a range is
                    // picked.
                    if(status){ //开启勿扰时需要设定时间范围
                        targetNotice = notice;
                        customTimeDialogHelper.show(notice);
                    } else {
                        notice.enableNotice = 1;
                        checkOne(notice);
                    }
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new RecordDivider());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(noticeAdapter);

        doorGuardRepository = new DoorGuardRepository();
        customTimeDialogHelper = new CustomTimeDialogHelper(this);
        customTimeDialogHelper.setCallBack(new CustomTimeDialogHelper.TimeSelectedCallBack() {
            @Override
            public void onTimeSelected(int h, int m, int eh, int em) {
                customTimeDialogHelper.close();

                // The row is taken out of targetNotice and the field is cleared first, so a second
                // callback for the same dialog finds null and does nothing.
                Notice notice = targetNotice;
                targetNotice = null;
                if(notice == null) return;
                notice.enableNotice = 0;
                // Each part is zero-padded to two digits, e.g. h=7, m=5, eh=22, em=30 gives
                // "07:05" and "22:30".
                String startHour = h < 10 ? "0" + h : h + "";
                String startMin = m < 10 ? "0" + m : m + "";
                String endHour = eh < 10 ? "0" + eh : eh + "";
                String endMin = em < 10 ? "0" + em : em + "";
                notice.unNoticeStartTime = startHour + ":" + startMin ;
                notice.unNoticeEndTime = endHour + ":" + endMin;
                checkOne(notice);
            }

            @Override
            public void onCancel() {
                customTimeDialogHelper.close();
                Notice notice = targetNotice;
                targetNotice = null;
                if(notice == null) return;
                // Cancelling sends nothing; it restores enableNotice 1 and redraws, so the row's
                // switch goes back to off.
                notice.enableNotice = 1;
                noticeAdapter.notifyDataSetChanged();
            }
        });
    }

    private boolean loadData(){
        doorGuardRepository.getNoticeList(responseCallback);
        return true;
    }

    private ResponseCallback<NoticeListRes> responseCallback = new ResponseCallback<NoticeListRes>() {
        @Override
        public void onSuccess(NoticeListRes res) {
            if (res.code == 0){
                noticeAdapter.setNewData(res.list);
                // setNewData runs before this check, so a null list still reaches the adapter.
                if(res.list == null) return;
                // When no row has enableNotice 1, every row is in do-not-disturb, so all_switch is
                // shown as on. autoSet is raised first, so the listener swallows this change made
                // by code instead of sending setNoticeAll.
                boolean noActive = true;
                for(Notice notice : res.list){
                    if(notice.enableNotice == 1){
                        noActive = false;
                        break;
                    }
                }
                if(noActive){
                    autoSet = true;
                    all_switch.setChecked(true);
                    for(Notice notice : res.list){
                        notice.nonUpdate = true;
                    }
                }
            } else {
                checkTokenExpire(res.code);
            }
        }

        @Override
        public void onFail(CommonRes res) {

        }
    };

    /**
     * Posts one row as JSON. On a non-zero code that is not a token expiry, or on a failed
     * request, enableNotice is flipped back (0 to 1, 1 to 0) and the list is redrawn. Only the
     * non-zero code case shows the server's msg.
     */
    private void checkOne(Notice item){
        doorGuardRepository.updateNotice(new Gson().toJson(item), new ResponseCallback<CommonRes>() {
            @Override
            public void onSuccess(CommonRes res) {
                if(res.code == 0){
                    noticeAdapter.notifyDataSetChanged();
                } else {
                    if(!checkTokenExpire(res.code)){
                        if(item.enableNotice == 1){
                            item.enableNotice = 0;
                        } else {
                            item.enableNotice = 1;
                        }
                        noticeAdapter.notifyDataSetChanged();
                        ToastCenterUtil.toast(NoticeActivity.this, res.msg);
                    }
                }
            }

            @Override
            public void onFail(CommonRes res) {
                if(item.enableNotice == 1){
                    item.enableNotice = 0;
                } else {
                    item.enableNotice = 1;
                }
                noticeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends 0 for status true (all do-not-disturb) and 1 for false. The local rows change only
     * after the server answers with code 0.
     */
    private void allChecked(boolean status){
        doorGuardRepository.setNoticeAll(status ? 0 : 1, new ResponseCallback<CommonRes>() {
            @Override
            public void onSuccess(CommonRes res) {
                if(res.code == 0){
                    for (Notice item : noticeAdapter.getData()){
                        item.nonUpdate = true;
                        item.enableNotice = status ? 0 : 1;
                        // Turning all on gives each row the whole-day range "00:00:00" to
                        // "23:59:59", with seconds, unlike the "HH:mm" form from the time dialog.
                        if(status) {
                            item.unNoticeStartTime = "00:00:00";
                            item.unNoticeEndTime = "23:59:59";
                        }
                    }
                    noticeAdapter.notifyDataSetChanged();
                    ToastCenterUtil.toast(NoticeActivity.this,"设定成功");
                } else {
                    // On a refusal or a failed request, the master switch is moved back to !status
                    // with autoSet raised, so the revert does not trigger another request.
                    autoSet = true;
                    all_switch.setChecked(!status);
                    ToastCenterUtil.toast(NoticeActivity.this,"请重试");
                }
            }

            @Override
            public void onFail(CommonRes res) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
                autoSet = true;
                all_switch.setChecked(!status);
            }
        });
    }

    private CompoundButton.OnCheckedChangeListener allChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Changes are ignored while the list is empty. A true autoSet marks a change made by
            // code: it is cleared here, so only the next user toggle calls allChecked.
            if(noticeAdapter.getData().size() == 0) return;
            if(autoSet){
                autoSet = false;
                return;
            }
            allChecked(isChecked);
        }
    };
}

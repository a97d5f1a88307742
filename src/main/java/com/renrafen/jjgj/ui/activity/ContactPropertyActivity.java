/*
 * Shows the property-service contacts of one estate and lets the user dial them. The estate ID
 * comes from the "estateId" extra, or from RoomsData's current room when the extra is absent.
 * CommunityRepository fetches a manager entry and a staff list. The activity is the click listener
 * for the office row, the list rows and the bottom dialog's buttons. A row tap stores its Person
 * in currentPerson and opens the dialog. The dialog's dial button then reads that field and opens
 * the system dialer.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.CommunityRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.Person;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.ContactServiceRes;
import com.renrafen.jjgj.ui.adapter.ContactServiceAdapter;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.style.LineItemDecoration;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;

/**
 * 联系物业
 */
@ContentView(R.layout.activity_contact_property)
public class ContactPropertyActivity extends XUtilsBaseActivity implements View.OnClickListener {

    private ContactServiceAdapter contactServiceAdapter;
    private RecyclerView recyclerView;
    /**
     * Carries a Person built from the manager fields as its tag, which onClick reads just like a
     * list row.
     */
    private View officeView;//管合办公室view
    private TextView officeName;
    private CommunityRepository communityRepository;
    private Person currentPerson;
    /**
     * Set each time a contact is tapped and dismissed by both dialog buttons.
     */
    private Dialog dialog;
    private Long estateId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("联系物业");
        intiView();
        loadData();
    }

    private void intiView() {
        officeView = findViewById(R.id.administrate_office);
        officeName = (TextView) findViewById(R.id.name);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The activity is passed as the click listener for every row, so row taps arrive in
        // onClick with id contact_service_view.
        contactServiceAdapter = new ContactServiceAdapter(this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new LineItemDecoration(this));
        communityRepository = new CommunityRepository();
    }


    private void loadData() {
        long id = getIntent().getLongExtra("estateId", -1);
        // -1 is the "no extra" marker, and the estate of the current cached room is used instead.
        if (id == -1) {
            estateId = RoomsData.getInstance().getRoomInfo().getEstateID().longValue();
        } else {
            estateId = id;
        }
        communityRepository.getServiceContact(estateId, new ResponseCallback<ContactServiceRes>() {
            @Override
            public void onSuccess(ContactServiceRes response) {
                if (response.code == 0) {
                    setData(response);
                } else {
                    // Any non-zero code leaves the screen without contacts and only goes through
                    // the token-expiry check.
                    checkTokenExpire(response.code);
                }
            }

            @Override
            public void onFail(CommonRes response) {

            }
        });
    }

    private void setData(ContactServiceRes contactServiceRes) {
        // An empty manager name hides the office row. Otherwise the row gets a Person with the
        // manager's name as nickname and tel as mobile.
        if (TextUtils.isEmpty(contactServiceRes.manager)) {
            officeView.setVisibility(View.GONE);
        } else {
            officeView.setVisibility(View.VISIBLE);
            officeName.setText(contactServiceRes.manager);
            Person officePerson = new Person();
            officePerson.mobile = contactServiceRes.tel;
            officePerson.nickname = contactServiceRes.manager;
            officeView.setTag(officePerson);
            officeView.setOnClickListener(this);
        }
        ArrayList<Person> serviceList = contactServiceRes.list;
        // A null or empty list leaves the RecyclerView without an adapter, so no rows are shown.
        if (serviceList != null && serviceList.size() > 0) {
            contactServiceAdapter.setData(serviceList);
            recyclerView.setAdapter(contactServiceAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.administrate_office://办公室
            case R.id.contact_service_view://联系人列表
                currentPerson = (Person) v.getTag();
                // The dialog only opens for a contact with a mobile number, so the dial button
                // below always has a number. It shows "nickname:mobile", or just the mobile when
                // the nickname is empty.
                if (currentPerson != null && !TextUtils.isEmpty(currentPerson.mobile)) {
                    dialog = DialogHelper.bottomDialog(this, null, TextUtils.isEmpty(currentPerson.nickname) ? currentPerson.mobile : currentPerson.nickname + ":" + currentPerson.mobile, null, this);
                } else {
                    ToastCenterUtil.toast(this, "暂无联系方式");
                }
                break;
            case R.id.cancel_bt://取消
                if (dialog != null) dialog.dismiss();
                break;
            case R.id.select_pic://拨号
                if (dialog != null) {
                    dialog.dismiss();
                }
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to press call.
                Intent intent = new Intent(Intent.ACTION_DIAL); //Intent.ACTION_DIAL打开拨号界面
                intent.setData(Uri.parse("tel:" + currentPerson.mobile));
                startActivity(intent);//启动Intent
                break;
            default:
                break;
        }
    }
}

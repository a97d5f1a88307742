/*
 * Lets the user edit an existing rental listing: the listing id arrives in the intent,
 * detailCallback loads the stored record into houseResource, and updateUI copies it into the form.
 * On save, uploadImages first has checkHouseResource build and validate a fresh HouseResource from
 * that record plus the form. It then uploads any photos that are still local paths and sends the
 * JSON through updateHotHouseResource, whose reply goes to responseCallback. The fields liveType,
 * stairType, selectEstateIds and imageUrls are shared between the dialogs, onActivityResult, the
 * upload callbacks and the validator. Saving needs the detail request to have succeeded first,
 * because checkHouseResource refuses while houseResource is null.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.EstateRepository;
import com.renrafen.jjgj.net.HouseRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.UserRepository;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.HouseResource;
import com.renrafen.jjgj.net.entity.Person;
import com.renrafen.jjgj.net.entity.ProvinceCityExist;
import com.renrafen.jjgj.net.req.SearchEstateReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.HouseResourceRes;
import com.renrafen.jjgj.net.res.SearchEstateRes;
import com.renrafen.jjgj.net.res.UserInfoFileRes;
import com.renrafen.jjgj.ui.adapter.HouseDivider;
import com.renrafen.jjgj.ui.adapter.HouseFacAdapter;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.event.MyPublishHouseFragemntRefreshEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.widget.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_housee_rent)
public class EditHouseResourseRentActivity extends XUtilsBaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    /**
     * Grid of facility checkboxes driven by houseFacAdapter; its checked names are saved as a
     * comma-joined string.
     */
    private RecyclerView recyclerView;

    /**
     * Holds a mix of remote URLs from the loaded record and local file paths picked in this
     * session, capped at 3 items in intiView.
     */
    private BGASortableNinePhotoLayout bgaSortableNinePhotoLayout;
    private Button save;
    private HouseRepository houseRepository;
    private UserRepository userRepository;
    /**
     * The request codes must stay distinct, because onActivityResult tells the photo picker, the
     * photo preview and the scope chooser apart only by these values.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;
    private static final int REQUEST_PROVINCE = 3;
    private HouseFacAdapter houseFacAdapter;

    /**
     * Rebuilt on each save attempt and filled with remote URLs only: existing ones first, then one
     * per successful upload.
     */
    private ArrayList<String> imageUrls;
    /**
     * The record as loaded from the server, null until detailCallback succeeds; checkHouseResource
     * takes the fields the form doesn't edit (estate name, room id, address, coordinates) from it.
     */
    private HouseResource houseResource;
    private MyProgressDialog myProgressDialog;
    /**
     * Listing id from the "key_id" extra; -1 means it was missing and the screen closes. The same
     * id addresses the update request.
     */
    private int id;
    /**
     * Tag for the XLog lines written while a publish scope is applied.
     */
    private static final String TAG = "AddHouseResourseRentActivity";

    /**
     * The two optional extra contacts (rows 1 and 2) start hidden and are revealed by add_contact
     * or by updateUI when the record has more than one contact.
     */
    private EditText contactPerson1;
    private EditText contactPhone1;
    private EditText contactPerson2;
    private EditText contactPhone2;
    private TextView addContact;

    /**
     * Dividers 1–4 belong to the extra contact rows and change visibility with them; divideLine5
     * is hidden only when the second extra row appears.
     */
    private View divideLine1;
    private View divideLine2;
    private View divideLine3;
    private View divideLine4;
    private View divideLine5;

    private View viewContactPerson1;
    private View viewContactPerson2;
    private View viewContactPhone1;
    private View viewContactPhone2;

    private EstateRepository estateRepository;

    /**
     * Shows the name of the chosen publish scope; the matching estate ids live in selectEstateIds.
     */
    private TextView scope;
    private View fanwei;
    private EditText floor;
    private EditText floorAll;
    private EditText direction;//房屋朝向
    private EditText style;//装修风格
    private EditText liveTime;//最快入住时间
    private EditText description;//房源描述
    /**
     * Its text is saved as surroundingFacility.
     */
    private EditText peitao;
    private EditText traffic;//交通路线

    private EditText contactPerson;
    private EditText contactPhone;

    /**
     * Typed as a decimal and stored multiplied by 100 in singlePrice; updateUI divides by 100 to
     * show it again.
     */
    private EditText rentPrice;
    private EditText houseFeature;
    private TextView rentType;
    private TextView houseLocation;

    private EditText huxingShi;
    private EditText huxingTing;
    private EditText huxingWei;
    /**
     * ya's number is sent as deposit and fu's as pay, each truncated to a whole number.
     */
    private EditText ya;
    private EditText fu;
    private EditText area;
    /**
     * Index into rentData (0 or 1), set by updateUI or rentTypetOnItemClickListener and sent as
     * liveType.
     */
    private int liveType;
    /**
     * Index into outData (0 or 1), set by updateUI or outTypetOnItemClickListener and sent as
     * stairsType; stays 0 when neither sets it.
     */
    private int stairType;
    private TextView outType;
    /**
     * Estate ids for the publish scope. It starts empty, updateUI does not fill it, and only
     * onActivityResult changes it, so a save needs a scope chosen in this session.
     */
    private ArrayList<Integer> selectEstateIds = new ArrayList<>();
    /**
     * Caller tag from the "from" extra; the value "MyPublishHouseFragment" changes what happens
     * after a successful save.
     */
    private String from;
    private View rentTypeView;
    private View outTypeView;


    /**
     * intiView must run before initData, because initData uses recyclerView and houseRepository,
     * which intiView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("编辑信息");
        intiView();
        initData();
    }

    /**
     * Finds every view, hides the extra contact rows with their dividers, wires click handlers,
     * sets the photo layout to add-enabled and unsortable with at most 3 items, and creates the
     * repositories and progress dialog.
     */
    private void intiView() {
        fanwei = findViewById(R.id.fanwei);
        houseLocation = findViewById(R.id.house_location);
        bgaSortableNinePhotoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_add_photos);
        contactPerson = (EditText) findViewById(R.id.contact_person);
        contactPhone = (EditText) findViewById(R.id.phone);
        addContact = (TextView) findViewById(R.id.add_contact);
        rentPrice = (EditText) findViewById(R.id.price);
        houseFeature = (EditText) findViewById(R.id.feature);
        rentTypeView = findViewById(R.id.rent_type_view);
        rentType = (TextView) findViewById(R.id.rent_type);
        huxingShi = (EditText) findViewById(R.id.huxing_shi);
        huxingTing = (EditText) findViewById(R.id.huxing_ting);
        huxingWei = (EditText) findViewById(R.id.huxing_wei);
        ya = findViewById(R.id.ya_month);
        fu = findViewById(R.id.fu_month);
        area = (EditText) findViewById(R.id.square);
        recyclerView = (RecyclerView) findViewById(R.id.house_tool);
        outTypeView = findViewById(R.id.out_type_view);
        outType = (TextView) findViewById(R.id.out_type);
        floor = (EditText) findViewById(R.id.floor);
        floorAll = (EditText) findViewById(R.id.floor_ceng);
        direction = (EditText) findViewById(R.id.house_direction);
        style = (EditText) findViewById(R.id.house_style);
        liveTime = (EditText) findViewById(R.id.house_age);
        description = (EditText) findViewById(R.id.house_desc);
        peitao = (EditText) findViewById(R.id.peitao);
        traffic = (EditText) findViewById(R.id.traffic);
        scope = (TextView) findViewById(R.id.province);
        save = (Button) findViewById(R.id.button_send);

        viewContactPerson1 = findViewById(R.id.view_contact_person1);
        viewContactPerson2 = findViewById(R.id.view_contact_person2);
        viewContactPhone1 = findViewById(R.id.view_contact_phone1);
        viewContactPhone2 = findViewById(R.id.view_contact_phone2);

        contactPerson1 = (EditText) findViewById(R.id.contact_person1);
        contactPerson2 = (EditText) findViewById(R.id.contact_person2);
        contactPhone1 = (EditText) findViewById(R.id.phone1);
        contactPhone2 = (EditText) findViewById(R.id.phone2);

        divideLine1 = findViewById(R.id.divide_line1);
        divideLine2 = findViewById(R.id.divide_line2);
        divideLine3 = findViewById(R.id.divide_line3);
        divideLine4 = findViewById(R.id.divide_line4);
        divideLine5 = findViewById(R.id.divide_line5);

        viewContactPerson1.setVisibility(View.GONE);
        viewContactPerson2.setVisibility(View.GONE);
        viewContactPhone1.setVisibility(View.GONE);
        viewContactPhone2.setVisibility(View.GONE);

        divideLine1.setVisibility(View.GONE);
        divideLine2.setVisibility(View.GONE);
        divideLine3.setVisibility(View.GONE);
        divideLine4.setVisibility(View.GONE);

        addContact.setOnClickListener(this);
        fanwei.setOnClickListener(this);
        bgaSortableNinePhotoLayout.setPlusEnable(true);
        bgaSortableNinePhotoLayout.setSortable(false);
        bgaSortableNinePhotoLayout.setMaxItemCount(3);
        bgaSortableNinePhotoLayout.setDelegate(this);
        save.setOnClickListener(this);

        outTypeView.setOnClickListener(this);
        rentTypeView.setOnClickListener(this);

        houseRepository = new HouseRepository();
        userRepository = new UserRepository();
        estateRepository = new EstateRepository();
        myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog, "请稍后");
    }

    /**
     * A missing id finishes the activity before the adapter is attached or any request is sent.
     */
    private void initData() {
        Intent intent = getIntent();
        id = intent.getIntExtra("key_id", -1);
        from = getIntent().getStringExtra("from");
        if (id == -1) {
            finish();
            return;
        }

        // The grid shows 4 facility items per row.
        houseFacAdapter = new HouseFacAdapter(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.addItemDecoration(new HouseDivider());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(houseFacAdapter);

        // The reply lands in detailCallback, which stores the record and calls updateUI.
        houseRepository.getHotHouseResourceDetail(id, detailCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches every click registered in intiView by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contact:
                // Each tap reveals the next hidden extra contact row, first row 1 and then row 2.
                // Showing row 2 also hides the add button and divideLine5, so the form holds at
                // most three contacts.
                if (viewContactPerson1.getVisibility() == View.GONE) {
                    divideLine1.setVisibility(View.VISIBLE);
                    divideLine2.setVisibility(View.VISIBLE);
                    viewContactPerson1.setVisibility(View.VISIBLE);
                    viewContactPhone1.setVisibility(View.VISIBLE);
                } else if (viewContactPerson2.getVisibility() == View.GONE) {
                    divideLine3.setVisibility(View.VISIBLE);
                    divideLine4.setVisibility(View.VISIBLE);
                    viewContactPerson2.setVisibility(View.VISIBLE);
                    viewContactPhone2.setVisibility(View.VISIBLE);

                    divideLine5.setVisibility(View.GONE);
                    addContact.setVisibility(View.GONE);
                }
                break;
            case R.id.button_send:
                // Save goes through uploadImages, which validates the form before any upload
                // starts.
                uploadImages();
                break;
            case R.id.fanwei:
                startActivityForResult(new Intent(EditHouseResourseRentActivity.this, ProvinceChooseActivity.class), REQUEST_PROVINCE);
                break;
            case R.id.rent_type_view:
                // Any open choice dialog is closed first so chooseDialog always refers to the one
                // on screen, which the item listeners dismiss.
                if (chooseDialog != null && chooseDialog.isShowing()) {
                    chooseDialog.dismiss();
                }
                chooseDialog = DialogHelper.showListChooseDialog(this, rentData, rentTypetOnItemClickListener);
                break;
            case R.id.out_type_view:
                if (chooseDialog != null && chooseDialog.isShowing()) {
                    chooseDialog.dismiss();
                }
                chooseDialog = DialogHelper.showListChooseDialog(this, outData, outTypetOnItemClickListener);
                break;
        }
    }

    /**
     * The choice dialog currently shown; the two item listeners dismiss it through this field.
     */
    private Dialog chooseDialog;
    /**
     * The position in these arrays is the stored code: rentData index 0 is whole rent and 1 is
     * shared; outData index 0 is stairs and 1 is elevator. updateUI maps the codes back to the
     * same labels.
     */
    private static String[] rentData = {"整租", "合租"};
    private static String[] outData = {"楼梯", "电梯"};


    private ResponseCallback<HouseResourceRes> detailCallback = new ResponseCallback<HouseResourceRes>() {
        @Override
        public void onSuccess(HouseResourceRes response) {


            // Any non-empty msg is handled as a failure and stops here, so the form is filled only
            // when msg is empty and code is 0.
            if (!TextUtils.isEmpty(response.msg)) {
                ToastCenterUtil.toast(EditHouseResourseRentActivity.this, response.msg);
                checkTokenExpire(response.code);
                return;
            }

            if (response.code == 0) {
                EditHouseResourseRentActivity.this.houseResource = response.info;
                updateUI();

            } else {
                // msg is always empty at this point, because a non-empty msg returned earlier, so
                // every other code gets this generic retry toast.
                if (TextUtils.isEmpty(response.msg)) {
                    ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请重试");
                }

            }
        }

        @Override
        public void onFail(CommonRes response) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请重试");
        }


    };

    /**
     * Writes the chosen label and its index into liveType, then closes the dialog.
     */
    private AdapterView.OnItemClickListener rentTypetOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String s = rentData[position];
            rentType.setText(s);
            liveType = position;
            chooseDialog.dismiss();
        }
    };

    /**
     * Writes the chosen label and its index into stairType, then closes the dialog.
     */
    private AdapterView.OnItemClickListener outTypetOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String s = outData[position];
            outType.setText(s);
            stairType = position;
            chooseDialog.dismiss();
        }
    };

    /**
     * Saves the form in three stages: validate, make every photo a remote URL, then send the
     * update. Example: photos [remoteUrl, /a.jpg, /b.jpg] give size 3. The first loop adds
     * remoteUrl and counts 1, and the two local files are uploaded. When the last reply brings the
     * count to 3 with three URLs collected, the record is sent. If one upload replied with a
     * nonzero code, the count still reaches 3 but only two URLs exist, so the dialog closes with a
     * failure toast.
     */
    private void uploadImages() {
        ArrayList<String> data = bgaSortableNinePhotoLayout.getData();
        imageUrls = new ArrayList<>();
        // At least one photo is required; the check runs before validation, so this toast comes
        // first.
        if (data.size() == 0) {
            ToastCenterUtil.toast(this, "请至少上传一张房源照片");
            return;
        }
        // Returns null after showing its own toast, so the progress dialog is never shown for an
        // invalid form.
        HouseResource houseResource = checkHouseResource();
        if (houseResource == null) {
            return;
        }
        final int size = data.size();
        final AtomicInteger resultCount = new AtomicInteger(0);
        myProgressDialog.show();

        // RegexUtils.isURL separates photos that are already on the server from local paths; each
        // URL counts as a finished item.
        for (String s : data) {
            if (RegexUtils.isURL(s)) {
                imageUrls.add(s);
                resultCount.incrementAndGet();
            }
        }
        // When every photo is already a URL, nothing is uploaded and the update is sent at once.
        if (data.size() == imageUrls.size()) {
            houseResource.images = new Gson().toJson(imageUrls);
            updateHotHouseResource(houseResource);
            return;
        }


        for (final String s : data) {
            if (RegexUtils.isURL(s)) continue;
            // Each local path is uploaded through uploadUserHead, and the returned URL is appended
            // when the reply code is 0.
            userRepository.uploadUserHead(s, new ResponseCallback<UserInfoFileRes>() {
                @Override
                public void onSuccess(UserInfoFileRes response) {
                    // When checkTokenExpire returns true the dialog is closed and this reply is
                    // not counted toward size.
                    if (checkTokenExpire(response.code)) {
                        if (myProgressDialog != null) {
                            myProgressDialog.dismiss();
                        }
                        return;
                    }
                    resultCount.incrementAndGet();
                    if (response.code == 0) {
                        imageUrls.add(response.url);
                    }
                    // Only the reply that brings the count to size decides the outcome, and it
                    // needs a URL for every photo.
                    if (resultCount.get() == size) {
                        if (imageUrls.size() == size) {
                            houseResource.images = new Gson().toJson(imageUrls);
                            updateHotHouseResource(houseResource);
                        } else {
                            if (myProgressDialog != null) {
                                myProgressDialog.dismiss();
                            }

                            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "发布失败，请重试");
                        }
                    }
                }


                @Override
                public void onFail(CommonRes response) {
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }
                }
            });
        }

    }

    /**
     * Builds a new HouseResource rather than changing the loaded one. It checks the fields in a
     * fixed order and returns null after the toast for the first problem found. The type is fixed
     * at 1, and the fields the form doesn't show are copied from the loaded record.
     */
    private HouseResource checkHouseResource() {
        if (this.houseResource == null) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请重试");
            return null;
        }
        HouseResource houseResource = new HouseResource();
        houseResource.type = 1;//1出租
        houseResource.estateName = this.houseResource.estateName;
        houseResource.roomId = this.houseResource.roomId;
        houseResource.title = houseLocation.getText().toString();
        houseResource.address = this.houseResource.address;

        houseResource.lat = this.houseResource.lat;
        houseResource.lng = this.houseResource.lng;
        // Longitude first, then latitude, joined by a comma.
        houseResource.coord = this.houseResource.lng + "," + this.houseResource.lat;
        // imageUrls was just reset to an empty list by uploadImages, so this holds an empty array
        // until uploadImages replaces it with the real URLs.
        houseResource.images = new Gson().toJson(imageUrls);
        try {
            // Parsed as a double and multiplied by 100, truncating toward zero: "2500.5" gives
            // 250050, "12.345" gives 1234. Empty or non-numeric text throws and shows the rent
            // toast.
            houseResource.singlePrice = (int) (Double.valueOf(rentPrice.getText().toString()) * 100);
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入月租金");
            return null;
        }


        ArrayList<Person> list = new ArrayList<>();
        // The main contact needs both name and phone. An extra row is added only when it is
        // visible and both its fields are filled; a half-filled extra row is left out without a
        // message.
        if (!TextUtils.isEmpty(contactPerson.getText().toString()) && !TextUtils.isEmpty(contactPhone.getText().toString())) {
            Person p = new Person();
            p.mobile = contactPhone.getText().toString();
            p.nickname = contactPerson.getText().toString();
            list.add(p);

            if (viewContactPerson1.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(contactPerson1.getText().toString()) && !TextUtils.isEmpty(contactPhone1.getText().toString())) {
                Person p1 = new Person();
                p1.mobile = contactPhone1.getText().toString();
                p1.nickname = contactPerson1.getText().toString();
                list.add(p1);
            }
            if (viewContactPerson2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(contactPerson2.getText().toString()) && !TextUtils.isEmpty(contactPhone2.getText().toString())) {
                Person p1 = new Person();
                p1.mobile = contactPhone2.getText().toString();
                p1.nickname = contactPerson2.getText().toString();
                list.add(p1);
            }
            // Saved as a JSON array of Person objects, which updateUI reads back by their nickname
            // and mobile keys.
            houseResource.mobiles = new Gson().toJson(list);
        } else {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入联系人和联系方式");
            return null;
        }


//        房源特点
        if (TextUtils.isEmpty(houseFeature.getText().toString())) {
            // Feature text is required; any non-empty text, even spaces, passes.
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入房源特点");
            return null;
        } else {
            houseResource.feature = houseFeature.getText().toString();
        }

        // liveType and stairType come from the loaded record in updateUI, or from a choice made in
        // this session.
        houseResource.liveType = liveType;
        // Integer.valueOf rejects empty text and decimals such as "2.5"; zero and negative counts
        // pass.
        try {
            houseResource.bedroomCounts = Integer.valueOf(huxingShi.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入户型");
            return null;
        }
        try {
            houseResource.hallCounts = Integer.valueOf(huxingTing.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入户型");
            return null;
        }
        try {
            houseResource.toiletCounts = Integer.valueOf(huxingWei.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入户型");
            return null;
        }
        try {
            // Deposit and pay accept decimals but keep only the whole part: "1.5" is sent as 1.
            houseResource.deposit = (int) Double.valueOf(ya.getText().toString()).doubleValue();
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入房租形式");
            return null;
        }
        try {
            houseResource.pay = (int) Double.valueOf(fu.getText().toString()).doubleValue();
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入房租形式");
            return null;
        }
        try {
            // The area must be a whole number: "89.5" fails with the area toast.
            houseResource.acreage = Integer.valueOf(area.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入面积");
            return null;
        }


        try {
            // Sends the stored index, which is 0 when neither the record nor the dialog set it.
            houseResource.stairsType = stairType;
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请选择进出方式");
            return null;
        }
        try {
            // Floor and total floor must each parse as integers; their relation to each other
            // isn't checked.
            houseResource.floor = Integer.valueOf(floor.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入楼层");
            return null;
        }
        try {
            houseResource.totalFloor = Integer.valueOf(floorAll.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入楼层");
            return null;
        }
        // The six text fields below are only checked for emptiness here; their values are copied
        // after the scope check.
        if (TextUtils.isEmpty(direction.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入房屋朝向");
            return null;
        }
        if (TextUtils.isEmpty(style.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入装修风格");
            return null;
        }
        if (TextUtils.isEmpty(liveTime.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入入住时间");
            return null;
        }
        if (TextUtils.isEmpty(description.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入房源描述");
            return null;
        }
        if (TextUtils.isEmpty(peitao.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入周边配套");
            return null;
        }
        if (TextUtils.isEmpty(traffic.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请输入交通路线");
            return null;
        }
        // Needs a scope from onActivityResult. After a province, city or area choice the ids
        // arrive only with the search reply, so a save before that reply sees whatever the list
        // held before.
        if (selectEstateIds == null || selectEstateIds.size() == 0) {
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请选择发布范围");
            return null;
        }

        houseResource.buildingHead = direction.getText().toString();
        houseResource.decor = style.getText().toString();
        houseResource.checkInDes = liveTime.getText().toString();
        houseResource.description = description.getText().toString();
        houseResource.surroundingFacility = peitao.getText().toString();
        houseResource.trafficRoute = traffic.getText().toString();
        houseResource.selectEstateIds = selectEstateIds;

        // Checked facility names are joined with commas: ["A","B"] gives "A,B"; none checked gives
        // an empty string.
        List<String> checkedList = houseFacAdapter.getCheckedList();
        String facs = "";
        for (String fac : checkedList) {
            if (TextUtils.isEmpty(facs)) {
                facs = fac;
            } else {
                facs += "," + fac;
            }
        }

        houseResource.houseFacility = facs;
        return houseResource;
    }

    /**
     * Sends the whole validated object as JSON under the id from the intent; the reply goes to
     * responseCallback.
     */
    private void updateHotHouseResource(HouseResource houseResource) {
        String houseResourceJson = new Gson().toJson(houseResource);
        houseRepository.updateHotHouseResource(id, houseResourceJson, responseCallback);
    }


    /**
     * On code 0 the screen either posts a sticky refresh event and closes at once (opened from
     * MyPublishHouseFragment) or returns to MainActivity after a delay. Any other code or a
     * failure closes the dialog and shows the server message or a generic retry toast.
     */
    private ResponseCallback<CommonRes> responseCallback = new ResponseCallback<CommonRes>() {
        @Override
        public void onSuccess(CommonRes response) {
            if (response.code == 0) {
                myProgressDialog.finish("提交成功");
                if (EditHouseResourseRentActivity.this != null && from != null && from.equals("MyPublishHouseFragment")) {
                    // A sticky post stays in EventBus, so a subscriber that registers later still
                    // receives the refresh.
                    EventBus.getDefault().postSticky(new MyPublishHouseFragemntRefreshEvent());
                    finish();

                } else {
                    // After 1500 ms MainActivity is started and this screen finishes.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(EditHouseResourseRentActivity.this, MainActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                            // MainActivity in the task, so the user lands back on it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }, 1500);
                }

            } else {
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                // Without a server message a generic toast is shown; with one, the message is
                // shown and the code is passed to checkTokenExpire.
                if (TextUtils.isEmpty(response.msg)) {
                    ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请稍后重试");
                } else {
                    ToastCenterUtil.toast(EditHouseResourseRentActivity.this, response.msg);
                    checkTokenExpire(response.code);
                }

            }
        }

        @Override
        public void onFail(CommonRes response) {
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }
            ToastCenterUtil.toast(EditHouseResourseRentActivity.this, "请稍后重试");
        }
    };


    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionUtils.isGranted(permissions)) {
            PermissionUtils.permission(permissions)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            choicePhotoWrapper();
                        }

                        @Override
                        public void onDenied() {

                        }
                    })
                    .request();

        } else {
            choicePhotoWrapper();
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removing an item drops it from the photo layout only, so the next save leaves that image
        // out of images.
        bgaSortableNinePhotoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The preview starts with every current photo selected; its result comes back as
        // RC_PHOTO_PREVIEW and replaces the layout's data.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(EditHouseResourseRentActivity.this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(bgaSortableNinePhotoLayout.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), RC_PHOTO_PREVIEW);
    }


    /**
     * Lets the user pick only the remaining slots: with a cap of 3 and 1 photo shown,
     * maxChooseCount is 2. Camera shots are written under BGAPhotoPickerTakePhoto in external
     * storage.
     */
    private void choicePhotoWrapper() {
        // 拍照后照片的存放目录
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(EditHouseResourseRentActivity.this)
                .cameraFileDir(takePhotoDir)
                .maxChooseCount(bgaSortableNinePhotoLayout.getMaxItemCount() - bgaSortableNinePhotoLayout.getItemCount()) // 图片选择张数的最大值
                .selectedPhotos(null) // 当前已选中的图片路径集合
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build(), RC_CHOOSE_PHOTO);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so photos and scope stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == RC_CHOOSE_PHOTO) {
                // New picks are appended to the existing photos.
                bgaSortableNinePhotoLayout.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
            } else if (requestCode == RC_PHOTO_PREVIEW) {
                // The preview's selection replaces the whole list, so photos deselected there are
                // removed.
                bgaSortableNinePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
            } else if (requestCode == REQUEST_PROVINCE) {
                // The chooser returns a ProvinceCityExist plus three flags; the first true flag in
                // the order city, area, estate decides the scope, and with none set a single
                // estate is read.
                Bundle extras = data.getExtras();
                ProvinceCityExist provinceCityExist = extras.getParcelable("key_province_exist");
                if (null == provinceCityExist) {
                    return;
                }
                boolean cityAll = extras.getBoolean("key_city_all");
                boolean areaAll = extras.getBoolean("key_area_all");
                boolean estateAll = extras.getBoolean("key_estate_all");
                XLog.d(TAG, "cityAll:"+cityAll+"areaAll:"+areaAll+"estateAll:"+estateAll);
                // Choosing a whole province, city or area searches for its estates and replaces
                // selectEstateIds with the results. Only the first page of 20 results is used. The
                // label changes at once, but the ids change only when the search replies; a failed
                // search clears them, so no earlier scope ids remain.
                if (cityAll) {//选择了全省，只要省份编码即可
                    scope.setText(provinceCityExist.province);
                    SearchEstateReq req = getCommonSearchEstateReq();
                    req.provinceCode = String.valueOf(provinceCityExist.provinceCode);
                    estateRepository.searchEstate(req, new ResponseCallback<SearchEstateRes>() {
                        @Override
                        public void onSuccess(SearchEstateRes response) {
                            if(response.code==0){
                                selectEstateIds.clear();
                                for(Estate e:response.page.list){
                                    selectEstateIds.add(e.estateId);
                                }
                                XLog.d(TAG, "selectEstateIds:"+selectEstateIds.toString());
                            }else{
                                selectEstateIds.clear();
                                checkTokenExpire(response.code);
                            }
                        }

                        @Override
                        public void onFail(CommonRes response) {
                            selectEstateIds.clear();
                        }
                    });

                } else if (areaAll) {//选择了全市，只要市的编码即可
                    // A whole-city choice uses the first city in the result for both the label and
                    // the search code.
                    scope.setText(provinceCityExist.cities.get(0).city);
                    SearchEstateReq req = getCommonSearchEstateReq();
                    req.cityCodes = String.valueOf(provinceCityExist.cities.get(0).cityCode);
                    estateRepository.searchEstate(req, new ResponseCallback<SearchEstateRes>() {
                        @Override
                        public void onSuccess(SearchEstateRes response) {
                            if(response.code==0){
                                selectEstateIds.clear();
                                for(Estate e:response.page.list){
                                    selectEstateIds.add(e.estateId);
                                }
                                XLog.d(TAG, "selectEstateIds:"+selectEstateIds.toString());
                            }else{
                                selectEstateIds.clear();
                                checkTokenExpire(response.code);
                            }
                        }

                        @Override
                        public void onFail(CommonRes response) {
                            selectEstateIds.clear();
                        }
                    });
                } else if (estateAll) {//选择了全区，只要区域编码即可
                    // A whole-area choice uses the first area of the first city for both the label
                    // and the search code.
                    scope.setText(provinceCityExist.cities.get(0).areas.get(0).area);
                    SearchEstateReq req = getCommonSearchEstateReq();
                    req.areaCodes = String.valueOf(provinceCityExist.cities.get(0).areas.get(0).areaCode);
                    estateRepository.searchEstate(req, new ResponseCallback<SearchEstateRes>() {
                        @Override
                        public void onSuccess(SearchEstateRes response) {
                            if(response.code==0){
                                selectEstateIds.clear();
                                for(Estate e:response.page.list){
                                    selectEstateIds.add(e.estateId);
                                }
                                XLog.d(TAG, "selectEstateIds:"+selectEstateIds.toString());
                            }else{
                                selectEstateIds.clear();
                                checkTokenExpire(response.code);
                            }
                        }

                        @Override
                        public void onFail(CommonRes response) {
                            selectEstateIds.clear();
                        }
                    });

                } else {
                    // A single estate needs both the object and its id; otherwise nothing changes.
                    // The label changes only when the estate has a name, while the ids are always
                    // replaced by this one id.
                    Estate estate = extras.getParcelable("key_estate");
                    if (null == estate || null == estate.estateId) {
                        XLog.d(TAG, "invalide estate");
                        return;
                    }
                    if (!TextUtils.isEmpty(estate.estateName)) {
                        scope.setText(estate.estateName);
                    }
                    selectEstateIds.clear();
                    selectEstateIds.add(estate.estateId);
                }
            }
        }
    }

    /**
     * Shared first-page request for the scope searches, page 1 with 20 results, both sent as
     * strings; callers add only the province, city or area code.
     */
    private SearchEstateReq getCommonSearchEstateReq() {
        SearchEstateReq req = new SearchEstateReq();
        req.page = "1";
        req.limit = "20";
        return req;
    }

    /**
     * Copies the loaded record into the form. Null or empty values leave the layout's default
     * text, and counts, area and floors are shown only when above 0, so a stored 0 appears blank
     * and must be typed again before validation passes. Deposit and pay are shown whenever they
     * are not null, including 0.
     */
    private void updateUI() {

        if (!TextUtils.isEmpty(houseResource.title)) {
            houseLocation.setText(houseResource.title);
        }
        // images holds a JSON array of URL strings. They are appended to the photo layout, and
        // because isURL matches them, uploadImages does not upload them again.
        List<String> image = new Gson().fromJson(houseResource.images, List.class);
        if (image != null && image.size() > 0) {
            ArrayList<String> newImage = new ArrayList<String>(image);
            bgaSortableNinePhotoLayout.addMoreData(newImage);
        }

        if (houseResource.singlePrice != null && houseResource.singlePrice != 0) {
            // Reverses the ×100 storage: 250050 shows as "2500.5" and 250000 as "2500.0".
            float price = (float) houseResource.singlePrice / 100;
            rentPrice.setText(String.valueOf(price));
        }

        if (!TextUtils.isEmpty(houseResource.feature)) {
            houseFeature.setText(houseResource.feature);
        }

        // The code is copied into liveType even when it isn't 0 or 1, but a label is set only for
        // those two values; stairsType below works the same way.
        if (houseResource.liveType != null) {
            liveType = houseResource.liveType;
            if (houseResource.liveType == 0) {
                rentType.setText("整租");
            } else if (houseResource.liveType == 1) {
                rentType.setText("合租");
            }
        }
        if (houseResource.stairsType != null) {
            stairType = houseResource.stairsType;
            if (houseResource.stairsType == 0) {
                outType.setText("楼梯");
            } else if (houseResource.stairsType == 1) {
                outType.setText("电梯");
            }
        }


        if (houseResource.bedroomCounts != null && houseResource.bedroomCounts > 0) {
            huxingShi.setText(String.valueOf(houseResource.bedroomCounts));
        }

        if (houseResource.hallCounts != null && houseResource.hallCounts > 0) {
            huxingTing.setText(String.valueOf(houseResource.hallCounts));
        }
        if (houseResource.toiletCounts != null && houseResource.toiletCounts > 0) {
            huxingWei.setText(String.valueOf(houseResource.toiletCounts));
        }
        if (houseResource.acreage != null && houseResource.acreage > 0) {
            area.setText(String.valueOf(houseResource.acreage));
        }
        if (houseResource.floor != null && houseResource.floor > 0) {
            floor.setText(String.valueOf(houseResource.floor));
        }
        if (houseResource.totalFloor != null && houseResource.totalFloor > 0) {
            floorAll.setText(String.valueOf(houseResource.totalFloor));
        }
        if (!TextUtils.isEmpty(houseResource.buildingHead)) {
            direction.setText(houseResource.buildingHead);
        }
        if (!TextUtils.isEmpty(houseResource.decor)) {
            style.setText(houseResource.decor);
        }
        if (!TextUtils.isEmpty(houseResource.checkInDes)) {
            liveTime.setText(houseResource.checkInDes);
        }
        if (!TextUtils.isEmpty(houseResource.houseFacility)) {
            String[] house = houseResource.houseFacility.split(",");
            List<String> stringList = new ArrayList<>(Arrays.asList(house));
        }

        if (!TextUtils.isEmpty(houseResource.description)) {
            description.setText(houseResource.description);
        }
        if (!TextUtils.isEmpty(houseResource.surroundingFacility)) {
            peitao.setText(houseResource.surroundingFacility);
        }
        if (!TextUtils.isEmpty(houseResource.trafficRoute)) {
            traffic.setText(houseResource.trafficRoute);
        }
        if (houseResource.deposit != null) {
            ya.setText("" + houseResource.deposit);
        }
        if (houseResource.pay != null) {
            fu.setText("" + houseResource.pay);
        }
        // Gson turns the untyped JSON array into a List whose objects are LinkedTreeMap instances;
        // entries of any other type are skipped.
        List<LinkedTreeMap> personList = new Gson().fromJson(houseResource.mobiles, List.class);
        phones = new ArrayList<>();
        if (personList != null) {
            for (Object object : personList) {
                if (object instanceof LinkedTreeMap) {
                    LinkedTreeMap tree = (LinkedTreeMap) object;
                    String nickname = (String) tree.get("nickname");
                    String mobile = (String) tree.get("mobile");
                    Person p = new Person();
                    p.nickname = nickname;
                    p.mobile = mobile;
                    phones.add(p);
                }
            }
        }

        // Fills at most the first three contacts and reveals their rows the same way add_contact
        // does; contacts after the third are not shown, so a save drops them.
        if (phones.size() > 0) {
            Person person1 = phones.get(0);
            contactPerson.setText(person1.nickname);
            contactPhone.setText(person1.mobile);
            if (phones.size() > 1) {
                divideLine1.setVisibility(View.VISIBLE);
                divideLine2.setVisibility(View.VISIBLE);
                viewContactPerson1.setVisibility(View.VISIBLE);
                viewContactPhone1.setVisibility(View.VISIBLE);
                Person person2 = phones.get(1);
                contactPerson1.setText(person2.nickname);
                contactPhone1.setText(person2.mobile);

                if (phones.size() > 2) {
                    divideLine3.setVisibility(View.VISIBLE);
                    divideLine4.setVisibility(View.VISIBLE);
                    viewContactPerson2.setVisibility(View.VISIBLE);
                    viewContactPhone2.setVisibility(View.VISIBLE);

                    divideLine5.setVisibility(View.GONE);
                    addContact.setVisibility(View.GONE);

                    Person person3 = phones.get(2);
                    contactPerson2.setText(person3.nickname);
                    contactPhone2.setText(person3.mobile);
                }
            }
        }
        // StringUtils.isTrimEmpty also skips a value made only of whitespace; otherwise the
        // comma-split names are passed to the adapter as the checked set.
        if (!StringUtils.isTrimEmpty(houseResource.houseFacility)) {
            try {

                String[] fas = houseResource.houseFacility.split(",");
                if (fas != null && fas.length > 0) {
                    List<String> facs = Arrays.asList(fas);
                    houseFacAdapter.setCheckedData(facs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Contacts parsed from the loaded record, rebuilt on each updateUI call and read only there.
     */
    private List<Person> phones;
}

/*
 * Loads one existing for-sale house listing by the id passed in the intent, fills an edit form
 * from it, and sends the edited listing back to the server. onCreate binds views and repositories
 * in initview, then initData requests the detail; detailCallback stores the result in
 * houseResource and updateUI copies it into the fields and photo grid. On save, uploadImages first
 * calls checkHouseResource to validate the form and build a new HouseResource, then uploads any
 * local photos, collects every image URL, and passes the object to updateHotHouseResource. Scope
 * choice, photo picking and preview come back through onActivityResult, which updates the photo
 * grid or selectEstateIds. responseCallback ends the flow by closing the screen after either
 * posting a refresh event or returning to MainActivity.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.event.MyPublishHouseFragemntRefreshEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.widget.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;

/**
 * The layout comes from this xUtils annotation, not from a setContentView call in this class.
 */
@ContentView(R.layout.activity_house_sell)
public class EditHouseResourseSellActivity extends XUtilsBaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate{

    /**
     * Read from the key_id extra; -1 means the extra was missing and initData closes the screen.
     * The same id is sent with the update request.
     */
    private int id;       // 房源ID
    /**
     * Listing as loaded from the server; checkHouseResource copies its estate, room, address and
     * coordinates into the new object, and both it and updateUI need it set first.
     */
    private HouseResource houseResource;
    /**
     * Index into outData, set either from the loaded listing in updateUI or from the dialog
     * choice, and sent as stairsType.
     */
    private int stairType; //出行规格
    /**
     * Caller tag from the from extra; the value MyPublishHouseFragment makes a successful save
     * post a refresh event and close, while any other value or null returns to MainActivity after
     * a delay.
     */
    private String from;

    private View fanwei;
    /**
     * Shows the loaded listing title; checkHouseResource sends its text back as the title.
     */
    private TextView houseLocation;
    /**
     * Photo grid of up to three entries; each entry is either a remote URL from the loaded listing
     * or a local file path from the picker, and uploadImages tells them apart with
     * RegexUtils.isURL.
     */
    private BGASortableNinePhotoLayout bgaSortableNinePhotoLayout;
    //联系人
    private EditText contactPerson;
    //联系方式
    private EditText contactPhone;
    //添加联系人
    private TextView addContact;

    /**
     * Second contact row, hidden until the add button is pressed or a loaded listing has at least
     * two contacts.
     */
    private EditText contactPerson1;
    private EditText contactPhone1;

    /**
     * Third contact row, shown after the second; once it is visible the add button is hidden.
     */
    private EditText contactPerson2;
    private EditText contactPhone2;


    /**
     * Total price text; checkHouseResource stores it multiplied by 1,000,000 as sellPrice and
     * updateUI divides by 1,000,000 to show it again.
     */
    private EditText price;
    private EditText houseFeature;
    /**
     * Unit price text; stored multiplied by 100 as singlePrice.
     */
    private EditText singlePrice;
    //户型
    private EditText huxingShi;
    private EditText huxingTing;
    private EditText huxingWei;
    //面积
    private EditText area;
    //出行规格
    private TextView outType;
    //楼层
    private EditText floor;
    private EditText floorAll;
    //房屋朝向
    private EditText direction;
    //装修风格
    private EditText style;
    //入住时间
    private EditText liveTime;
    //房源描述
    private EditText description;
    //周边配套
    private EditText peitao;
    //交通路线
    private EditText traffic;
    //发布范围
    private TextView scope;

    private Button save;

    private UserRepository userRepository;
    private HouseRepository houseRepository;
    private EstateRepository estateRepository;
    /**
     * Image URL list sent as the images JSON; uploadImages replaces it with a new empty list on
     * each save and fills it with kept URLs and upload results.
     */
    private ArrayList<String> imageUrls;
    /**
     * Stair type list dialog; kept so a dialog still open is dismissed before another is shown,
     * and so the item listener can close it.
     */
    private Dialog chooseDialog;

    /**
     * Estate ids that make up the publishing scope; checkHouseResource refuses to save while it is
     * empty, and onActivityResult replaces its contents after a scope choice.
     */
    private ArrayList<Integer> selectEstateIds = new ArrayList<>();

    /**
     * Row containers toggled together with their divide lines; their visibility is what
     * checkHouseResource checks before reading the extra contacts.
     */
    private View viewContactPerson1;
    private View viewContactPerson2;
    private View viewContactPhone1;
    private View viewContactPhone2;

    /**
     * 分割线
     */
    private View divideLine1;
    private View divideLine2;
    private View divideLine3;
    private View divideLine4;
    private View divideLine5;

    /**
     * Order matters: the position picked in the dialog becomes stairType, so index 0 and 1 must
     * match the stairsType values that updateUI maps.
     */
    private static String[] outData = new String[]{"楼梯", "电梯"};

    private View outTypeView;

    /**
     * Contacts parsed from the loaded listing in updateUI; only the first three are shown.
     */
    private List<Person> phones;

    private static final String TAG = "AddHouseResourseSellActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("编辑信息");
        // initview must run before initData because the detail callback writes into the views and
        // uses the repositories it creates.
        initview();
        initData();
    }

    private void initview() {
        fanwei = findViewById(R.id.fanwei);
        houseLocation = (TextView) findViewById(R.id.house_location);
        bgaSortableNinePhotoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_add_photos);
        contactPerson = (EditText) findViewById(R.id.contact_person);
        contactPhone = (EditText) findViewById(R.id.phone);
        addContact = (TextView) findViewById(R.id.add_contact);
        price = (EditText) findViewById(R.id.price);
        houseFeature = (EditText) findViewById(R.id.feature);
        singlePrice = (EditText) findViewById(R.id.per_unit);
        huxingShi = (EditText) findViewById(R.id.huxing_shi);
        huxingTing = (EditText) findViewById(R.id.huxing_ting);
        huxingWei = (EditText) findViewById(R.id.huxing_wei);
        area = (EditText) findViewById(R.id.square);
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

        contactPerson1 = findViewById(R.id.contact_person1);
        contactPerson2 = findViewById(R.id.contact_person2);
        contactPhone1 = findViewById(R.id.phone1);
        contactPhone2 = findViewById(R.id.phone2);


        divideLine1 = findViewById(R.id.divide_line1);
        divideLine2 = findViewById(R.id.divide_line2);
        divideLine3 = findViewById(R.id.divide_line3);
        divideLine4 = findViewById(R.id.divide_line4);
        divideLine5 = findViewById(R.id.divide_line5);

        // All extra contact rows and the first four divide lines start hidden; divideLine5 stays
        // as laid out until the third row is shown.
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
        // Plus button on, sorting off and at most three photos; choicePhotoWrapper uses this
        // maximum to limit how many more can be picked.
        bgaSortableNinePhotoLayout.setPlusEnable(true);
        bgaSortableNinePhotoLayout.setSortable(false);
        bgaSortableNinePhotoLayout.setMaxItemCount(3);
        bgaSortableNinePhotoLayout.setDelegate(this);
        save.setOnClickListener(this);
        outTypeView.setOnClickListener(this);

        houseRepository = new HouseRepository();
        userRepository = new UserRepository();
        estateRepository = new EstateRepository();
        // Created here, before any save, because uploadImages and both save callbacks show or
        // dismiss it.
        myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog,"请稍后");

    }

    private void initData() {
        // Without a key_id extra the default -1 is returned and the screen closes at once without
        // a request.
        id = getIntent().getIntExtra("key_id", -1);
        from = getIntent().getStringExtra("from");
        if (id == -1) {
            finish();
            return;
        }
        houseRepository.getHotHouseResourceDetail(id, detailCallback);
    }

    /**
     * Handles the detail response. Any non-empty msg is shown and ends the handling whatever the
     * code is, after checkTokenExpire looks at the code; only an empty msg with code 0 stores the
     * listing and fills the form.
     */
    private ResponseCallback<HouseResourceRes> detailCallback = new ResponseCallback<HouseResourceRes>() {
        @Override
        public void onSuccess(HouseResourceRes res) {
            if (!TextUtils.isEmpty(res.msg)) {
                ToastCenterUtil.toast(EditHouseResourseSellActivity.this, res.msg);
                checkTokenExpire(res.code);
                return;
            }
            if (res.code == 0) {
                houseResource = res.info;
                updateUI();
            } else {
                // This branch is reached only with an empty msg, so a non-zero code always shows
                // 请重试 here.
                if (TextUtils.isEmpty(res.msg)) {
                    ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请重试");
                }
            }
        }

        @Override
        public void onFail(CommonRes res) {
            // On a failed request the form stays empty and houseResource stays null, so a later
            // save stops in checkHouseResource.
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请重试");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contact:
                // Each press reveals the next hidden contact row: the first press shows row two,
                // the second shows row three and removes the button.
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

                    //联系人已全部显示，隐藏添加按钮
                    divideLine5.setVisibility(View.GONE);
                    addContact.setVisibility(View.GONE);
                }
                break;
            case R.id.button_send:
                // Validation, photo upload and the update request all start from uploadImages.
                uploadImages();
                break;
            case R.id.fanwei:
                // 点击发布范围
                startActivityForResult(new Intent(this, ProvinceChooseActivity.class), REQUEST_PROVINCE);
                break;
            case R.id.out_type_view:
                // An open dialog is closed first so only one list dialog is on screen and
                // chooseDialog points at the one shown.
                if (chooseDialog != null && chooseDialog.isShowing()) {
                    chooseDialog.dismiss();
                }
                chooseDialog = DialogHelper.showListChooseDialog(this,outData,outTypetOnItemClickListener);
                break;
            default:
                break;
        }
    }

    /**
     * Validates the form, then gets a URL for every photo before sending the update. Remote URLs
     * are kept as they are and counted at once; each local path is sent through uploadUserHead and
     * counted when its success callback arrives. When the count reaches the number of photos, the
     * update goes out only if every photo produced a URL. Example: two URLs and one local file
     * give size 3 and count 2 after the first loop; the upload success brings count to 3 and
     * imageUrls to 3, so the update is sent.
     */
    private void uploadImages() {
        // 先判断，有没有图，没有图不让提交
        List<String> imageUrl = bgaSortableNinePhotoLayout.getData();
        // Reset on each save so URLs from an earlier attempt are not sent again.
        imageUrls = new ArrayList<>();
        if (imageUrl.size() == 0) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请至少上传一张房源照片");
        } else {
            // 房源信息有空的也不让提交 先检查
            HouseResource houseResource = checkHouseResource();
            if (houseResource == null) return;

            final int size = imageUrl.size();
            // Counts kept URLs plus each upload success callback; comparing it with size tells
            // when the last upload has reported.
            final AtomicInteger count = new AtomicInteger(0);
            myProgressDialog.show();

            for (String image : imageUrl) {
                if (RegexUtils.isURL(image)) {
                    // 网址直接添加，不需要上传
                    imageUrls.add(image);
                    count.incrementAndGet();
                }
            }
            // When every photo already has a URL, nothing is uploaded and the update is sent at
            // once.
            if (imageUrl.size() == imageUrls.size()) {
                // 全是网址，不需要上传图片了，直接使用
                houseResource.images = new Gson().toJson(imageUrls);
                updateHotHouseResource(houseResource);
            } else {
                for (String url : imageUrl) {
                    if (RegexUtils.isURL(url)) continue;
                    userRepository.uploadUserHead(url, new ResponseCallback<UserInfoFileRes>() {
                        @Override
                        public void onSuccess(UserInfoFileRes res) {
                            // When checkTokenExpire reports the code as handled, the dialog closes
                            // and this result is not counted.
                            if (checkTokenExpire(res.code)) {
                                if (myProgressDialog != null) {
                                    myProgressDialog.dismiss();
                                }
                                return;
                            }
                            // Counted even for a non-zero code, so the final check below can tell
                            // a partial failure from full success.
                            count.incrementAndGet();
                            if (res.code == 0) {
                                // 把图片URL add到集合里
                                imageUrls.add(res.url);
                            }
                            if (count.get() == size) {
                                // imageUrls reaches size only when every local upload returned
                                // code 0. Its order is kept URLs first, then uploaded URLs in the
                                // order their success callbacks run.
                                if (imageUrls.size() == size) {
                                    // 所有图片上传完成
                                    houseResource.images = new Gson().toJson(imageUrls);;
                                    updateHotHouseResource(houseResource);
                                } else {
                                    // 图片没有全部上传成功，提交失败
                                    if (myProgressDialog != null) {
                                        myProgressDialog.dismiss();
                                    }
                                    ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "发布失败，请重试");
                                }
                            }
                        }

                        @Override
                        public void onFail(CommonRes res) {
                            // A failed upload only closes the dialog and is not counted.
                            if (myProgressDialog != null) {
                                myProgressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Builds a new listing from the loaded houseResource plus the form fields. It returns null
     * after showing a toast for the first field that is missing or fails to parse. Fields are
     * checked in form order, so the user sees one message at a time. This method reads
     * houseResource, so until the detail request has succeeded it shows a toast and returns null.
     */
    private HouseResource checkHouseResource() {
        if (houseResource == null) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请重试");
            return null;
        }
        HouseResource houseResource1 = new HouseResource();
        houseResource1.type = 0;
        houseResource1.estateName = houseResource.estateName;
        houseResource1.roomId = houseResource.roomId;
        // At this point imageUrls is the fresh empty list from uploadImages; uploadImages sets
        // images again once the URLs are collected.
        houseResource1.images = new Gson().toJson(imageUrls);
        houseResource1.address = houseResource.address;
        houseResource1.lat = houseResource.lat;
        houseResource1.lng = houseResource.lng;
        // Coordinates are joined longitude first: lng 120.1 and lat 30.2 give 120.1,30.2.
        houseResource1.coord = houseResource.lng + "," + houseResource.lat;
        // The title is taken from the location text, which updateUI filled from the loaded title.
        houseResource1.title = houseLocation.getText().toString();
        //联系人
        List contactList = new ArrayList<Person>();
        // Both the name and phone of the first contact must be non-empty; the phone gets no format
        // check.
        if (TextUtils.isEmpty(contactPerson.getText().toString()) || TextUtils.isEmpty(contactPhone.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入联系人和联系方式");
            return null;
        }
        Person person1 = new Person();
        person1.mobile = contactPhone.getText().toString();
        person1.nickname = contactPerson.getText().toString();
        contactList.add(person1);
        //如果有联系人1，则添加
        if ((viewContactPerson1.getVisibility() == View.VISIBLE) &&
                !TextUtils.isEmpty(contactPerson1.getText().toString()) && !TextUtils.isEmpty(contactPhone1.getText().toString())) {
            // Reached only for a visible row with both fields filled; a half-filled row is left
            // out without a message.
            Person person2 = new Person();
            person2.mobile = contactPhone1.getText().toString();
            person2.nickname = contactPerson1.getText().toString();
            contactList.add(person2);
        }
        //如果有联系人2，则添加
        if ((viewContactPerson2.getVisibility() == View.VISIBLE) &&
                !TextUtils.isEmpty(contactPerson2.getText().toString()) && !TextUtils.isEmpty(contactPhone2.getText().toString())) {
            Person person2 = new Person();
            person2.mobile = contactPhone2.getText().toString();
            person2.nickname = contactPerson2.getText().toString();
            contactList.add(person2);
        }
        // Contacts go out as a JSON array of Person objects, which updateUI later reads back by
        // the nickname and mobile keys.
        houseResource1.mobiles = new Gson().toJson(contactList);
        //特色
        if (TextUtils.isEmpty(houseFeature.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入房源特点");
            return null;
        }
        houseResource1.feature = houseFeature.getText().toString();
        //总价
        try {
            // Example: 150 becomes 150 × 100 × 10000 = 150000000; an empty or non-numeric entry
            // throws NumberFormatException and shows the message.
            houseResource1.sellPrice = (long) (Double.valueOf(price.getText().toString()) * 100 * 10000);
        } catch (Exception e) {
            e.printStackTrace();
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入房源总价");
            return null;
        }
        //单价
        try {
            // Example: 12000.5 becomes 1200050; the int cast drops anything beyond two decimals,
            // so 12000.555 gives 1200055.
            houseResource1.singlePrice = (int) (Double.valueOf(singlePrice.getText().toString())*100);
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入房源单价");
            return null;
        }
        //户型
        try {
            // Integer.valueOf accepts only whole numbers, so an empty field or text like 2.5
            // throws and shows the layout message.
            houseResource1.bedroomCounts = Integer.valueOf(huxingShi.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入户型");
            return null;
        }
        try {
            houseResource1.hallCounts = Integer.valueOf(huxingTing.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入户型");
            return null;
        }
        try {
            houseResource1.toiletCounts = Integer.valueOf(huxingWei.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入户型");
            return null;
        }
        try {
            // Area must also be a whole number; 89.5 is rejected with the area message.
            houseResource1.acreage = Integer.valueOf(area.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入面积");
            return null;
        }
        try {
            houseResource1.stairsType = stairType;
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请选择进出方式");
            return null;
        }
        try {
            // Floor and total floor are parsed separately but share one message, and their values
            // are not compared with each other.
            houseResource1.floor = Integer.valueOf(floor.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入楼层");
            return null;
        }
        try {
            houseResource1.totalFloor = Integer.valueOf(floorAll.getText().toString());
        } catch (Exception e) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入楼层");
            return null;
        }

        // These text fields only need to be non-empty; their values are set on the object after
        // the scope check.
        if (TextUtils.isEmpty(direction.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入房屋朝向");
            return null;
        }
        if (TextUtils.isEmpty(style.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入装修风格");
            return null;
        }
        if (TextUtils.isEmpty(liveTime.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入入住时间");
            return null;
        }
        if (TextUtils.isEmpty(description.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入房源描述");
            return null;
        }
        if (TextUtils.isEmpty(peitao.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入周边配套");
            return null;
        }
        if (TextUtils.isEmpty(traffic.getText().toString())) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请输入交通路线");
            return null;
        }
        // The scope check comes last, so it is shown only once every form field has passed.
        if (null == selectEstateIds || selectEstateIds.size() == 0) {
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请选择发布范围");
            return null;
        }

        // 其他信息来自服务端获取的房源
        // 设置输入的内容
        houseResource1.buildingHead = direction.getText().toString();
        houseResource1.decor = style.getText().toString();
        houseResource1.checkInDes = liveTime.getText().toString();
        houseResource1.description = description.getText().toString();
        houseResource1.surroundingFacility = peitao.getText().toString();
        houseResource1.trafficRoute = traffic.getText().toString();
        // The list itself is assigned here and is serialized when updateHotHouseResource turns the
        // object into JSON.
        houseResource1.selectEstateIds = selectEstateIds;
        return houseResource1;
    }

    private MyProgressDialog myProgressDialog;

    /**
     * Handles the update result. On code 0 the progress dialog gets the success text and the
     * screen closes; any other code closes the dialog and shows res.msg, or a generic retry text
     * when msg is empty.
     */
    private ResponseCallback<CommonRes> responseCallback = new ResponseCallback<CommonRes>() {
        @Override
        public void onSuccess(CommonRes res) {
            if (res.code == 0) {
                myProgressDialog.finish("提交成功");

                if(EditHouseResourseSellActivity.this!=null){
                    if(from!=null && from.equals("MyPublishHouseFragment")){
                        MyPublishHouseFragemntRefreshEvent pl = new MyPublishHouseFragemntRefreshEvent();
                        // postSticky keeps the event so a subscriber that registers after this
                        // screen closes still receives it.
                        EventBus.getDefault().postSticky(pl);
                        finish();
                    }else{
                        // 1.5秒后跳转主页
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(EditHouseResourseSellActivity.this, MainActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the
                                // front and removes the activities above it in the task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }, 1500);
                    }
                }


            } else {
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                if (TextUtils.isEmpty(res.msg)) {
                    ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请稍后重试");
                } else {
                    ToastCenterUtil.toast(EditHouseResourseSellActivity.this, res.msg);
                    // The token check runs only when the error came with a message.
                    checkTokenExpire(res.code);
                }
            }
        }

        @Override
        public void onFail(CommonRes res) {
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }
            ToastCenterUtil.toast(EditHouseResourseSellActivity.this, "请稍后重试");
        }
    };

    private AdapterView.OnItemClickListener outTypetOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes outData directly, so 0 gives 楼梯 and 1 gives 电梯.
            String data = outData[position];
            outType.setText(data);
            stairType = position;
            chooseDialog.dismiss();
        }
    };

    private void updateHotHouseResource(HouseResource houseResource) {
        // The whole edited object is sent as JSON with the listing id read in initData;
        // responseCallback handles the answer.
        houseRepository.updateHotHouseResource(id, new Gson().toJson(houseResource), responseCallback);
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Camera and storage access are both asked for because the picker can take a photo into
        // external storage.
        String[] cameraPermissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        if (!PermissionUtils.isGranted(cameraPermissions)) {
            PermissionUtils.permission(cameraPermissions).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    choicePhotoWrapper();
                }

                // When access is denied nothing happens and the picker stays closed.
                @Override
                public void onDenied() {
                }
            }).request();
        } else {
            choicePhotoWrapper();
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes the entry only from the grid; a photo already on the server is just left out of
        // the next save's URL list.
        bgaSortableNinePhotoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Every current photo is passed as both preview list and selection, and the returned
        // selection replaces the grid in onActivityResult, so photos unchecked in the preview are
        // dropped.
        Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models)
                .selectedPhotos(models)
                .maxChooseCount(bgaSortableNinePhotoLayout.getMaxItemCount())
                .currentPosition(position)
                .isFromTakePhoto(false)
                .build();
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW);
    }

    private void choicePhotoWrapper() {
        // Photos taken with the camera are saved in this folder on external storage.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

        // Only the free slots can be filled: with 3 allowed and 1 already in the grid, at most 2
        // can be picked.
        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(takePhotoDir)
                .maxChooseCount(bgaSortableNinePhotoLayout.getMaxItemCount() - bgaSortableNinePhotoLayout.getItemCount())
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build();
        startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
    }

    /**
     * Request codes that onActivityResult uses to tell the three result sources apart; they must
     * stay distinct.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;
    private static final int REQUEST_PROVINCE = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the grid and scope keep their old values.
        if (resultCode == RESULT_OK) {
            if (requestCode == RC_CHOOSE_PHOTO) {
                // addMoreData appends the new picks to what the grid already holds.
                bgaSortableNinePhotoLayout.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
            } else if (requestCode == RC_PHOTO_PREVIEW) {
                bgaSortableNinePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
            } else if (requestCode == REQUEST_PROVINCE) {
                Bundle extras = data.getExtras();
                // Without a ProvinceCityExist in the result the scope is left as it was.
                ProvinceCityExist provinceCityExist = extras.getParcelable("key_province_exist");
                if (provinceCityExist == null) {
                    return;
                }
                // The flags are tested in the order city, area, estate and the first true one
                // decides; when all are false a single estate is read instead.
                boolean city = extras.getBoolean("key_city_all");
                boolean area = extras.getBoolean("key_area_all");
                boolean estate = extras.getBoolean("key_estate_all");
                XLog.d(TAG, "cityAll:"+city+"areaAll:"+area+"estateAll:"+estate);
                // The scope text changes at once, but selectEstateIds is replaced only when the
                // search succeeds. A save made before that uses the previous ids. A failed search
                // clears them, so the save asks for a scope again.
                if (city) {
                    // With the city flag set, the scope shows the province name and the search is
                    // filtered by province code only.
                    scope.setText(provinceCityExist.province);
                    // Only page 1 with limit 20 is requested, so only the estates returned on that
                    // first page are kept.
                    SearchEstateReq searchEstateReq = getCommonSearchEstateReq();
                    searchEstateReq.provinceCode = String.valueOf(provinceCityExist.provinceCode);
                    estateRepository.searchEstate(searchEstateReq, new ResponseCallback<SearchEstateRes>() {
                        @Override
                        public void onSuccess(SearchEstateRes res) {
                            if (res.code == 0) {
                                selectEstateIds.clear();
                                for (Estate m : res.page.list) {
                                    selectEstateIds.add(m.estateId);
                                }
                                XLog.d(TAG, "selectEstateIds:"+selectEstateIds.toString());
                            } else {
                                selectEstateIds.clear();
                                checkTokenExpire(res.code);
                            }
                        }

                        @Override
                        public void onFail(CommonRes res) {
                            selectEstateIds.clear();
                        }
                    });
                } else if (area) {
                    // Takes the first city in the result, so cities must hold at least one entry;
                    // the search is filtered by that city's code.
                    scope.setText(provinceCityExist.cities.get(0).city);
                    SearchEstateReq searchEstateReq = getCommonSearchEstateReq();
                    searchEstateReq.cityCodes = String.valueOf(provinceCityExist.cities.get(0).cityCode);
                    estateRepository.searchEstate(searchEstateReq, new ResponseCallback<SearchEstateRes>() {
                        @Override
                        public void onSuccess(SearchEstateRes res) {
                            if (res.code == 0) {
                                selectEstateIds.clear();
                                for (Estate m : res.page.list) {
                                    selectEstateIds.add(m.estateId);
                                }
                                XLog.d(TAG, "selectEstateIds:"+selectEstateIds.toString());
                            } else {
                                selectEstateIds.clear();
                                checkTokenExpire(res.code);
                            }
                        }

                        @Override
                        public void onFail(CommonRes res) {
                            selectEstateIds.clear();
                        }
                    });
                } else if (estate) {
                    // Takes the first area of the first city and filters the search by its area
                    // code.
                    scope.setText(provinceCityExist.cities.get(0).areas.get(0).area);
                    SearchEstateReq searchEstateReq = getCommonSearchEstateReq();
                    searchEstateReq.areaCodes = String.valueOf(provinceCityExist.cities.get(0).areas.get(0).areaCode);
                    estateRepository.searchEstate(searchEstateReq, new ResponseCallback<SearchEstateRes>() {
                        @Override
                        public void onSuccess(SearchEstateRes res) {
                            if (res.code == 0) {
                                selectEstateIds.clear();
                                for (Estate m : res.page.list) {
                                    selectEstateIds.add(m.estateId);
                                }
                                XLog.d(TAG, "selectEstateIds:"+selectEstateIds.toString());
                            } else {
                                selectEstateIds.clear();
                                checkTokenExpire(res.code);
                            }
                        }

                        @Override
                        public void onFail(CommonRes res) {
                            selectEstateIds.clear();
                        }
                    });
                } else {
                    // No flag set: a single estate comes back under key_estate and becomes the
                    // only id in the scope.
                    Estate value = extras.getParcelable("key_estate");
                    if (value == null || value.estateId == null) {
                        XLog.d(TAG,"invalide estate");
                        return;
                    }
                    // When the estate has no name the scope text keeps its previous value, though
                    // the id is still replaced.
                    if (!TextUtils.isEmpty(value.estateName)) {
                        scope.setText(value.estateName);
                    }
                    selectEstateIds.clear();
                    selectEstateIds.add(value.estateId);
                }
            }
        }
    }

    /**
     * Shared first-page request used by every scope search; callers add the province, city or area
     * code.
     */
    private SearchEstateReq getCommonSearchEstateReq() {
        SearchEstateReq searchEstateReq = new SearchEstateReq();
        searchEstateReq.page = "1";
        searchEstateReq.limit = "20";
        return searchEstateReq;
    }


    /**
     * Copies the loaded listing into the form. Empty strings, null or zero prices and counts of 0
     * or less leave a field as laid out, so a stored 0 shows as an empty box. Prices are divided
     * back by the factors checkHouseResource multiplies by.
     */
    private void updateUI(){
        if(!TextUtils.isEmpty(houseResource.title)){
            houseLocation.setText(houseResource.title);
        }

        // images holds a JSON array of URL strings; on save each one that RegexUtils.isURL accepts
        // is kept without another upload.
        List<String> imageList = new Gson().fromJson(houseResource.images, List.class);
        if (imageList != null && imageList.size() > 0) {
            ArrayList<String> arrayList = new ArrayList(imageList);
            bgaSortableNinePhotoLayout.addMoreData(arrayList);
        }

        if(houseResource.sellPrice!=null && houseResource.sellPrice!=0){
            // Example: a sellPrice of 150000000 shows as 150.0.
            price.setText(String.valueOf(houseResource.sellPrice/1000000f));
        }

        if(houseResource.singlePrice!=null && houseResource.singlePrice!=0){
            // Example: a singlePrice of 1200050 shows as 12000.5.
            singlePrice.setText(String.valueOf(houseResource.singlePrice/100f));
        }

        if(!TextUtils.isEmpty(houseResource.feature)){
            houseFeature.setText(houseResource.feature);
        }

        // Any other stairsType leaves the text unset and stairType at its default 0.
        if (houseResource.stairsType == 0) {
            outType.setText("楼梯");
            stairType = 0;
        } else if (houseResource.stairsType == 1) {
            outType.setText("电梯");
            stairType = 1;
        }

        if(houseResource.bedroomCounts>0){
            huxingShi.setText(String.valueOf(houseResource.bedroomCounts));
        }

        if(houseResource.hallCounts>0){
            huxingTing.setText(String.valueOf(houseResource.hallCounts));
        }

        if(houseResource.toiletCounts>0){
            huxingWei.setText(String.valueOf(houseResource.toiletCounts));
        }

        if(houseResource.acreage>0){
            area.setText(String.valueOf(houseResource.acreage));
        }

        if(houseResource.floor>0){
            floor.setText(String.valueOf(houseResource.floor));
        }

        if(houseResource.totalFloor>0){
            floorAll.setText(String.valueOf(houseResource.totalFloor));
        }

        if(!TextUtils.isEmpty(houseResource.buildingHead)){
            direction.setText(houseResource.buildingHead);
        }

        if(!TextUtils.isEmpty(houseResource.decor)){
            style.setText(houseResource.decor);
        }

        if(!TextUtils.isEmpty(houseResource.checkInDes)){
            liveTime.setText(houseResource.checkInDes);
        }

        if(!TextUtils.isEmpty(houseResource.description)){
            description.setText(houseResource.description);
        }

        if(!TextUtils.isEmpty(houseResource.surroundingFacility)){
            peitao.setText(houseResource.surroundingFacility);
        }

        if(!TextUtils.isEmpty(houseResource.trafficRoute)){
            traffic.setText(houseResource.trafficRoute);
        }

        // Gson turns JSON objects inside a raw List into LinkedTreeMap, so each contact is read by
        // its nickname and mobile keys and entries of other types are skipped.
        List<Object> list = new Gson().fromJson(houseResource.mobiles, List.class);
        phones = new ArrayList<>();
        if(list!=null){
            for(Object map:list){
                if(map instanceof LinkedTreeMap){
                    LinkedTreeMap map1 = (LinkedTreeMap) map;
                    String nickname = (String) map1.get("nickname");
                    String mobile = (String)map1.get("mobile");

                    Person person = new Person();
                    person.nickname = nickname;
                    person.mobile = mobile;
                    phones.add(person);
                }
            }

            // Up to three contacts fill the rows in order, showing the second and third rows as
            // needed; any beyond the third are not shown.
            if(phones.size()>0){
                Person person = phones.get(0);
                contactPerson.setText(person.nickname);
                contactPhone.setText(person.mobile);

                if(phones.size()>1){
                    divideLine1.setVisibility(View.VISIBLE);
                    divideLine2.setVisibility(View.VISIBLE);
                    viewContactPerson1.setVisibility(View.VISIBLE);
                    viewContactPhone1.setVisibility(View.VISIBLE);

                    Person person1 = phones.get(1);
                    contactPerson1.setText(person1.nickname);
                    contactPhone1.setText(person1.mobile);

                    if(phones.size()>2){
                        divideLine3.setVisibility(View.VISIBLE);
                        divideLine4.setVisibility(View.VISIBLE);
                        viewContactPerson2.setVisibility(View.VISIBLE);
                        viewContactPhone2.setVisibility(View.VISIBLE);

                        //联系人已全部显示，隐藏添加按钮
                        divideLine5.setVisibility(View.GONE);
                        addContact.setVisibility(View.GONE);

                        Person person2 = phones.get(2);
                        contactPerson2.setText(person2.nickname);
                        contactPhone2.setText(person2.mobile);
                    }
                }
            }
        }



    }

    /**
     * Left empty; initview turns sorting off with setSortable(false).
     */
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
    }

}

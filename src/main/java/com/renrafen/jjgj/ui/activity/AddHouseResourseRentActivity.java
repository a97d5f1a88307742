/*
 * Collects a rental listing for a room passed in through the launching Intent, checks the form,
 * uploads the chosen photos and then submits the listing as JSON. onCreate reads the room and
 * wires the views. The send button runs uploadImages, which first builds a HouseResource through
 * checkHouseResource, then uploads each compressed photo and, once every photo has answered
 * successfully, stores the returned URLs and calls save. The publish scope is picked on
 * ProvinceChooseActivity, and onActivityResult turns its answer into the estate id list that
 * checkHouseResource requires. The two list dialogs set liveType and stairType by position, and
 * responseCallback returns to MainActivity after a successful save.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Activity;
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
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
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
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.req.SearchEstateReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.SearchEstateRes;
import com.renrafen.jjgj.net.res.UserInfoFileRes;
import com.renrafen.jjgj.ui.adapter.HouseDivider;
import com.renrafen.jjgj.ui.adapter.HouseFacAdapter;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.DateUtil;
import com.renrafen.jjgj.utils.ImageUtil;
import com.renrafen.jjgj.widget.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_housee_rent)
public class AddHouseResourseRentActivity extends XUtilsBaseActivity implements View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    /**
     * Photo grid holding local file paths; intiView caps it at three items, and its data is what
     * uploadImages sends.
     */
    private BGASortableNinePhotoLayout bgaSortableNinePhotoLayout;
    /**
     * Request codes that onActivityResult uses to tell the photo picker, the photo preview and the
     * scope chooser apart.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;
    private static final int REQUEST_PROVINCE = 3;
    private static final String TAG = "AddHouseResourseRentActivity";
    private EditText area;
    private Button save;
    private TextView addContact;
    private View fanwei;
    /**
     * Rows for the second and third contact; intiView hides them and each tap on the add-contact
     * link reveals the next pair.
     */
    private View viewContactPerson1,viewContactPerson2,viewContactPhone1,viewContactPhone2;
    private View divideLine1,divideLine2,divideLine3,divideLine4,divideLine5;
    /**
     * Room read from the Intent under "key_room"; every listing field not typed by the user is
     * copied from it, so the activity finishes at once when it is null.
     */
    private RoomDetail room;
    /**
     * When true, checkHouseResource also copies lat and lng from the room and prefixes the address
     * with room.position.
     */
    private boolean other;
    private TextView houseLocation;
    private EditText contactPerson, contactPerson1, contactPerson2, contactPhone;
    private EditText contactPhone1,contactPhone2;
    private EditText rentPrice;
    private EditText houseFeature;
    private View rentTypeView,outTypeView;
    private TextView rentType;
    private TextView outType,scope;
    private EditText style;
    private EditText huxingShi,huxingTing,huxingWei,ya,fu;
    private EditText floor,floorAll;
    private EditText direction;
    private EditText description;
    private EditText liveTime;
    private TextView tools;
    /**
     * Positions chosen in the rent-type and access-type dialogs; as int fields they are 0 until
     * the user picks, and they are sent as they stand.
     */
    private int liveType;
    private int stairType;
    /**
     * One field shared by both list dialogs; onClick dismisses any dialog still showing before
     * storing the new one, and the item listeners dismiss whatever it holds.
     */
    private Dialog chooseDialog;
    private EditText peitao;
    private EditText traffic;
    private HouseFacAdapter houseFacAdapter;
    private RecyclerView recyclerView;
    private MyProgressDialog myProgressDialog;
    private HouseRepository houseRepository;
    private UserRepository userRepository;
    private EstateRepository estateRepository;
    /**
     * Recreated on every send attempt and filled by the upload callbacks in the order they arrive,
     * which need not be the order of the photos.
     */
    private ArrayList<String> imageUrls;
    /**
     * Estate ids for the publish scope; replaced whenever a scope is picked and required to be
     * non-empty before a listing can be built.
     */
    private ArrayList<Integer> selectEstateIds = new ArrayList<Integer>();
    /**
     * The position in these arrays is stored as the type code, so reordering them changes the
     * values sent.
     */
    private static String[] rentData = {"整租" , "合租"};
    private static String[] outData = {"楼梯", "电梯"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // intiView may call finish when the room extra is missing; the early return keeps initData
        // from dereferencing a null room, because finish does not stop onCreate.
        super.onCreate(savedInstanceState);
        setTitle("填写信息");
        intiView();
        if (room == null) {
            return;
        }
        initData();
    }
    private void intiView() {
        // The extra keys must match the keys the caller puts into the Intent.
        room = (RoomDetail) getIntent().getParcelableExtra("key_room");
        other = getIntent().getBooleanExtra("key_other_house", false);
        // Returning right after finish also skips the view lookups and listener setup for an
        // activity that is already closing.
        if (room == null) {
            finish();
            return;
        }
        fanwei = findViewById(R.id.fanwei);
        houseLocation = (TextView) findViewById(R.id.house_location);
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
        ya = (EditText) findViewById(R.id.ya_month);
        fu = (EditText) findViewById(R.id.fu_month);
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
        // Only the first contact row and the fifth divider stay visible at first; onClick reveals
        // the rest two rows at a time.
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
        // The grid shows an add tile, does not allow drag reordering and holds at most three
        // photos; choicePhotoWrapper asks the picker only for the slots still free.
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
        // The progress dialog is shared by the upload and save steps: uploadImages shows it and
        // whichever callback ends the flow dismisses or finishes it.
        myProgressDialog = new MyProgressDialog(this,R.style.CustomDialog,"请稍后");
    }

    private void initData(){
        houseLocation.setText(room.position);
        // Four-column grid of facilities; the entries checked in this adapter become houseFacility
        // in checkHouseResource.
        houseFacAdapter = new HouseFacAdapter(true);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.addItemDecoration(new HouseDivider()); // 设置分割器
        recyclerView.setLayoutManager(manager); // 给RecycleView设置布局管理器
        recyclerView.setAdapter(houseFacAdapter); // 设置adapter
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.add_contact:
                // The first tap reveals contact row one with its two dividers; the second reveals
                // row two, hides the last divider and hides the link itself, so at most three
                // contacts can be entered.
                if(viewContactPerson1.getVisibility() == View.GONE){
                    divideLine1.setVisibility(View.VISIBLE);
                    divideLine2.setVisibility(View.VISIBLE);
                    viewContactPerson1.setVisibility(View.VISIBLE);
                    viewContactPhone1.setVisibility(View.VISIBLE);
                }else if(viewContactPerson2.getVisibility() == View.GONE){
                    divideLine3.setVisibility(View.VISIBLE);
                    divideLine4.setVisibility(View.VISIBLE);
                    viewContactPerson2.setVisibility(View.VISIBLE);
                    viewContactPhone2.setVisibility(View.VISIBLE);
                    divideLine5.setVisibility(View.GONE);
                    addContact.setVisibility(View.GONE);
                }
                break;
            case R.id.button_send:
                // Sending starts with the photo step; uploadImages checks the photo count and the
                // form before any upload begins.
                uploadImages();
                break;
            case R.id.fanwei:
                Intent intent = new Intent(this, ProvinceChooseActivity.class);
                startActivityForResult(intent, REQUEST_PROVINCE);
                break;
            case R.id.out_type_view:
                // An open dialog is dismissed before the field is overwritten, so no dialog is
                // left showing without a reference.
                if (chooseDialog != null && chooseDialog.isShowing()) {
                    chooseDialog.dismiss();
                }
                chooseDialog = DialogHelper.showListChooseDialog(this, outData, outTypetOnItemClickListener);
                break;
            case R.id.rent_type_view:
                if (chooseDialog != null && chooseDialog.isShowing()) {
                    chooseDialog.dismiss();
                }
                chooseDialog = DialogHelper.showListChooseDialog(this, rentData, rentTypetOnItemClickListener);
                break;
        }
    }
    /**
     * Each photo is compressed and uploaded on its own, and an AtomicInteger counts the answers.
     * When the count reaches the photo count, the listing is saved only if every photo returned a
     * URL. For example, with three photos of which one answers with a non-zero code, the count
     * reaches 3 but imageUrls holds 2, so the dialog closes and a failure toast appears.
     */
    private void uploadImages(){
        ArrayList<String> data = bgaSortableNinePhotoLayout.getData();
        // A fresh list per attempt keeps URLs from an earlier failed attempt out of the count
        // comparison.
        imageUrls = new ArrayList<String>();
        if(data.size() == 0){
            ToastCenterUtil.toast(this,"请至少上传一张房源照片");
            return;
        }
        // The form is checked before any upload, so an invalid form costs no network traffic; null
        // means checkHouseResource has already shown a toast.
        final HouseResource checkHouseResource = checkHouseResource();
        if (checkHouseResource == null){
            return;
        }
        final int size = data.size();
        final AtomicInteger resultCount = new AtomicInteger(0);
        myProgressDialog.show();
        for (String path : data){
            // The compressed file, not the original path, is what gets uploaded.
            String resultPath = ImageUtil.compress(path);
            userRepository.uploadUserHead(resultPath, new ResponseCallback<UserInfoFileRes>() {
                @Override
                public void onSuccess(UserInfoFileRes data) {
                    // An expired token ends the flow for this photo without counting it, so the
                    // completion check below is not reached by this answer.
                    if(checkTokenExpire(data.code)){
                        if(myProgressDialog != null){
                            myProgressDialog.dismiss();
                        }
                        return;
                    }
                    // Non-zero codes are counted too, so a rejected photo still lets the batch
                    // finish and be reported as a failure.
                    resultCount.incrementAndGet();
                    if(data.code == 0){
                        imageUrls.add(data.url);
                    }
                    if(resultCount.get() == size){
                        if(imageUrls.size() == size){
                            // This replaces the images JSON written during checking, which was
                            // built from the still-empty list and so was "[]".
                            checkHouseResource.images = new Gson().toJson(imageUrls);
                            save(checkHouseResource);
                        }else{
                            if(myProgressDialog != null){
                                myProgressDialog.dismiss();
                            }
                            ToastCenterUtil.toast(AddHouseResourseRentActivity.this,"发布失败，请重试");
                        }
                    }
                }

                @Override
                public void onFail(CommonRes commonRes) {
                    if(myProgressDialog != null){
                        myProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Builds the listing from the room and the form, checking fields in a fixed order; the first
     * invalid field shows its toast and returns null, and the caller treats null as abort. type is
     * always 1 here.
     */
    private HouseResource checkHouseResource(){
        HouseResource houseResource = new HouseResource();
        houseResource.type = 1;
        houseResource.estateName = room.estateName;
        houseResource.roomId = room.roomId;
        if(other){
            houseResource.lat = room.lat;
            houseResource.lng = room.lng;
        }
        // coord is always set as longitude then latitude, whether or not the other flag is on.
        houseResource.coord = room.lng + "," + room.lat ;
        houseResource.title = houseLocation.getText().toString();
        houseResource.createTime = DateUtil.getCurrentDate();
        houseResource.images = new Gson().toJson(imageUrls);
        if(other){
            // With the other flag on, the address becomes position, a space and address, for
            // example "A B" from position "A" and address "B".
            houseResource.address = room.position +" "+ room.address;
        }else{
            houseResource.address = room.address;
        }
        try{
            // The rent is entered as a whole number and multiplied by 100 before sending, so 2500
            // becomes 250000. Empty or non-numeric text makes Integer.valueOf throw, which is
            // caught to show the toast. Input above 21474836 overflows int in the multiplication.
            houseResource.singlePrice = Integer.valueOf(rentPrice.getText().toString())*100;
        }catch (Exception e){
            ToastCenterUtil.toast(this,"请输入月租金");
            return null;
        }
        ArrayList<Person> mobiles = new ArrayList<Person>();
        // The first contact needs both a name and a phone; spaces count as text because only
        // emptiness is checked.
        if(TextUtils.isEmpty(contactPerson.getText().toString()) || TextUtils.isEmpty(contactPhone.getText().toString())){
            ToastCenterUtil.toast(this,"请输入联系人和联系方式");
            return null;
        }
        Person person = new Person();
        person.mobile = contactPhone.getText().toString();
        person.nickname = contactPerson.getText().toString();
        mobiles.add(person);
        // An extra contact is added only when its row is visible and both fields are filled; a
        // half-filled row is dropped without a message.
        if((viewContactPerson1.getVisibility() == View.VISIBLE) && !TextUtils.isEmpty(contactPerson1.getText().toString()) && !TextUtils.isEmpty(contactPhone1.getText().toString())){
            Person person1 = new Person();
            person1.mobile = contactPhone1.getText().toString();
            person1.nickname = contactPerson1.getText().toString();
            mobiles.add(person1);
        }
        if((viewContactPerson2.getVisibility() == View.VISIBLE) && !TextUtils.isEmpty(contactPerson2.getText().toString()) && !TextUtils.isEmpty(contactPhone2.getText().toString())){
            Person person1 = new Person();
            person1.mobile = contactPhone2.getText().toString();
            person1.nickname = contactPerson2.getText().toString();
            mobiles.add(person1);
        }
        // The contacts are sent as a JSON array string, with the primary contact first.
        houseResource.mobiles = new Gson().toJson(mobiles);

        if(TextUtils.isEmpty(houseFeature.getText().toString())){
            ToastCenterUtil.toast(this,"请输入房源特点");
            return null;
        }
        houseResource.feature = houseFeature.getText().toString();

        houseResource.liveType = liveType;

        try{
            // Each of the three room counts is parsed on its own and shares the same toast text.
            houseResource.bedroomCounts = Integer.valueOf(huxingShi.getText().toString());
        }catch (Exception e){
            ToastCenterUtil.toast(this,"请输入户型");
            return null;
        }
        try{
            houseResource.hallCounts = Integer.valueOf(huxingTing.getText().toString());
        }catch (Exception e){
            ToastCenterUtil.toast(this,"请输入户型");
            return null;
        }
        try{
            houseResource.toiletCounts = Integer.valueOf(huxingWei.getText().toString());
        }catch (Exception e){
            ToastCenterUtil.toast(this,"请输入户型");
            return null;
        }
        try{
            // Deposit and pay are parsed as plain integers with no range check, so 0 or negative
            // values pass.
            houseResource.deposit = Integer.valueOf(ya.getText().toString());
        }catch (Exception e){
            ToastCenterUtil.toast(this,"请输入房租形式");
            return null;
        }
        try{
            houseResource.pay = Integer.valueOf(fu.getText().toString());
        }catch (Exception e){
            ToastCenterUtil.toast(this,"请输入房租形式");
            return null;
        }

        try{
            houseResource.acreage = Integer.valueOf(area.getText().toString());
        }catch (Exception e){
            ToastCenterUtil.toast(this,"请输入面积");
            return null;
        }
        try{
            // stairType is the outData position from the dialog, 0 until the user picks one.
            houseResource.stairsType = stairType;
        }catch (Exception e){
            ToastCenterUtil.toast(this,"请选择进出方式");
            return null;
        }
        try{
            houseResource.floor = Integer.valueOf(floor.getText().toString());
        }catch (Exception e){
            ToastCenterUtil.toast(this,"请输入楼层");
            return null;
        }
        try{
            houseResource.totalFloor = Integer.valueOf(floorAll.getText().toString());
        }catch (Exception e){
            ToastCenterUtil.toast(this,"请输入楼层");
            return null;
        }
        // These text fields are checked for emptiness only; nothing is trimmed, so a field holding
        // only spaces passes.
        if(TextUtils.isEmpty(direction.getText().toString())){
            ToastCenterUtil.toast(this,"请输入房屋朝向");
            return null;
        }
        if(TextUtils.isEmpty(style.getText().toString())){
            ToastCenterUtil.toast(this,"请输入装修风格");
            return null;
        }
        if(TextUtils.isEmpty(liveTime.getText().toString())){
            ToastCenterUtil.toast(this,"请输入入住时间");
            return null;
        }
        if(TextUtils.isEmpty(description.getText().toString())){
            ToastCenterUtil.toast(this,"请输入房源描述");
            return null;
        }
        if(TextUtils.isEmpty(peitao.getText().toString())){
            ToastCenterUtil.toast(this,"请输入周边配套");
            return null;
        }
        if(TextUtils.isEmpty(traffic.getText().toString())){
            ToastCenterUtil.toast(this,"请输入交通路线");
            return null;
        }
        // The ids arrive asynchronously through onActivityResult, so this list is still empty
        // while a scope search is pending or after one has failed.
        if(selectEstateIds == null || selectEstateIds.size() == 0){
            ToastCenterUtil.toast(this,"请选择发布范围");
            return null;
        }
        // The text values are copied only after every check has passed.
        houseResource.buildingHead = direction.getText().toString();
        houseResource.decor = style.getText().toString();
        houseResource.checkInDes = liveTime.getText().toString();
        houseResource.description = description.getText().toString();
        houseResource.surroundingFacility = peitao.getText().toString();
        houseResource.trafficRoute = traffic.getText().toString();
        houseResource.selectEstateIds = selectEstateIds;

        // Joins the checked facility names with commas, so ["a", "b"] becomes "a,b".
        String houseFacility = "";
        for(String fac : houseFacAdapter.getCheckedList()){
            if(TextUtils.isEmpty(houseFacility)){
                houseFacility = fac;
            }else{
                houseFacility += ("," + fac);
            }
        }
        // At least one facility must be checked; an empty join means none were.
        if(TextUtils.isEmpty(houseFacility)){
            ToastCenterUtil.toast(this,"请选择配套设置");
            return null;
        }
        houseResource.houseFacility = houseFacility;
        return houseResource;
    }
    /**
     * Serialises the whole listing, images included, and posts it; responseCallback handles the
     * answer and the progress dialog.
     */
    private  void save(HouseResource checkHouseResource){
        houseRepository.saveHotHouseResource(new Gson().toJson(checkHouseResource), responseCallback);
    }
    /**
     * Stores the picked position as liveType and shows its text; chooseDialog holds this dialog
     * because onClick assigned it just before.
     */
    private AdapterView.OnItemClickListener rentTypetOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            String type = rentData[pos];
            rentType.setText(type);
            liveType = pos;
            chooseDialog.dismiss();
        }
    };
    /**
     * Same flow as the rent listener, writing stairType and outType instead.
     */
    private AdapterView.OnItemClickListener outTypetOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            String type = outData[pos];
            outType.setText(type);
            stairType = pos;
            chooseDialog.dismiss();
        }
    };

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, final int position, ArrayList<String> models) {
        // The picker opens only when both camera and storage permissions are granted, directly or
        // after the request; a denial does nothing.
        final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionUtils.isGranted(permissions)){
            PermissionUtils.permission(permissions).callback(new PermissionUtils.SimpleCallback() {
                @Override public void onGranted() {
                    choicePhotoWrapper();
                }

                @Override public void onDenied() { }
            }).request();
        }else{
            choicePhotoWrapper();
        }
    }
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The grid does not drop the tile on its own, so the delegate removes it.
        bgaSortableNinePhotoLayout.removeItem(position);
    }
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Every shown photo starts as selected in the preview; the photos still selected when it
        // closes replace the grid data under RC_PHOTO_PREVIEW.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models)
                .selectedPhotos(models)
                .maxChooseCount(bgaSortableNinePhotoLayout.getMaxItemCount())
                .currentPosition(position)
                .isFromTakePhoto(false)
                .build(), RC_PHOTO_PREVIEW);
    }
    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromIndex, int toIndex, ArrayList<String> models) {
    }
    private  void choicePhotoWrapper() {
        // Camera shots are saved in this folder at the root of external storage.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
        // The picker may return only the free slots; with one photo already in the grid it allows
        // 3 - 1 = 2.
        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(takePhotoDir)
                .maxChooseCount(bgaSortableNinePhotoLayout.getMaxItemCount() - bgaSortableNinePhotoLayout.getItemCount())
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build(), RC_CHOOSE_PHOTO);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, cancellations included, change nothing.
        if (resultCode== Activity.RESULT_OK){
            if (requestCode == RC_CHOOSE_PHOTO) {
                // New picks are appended to the photos already in the grid.
                bgaSortableNinePhotoLayout.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
            } else if (requestCode == RC_PHOTO_PREVIEW) {
                // The preview result replaces the grid, so photos deselected in the preview are
                // removed.
                bgaSortableNinePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
            } else if (requestCode == REQUEST_PROVINCE){
                // The chooser returns flags for a whole province, city or area; they are checked
                // in that order and the first true one wins, and if none is set a single estate is
                // read instead.
                Bundle bundle = data.getExtras();
                ProvinceCityExist provinceCityExist = (ProvinceCityExist) bundle.getParcelable("key_province_exist");
                if (provinceCityExist == null){
                    return;
                }
                boolean cityAll = bundle.getBoolean("key_city_all");
                boolean areaAll = bundle.getBoolean("key_area_all");
                boolean estateAll = bundle.getBoolean("key_estate_all");
                XLog.d(TAG, "cityAll:" + cityAll + "areaAll:" + areaAll + "estateAll:" + estateAll);
                // Whole province: the label shows the province and the search uses its code. Only
                // the first page of up to 20 estates is requested, and those ids become the scope.
                if (cityAll){
                    scope.setText(provinceCityExist.province);
                    final SearchEstateReq searchEstateReq = getCommonSearchEstateReq();
                    searchEstateReq.provinceCode = String.valueOf(provinceCityExist.provinceCode);
                    estateRepository.searchEstate(searchEstateReq, new ResponseCallback<SearchEstateRes>() {
                        @Override
                        public void onSuccess(SearchEstateRes data) {
                            if(data.code == 0){
                                // The list is cleared before the new ids are added; a failed
                                // request clears it as well, so no earlier scope ids remain.
                                selectEstateIds.clear();
                                for(Estate estate : data.page.list){
                                    selectEstateIds.add(estate.estateId);
                                }
                                XLog.d(TAG,"selectEstateIds:" + selectEstateIds.toString());
                            }else{
                                selectEstateIds.clear();
                                checkTokenExpire(data.code);
                            }
                        }

                        @Override
                        public void onFail(CommonRes commonRes) {
                            selectEstateIds.clear();
                        }
                    });
                } else if (areaAll){
                    // Whole city: this uses the first city in the returned list, so that list must
                    // hold at least one entry.
                    scope.setText(provinceCityExist.cities.get(0).city);
                    final SearchEstateReq searchEstateReq = getCommonSearchEstateReq();
                    searchEstateReq.cityCodes = String.valueOf(provinceCityExist.cities.get(0).cityCode);
                    estateRepository.searchEstate(searchEstateReq, new ResponseCallback<SearchEstateRes>() {
                        @Override
                        public void onSuccess(SearchEstateRes data) {
                            if(data.code == 0){
                                selectEstateIds.clear();
                                for(Estate estate : data.page.list){
                                    selectEstateIds.add(estate.estateId);
                                }
                                XLog.d(TAG,"selectEstateIds:" + selectEstateIds.toString());
                            }else{
                                selectEstateIds.clear();
                                checkTokenExpire(data.code);
                            }
                        }

                        @Override
                        public void onFail(CommonRes commonRes) {
                            selectEstateIds.clear();
                        }
                    });
                } else if (estateAll){
                    // Whole area: this uses the first area of the first city, so both lists must
                    // be non-empty.
                    scope.setText(provinceCityExist.cities.get(0).areas.get(0).area);
                    final SearchEstateReq searchEstateReq = getCommonSearchEstateReq();
                    searchEstateReq.areaCodes = String.valueOf(provinceCityExist.cities.get(0).areas.get(0).areaCode);
                    estateRepository.searchEstate(searchEstateReq, new ResponseCallback<SearchEstateRes>() {
                        @Override
                        public void onSuccess(SearchEstateRes data) {
                            if(data.code == 0){
                                selectEstateIds.clear();
                                for(Estate estate : data.page.list){
                                    selectEstateIds.add(estate.estateId);
                                }
                                XLog.d(TAG,"selectEstateIds:" + selectEstateIds.toString());
                            }else{
                                selectEstateIds.clear();
                                checkTokenExpire(data.code);
                            }
                        }

                        @Override
                        public void onFail(CommonRes commonRes) {
                            selectEstateIds.clear();
                        }
                    });
                } else {
                    // A single estate; when it or its id is missing, the earlier scope is kept
                    // unchanged.
                    Estate estate = (Estate)bundle.getParcelable("key_estate");
                    if (estate == null ||estate.estateId == null){
                        XLog.d(TAG,"invalide estate");
                        return;
                    }
                    if (!TextUtils.isEmpty(estate.estateName)){
                        scope.setText(estate.estateName);
                    }
                    // The chosen estate replaces any earlier scope ids.
                    selectEstateIds.clear();
                    selectEstateIds.add(estate.estateId);
                }
            }
        }
    }
    /**
     * Base search shared by the three scope branches; page and limit are strings, and only page 1
     * with up to 20 results is ever requested.
     */
    private SearchEstateReq getCommonSearchEstateReq(){
        SearchEstateReq searchEstateReq = new SearchEstateReq();
        searchEstateReq.page = "1";
        searchEstateReq.limit = "20";
        return searchEstateReq;
    }
    /**
     * Handles the save answer. Code 0 shows the finish text on the progress dialog, then 1500 ms
     * later opens MainActivity with key_tab 1 and closes this screen. Any other code dismisses the
     * dialog and passes code and message to showFailMsg. A transport failure shows a generic retry
     * toast.
     */
    private ResponseCallback<CommonRes> responseCallback = new ResponseCallback<CommonRes>() {
        @Override
        public void onSuccess(CommonRes commonRes) {
            if (commonRes.code == 0){
                myProgressDialog.finish("提交成功");
                // The delay keeps this screen open while the progress dialog shows its finish
                // text, before moving to MainActivity.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(AddHouseResourseRentActivity.this, MainActivity.class);
                        intent.putExtra("key_tab", 1);
                        startActivity(intent);
                        finish();
                    }
                }, 1500);
            }else{
                if(myProgressDialog != null){
                    myProgressDialog.dismiss();
                }
                showFailMsg(commonRes.code,commonRes.msg,null);
            }
        }

        @Override
        public void onFail(CommonRes commonRes) {
            if(myProgressDialog != null){
                myProgressDialog.dismiss();
            }
            ToastCenterUtil.toast(AddHouseResourseRentActivity.this, "请稍后重试");
        }
    };
}

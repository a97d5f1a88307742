/*
 * Shows one new-house listing chosen by the intent's key_id. onCreate binds the views and starts
 * an empty auto-playing header banner, then initData asks HouseRepository for the detail.
 * responseCallback stores the HouseResource, and updateUI fills the texts, price, feature labels,
 * header images, a two-column grid of floor-plan images and a list of contact phones. Tapping a
 * grid image loads that plan's images into bannerLayout and shows coverView. Tapping the phone
 * icon opens a bottom dialog of up to three contacts, and the dialog's buttons come back to the
 * same onClick.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.HouseRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.HouseResource;
import com.renrafen.jjgj.net.entity.Person;
import com.renrafen.jjgj.net.entity.Unit;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.HouseResourceRes;
import com.renrafen.jjgj.ui.adapter.CustomViewHolder;
import com.renrafen.jjgj.ui.adapter.HouseLayoutAdapter;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.ms.banner.Banner;
import com.ms.banner.listener.OnBannerClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HouseDetailActivity";
    /**
     * Built on the first phone-icon tap and reused after that, so its texts are the ones from that
     * first build.
     */
    private Dialog dialog;

    private View back;
    private Banner banner;
    /**
     * Overlay that layouImageClick makes visible; a tap on it or on a bannerLayout page hides it
     * again.
     */
    private View coverView;
    private RecyclerView recyclerView;
    private HouseLayoutAdapter houseLayoutAdapter;
    /**
     * Gallery for a single floor plan's images; it is separate from the header banner and is fed
     * from currentUnits.
     */
    private Banner bannerLayout;
    private HouseRepository houseRepository;
    /**
     * Holds -1 when the intent has no key_id, and initData then closes the screen.
     */
    private int id;
    private HouseResource houseResource;
    private TextView name;
    private TextView mask;
    private TextView price;
    private TextView label1;
    private TextView label2;
    private TextView label3;

    private TextView address;
    private TextView beginDate;
    private TextView houseDate;

    private TextView office;
    private TextView residential;
    private TextView slab;
    private TextView rough;

    private TextView houseCount;
    private TextView areaRatio;
    private TextView greetingRate;
    private TextView buildingDesc;
    private ImageView tel;
    private TextView layoutTitle;
    /**
     * Null until updateUI runs; the phone-icon branch of onClick checks for that before offering a
     * call.
     */
    private List<Person> phones;

    /**
     * One Unit per plan image, in the order of the response; a grid cell's stored index points
     * into this list.
     */
    private List<Unit> infoList = new ArrayList<>();
    /**
     * Maps a plan name to that plan's Units in response order; plans sharing a name share one
     * list.
     */
    private Map<String, List<Unit>> unitMap = new HashMap<>();
    /**
     * Starts empty and is replaced by a unitMap list on each grid tap; the gallery page listener
     * indexes into it.
     */
    private List<Unit> currentUnits = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail);
        initView();
        initData();
    }

    private void initView() {
        back = findViewById(R.id.back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_house_layout);
        banner = (Banner) findViewById(R.id.banner);
        bannerLayout = (Banner) findViewById(R.id.banner_layout);
        layoutTitle = (TextView) findViewById(R.id.layout_title);
        coverView = findViewById(R.id.cover_view);
        coverView.setOnClickListener(this);
        back.setOnClickListener(this);

        name = (TextView) findViewById(R.id.house_name);
        mask = (TextView) findViewById(R.id.house_mark);
        price = (TextView) findViewById(R.id.house_price);
        label1 = (TextView) findViewById(R.id.house_label1);
        label2 = (TextView) findViewById(R.id.house_label2);
        label3 = (TextView) findViewById(R.id.house_label3);

        tel = (ImageView) findViewById(R.id.tel_img);
        tel.setOnClickListener(this);

        address = (TextView) findViewById(R.id.house_address);
        beginDate = (TextView) findViewById(R.id.house_bagin_date);
        houseDate = (TextView) findViewById(R.id.house_date);
        office = (TextView) findViewById(R.id.sales_office);
        residential = (TextView) findViewById(R.id.residential);
        slab = (TextView) findViewById(R.id.slab);
        rough = (TextView) findViewById(R.id.rough);
        houseCount = (TextView) findViewById(R.id.house_count);
        areaRatio = (TextView) findViewById(R.id.area_ratio);
        greetingRate = (TextView) findViewById(R.id.greeting_rate);
        buildingDesc = (TextView) findViewById(R.id.building_desc);

        ArrayList<String> bannerList = new ArrayList<>();
        banner.updateBannerStyle(2);
        // The header banner starts with no pages and a CustomViewHolder given the default
        // rectangle image; updateUI replaces the pages only when the response has images.
        banner.setAutoPlay(true).setPages(bannerList, new CustomViewHolder(R.mipmap.default_rectangle)).start();

        houseRepository = new HouseRepository();
    }

    private void initData() {
        // A missing key_id yields the default -1, which ends the screen before any request is
        // made.
        id = getIntent().getIntExtra("key_id", -1);
        if (id == -1) {
            finish();
            return;
        }
        // The answer comes back through responseCallback, the only caller of updateUI.
        houseRepository.getHotHouseResourceDetail(id, responseCallback);
    }

    private ResponseCallback<HouseResourceRes> responseCallback = new ResponseCallback<HouseResourceRes>() {
        @Override
        public void onSuccess(HouseResourceRes info) {
            // For a non-zero code, this toast and the else branch below together show exactly one
            // message: the server's msg if it has one, otherwise a retry prompt. checkTokenExpire
            // runs only when a msg came with the code.
            if (info.code != 0 && !TextUtils.isEmpty(info.msg)) {
                ToastCenterUtil.toast(HouseDetailActivity.this, info.msg);
            }
            if (info.code == 0) {
                houseResource = info.info;
                updateUI();
            } else {
                if (TextUtils.isEmpty(info.msg)) {
                    ToastCenterUtil.toast(HouseDetailActivity.this, "请重试");
                } else {
                    checkTokenExpire(info.code);
                }
            }
        }

        @Override
        public void onFail(CommonRes res) {
            ToastCenterUtil.toast(HouseDetailActivity.this, "请重试");
        }
    };

    /**
     * Must run after houseResource is set. Each text view is written only when its field is
     * non-empty, so empty fields leave the layout's default text in place.
     */
    private void updateUI() {
        if (!TextUtils.isEmpty(houseResource.title)) {
            name.setText(houseResource.title);
        }

        Gson gson = new Gson();
        // images holds a JSON array string parsed into a raw List; a null or empty string makes
        // fromJson return null, and the check below skips that case.
        List bannerList = gson.fromJson(houseResource.images, List.class);
        if (bannerList != null && bannerList.size() > 0) {
            // The parsed elements are copied into a string list for banner.update.
            ArrayList<String> images = new ArrayList<>(bannerList);
            banner.update(images);
        }

        mask.setText("新房");

        // A positive sellPrice takes priority. Only when it is null or 0 is singlePrice shown, and
        // if both are missing or 0 the price text is left as it is.
        if (houseResource.sellPrice == null || houseResource.sellPrice == 0) {
            if (houseResource.singlePrice != null && houseResource.singlePrice != 0) {
                // singlePrice is divided by 100 and printed as a float; for example 350000 becomes
                // "3500.0" with the unit appended.
                float singlePrice = houseResource.singlePrice / 100f;
                // Type 1 gets a per-month unit, and every other type gets a per-square-metre unit.
                if (houseResource.type == 1) {
                    price.setText(String.valueOf(singlePrice + "元/月"));
                } else {
                    price.setText(String.valueOf(singlePrice + "元/m²"));
                }
            }
        } else {
            // sellPrice is divided by 1,000,000 and shown with two decimals plus 万; for example
            // 125000000 becomes "125.00万".
            float rentPrice = houseResource.sellPrice  / 1000000f;
            DecimalFormat df =  new DecimalFormat("0.00");
            price.setText(String.valueOf(df.format(rentPrice) + "万"));
        }


        if (!TextUtils.isEmpty(houseResource.feature)) {
            // Parts of the comma-separated feature fill label1 to label3 in order. Parts past the
            // third are dropped, and unused labels become INVISIBLE so they keep their space.
            // "a,b" shows a and b and hides label3. A string of only commas splits into zero parts
            // and hides all three.
            String[] split = houseResource.feature.split(",");
            int length = split.length;
            if (length > 0) {
                label1.setText(split[0]);
                label1.setVisibility(View.VISIBLE);
                if (length > 1) {
                    label2.setText(split[1]);
                    label2.setVisibility(View.VISIBLE);
                    if (length > 2) {
                        label3.setText(split[2]);
                        label3.setVisibility(View.VISIBLE);
                    } else {
                        label3.setVisibility(View.INVISIBLE);
                    }
                } else {
                    label2.setVisibility(View.INVISIBLE);
                    label3.setVisibility(View.INVISIBLE);
                }
            } else {
                label1.setVisibility(View.INVISIBLE);
                label2.setVisibility(View.INVISIBLE);
                label3.setVisibility(View.INVISIBLE);
            }
        } else {
            label1.setVisibility(View.INVISIBLE);
            label2.setVisibility(View.INVISIBLE);
            label3.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(houseResource.address)) {
            address.setText(houseResource.address);
        }
        if (!TextUtils.isEmpty(houseResource.openDate)) {
            beginDate.setText(houseResource.openDate);
        }
        if (!TextUtils.isEmpty(houseResource.completionDate)) {
            houseDate.setText(houseResource.completionDate);
        }
        if (!TextUtils.isEmpty(houseResource.salesOffice)) {
            office.setText(houseResource.salesOffice);
        }
        if (!TextUtils.isEmpty(houseResource.propertyType)) {
            residential.setText(houseResource.propertyType);
        }
        if (!TextUtils.isEmpty(houseResource.buildingCategory)) {
            slab.setText(houseResource.buildingCategory);
        }
        if (!TextUtils.isEmpty(houseResource.householdNumber)) {
            houseCount.setText(houseResource.householdNumber);
        }
        if (!TextUtils.isEmpty(houseResource.plotRatio)) {
            areaRatio.setText(houseResource.plotRatio);
        }
        if (!TextUtils.isEmpty(houseResource.greeningRate)) {
            greetingRate.setText(houseResource.greeningRate);
        }
        if (!TextUtils.isEmpty(houseResource.description)) {
            buildingDesc.setText(houseResource.description);
        }


        // Flatten the floor plans into one image list and group them by plan name
        List dataList = gson.fromJson(houseResource.mainUnit, List.class);
        // A null or empty mainUnit parses to null; it is replaced by an empty list so the loop
        // simply does nothing.
        if (dataList == null) dataList = new ArrayList();
        for (Object object : dataList) {
            // Gson turns each JSON object inside a raw List into a LinkedTreeMap; elements of any
            // other kind are skipped.
            if (object instanceof LinkedTreeMap) {
                LinkedTreeMap hashMap = (LinkedTreeMap) object;
                String title = (String) hashMap.get("name");
                List list = (ArrayList) hashMap.get("images");
                // Each image becomes its own Unit carrying the plan name, so a plan with three
                // images gives three grid cells.
                for (Object obj : list) {
                    Unit info = new Unit();
                    info.name = title;
                    info.image = (String) obj;
                    infoList.add(info);
                    // infoList and the name's list in unitMap are filled in the same pass, so each
                    // plan's list keeps the same relative order as infoList. That order is what
                    // layouImageClick searches to find the start page.
                    List<Unit> value = unitMap.get(info.name);
                    if (value == null) value = new ArrayList<>();
                    value.add(info);
                    unitMap.put(info.name, value);
                }
            }
        }
        // The grid and gallery are set up only when there is at least one plan image; otherwise
        // recyclerView gets no adapter.
        if (infoList.size()> 0) {
            houseLayoutAdapter = new HouseLayoutAdapter(this, layouImageClick);
            // Two columns that scroll vertically.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
            houseLayoutAdapter.setData(infoList);
            recyclerView.setAdapter(houseLayoutAdapter);

            bannerLayout.updateBannerStyle(2);
            bannerLayout.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onBannerClick(List list, int position) {
                    // Tapping a gallery page closes the overlay.
                    coverView.setVisibility(View.GONE);
                }
            });
            // The gallery starts on the still-empty currentUnits and does not auto play;
            // layouImageClick supplies the pages later.
            bannerLayout.setAutoPlay(false).setPages(currentUnits, new CustomViewHolder());
            bannerLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // currentUnits is the list most recently passed to bannerLayout.update, so the
                    // position points at a Unit of the plan on screen, and that Unit's name
                    // becomes the title.
                    Unit info = currentUnits.get(position);
                    layoutTitle.setText(info.name);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            bannerLayout.start();


            houseRepository = new HouseRepository();
        }




        Gson p = new Gson();
        // mobiles is parsed in the same way as mainUnit: each JSON object becomes a Person with
        // its nickname and mobile. A null or empty string leaves phones empty but not null.
        List bean = p.fromJson(houseResource.mobiles, List.class);
        if (bean == null) bean = new ArrayList();
        phones = new ArrayList<>();
        for (Object object : bean) {
            if (object instanceof LinkedTreeMap) {
                LinkedTreeMap hashMap = (LinkedTreeMap) object;
                String nickname = (String) hashMap.get("nickname");
                String mobile = (String) hashMap.get("mobile");
                Person person = new Person();
                person.nickname = nickname;
                person.mobile = mobile;
                phones.add(person);
            }
        }

    }

    // Opens the full-screen gallery of the tapped plan, starting at the tapped image
    private View.OnClickListener layouImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The grid cell carries its position in infoList under glideIndexTag, and that value
            // is read back as an int.
            int index = (int) v.getTag(R.id.glideIndexTag);
            Unit unit = infoList.get(index);
            // currentUnits becomes the unitMap list itself, so the gallery and the page listener
            // both read the tapped plan's Units.
            currentUnits = unitMap.get(unit.name);
            if (currentUnits == null) return;
            int size = currentUnits.size();
            int page = 0;
            // The start page is the first Unit in the plan whose image equals the tapped one; with
            // no match it stays 0. For example, tapping the second image of a plan holding [A1,
            // A2, A3] gives page 1.
            for (int i = 0; i < size; i++) {
                Unit info = currentUnits.get(i);
                if (info.image.equals(unit.image)) {
                    page = i;
                    break;
                }
            }

            bannerLayout.setCurrentPage(page);
            bannerLayout.update(currentUnits);

            // The overlay is shown only after the gallery holds the chosen plan and page.
            coverView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Handles this screen's own views and also the bottom dialog's buttons, because DialogHelper
     * is given this activity as the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tel_img:
                // With no contacts at all the tap does nothing; if the first contact has no
                // mobile, a no-contact toast appears instead.
                if (phones == null || phones.size() == 0) return;
                Person person = phones.get(0);
                if (person == null || TextUtils.isEmpty(person.mobile)) {
                    ToastCenterUtil.toast(HouseDetailActivity.this, "暂无联系方式");
                    return;
                }
                // Each line reads "nickname:mobile", or just the mobile when the nickname is
                // empty; nickname "Sales" with mobile "123" gives "Sales:123".
                String phoneOne = TextUtils.isEmpty(person.nickname) ? person.mobile : person.nickname + ":" + person.mobile;
                String phoneTwo = null;
                String phoneThree = null;
                // The second and third contacts are optional, and their lines stay null when they
                // are missing.
                if (phones.size() > 1) {
                    person = phones.get(1);
                    phoneTwo = TextUtils.isEmpty(person.nickname) ? person.mobile : person.nickname + ":" + person.mobile;
                    if (phones.size() > 2) {
                        person = phones.get(2);
                        phoneThree = TextUtils.isEmpty(person.nickname) ? person.mobile : person.nickname + ":" + person.mobile;
                    }
                }
                if (dialog == null) {
                    // phoneTwo is passed before phoneOne, following DialogHelper's argument order;
                    // later taps only show the existing dialog again.
                    dialog = DialogHelper.bottomDialog(this, phoneTwo, phoneOne, phoneThree, this);
                } else {
                    dialog.show();
                }
                break;

            // The three dialog buttons each call one contact, the first, second and third in this
            // order, and only when that contact exists. They can only be reached once phones has
            // been filled.
            case R.id.select_pic:
                dialog.dismiss();
                if (phones.size() > 0) {
                    JumpManager.jumpToCall(this, phones.get(0));
                }
                break;
            case R.id.take_pic:
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (phones.size() > 1) {
                    JumpManager.jumpToCall(this, phones.get(1));
                }
                break;
            case R.id.check_pic:
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (phones.size() > 2) {
                    JumpManager.jumpToCall(this, phones.get(2));
                }
                break;
            // Cancel only closes the dialog and calls no one.
            case R.id.cancel_bt:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            // Tapping the overlay hides the plan gallery.
            case R.id.cover_view:
                coverView.setVisibility(View.GONE);
                break;
        }
    }
}

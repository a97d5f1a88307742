/*
 * Holds app-wide static values: extra and preference keys, paging sizes, status and type codes,
 * link strings and the Bluetooth LE UUIDs. Nothing here computes or calls anything. Most fields
 * are static final String or int literals, which Java copies into each class that reads them, so
 * changing one needs those classes recompiled, and reading one does not initialize Constants. The
 * non-final fields, the array and the UUIDs are held in the class itself and set up when it is
 * first initialized.
 */
package com.renrafen.jjgj.app;

import com.renrafen.jjgj.BuildConfig;

import java.util.UUID;

public class Constants {

    /**
     * Not final, so it starts false and any class may change it; there is one static copy, so
     * every reader in the process sees the change.
     */
    public static boolean TEST_PAY_SHOW_FLAG;

    /**
     * final fixes only the array reference, and its entries can still be reassigned. Indices run 0
     * to 4, so goodsSpec1 is GOODS_SPEC[0] and goodsSpec5 is GOODS_SPEC[4].
     */
    public static final String[] GOODS_SPEC = {
            "goodsSpec1",
            "goodsSpec2",
            "goodsSpec3",
            "goodsSpec4",
            "goodsSpec5"
    };


    //登录用户信息
    public static final String USER_INFO = "user_info";
    //房屋信息
    public static final String HOUSE_INFO = "house_info";
    public static final String LOGIN_INFO = "login_info";
    public static final String ROOMS_INFO = "rooms_info";
    public static final String EXITACTION = "action.exit";
    public static final String SHOP_LOCATED_PHONE = "012345678900";
    public static final String FEEDBACK_PHONE = "012345678900";
    public static final int DB_LEVEL = 1;
    /**
     * BuildConfig.API_HOST is a String literal constant, so this is a compile-time constant
     * holding that host with no trailing slash.
     */
    public static final String DEFAULT_URL_BASE = BuildConfig.API_HOST;
    public static final String DB_NAME = "main.db";
    /**
     * Each prefix ends in a slash, so a startsWith test passes for a URL with a path on these
     * hosts but not for the bare host text in DEFAULT_URL_BASE.
     */
    public static final String[] URL_WHITE_LIST_PREFIX = {
            "https://dev-api.community-app.example/",
            "https://api.community-app.example/"
    };

    public static final int ORDERNO_TYPE_SINGLE = 1;
    public static final int ORDERNO_TYPE_COMB = 2;

    /**
     * A complete https URL with its query already built, unlike the PATH_ constants, which begin
     * at a path rather than a scheme.
     */
    public static final String KFC_LINK = "https://ot.jfshou.cn/api/index/entrance?shareCode=YOUR_SHARE_CODE&timestamp=1663298914750&extra=YOUR_SOURCE_ID&userId=YOUR_USER_ID&sign=YOUR_SIGN";
    public static final String APPS_ROOT_DIR = "smartCommunity";
    public static final String EXPRESS_ZXPS = "自行配送";
    /**
     * PAGE_COUNT and PAGE_SIZE hold the same number, 20, once as text and once as an int, so a new
     * page size must be set in both; PAGE_REFRESH_COUNT is 10.
     */
    public static final String PAGE_COUNT = "20";
    public static final String PAGE_REFRESH_COUNT = "10";
    public static final int PAGE_SIZE = 20;
    /**
     * Each ICON_ value repeats its own name, and there are no ICON_1 or ICON_2 constants.
     */
    public static final String ICON_0 = "ICON_0";
    public static final String ICON_3 = "ICON_3";
    public static final String ICON_4 = "ICON_4";
    public static final String ICON_5 = "ICON_5";
    //token过期返回码
    public static final int TOKEN_EXPIRE_CODE = 401;
    //商城token过期返回码
    public static final int TOKEN_EXPIRE_CODE_MALL = 6200401;

    /**
     * 500 rows is 25 pages at PAGE_SIZE 20.
     */
    public static final int MAX_PAGE_SIZE = 500;

    //ACTION
    public static final String BROADCAST_UPDATE_USERINFO = "com.action.update.userinfo";
    /**
     * Each BROADCAST_ action string is distinct, so an exact match tells them apart.
     */
    public static final String BROADCAST_HANGUP = "com.action.hangup";
    public static final String BROADCAST_VIDEO_NEW = "com.action.video";
  
  //Jump
  public static final String KEY_JUMP_TITLE = "title";
  public static final String KEY_JUMP_EXTRA = "key_jump_extra";
  
  //房屋key
  public static final String KEY_BUILDING = "key_building";
  /**
   * Every key_ value from KEY_JUMP_EXTRA through KEY_TOKEN_EXPIRE is distinct, so they can share
   * one map without one entry overwriting another.
   */
  public static final String KEY_ALLEY = "key_alley";
  public static final String KEY_ROOM = "key_room";
  public static final String KEY_ESTATE = "key_estate";
  public static final String KEY_ESTATE_ALL = "key_estate_all";
  public static final String KEY_TAB = "key_tab";
  public static final String KEY_DEVICE = "key_device";
  public static final String KEY_MESSAGE = "key_message";
  public static final String KEY_PUSH_DEVICEINFO = "key_push_deviceinfo";
  public static final String KEY_BLUETOOTH_DEVICES = "key_bluetooth_devices";
  public static final String KEY_CONNECT_INFO = "key_connect_info";
  public static final String KEY_AREA_EXIST = "key_area_exist";
  public static final String KEY_CITY_EXIST = "key_city_exist";
  public static final String KEY_CITY_ALL = "key_city_all";
  public static final String KEY_PROVINCE_EXIST = "key_province_exist";
  public static final String KEY_PROVINCE = "key_province";
  /**
   * The value is key_area_all, without the T in the name, so searching for that string finds this
   * constant.
   */
  public static final String KEY_AREAT_ALL = "key_area_all";
  public static final String KEY_LOCATION = "key_location";
  public static final String KEY_OTHER_HOUSE = "key_other_house";
  public static final String KEY_ID = "key_id";
  public static final String KEY_CAMERA_TYPE = "key_camera_type";
  public static final String KEY_OTHER = "key_other";
  public static final String KEY_LOGIN = "key_login";
  public static final String KEY_AD = "key_ad";
  public static final String KEY_RENT = "key_rent";
  public static final String KEY_ACCESS = "key_access";
  public static final String KEY_TOKEN_EXPIRE = "key_token_expire";
  public static final String SP_KEY_FIRST_START = "first_start";
  public static final String SP_KEY_AGREEMENT_DIALOG_SHOW = "SP_KEY_AGREEMENT_DIALOG_SHOW";
  public static final String SP_KEY_REGISTER_RED_PACKET = "SP_KEY_REGISTER_RED_PACKET";
  
  /**
   * The TYPE_ groups reuse the same small numbers, so an int alone does not say which group it
   * came from: 2 is TYPE_FAMILY, TYPE_NEW and TYPE_REPAIRED at once, and 1 is TYPE_PERSONAL,
   * TYPE_RENT, TYPE_OWNER and TYPE_REPAIRING.
   */
  public static final int TYPE_PUBLIC = 0;
  public static final int TYPE_PERSONAL = 1;
  public static final int TYPE_FAMILY = 2;
  
  //经营类型
  public static final int TYPE_SELL = 0;
  public static final int TYPE_RENT = 1;
  
  //用户类型
  public static final int TYPE_OWNER = 1;
  
  //房屋审核状态
  public static final int APPLY_STATUS_PENDING = 0;
  public static final int APPLY_STATUS_PASS = 1;
  public static final int APPLY_STATUS_REFUSE = 2;
  
  //广告种类
  public static final int BOARDSIGN_NEIGHBOAR = 1;
  public static final int BOARDSIGN_ACTIVITY = 2;
  
  public static final int TYPE_NEW = 2;
  
  //报修状态
  public static final int TYPE_PENDING_REPAIR = 0;
  public static final int TYPE_REPAIRING = 1;
  public static final int TYPE_REPAIRED = 2;
  
  /**
   * 4 stands apart from every other TYPE_ constant, none of which goes above 2.
   */
  public static final int TYPE_RENDER = 4;
  
  public static final String AD_REPORT = "ad_report";
  
  //WX
  public static final String WX_CODE = "wx_code";
  public static final String WX_INFO = "wx_info";
  /**
   * These two WX_ fields are not final, so they are read from this class at run time, and an
   * assignment anywhere replaces the value for every later reader.
   */
  public static String WX_APP_ID = "YOUR_WX_APP_ID";
  public static String WX_WXA_ORGIN_ID = "YOUR_WXA_ORIGIN_ID";
  
  //emoji
  public static final String EMOJI_CHAR = "\uD83D\uDE00\uD83D\uDE01\uD83D\uDE02\uD83D\uDE05\uD83D\uDE0E\uD83D\uDE0D\uD83D\uDE18\uD83D\uDE07\uD83D\uDE10\uD83D\uDE08" +
          "\uD83D\uDE0F\uD83D\uDE23\uD83D\uDE25\uD83D\uDE34\uD83D\uDE0C\uD83D\uDE1C\uD83D\uDE32\uD83D\uDE37\uD83D\uDE16\uD83D\uDE1E\uD83D" +
          "\uDE24\uD83D\uDE2D\uD83D\uDE26\uD83D\uDE28\uD83D\uDE2C\uD83D\uDE31\uD83D\uDE35\uD83D\uDE21\uD83D\uDE20\uD83D\uDE45\uD83D\uDE46" +
          "\uD83D\uDE4B\uD83D\uDC83\uD83D\uDC6B\uD83D\uDCAA\uD83D\uDC4C\uD83D\uDC4D\uD83D\uDC4E\u270C\uD83D\uDC44\uD83C\uDF93\uD83D\uDC84" +
          "\uD83D\uDC57\uD83D\uDC58\uD83D\uDC59\uD83D\uDCF1\u260E\uD83D\uDCDE\uD83D\uDE48\uD83C\uDF38\uD83C\uDF66\uD83C\uDF4D\uD83C\uDF4E" +
          "\uD83C\uDFC6\u26BD\u26BE\uD83C\uDFC0\uD83C\uDFC8\uD83C\uDFBE\uD83C\uDFB1\uD83C\uDFE0\uD83D\uDE84\uD83D\uDE83\u2708\uD83D\uDEB2" +
          "\uD83D\uDC8C\uD83D\uDC8E\uD83D\uDCBB\uD83D\uDD0D\u23F0\uD83C\uDF88\uD83D\uDCAF\u2660\u2665\u2666\u2663\uD83C\uDC04\uD83D\uDC01" +
          "\uD83D\uDC02\uD83D\uDC05\uD83D\uDC07\uD83D\uDC09\uD83D\uDC0D\uD83D\uDC0E\uD83D\uDC10\uD83D\uDC12\uD83D\uDC13\uD83D\uDC15\uD83D\uDC16" +
          "\u2648\u2649\u264A\u264B\u264C\u264D\u264E\u264F\u2650\u2651\u2652\u2653\u26CE\uD83D\uDD58\uD83D\uDC94\uD83D\uDC98\uD83C\uDF40" +
          "\u2197\u2198\u2199\uD83D\uDCC8\uD83D\uDCCA\uD83D\uDCCB\uD83D\uDCCF";

  //联盟key
  public static final String ORIGINALKEY_MALL_DRIVE = "gh_7a5c4141778f";
  /**
   * Values in this group are not unique: three constants share one value and two others share
   * another, so a value cannot be mapped back to a single constant.
   */
  public static final String ORIGINALKEY_MALL_AIRPLANE = "gh_e4c5d4d5bc2f";
  public static final String ORIGINALKEY_TAXI_DIDI = "gh_7a5c4141778f";
  public static final String ORIGINALKEY_TAXI_GAODE = "gh_fabb739f7689";
  public static final String ORIGINALKEY_TAKEOUT_MAICAI = "gh_870576f3c6f9";
  public static final String ORIGINALKEY_TAKEOUT_KFC = "";
  public static final String ORIGINALKEY_TAKEOUT_MEITUAN_YOUXUAN = "gh_84b9766b95bc";
  public static final String ORIGINALKEY_HOTEL_MEITUAN = "gh_870576f3c6f9";
  public static final String ORIGINALKEY_HOTEL_LIFENG = "gh_09dd28c244d9";
  public static final String ORIGINALKEY_MALL_FILM = "gh_87b858b8b89d";
  public static final String ORIGINALKEY_REFUEL_DIDI = "gh_7a5c4141778f";
  public static final String ORIGINALKEY_VBATTERY = "gh_57ccf1ce76ea";
  public static final String ORIGINALKEY_YUNJIE = "gh_23d211913a8e";


  //联盟路径
  public static final String PATH_MALL_DRIVE = "/pages/index/index?scene=Qn1O38Z&source_id=YOUR_SOURCE_ID";
  /**
   * Two of these paths are identical. Some begin with a slash and some do not, and each is kept
   * exactly as written. Nested URLs such as weburl are already percent-encoded, with %3A for a
   * colon, and encoding them again would turn %3A into %253A. Not every ORIGINALKEY_ constant has
   * a PATH_ constant with the same suffix.
   */
  public static final String PATH_MALL_AIRPLANE = "pages/home/index?currentTab=train&fpid=18006&ttid=12wechat000004880&fpsid=YOUR_SOURCE_ID";
  public static final String PATH_TAXI_DIDI = "/pages/index/index?scene=Ox7Lxea&source_id=YOUR_SOURCE_ID";
  public static final String PATH_TAXI_GAODE = "shareActivity/basic_activity/page/BasicActivityPop/BasicActivityPop?page_id=4k1Khw5X8wy&gd_from=outside_coupon_&pid=YOUR_PID&relationId=YOUR_RELATION_ID";
  public static final String PATH_TAKEOUT_MAICAI = "/index/pages/h5/h5?lch=cps:waimai:5:YOUR_CPS_KEY:YOUR_SOURCE_ID:4:YOUR_UID&weburl=https%3A%2F%2Fdpurl.cn%2FnhReBb2z&f_userId=1&f_token=1";
  public static final String PATH_TAKEOUT_KFC = "";
  public static final String PATH_TAKEOUT_MEITUANYOUXUAN = "/subPackages/market/growth/webview/index?lch=cps:youxuan:8:YOUR_CPS_KEY:YOUR_SOURCE_ID:85:YOUR_UID&url=https%3A%2F%2Funionh5.meituan.com%2Fmiddlepage%3Fmt%3D4%26lm%3DMTUxNDUxOTQ1NDc4NzEwMDc1Mw%253D%253DNDY3%253D%253D%253D%253D%26uid%3DYOUR_UID%26container%3Dyouxuan_wxmini";
  public static final String PATH_MALL_FILM = "/pages/movie/cinemas?pub_id=YOUR_PUB_ID&sid=YOUR_SID&source=jutuike";
  public static final String PATH_HOTEL_MEITUAN = "/index/pages/h5/h5?lch=cps:x:0:YOUR_CPS_KEY:YOUR_SOURCE_ID:129:YOUR_UID&f_userId=1&weburl=https%3A%2F%2Fclick.meituan.com%2Ft%3Ft%3D3%26c%3D2%26p%3DjLkXRr5zidEL&f_token=1";
  public static final String PATH_REFUEL_DIDI = "/pages/index/index?scene=Qn1O38Z&source_id=YOUR_SOURCE_ID";
  public static final String PATH_YUNJIE_FUN = "pages/shop/cps/index?sn=YOUR_SN";

  // blue tooth
  public static final UUID BLE_SERVICE_UUID = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
  /**
   * Both UUIDs are 16-bit short ids expanded on the Bluetooth base UUID ending
   * 0000-1000-8000-00805f9b34fb. UUID.fromString parses them when Constants is initialized, so a
   * malformed string would make that initialization fail.
   */
  public static final UUID BLE_WRITE_NOTIFY_UUID = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");

}

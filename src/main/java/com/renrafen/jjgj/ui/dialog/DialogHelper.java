/*
 * Builds and shows the app's pop-up dialogs: each public static method inflates one layout into a
 * new Dialog, fills or hides its views from the arguments, wires click handling, then sizes and
 * places the dialog's window from the screen's DisplayMetrics. Sizes are fractions of the screen's
 * pixel width and height, so one layout scales with the device. Before showing, each method checks
 * whether the host Activity is finishing and returns null instead of showing in that case. Most
 * dialogs leave closing to the caller's listener or callback, while some close themselves from
 * their own buttons. No state is kept between calls, so each call yields an independent dialog the
 * caller must hold on to in order to dismiss it.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.entity.ShopPhone;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.activity.PayPwdSetActivity;
import com.renrafen.jjgj.ui.adapter.HouseChooseAdapter;
import com.renrafen.jjgj.ui.utils.OnNearbyChooseListener;
import com.tencent.mm.opensdk.utils.Log;

import java.util.List;

/**
 * All members are static; the only nested type is the callback interface used by the pay-password
 * warning.
 */
public class DialogHelper {

    /**
     * Shows a centered, non-cancelable dialog with a title, one editable field and cancel/confirm
     * buttons. Both buttons report to the same listener, which receives the clicked view and must
     * tell the two apart by id, fetch the field's text from the dialog itself and dismiss the
     * dialog, since nothing here closes it. Returns the shown dialog, or null without showing when
     * the Activity is finishing.
     */
    public static Dialog showCommonAlert(Activity context, String title, String content, String input, View.OnClickListener
            listener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_single_input, null);
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        TextView titleText = (TextView)layout.findViewById(R.id.title);
        EditText contentText = (EditText)layout.findViewById(R.id.content);
        titleText.setText(title);
        // An empty or null content leaves the field blank so the hint shows; the hint is set from
        // input every time.
        if(!TextUtils.isEmpty(content)){
            contentText.setText(content);
        }
        contentText.setHint(input);
        TextView canceTextView = (TextView)layout.findViewById(R.id.button_cancel);
        TextView confirmTextView = (TextView)layout.findViewById(R.id.button_confirm);

        canceTextView.setOnClickListener(listener);
        confirmTextView.setOnClickListener(listener);

        mBootomDialog.setContentView(layout);
        // Back presses don't close this dialog, so the listener is the only way out.
        mBootomDialog.setCancelable(false);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        Window dialogWindow = mBootomDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For a 1080 x 1920 screen: width 1080 * 0.73 = 788.4, truncated to 788 px; height 1920 *
        // 0.27 = 518.4, truncated to 518 px.
        lp.width = (int) (width * 0.73);
        lp.height = (int) (height * 0.27);
        lp.gravity = Gravity.CENTER;
        // Skips showing when the Activity is finishing; the caller then gets null rather than a
        // dialog that never appeared.
        if (!context.isFinishing()) {
            mBootomDialog.show();
            return mBootomDialog;
        }
        return null;
    }

    /**
     * Shows a cancelable centered dialog whose only button dismisses it directly, so no caller
     * code is needed to close it. Only the width is fixed at 73% of the screen; the height stays
     * whatever the window and layout give it.
     */
    public static Dialog showWaitingDialog(final Context context, String title, String guideTitle, View.OnClickListener
            listener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_waiting, null);
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        TextView buttonGetIt = (TextView)layout.findViewById(R.id.button_getit);
        buttonGetIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBootomDialog.dismiss();
            }
        });
        mBootomDialog.setContentView(layout);
        mBootomDialog.setCancelable(true);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        Window dialogWindow = mBootomDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.73);
        lp.gravity = Gravity.CENTER;
        // A Context that is not an Activity skips the finishing check and also skips show(), so
        // such callers receive an unshown dialog and must call show() themselves; a finishing
        // Activity yields null.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                mBootomDialog.show();
            } else {
                return null;
            }
        }
        return mBootomDialog;
    }

    /**
     * Shows a cancelable centered dialog with an optional title and one button whose label is tip.
     * When title is empty the layout's own title text stays.
     */
    public static Dialog showCommonOneTip(final Context context, String title, String tip, View.OnClickListener
            listener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_common_one_tip, null);
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        TextView titleText = (TextView)layout.findViewById(R.id.title);
        if(!TextUtils.isEmpty(title)){
            titleText.setText(title);
        }
        TextView confirmTextView = (TextView)layout.findViewById(R.id.button_neutral);
        confirmTextView.setText(tip);
        // A caller's listener replaces the built-in close action, so it must dismiss the dialog
        // itself; with a null listener the button just dismisses.
        if(listener!=null){
            confirmTextView.setOnClickListener(listener);
        }else{
            confirmTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBootomDialog.dismiss();
                }
            });
        }

        mBootomDialog.setContentView(layout);
        mBootomDialog.setCancelable(true);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        Window dialogWindow = mBootomDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.73);
        // Height is 21% of the screen, e.g. 1920 * 0.21 = 403.2, truncated to 403 px, shorter than
        // the 27% used by the input alert.
        lp.height = (int) (height * 0.21);
        lp.gravity = Gravity.CENTER;
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                mBootomDialog.show();
            } else {
                return null;
            }
        }
        return mBootomDialog;
    }

    /**
     * Two-button variant of the one-tip dialog: the caller supplies both button labels and one
     * listener that handles both buttons and must close the dialog. Takes an Activity so it can
     * check isFinishing directly, returning null in that case.
     */
    public static Dialog showCommonTwoTip(Activity context, String title, String confirmTip, String cancelTip,
                                          View.OnClickListener listener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_common_two_tip, null);
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        TextView titleText = (TextView)layout.findViewById(R.id.title);
        if(!TextUtils.isEmpty(title)){
            titleText.setText(title);
        }
        TextView canceTextView = (TextView)layout.findViewById(R.id.button_cancel);
        TextView confirmTextView = (TextView)layout.findViewById(R.id.button_confirm);
        // Labels are set unconditionally, so null or empty labels replace the layout's default
        // text with nothing.
        canceTextView.setText(cancelTip);
        confirmTextView.setText(confirmTip);
        canceTextView.setOnClickListener(listener);
        confirmTextView.setOnClickListener(listener);

        mBootomDialog.setContentView(layout);
        mBootomDialog.setCancelable(true);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        Window dialogWindow = mBootomDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.73);
        lp.height = (int) (height * 0.21);
        lp.gravity = Gravity.CENTER;
        if (!context.isFinishing()) {
            mBootomDialog.show();
            return mBootomDialog;
        }
        return null;
    }

    /**
     * Same shape as showCommonTwoTip but keeps the button labels from the dialog_tip layout; only
     * the title can be changed, and only when non-empty.
     */
    public static Dialog showCommonTip(Activity context, String title, View.OnClickListener listener){
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_tip, null);
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        TextView titleText = (TextView)layout.findViewById(R.id.title);
        if(!TextUtils.isEmpty(title)){
            titleText.setText(title);
        }
        TextView canceTextView = (TextView)layout.findViewById(R.id.button_cancel);
        TextView confirmTextView = (TextView)layout.findViewById(R.id.button_confirm);

        canceTextView.setOnClickListener(listener);
        confirmTextView.setOnClickListener(listener);

        mBootomDialog.setContentView(layout);
        mBootomDialog.setCancelable(true);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        Window dialogWindow = mBootomDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.73);
        lp.height = (int) (height * 0.21);
        lp.gravity = Gravity.CENTER;
        if (!context.isFinishing()) {
            mBootomDialog.show();
            return mBootomDialog;
        }
        return null;
    }

    /**
     * Builds a full-width sheet at the bottom of the screen with up to four buttons: take photo,
     * album, download and cancel. The album button always shows with albumTitle; the take-photo
     * and download buttons, with their divider lines, appear only when their titles are non-empty.
     * Every button goes to one listener, which must distinguish them by view id and dismiss the
     * dialog.
     */
    public static Dialog bottomDialog(final Context context, String takephotoTitle, String albumTitle, String downLoadTitle, View
            .OnClickListener listener) {
        //自定义底部弹出框
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        View view = View.inflate(context, R.layout.view_bottomdialog, null);
        //拍照
        Button buttonTakePhoto = (Button) view.findViewById(R.id.take_pic);
        //从相册中选择
        Button buttonAlbum = (Button) view.findViewById(R.id.select_pic);
        //下载图片
        Button buttonDownLoad = (Button) view.findViewById(R.id.check_pic);
        View checkView = view.findViewById(R.id.check_line);
        //取消
        Button buttonCancel = (Button) view.findViewById(R.id.cancel_bt);
        View picView = view.findViewById(R.id.pic_line);
        mBootomDialog.setContentView(view);
        // An outside tap cancels the sheet without calling the listener.
        mBootomDialog.setCanceledOnTouchOutside(true);
        buttonAlbum.setText(albumTitle);
        // An empty downLoadTitle removes both the button and its separator with GONE, so the
        // layout collapses rather than leaving a gap.
        if(!TextUtils.isEmpty(downLoadTitle)){
            buttonDownLoad.setText(downLoadTitle);
            buttonDownLoad.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.VISIBLE);
        }else{
            buttonDownLoad.setVisibility(View.GONE);
            checkView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(takephotoTitle)){
            buttonTakePhoto.setText(takephotoTitle);
            buttonTakePhoto.setVisibility(View.VISIBLE);
            picView.setVisibility(View.VISIBLE);
        }else{
            buttonTakePhoto.setVisibility(View.GONE);
            picView.setVisibility(View.GONE);
        }
        // A minimum height of 23% of the screen keeps the sheet from shrinking when buttons are
        // hidden, e.g. 1920 * 0.23 = 441.6, truncated to 441 px.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * .23f);
        view.setMinimumHeight(height);
        Window dialogWindow = mBootomDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width, WRAP_CONTENT height and BOTTOM gravity make the window span the
        // screen edge to edge and sit on the bottom edge.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // setAttributes applies the edited width, height and gravity to the window before it is
        // shown.
        dialogWindow.setAttributes(lp);
        buttonTakePhoto.setOnClickListener(listener);
        buttonAlbum.setOnClickListener(listener);
        buttonDownLoad.setOnClickListener(listener);
        buttonCancel.setOnClickListener(listener);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                mBootomDialog.show();
            } else {
                return null;
            }
        }
        return mBootomDialog;
    }

    /**
     * Copies one entry's phone and name into a pair of text views; shopPhone must not be null
     * because both getters are called on it.
     */
    private static void fillShopPhone(ShopPhone shopPhone, TextView phoneTextView, TextView nameTextView){
        phoneTextView.setText(shopPhone.getPhone());
        nameTextView.setText(shopPhone.getName());
    }

    /**
     * Bottom sheet listing up to three shop phone entries in fixed rows, plus a cancel button.
     * Each row and the cancel button report to the same listener; the rows are fixed, so the
     * listener tells entries apart by row id, where ll1, ll2 and ll3 show indexes 0, 1 and 2 of
     * shopPhones.
     */
    public static Dialog shopPhoneBottomDialog(Context context, List<ShopPhone> shopPhones, View.OnClickListener
            listener) {
        //自定义底部弹出框
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        View view = View.inflate(context, R.layout.view_bottomdialog_shopphone, null);
        //列表1
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.ll1);
        TextView phone1 = (TextView)view.findViewById(R.id.phone1);
        TextView name1 = (TextView)view.findViewById(R.id.name1);
        layout1.setOnClickListener(listener);
        //列表2
        LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.ll2);
        TextView phone2 = (TextView)view.findViewById(R.id.phone2);
        TextView name2 = (TextView)view.findViewById(R.id.name2);
        layout2.setOnClickListener(listener);
        //列表3
        LinearLayout layout3 = (LinearLayout) view.findViewById(R.id.ll3);
        TextView phone3 = (TextView)view.findViewById(R.id.phone3);
        TextView name3 = (TextView)view.findViewById(R.id.name3);
        layout3.setOnClickListener(listener);
        //取消
        Button buttonCancel = (Button) view.findViewById(R.id.cancel_bt);
        buttonCancel.setOnClickListener(listener);

        // Rows are revealed to match the list size: 1 shows the first row, 2 the first two, and
        // the default shows all three.
        int size = shopPhones.size();
        switch (size){
            case 1:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                fillShopPhone(shopPhones.get(0),phone1,name1);
                break;
            case 2:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);
                fillShopPhone(shopPhones.get(0),phone1,name1);
                fillShopPhone(shopPhones.get(1),phone2,name2);
                break;
            // The default branch covers every other size: a list of 5 still shows only the first
            // three entries, and because it reads indexes 0 to 2, the list must hold at least
            // three entries whenever its size is not 1 or 2, so it must never be empty.
            default:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
                fillShopPhone(shopPhones.get(0),phone1,name1);
                fillShopPhone(shopPhones.get(1),phone2,name2);
                fillShopPhone(shopPhones.get(2),phone3,name3);
                break;
        }

        mBootomDialog.setContentView(view);
        mBootomDialog.setCanceledOnTouchOutside(true);
        // Same 23% minimum height and full-width bottom placement as bottomDialog.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * .23f);
        view.setMinimumHeight(height);
        Window dialogWindow = mBootomDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                mBootomDialog.show();
            } else {
                return null;
            }
        }
        return mBootomDialog;
    }

    /**
     * 显示相机提示框
     * @return
     */
    public static Dialog showCameraDialog(Context context,View.OnClickListener listener){
       // Passes a null title and tip, so both empty checks in the full overload keep the layout's
       // default texts.
       return showCameraDialog(context,null,null,listener);
    }

    /**
     * 显示相机提示框
     * @return
     */
    public static Dialog showCameraDialog(Context context,String title,String alretTip,View.OnClickListener listener){
        // Centered, fixed-size prompt with a close icon and one confirm button, both sent to the
        // caller's listener, which must dismiss the dialog. Tapping outside does not close it; the
        // back key still can, since cancelable is left at its default.
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        View view = View.inflate(context, R.layout.dialog_camera, null);
        //关闭按钮
        ImageView close = (ImageView) view.findViewById(R.id.close);
        //知道了按钮
        TextView alertButton = (TextView) view.findViewById(R.id.alert_button);
        mBootomDialog.setContentView(view);
        mBootomDialog.setCanceledOnTouchOutside(false);
        //获取屏幕的高、宽
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        TextView titleTextView = (TextView)view.findViewById(R.id.alert_title);
        TextView alertContentTextView = (TextView)view.findViewById(R.id.alert_tip);
        // Title and tip override the layout text only when non-empty, so callers can customise
        // either one independently.
        if(!TextUtils.isEmpty(title)){
            titleTextView.setText(title);
        }

        if(!TextUtils.isEmpty(alretTip)){
            alertContentTextView.setText(alretTip);
        }

        Window dialogWindow = mBootomDialog.getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window takes 75% of the width and 51% of the height, e.g. 1080 x 1920 gives 810 x
        // 979 px.
        lp.width = (int) (width * 0.75);
        lp.height = (int) (height * 0.51);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        close.setOnClickListener(listener);
        alertButton.setOnClickListener(listener);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                mBootomDialog.show();
            } else {
                return null;
            }
        }
        return mBootomDialog;
    }

        /**
         * 启动列表选择
         * @return
         */
    public static Dialog showListChooseForHouseDialog(Context context,String [] items,OnNearbyChooseListener listener,int y,int position){
        // Drop-down style list placed near the top of the window at vertical offset y, using its
        // own BottomDialogStyleForHouse theme. The items, the listener and position go to
        // HouseChooseAdapter, which renders the rows; nothing in this method dismisses the dialog
        // when a row is chosen.
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyleForHouse);
        View view = View.inflate(context, R.layout.dialog_item_forhouse, null);
        RecyclerView mRecyleView = (RecyclerView)view.findViewById(R.id.recycleView);
        HouseChooseAdapter adapter = new HouseChooseAdapter(context,items,listener,position);
        mRecyleView.setAdapter(adapter);
        // A RecyclerView lays out no rows without a LayoutManager; LinearLayoutManager gives a
        // vertical list.
        mRecyleView.setLayoutManager(new LinearLayoutManager(context));

        int size = items.length;

        mBootomDialog.setContentView(view);
        mBootomDialog.setCanceledOnTouchOutside(true);

        //获取屏幕的高、宽
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // 获取对话框当前的参数值
        Window mCurrentWindow = mBootomDialog.getWindow();
        WindowManager.LayoutParams lp = mCurrentWindow.getAttributes();
        // Full screen width; with TOP gravity lp.y counts pixels down from the top, so y = 300
        // places the dialog 300 px below the top.
        lp.width = width;
        lp.y = y;
        // Log here is the imported com.tencent.mm.opensdk.utils.Log, not android.util.Log.
        Log.i("fdfhefe","y="+y);
        // Gravity is set before setAttributes, so the y offset applied with it is measured from
        // the top.
        mCurrentWindow.setGravity(Gravity.TOP);
        mCurrentWindow.setAttributes(lp);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                mBootomDialog.show();
            } else {
                return null;
            }
        }
        return mBootomDialog;
    }

    /**
     * 启动列表选择
     *
     * @return
     */
    public static Dialog showListChooseDialog(Context context, String[] items, AdapterView.OnItemClickListener
            listener) {
        // Centered list of plain strings using the platform's simple_list_item_1 row; item clicks
        // go straight to the caller's AdapterView listener, which must dismiss the dialog. The
        // window height grows with the item count.
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        View view = View.inflate(context, R.layout.dialog_item_choose, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, items);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(listener);

        int size = items.length;
        int lines;
        // Up to 15 items the line count equals the item count; from 16 items on it is fixed at 20.
        if(size>15){
            lines = 20;
        }else{
            lines = size;
        }
        mBootomDialog.setContentView(view);
        mBootomDialog.setCanceledOnTouchOutside(true);

        //获取屏幕的高、宽
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // 获取对话框当前的参数值
        Window mCurrentWindow = mBootomDialog.getWindow();
        WindowManager.LayoutParams lp = mCurrentWindow.getAttributes();
        lp.width = (int) (width * 0.72);
        // Height is a 4.2% base plus 5% of the screen per line: 4 items on a 1920 px screen give
        // 1920 * (0.042 + 0.2) = 464.64, truncated to 464 px, and no items still give the base of
        // 80 px.
        lp.height = (int) (height * (0.042 + 0.05f * lines));
        lp.gravity = Gravity.CENTER;
        mCurrentWindow.setAttributes(lp);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                mBootomDialog.show();
            } else {
                return null;
            }
        }
        return mBootomDialog;
    }

    /**
     * 显示开门密码
     * @param context
     * @return
     */
    public static Dialog showPasswordDialog(Context context,String password, View.OnClickListener listener){
        // Shows a five-character door password in five separate boxes, with a close button wired
        // to the caller's listener, which must dismiss the dialog. The dialog is centered, 75%
        // wide and 43% tall, and does not close on an outside tap.
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        View view = View.inflate(context, R.layout.dialog_door_pawword, null);
        //关闭按钮
        TextView close = (TextView) view.findViewById(R.id.close);
        //开门密码界面
        View passwordView = view.findViewById(R.id.password_view);
        // Fewer than five characters hides the box row with INVISIBLE, which keeps its space so
        // the dialog keeps its layout; password must be non-null because length() is read.
        if(password.length()<5){
            passwordView.setVisibility(View.INVISIBLE);
        }else{
            passwordView.setVisibility(View.VISIBLE);
            TextView password1 = (TextView)view.findViewById(R.id.password1);
            TextView password2 = (TextView)view.findViewById(R.id.password2);
            TextView password3 = (TextView)view.findViewById(R.id.password3);
            TextView password4 = (TextView)view.findViewById(R.id.password4);
            TextView password5 = (TextView)view.findViewById(R.id.password5);

            // Only characters 0 to 4 are shown, so a longer value shows just its first five, e.g.
            // abcdefg shows a b c d e.
            password1.setText(String.valueOf(password.charAt(0)));
            password2.setText(String.valueOf(password.charAt(1)));
            password3.setText(String.valueOf(password.charAt(2)));
            password4.setText(String.valueOf(password.charAt(3)));
            password5.setText(String.valueOf(password.charAt(4)));
        }

        mBootomDialog.setContentView(view);
        mBootomDialog.setCanceledOnTouchOutside(false);

        //获取屏幕的高、宽
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        Window dialogWindow = mBootomDialog.getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.75);
        lp.height = (int) (height * 0.43);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        close.setOnClickListener(listener);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                mBootomDialog.show();
            } else {
                return null;
            }
        }
        return mBootomDialog;
    }

    /**
     * 显示头像大图
     * @return
     */
    public static Dialog showHeadAlert(Context context,String headUrl) {
        // Shows an enlarged circular avatar in a square window that closes on back or an outside
        // tap. The URL goes through ParamsTool.addSuffixHeadBig before being passed to
        // ImagManager.loadCircleImg together with R.mipmap.default_head.
        final Dialog dialog;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_face, null);
        dialog = new Dialog(context, R.style.BottomDialogStyle);

        //设置头像的大小
        int width = context.getResources().getDisplayMetrics().widthPixels;
        ImageView headView = (ImageView) view.findViewById(R.id.head_img);
        ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
        // The image is 74% of the screen width on both sides inside a square window 93% wide, e.g.
        // a 1080 px screen gives a 799 px image in a 1004 px window.
        layoutParams.height = layoutParams.width = (int) (width * 0.74);
        headView.setLayoutParams(layoutParams);
        ImagManager.loadCircleImg(context, ParamsTool.addSuffixHeadBig(headUrl), headView,
                R.mipmap.default_head);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        //dialog界面设置
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.93);
        lp.height = lp.width;
        lp.gravity = Gravity.CENTER;
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            } else {
                return null;
            }
        }
        return dialog;
    }

    /**
     * 电话号码选择提示框
     * @param context
     * @param listener
     * @return
     */
    public static Dialog showPhoneChooseAlert(Activity context, View.OnClickListener listener) {
        // Centered non-cancelable dialog with a phone-choose image plus cancel and confirm
        // buttons, all three sent to one listener that must dismiss it. Takes an Activity and
        // returns null when it is finishing.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_phone_choose, null);
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        ImageView phoneChoos = (ImageView)layout.findViewById(R.id.phone_choose);
        TextView canceTextView = (TextView)layout.findViewById(R.id.button_cancel);
        TextView confirmTextView = (TextView)layout.findViewById(R.id.button_confirm);

        canceTextView.setOnClickListener(listener);
        confirmTextView.setOnClickListener(listener);
        phoneChoos.setOnClickListener(listener);

        mBootomDialog.setContentView(layout);
        mBootomDialog.setCancelable(false);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        Window dialogWindow = mBootomDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.73);
        // Height is 30% of the screen, e.g. 1920 * 0.3 = 576 px.
        lp.height = (int) (height * 0.3);
        lp.gravity = Gravity.CENTER;
        if (!context.isFinishing()) {
            mBootomDialog.show();
            return mBootomDialog;
        }
        return null;
    }

    /**
     * 显示电话
     * @return
     */
    public static Dialog showPhoneDialog(Context context,View.OnClickListener listener){
        // Same window handling as showCameraDialog but without title or tip overrides: the close
        // icon and the confirm button both go to the caller's listener, and the window is 75% x
        // 51% of the screen.
        final Dialog mBootomDialog = new Dialog(context, R.style.BottomDialogStyle);
        View view = View.inflate(context, R.layout.dialog_phone, null);
        //关闭按钮
        ImageView close = (ImageView) view.findViewById(R.id.close);
        //知道了按钮
        TextView alertButton = (TextView) view.findViewById(R.id.alert_button);

        mBootomDialog.setContentView(view);
        mBootomDialog.setCanceledOnTouchOutside(false);

        //获取屏幕的高、宽
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        Window dialogWindow = mBootomDialog.getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.75);
        lp.height = (int) (height * 0.51);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        close.setOnClickListener(listener);
        alertButton.setOnClickListener(listener);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                mBootomDialog.show();
            } else {
                return null;
            }
        }
        return mBootomDialog;
    }

    /**
     * Pay-password warning whose two buttons hand the dialog to callBack, leaving the callback to
     * act and close it; with a null callBack either button just cancels. An outside tap doesn't
     * close it; the width is 75% of the screen and the height wraps the layout.
     */
    public static Dialog showPayPasswordWarnDialogWithCallBack(Context context,
                                                               PayPasswordNotSetWarnDialogCallBack callBack) {
        //自定义 中部弹出框
        final Dialog dialog = new Dialog(context, R.style.BottomDialogStyle);
        View view = View.inflate(context, R.layout.dialog_pay_password_warn, null);

        TextView cancelTV = view.findViewById(R.id.cancel_tv);
        TextView settingTV = view.findViewById(R.id.setting_tv);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // 获取屏幕的高、宽
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // 设置对话框的大小
        Window dialogWindow = dialog.getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.75);
        // WRAP_CONTENT lets the layout's content decide the height instead of a screen fraction.
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the dialog still open, so it must cancel or dismiss it
                // itself.
                if (null != callBack) {
                    callBack.cancel(dialog);
                } else {
                    dialog.cancel();
                }
            }
        });

        settingTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callBack) {
                    callBack.set(dialog);
                } else {
                    dialog.cancel();
                }
            }
        });

        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            } else {
                return null;
            }
        }

        return dialog;
    }

    /**
     * 支付密码未设置
     * @param context
     * @return
     */
    public static Dialog showPayPasswordWarnDialog(Context context) {
        //自定义 中部弹出框
        final Dialog dialog = new Dialog(context, R.style.BottomDialogStyle);
        // Same warning layout as the callback variant but with fixed actions: cancel just closes,
        // while setting opens PayPwdSetActivity from the given context with the int extra type = 0
        // and then closes the dialog.
        View view = View.inflate(context, R.layout.dialog_pay_password_warn, null);

        TextView cancelTV = view.findViewById(R.id.cancel_tv);
        TextView settingTV = view.findViewById(R.id.setting_tv);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // 获取屏幕的高、宽
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // 设置对话框的大小
        Window dialogWindow = dialog.getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.75);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        settingTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayPwdSetActivity.class);
                intent.putExtra("type", 0);
                context.startActivity(intent);
                dialog.cancel();
            }
        });

        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            } else {
                return null;
            }
        }

        return dialog;
    }

    /**
     * 删除地址警告
     *
     * @param context
     * @param runnable
     * @return
     */
    public static Dialog showDeleteAddressWarnDialog(Context context, Runnable runnable) {
        //自定义 中部弹出框
        final Dialog dialog = new Dialog(context, R.style.BottomDialogStyle);
        // Delete-address confirmation: cancel only closes, confirm runs the given Runnable on the
        // click thread and then closes. A null runnable makes confirm behave like cancel.
        View view = View.inflate(context, R.layout.dialog_delete_address_warn, null);

        TextView cancelTV = view.findViewById(R.id.cancel_tv);
        TextView confirmTV = view.findViewById(R.id.confirm_tv);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // 获取屏幕的高、宽
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        // 设置对话框的大小
        Window dialogWindow = dialog.getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.75);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runnable runs before cancel(), so it sees the dialog still showing; if it
                // throws, cancel() is not reached.
                if (null != runnable) {
                    runnable.run();
                }
                dialog.cancel();
            }
        });

        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            } else {
                return null;
            }
        }

        return dialog;
    }

    /**
     * Lets callers of showPayPasswordWarnDialogWithCallBack decide what the two buttons do; each
     * method gets the dialog so it can close it.
     */
    public interface PayPasswordNotSetWarnDialogCallBack {
        /**
         * Called from the cancel button while the dialog is still showing.
         */
        void cancel(Dialog dialog);

        /**
         * Called from the setting button while the dialog is still showing.
         */
        void set(Dialog dialog);
    }
}

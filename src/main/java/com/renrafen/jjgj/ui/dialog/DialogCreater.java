/*
 * Builds ready-made Dialog instances with the BottomDialogStyle theme: a list chooser, a
 * two-button alert, a red-packet popup, a withdraw confirmation with a code field and a
 * transfer-amount input. Each static method inflates its layout, finds views by id, wires clicks
 * to the caller's listener, then sizes and centers the window through its LayoutParams.
 * registerRedPacket and withdrawDialog show the dialog themselves, while listDialog, alertDialog
 * and showTransferJjjAlert return it unshown, so the caller must call show(). No state is shared
 * between calls, and each call creates a new Dialog.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.AppWithdrawResponse;
import com.renrafen.jjgj.utils.MoneyTextWatcher;
import com.renrafen.jjgj.utils.StringUtil;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class DialogCreater {

  /**
   * 列表弹窗，高度随条目数变化
   */
  public static Dialog listDialog(Context context, String[] namesArr, AdapterView.OnItemClickListener onItemClickListener) {
    final Dialog dialog = new Dialog(context, R.style.BottomDialogStyle);
    View contentView = View.inflate(context, R.layout.dialog_item_choose, null);
    ListView listview = (ListView) contentView.findViewById(R.id.listview);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
            android.R.layout.simple_list_item_1, namesArr);
    listview.setAdapter(adapter);
    // The listener gets the ListView position, which is the index into namesArr; nothing here
    // dismisses the dialog on a pick, so the listener has to.
    listview.setOnItemClickListener(onItemClickListener);
    int item_nums = namesArr.length;
    dialog.setContentView(contentView);
    dialog.setCanceledOnTouchOutside(true);
    //设置窗口属性，设置弹窗初始大小
    int screen_h = context.getResources().getDisplayMetrics().heightPixels;
    int screen_w = context.getResources().getDisplayMetrics().widthPixels;
    final Window window = dialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // Counts above 15 are replaced by 20, and counts up to 15 keep their value.
    item_nums = item_nums > 15 ? 20  : item_nums;
    // Height fraction is 0.05 per row plus 0.042. For example, 4 items give 0.242, so a
    // 1920-pixel-high screen gets (int)(1920*0.242) = 464 pixels, while 16 or more items give
    // 20*0.05+0.042 = 1.042.
    double persenter_h = item_nums * 0.05f + 0.042;
    // Width is 72% of the screen, truncated, so 1080 pixels give 777.
    lp.width = (int) (screen_w * 0.72);
    lp.height = (int) (screen_h * persenter_h);
    lp.gravity = Gravity.CENTER;
    // Changes to lp only reach the window once they are written back here.
    window.setAttributes(lp);
    return dialog;
  }

  /**
   * Both methods receive the dialog, and the alert never dismisses itself on a button tap, so
   * implementations decide whether to close it.
   */
  public interface DialogAlertCallBack {
    public void confirm(Dialog dialog);

    public void cancel(Dialog dialog);
  }

  /**
   * Returns an unshown centered alert whose two text buttons forward to callBack with the dialog.
   * With a null callBack the buttons do nothing, and only back or an outside touch closes it.
   */
  public static Dialog alertDialog(Context context, String title, String message, String confirmStr, String cancelStr, final DialogAlertCallBack callBack) {
    final Dialog dialog = new Dialog(context, R.style.BottomDialogStyle);
    View contentView = View.inflate(context, R.layout.dialog_alert, null);
    TextView dialog_title_tv = (TextView) contentView.findViewById(R.id.dialog_title_tv);
    TextView dialog_message_tv = (TextView) contentView.findViewById(R.id.dialog_message_tv);
    TextView confirm_tv = (TextView) contentView.findViewById(R.id.confirm_tv);
    TextView cancel_tv = (TextView) contentView.findViewById(R.id.cancel_tv);
    dialog_title_tv.setText(title);
    dialog_message_tv.setText(message);
    confirm_tv.setText(confirmStr);
    cancel_tv.setText(cancelStr);
    confirm_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callBack != null) {
          callBack.confirm(dialog);
        }

      }
    });
    cancel_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callBack != null) {
          callBack.cancel(dialog);
        }
      }
    });
    dialog.setContentView(contentView);
    dialog.setCanceledOnTouchOutside(true);
    //设置窗口属性，设置弹窗初始大小
    int screen_h = context.getResources().getDisplayMetrics().heightPixels;
    int screen_w = context.getResources().getDisplayMetrics().widthPixels;
    final Window window = dialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // Width is 75% of the screen, and the height wraps the content.
    lp.width = (int) (screen_w * 0.75);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER;
    window.setAttributes(lp);
    return dialog;
  }

  /**
   * Invoked from the dismiss listener, so it fires however the dialog closes: receive button,
   * close icon, back or outside touch.
   */
  public interface RegisterRedPacketDialogCloseListener {
    void onCloseDialog();
  }

  /**
   * 注册红包弹窗
   */
  public static Dialog registerRedPacket(Context context, String money, RegisterRedPacketDialogCloseListener closeListener) {
    final Dialog dialog = new Dialog(context, R.style.BottomDialogStyle);
    View contentView = View.inflate(context, R.layout.dialog_register_red_packet, null);
    TextView money_tv = (TextView) contentView.findViewById(R.id.money_tv);
    Button receive_btn = (Button) contentView.findViewById(R.id.receive_btn);
    ImageView close_iv = (ImageView) contentView.findViewById(R.id.close_iv);
    money_tv.setText(money);
    // The receive button only dismisses, so the caller sees receiving and closing as the same
    // onCloseDialog event.
    receive_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    close_iv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    // Cancel from back or an outside touch also goes through dismiss. The parameter here shadows
    // the outer dialog variable.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
      }
    });
    //弹窗关闭事件
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        if (closeListener != null) {
          closeListener.onCloseDialog();
        }
      }
    });
    dialog.setContentView(contentView);
    dialog.setCanceledOnTouchOutside(true);
    //设置窗口属性，设置弹窗初始大小
    int screen_h = context.getResources().getDisplayMetrics().heightPixels;
    int screen_w = context.getResources().getDisplayMetrics().widthPixels;
    final Window window = dialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = (int) (screen_w * 0.7);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER;
    window.setAttributes(lp);

    // Shown before returning, so callers get an already visible dialog.
    dialog.show();
    return dialog;
  }


  /**
   * Gets back the same response object passed in plus the typed code as-is, which may be empty; no
   * check is made here.
   */
  public interface WithdrawDialogSaveListener {
    void onSave(AppWithdrawResponse appWithdrawResponse, String verificationCode);
  }

  /**
   * 提现弹窗
   */
  public static Dialog withdrawDialog(Context context, AppWithdrawResponse appWithdrawResponse, WithdrawDialogSaveListener listener) {
    final Dialog dialog = new Dialog(context, R.style.BottomDialogStyle);
    View contentView = View.inflate(context, R.layout.dialog_withdraw, null);
    TextView amount_tv = (TextView) contentView.findViewById(R.id.amount_tv);
    TextView phone_tv = (TextView) contentView.findViewById(R.id.phone_tv);
    TextView withdraw_orderno_tv = (TextView) contentView.findViewById(R.id.withdraw_orderno_tv);
    EditText verification_code_et = (EditText) contentView.findViewById(R.id.verification_code_et);
    Button save_btn = (Button) contentView.findViewById(R.id.save_btn);
    ImageView close_iv = (ImageView) contentView.findViewById(R.id.close_iv);
    // The amount is cut to an int with intValue before StringUtil.priceF2YStr formats it.
    amount_tv.setText("提现金额：" + StringUtil.priceF2YStr(appWithdrawResponse.getAmount().intValue()));
    phone_tv.setText("手机号：" + appWithdrawResponse.getPhone());
    withdraw_orderno_tv.setText("提现单号：" + appWithdrawResponse.getBizOrderNo());
    save_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is dismissed before the code is read; the EditText still holds its text, and
        // the listener runs after the dialog is gone.
        dialog.dismiss();
        String verificationCode = verification_code_et.getText().toString();
        if (listener != null) {
          listener.onSave(appWithdrawResponse, verificationCode);
        }
      }
    });
    close_iv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.setContentView(contentView);
    // Outside touches do not close this one, but back still cancels because cancelable keeps the
    // Dialog default of true.
    dialog.setCanceledOnTouchOutside(false);
    //设置窗口属性，设置弹窗初始大小
    int screen_h = context.getResources().getDisplayMetrics().heightPixels;
    int screen_w = context.getResources().getDisplayMetrics().widthPixels;
    final Window window = dialog.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // A fixed 450 dp, turned into pixels by AutoSizeUtils, instead of a screen fraction.
    lp.width = AutoSizeUtils.dp2px(context, 450);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER;
    window.setAttributes(lp);

    dialog.show();
    return dialog;
  }

  /**
   * Both methods receive the dialog and must dismiss it themselves; with no listener set, either
   * button just dismisses.
   */
  public interface TransferListener {
    void onClickCancel(Dialog dialog);

    void onClickSave(Dialog dialog, String content);
  }

  /**
   * 转让提示框，需由调用方显示
   */
  public static Dialog showTransferJjjAlert(Context context, TransferListener listener) {
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_transfer_alert, null);
    Dialog dialog = new Dialog(context, R.style.BottomDialogStyle);
    EditText et = view.findViewById(R.id.content);
    // The amount field's text passes through MoneyTextWatcher as the user types.
    et.addTextChangedListener(new MoneyTextWatcher(et));
    // One handler serves both buttons and dispatches on view id; any other id falls through and
    // does nothing.
    final View.OnClickListener onClickListener = v -> {
      switch (v.getId()) {
        case R.id.button_cancel:
          if (listener != null) {
            listener.onClickCancel(dialog);
          } else {
            dialog.dismiss();
          }
          break;
        case R.id.button_confirm:
          if (listener != null) {
            // The raw field text is passed on and may be empty.
            listener.onClickSave(dialog, et.getText().toString());
          } else {
            dialog.dismiss();
          }
          break;
      }
    };
    TextView button_cancel = view.findViewById(R.id.button_cancel);
    TextView button_confirm = view.findViewById(R.id.button_confirm);
    button_cancel.setOnClickListener(onClickListener);
    button_confirm.setOnClickListener(onClickListener);
    dialog.setContentView(view);
    // Back and outside touches are ignored, so only the two buttons can close this dialog.
    dialog.setCancelable(false);
    int screen_h = context.getResources().getDisplayMetrics().heightPixels;
    int screen_w = context.getResources().getDisplayMetrics().widthPixels;
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    // On a 1080x1920 screen these fractions give 788 x 518 pixels.
    lp.width = (int) (screen_w * 0.73);
    lp.height = (int) (screen_h * 0.27);
    lp.gravity = Gravity.CENTER;
    return dialog;
  }
}

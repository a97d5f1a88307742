/*
 * Keeps a reusable gift-card entry dialog whose two EditText fields and click handler are bound by
 * xUtils injection when show() first builds it. Confirm trims both inputs and requires exactly 15
 * characters for the card number and 16 for the secret, showing a toast otherwise. It then hands
 * both values and the dialog to the registered callback, which is left to close the dialog.
 * clearInput and close do nothing until show() has created the views and dialog.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GiftCardDialogHelper {

  public interface GiftCardInputCallBack {
    public void onGiftCardInputCallBack(Dialog dialog, String cardNo, String cardSecret);
  }

  private Context context;
  private Dialog dialog;
  /**
   * Filled by x.view().inject in show() and null before the first show.
   */
  @ViewInject(R.id.card_no_et)
  private EditText card_no_et;
  @ViewInject(R.id.card_secret_et)
  private EditText card_secret_et;
  private GiftCardInputCallBack callBack = null;

  /**
   * Bound to both buttons by the inject call. Cancel hides the keyboard and dismisses, while
   * confirm never dismisses.
   */
  @Event(type = View.OnClickListener.class, value = {R.id.button_cancel, R.id.button_confirm
  })
  private void onClick(View view) {
    switch (view.getId()) {
      case R.id.button_cancel:
        KeyboardUtils.hideSoftInput(card_no_et);
        if( dialog != null ){
          dialog.dismiss();
        }
        break;
      case R.id.button_confirm:
        // The button is disabled for 200 ms to absorb double taps, and it is re-enabled even when
        // validation then fails.
        view.setClickable(false);
        ThreadUtils.runOnUiThreadDelayed(() -> {
          view.setClickable(true);
        }, 200);
        String cardNo = card_no_et.getText().toString().trim();
        String cardSecret = card_secret_et.getText().toString().trim();
        // For example, " 123456789012345 " trims to 15 characters and passes, but 14 or 16
        // characters are rejected.
        if (StringUtils.isTrimEmpty(cardNo) || cardNo.length() != 15) {
          ToastCenterUtil.toast(context, "卡号输入非法");
          return;
        }
        if (StringUtils.isTrimEmpty(cardSecret) || cardSecret.length() != 16) {
          ToastCenterUtil.toast(context, "卡密输入非法");
          return;
        }
        if (callBack != null) {
          // Exceptions from the callback are logged and swallowed, so the keyboard is still hidden
          // below.
          try {
            callBack.onGiftCardInputCallBack(dialog, cardNo, cardSecret);
          } catch (Exception e) {
            XLog.e(e);
          }
        }
        KeyboardUtils.hideSoftInput(card_no_et);
        break;
    }
  }

  public GiftCardDialogHelper(Context context) {
    this.context = context;
  }

  public void show() {
    // The dialog is built only once. Later calls reuse the same views, so earlier input stays
    // until clearInput.
    if (dialog == null) {
      dialog = new Dialog(context, R.style.BottomDialogStyle);
      View view = LayoutInflater.from(context).inflate(R.layout.dialog_gift_card, null);
      x.view().inject(this, view);
      dialog.setCancelable(false);
      Window window = dialog.getWindow();
      window.setGravity(Gravity.CENTER);
      window.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams lp = window.getAttributes();
      int screen_h = context.getResources().getDisplayMetrics().heightPixels;
      int screen_w = context.getResources().getDisplayMetrics().widthPixels;
      lp.width = AutoSizeUtils.dp2px(context, 400);
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.gravity = Gravity.CENTER;
      window.setAttributes(lp);
      dialog.setContentView(view);
    }

    // Puts the cursor after any text already in the field.
    card_no_et.setSelection(card_no_et.length());
    dialog.show();
    // The keyboard is requested 200 ms later, after dialog.show().
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        KeyboardUtils.showSoftInput(card_no_et);
      }
    }, 200);
  }

  public void clearInput() {
    if (card_no_et != null) {
      card_no_et.setText("");
    }
    if (card_secret_et != null) {
      card_secret_et.setText("");
    }
  }

  /**
   * Uses cancel rather than dismiss and keeps the dialog for reuse by the next show().
   */
  public void close() {
    if (dialog != null) {
      dialog.cancel();
    }
  }

  public void setCallBack(GiftCardInputCallBack callBack) {
    this.callBack = callBack;
  }
}

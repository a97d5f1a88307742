/*
 * Displays one message: reads a MessageItem from the "key_message" extra, closes if it or its id
 * is missing, fetches the full detail through MessageRepository, and fills the title, estate name,
 * date and HTML-converted content. For extraType 1 or 2 with non-blank extraMessage JSON, it adds
 * a red header action that opens PropertyFeeActivity or ParkCardActivity with the parsed household
 * id and from="message". After a successful load it asks HlAppEventUtils to request the unread
 * count again.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.entity.ExtraMessage;
import com.renrafen.jjgj.net.MessageRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.MessageDetail;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.MessageDetailRes;
import com.renrafen.jjgj.ui.entity.MessageItem;
import com.renrafen.jjgj.ui.utils.HlAppEventUtils;
import com.renrafen.jjgj.utils.StringUtil;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_notify)
public class MessageDetailActivity extends XUtilsBaseActivity {
    private TextView time;
    private TextView title;
    private TextView address;
    private TextView content;

    private MessageRepository messageRepository;
    private MessageItem messageItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData();
    }

    private void initView() {
        time = findViewById(R.id.time);
        title = findViewById(R.id.title);
        address = findViewById(R.id.address);
        content = findViewById(R.id.content);

        messageItem = getIntent().getParcelableExtra("key_message");
        // finish() does not end onCreate; this early return leaves messageRepository null, so
        // loadData repeats the same check and never touches it.
        if (messageItem == null || messageItem.id == null) {
            finish();
            return;
        }

        // 通知需要跳转
        // 1跳转物业缴费,2跳转停车卡缴费
        if (messageItem.extraType != null
                && (messageItem.extraType == 1 || messageItem.extraType == 2)) {

            if (!StringUtils.isTrimEmpty(messageItem.extraMessage)) {
                // Parsed once here; the click lambdas below capture houseHoldId, so the id sent is
                // fixed when the header action is set up.
                ExtraMessage extraMessage = GsonUtils.fromJson(messageItem.extraMessage, ExtraMessage.class);
                Long houseHoldId = extraMessage.getHouseHoldId();
                switch (messageItem.extraType) {
                    case 1:
                        setHeaderRightListener("前往缴费", R.color.colorRed, e -> {
                            Intent intent = new Intent();
                            intent.setClass(this, PropertyFeeActivity.class);
                            intent.putExtra("houseHoldId", houseHoldId);
                            intent.putExtra("from", "message");
                            startActivity(intent);
                        });
                        break;

                    case 2:
                        setHeaderRightListener("前往缴费", R.color.colorRed, w -> {
                            Intent intent = new Intent();
                            intent.setClass(this, ParkCardActivity.class);
                            intent.putExtra("houseHoldId", houseHoldId);
                            intent.putExtra("from", "message");
                            startActivity(intent);
                        });
                        break;

                }
            }
        }

        messageRepository = new MessageRepository();
    }

    private void loadData() {
        if (messageItem == null || messageItem.id == null) {
            return;
        }

        // The result arrives through the callback; only the success path fills the views.
        messageRepository.getMessageDetail(messageItem.id, new ResponseCallback<MessageDetailRes>() {
            @Override
            public void onSuccess(MessageDetailRes res) {
                // Code 0 means success; other codes go to checkTokenExpire from the base class.
                // onFail does nothing, so the fields keep their layout defaults.
                if (res.code == 0) {
                    MessageDetail messageDetail = res.userMessage;
                    initData(messageDetail);
                } else {
                    checkTokenExpire(res.code);
                }
            }

            @Override
            public void onFail(CommonRes res) {
            }
        });
    }

    private void initData(MessageDetail messageDetail) {

        // Maps type 0, 1 and 2 to the same three categories MessageActivity uses for its codes
        // "0", "1" and "2"; any other value gives an empty title.
        String typeStr = messageDetail.type.intValue() == 0 ? "社会公告"
                : messageDetail.type.intValue() == 1 ? "授权信息"
                : messageDetail.type.intValue() == 2 ? "系统通知"
                : "";
        setTitle(typeStr);

        title.setText(StringUtil.getHTMLStr(messageDetail.title));
        // The estate name is shown with a leading dash, for example "-" plus the name.
        address.setText("-" + messageDetail.estateName);
        time.setText(messageDetail.createDate);
        content.setText(StringUtil.getHTMLStr(messageDetail.content));
        // Called only after a successful detail load.
        HlAppEventUtils.requestMessageUnReadCnt(false);
    }


}

/*
 * Fetches the unread message count asynchronously from MessageRepository and broadcasts it on the
 * default EventBus; callers get no return value.
 */
package com.renrafen.jjgj.ui.utils;

import com.renrafen.jjgj.net.MessageRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.event.MessageUnReadCntChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内事件：向后台取数据，结果以 EventBus 事件发给各界面
 */
public class HlAppEventUtils {

    /**
     * 取消息中心未读数，发出 MessageUnReadCntChangedEvent；sticky 为 true 时发粘性事件，
     * 之后才注册的界面也能收到（如主页刚启动、各 Fragment 尚未创建时）
     */
    public static void requestMessageUnReadCnt(final boolean sticky) {
        new MessageRepository().getMessageUnReadCnt(new ResponseCallback<DataRes<Integer>>() {
            @Override
            public void onSuccess(DataRes<Integer> res) {
                // A null response, a non-zero code or missing data ends without posting anything,
                // and onFail is empty, so listeners keep their previous count after any failure.
                if (res == null || res.code != 0 || res.data == null) {
                    return;
                }
                MessageUnReadCntChangedEvent event = new MessageUnReadCntChangedEvent();
                event.setUnReadCnt(res.data);
                if (sticky) {
                    // EventBus keeps the latest sticky event of each class, so every sticky call
                    // replaces the stored count.
                    EventBus.getDefault().postSticky(event);
                } else {
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFail(CommonRes err) {
            }
        });
    }
}

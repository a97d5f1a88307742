/*
 * Shows one message category in a pull-to-refresh, load-more list, fed by MessageRepository twenty
 * items at a time. Refresh clears the shared list and requests page one. Load-more requests the
 * next page while the last response reports pages remaining. Each successful page is appended to
 * the list the adapter reads, and the unread state of everything loaded is then posted on EventBus
 * as a MessageNewRefreshEvent.
 */
package com.renrafen.jjgj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.net.MessageRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.MessagePage;
import com.renrafen.jjgj.net.req.MessageReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.MessageListRes;
import com.renrafen.jjgj.ui.adapter.MessageAdapter;
import com.renrafen.jjgj.ui.entity.MessageItem;
import com.renrafen.jjgj.ui.event.MessageNewRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息中心的一页：按 "type" 参数（"ALL" 为全部）分页列出消息，有未读时通知 MessageActivity 标记该页签
 */
@ContentView(R.layout.fragment_message_list)
public class MessageFragment extends XUtilsBaseFragment {

    @ViewInject(R.id.recycler_view)
    private LRecyclerView recyclerView;
    private MessageAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * The adapter reads this list directly, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<MessageItem> messages = new ArrayList<>();
    /**
     * The last page returned by the server. It is null before the first load and after a refresh;
     * while it is null, load-more marks no more instead of requesting a page.
     */
    private MessagePage currentPage;
    private MessageRepository messageRepository = new MessageRepository();
    private String type;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must contain "type"; if there is no argument Bundle, getArguments returns
        // null and this line throws.
        type = getArguments().getString("type");
        adapter = new MessageAdapter(getActivity());
        adapter.setData(messages);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnLoadMoreListener(() -> {
            // Example: at currPage 2 of totalPage 3, page 3 is loaded; at 3 of 3 the footer
            // switches to no more.
            if (currentPage != null && currentPage.currPage < currentPage.totalPage) {
                loadData(currentPage.currPage + 1);
            } else {
                recyclerView.setNoMore(true);
            }
        });
        recyclerView.setOnRefreshListener(() -> {
            // Paging is reset and the list emptied before page one arrives, so rows from the old
            // list are never mixed with the new one.
            recyclerView.setNoMore(false);
            currentPage = null;
            messages.clear();
            lRecyclerViewAdapter.notifyDataSetChanged();
            loadData(1);
        });
        recyclerView.refresh();
    }

    private void loadData(int page) {
        MessageReq req = new MessageReq();
        req.page = String.valueOf(page);
        req.limit = "20";
        ResponseCallback<MessageListRes> callback = new ResponseCallback<MessageListRes>() {
            @Override
            public void onSuccess(MessageListRes res) {
                // Ends the refresh or load-more indicator on both success and failure; 20 matches
                // the page size requested.
                recyclerView.refreshComplete(20);
                if (res != null && res.code == 0) {
                    currentPage = res.page;
                    messages.addAll(res.page.list);
                    lRecyclerViewAdapter.notifyDataSetChanged();
                    boolean unread = false;
                    // Scans every loaded message, not only the new page, so the flag stays true
                    // while any loaded item has status 0. The null check avoids unboxing a missing
                    // status.
                    for (MessageItem message : messages) {
                        unread |= message.status != null && message.status == 0;
                    }
                    EventBus.getDefault().post(new MessageNewRefreshEvent(type, unread));
                } else if (res != null) {
                    ((XUtilsBaseActivity) getActivity()).checkTokenExpire(res.code);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                recyclerView.refreshComplete(20);
            }
        };
        // "ALL" is no type of its own: the whole list is asked for without a type.
        if ("ALL".equals(type)) {
            messageRepository.getMessageList(req, callback);
        } else {
            req.type = type;
            messageRepository.getMessageListByType(req, callback);
        }
    }
}

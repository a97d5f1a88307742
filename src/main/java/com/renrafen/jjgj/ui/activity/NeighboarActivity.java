/*
 * Shows one board's posts as a paged list, with pull-to-refresh, load-more and a like toggle on
 * each post. The board comes from the "data" intent extra and is sent with every list request,
 * every opened detail screen and the publish screen. Refresh and load-more both go through
 * loadData and share mNextRequestPage: refresh resets it to 1, and setData advances it after each
 * successful page. A NeighboarRefreshListEvent for the same board id reloads the list from page 1.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.NeighboarRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.BbsBoard;
import com.renrafen.jjgj.net.entity.BbsPost;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.req.PostGoodReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.adapter.PostAdapter;
import com.renrafen.jjgj.ui.event.NeighboarRefreshListEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_neighboar)
public class NeighboarActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    private PostAdapter adapter;
    private BbsBoard board;
    /**
     * Page that the next load-more asks for: refresh sets it to 1 and setData increments it, so it
     * is 2 once the first page has loaded.
     */
    private int mNextRequestPage = 1;
    private NeighboarRepository neighboarRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads the board, so without it the screen shows a toast and closes
        // before any view or request is set up.
        this.board = (BbsBoard) getIntent().getSerializableExtra("data");
        if (this.board == null) {
            ToastCenterUtil.toast(this, "参数错误");
            finish();
            return;
        }
        setTitle(this.board.getBoardName());

        neighboarRepository = new NeighboarRepository();

        initView();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        adapter = new PostAdapter(this);
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the adapter's current data list, so the post handed on is the
                // one drawn in that row.
                BbsPost bbsPost = (BbsPost) adapter.getData().get(position);
                Intent intent = new Intent(NeighboarActivity.this, NeighboarDetailActivity.class);
                intent.putExtra("data", bbsPost);
                intent.putExtra("board", board);
                startActivityForResult(intent, AppConstants.REQUEST_CODE_NEIGHBOAR_TOPIC_DETAIL);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BbsPost bbsPost = (BbsPost) adapter.getData().get(position);
                // Only the like control has behaviour; taps on other child views are ignored.
                switch (view.getId()) {
                    case R.id.comment_zan:
                        postGood(bbsPost, position);
                        break;
                    default:
                        break;
                }
            }
        });

        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter was already advanced by setData, so this asks for the page after the
                // last one shown.
                loadData(mNextRequestPage);
            }
        }, data_rv);

        setAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NeighboarActivity.this, NeighboarPublishActivity.class);
                intent.putExtra("board", board);
                startActivityForResult(intent, AppConstants.REQUEST_CODE_NEIGHBOAR_PUBLISH);
            }
        });
    }

    private void loadData(int nextRequestPage) {
        // Page 1 counts as a refresh: it replaces the list and drives the swipe indicator, while
        // any other page appends and reports through the load-more footer.
        final boolean isRefresh = nextRequestPage == 1;

        CommonListReq commonListReq = new CommonListReq();
        // The page size of 20 must match the size < 20 test in setData, which decides whether more
        // pages exist.
        commonListReq.limit = "20";
        commonListReq.page = nextRequestPage + "";

        // The estate id of the current room from RoomsData goes with the board id, so the posts
        // are limited to that estate.
        long estateId = RoomsData.getInstance().getRoomInfo().getEstateID().intValue();
        neighboarRepository.getNeighboarTopicBoardPost(board.getId(), estateId, commonListReq, new ResponseCallback<PageDataRes<BbsPost>>() {
            @Override
            public void onSuccess(PageDataRes<BbsPost> v) {
                // Code 0 means success; other codes go to checkTokenExpire from the base class.
                if (v.code == 0) {
                    setData(isRefresh, v.data.getList());

                } else {
                    checkTokenExpire(v.code);
                    if (!isRefresh) {
                        adapter.loadMoreFail();
                    }
                }
                // refresh() turned load-more off, so a refresh turns it back on and stops the
                // spinner whatever code came back.
                if (isRefresh) {
                    adapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                }
            }

            @Override
            public void onFail(CommonRes v) {
                // On a failed request, a refresh restores the same state as on success, and a
                // load-more marks the footer as failed so it can be retried.
                ToastCenterUtil.toast(NeighboarActivity.this, "网络异常");

                if (isRefresh) {
                    adapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    public void initData() {
        refresh();
    }

    private void postGood(final BbsPost bbsPost, final int position) {
        // The dialog closes through finish with a message on every path, except when
        // checkTokenExpire returns true for an error code.
        commonProgressDialog.show();

        PostGoodReq postGoodReq = new PostGoodReq();
        postGoodReq.setPostId(bbsPost.getPostId());

        // hasGood 0 means the post is not yet liked, so the tap sends a like; any other value
        // removes it.
        boolean sendGood = bbsPost.getHasGood() == 0;
        if (sendGood) {
            neighboarRepository.sendPostGoods(postGoodReq, new ResponseCallback<DataRes<String>>() {
                @Override
                public void onSuccess(DataRes<String> v) {
                    if (v.code == 0) {
                        // The local count changes only after the server confirms, for example 5
                        // likes becomes 6 with hasGood set to 1, and only that row is redrawn.
                        bbsPost.setPostGetGood(bbsPost.getPostGetGood() + 1);
                        bbsPost.setHasGood(1);
                        adapter.notifyItemChanged(position);
                        commonProgressDialog.finish("点赞成功");

                    } else {
                        if (!checkTokenExpire(v.code)) {
                            commonProgressDialog.finish(v.msg);
                        }
                    }
                }

                @Override
                public void onFail(CommonRes v) {
                    commonProgressDialog.finish("网络错误");
                }
            });

        } else {
            neighboarRepository.deletePostGoods(postGoodReq, new ResponseCallback<DataRes<String>>() {
                @Override
                public void onSuccess(DataRes<String> v) {
                    if (v.code == 0) {
                        // The reverse of a like: 6 becomes 5 and hasGood goes back to 0.
                        bbsPost.setPostGetGood(bbsPost.getPostGetGood() - 1);
                        bbsPost.setHasGood(0);
                        adapter.notifyItemChanged(position);
                        commonProgressDialog.finish("取消点赞成功");

                    } else {
                        if (!checkTokenExpire(v.code)) {
                            commonProgressDialog.finish(v.msg);
                        }
                    }
                }

                @Override
                public void onFail(CommonRes v) {
                    commonProgressDialog.finish("网络错误");
                }
            });
        }
    }

    private void refresh() {
        // Load-more is turned off first, so no page-2 request can run alongside the page-1 reload.
        mNextRequestPage = 1;
        adapter.setEnableLoadMore(false);
        loadData(mNextRequestPage);
    }

    private void setData(boolean isRefresh, List list) {
        // The counter advances even when the page comes back empty or null.
        mNextRequestPage++;
        final int size = list == null ? 0 : list.size();
        if (isRefresh) {
            adapter.setNewData(list);
        } else {
            if (size > 0) {
                adapter.addData(list);
            }
        }
        // Fewer than 20 items marks the last page: 13 items ends loading, while exactly 20 keeps
        // it open, and an empty next page then ends it. isRefresh is the library's gone flag, so
        // the end footer is hidden when the first page is already the last.
        if (size < 20) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    // for event
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void neighboarRefreshListEvent(NeighboarRefreshListEvent event) {
        // Events for other boards, or events without a board, are ignored.
        if (this.board != null && event != null && event.getBbsBoard() != null && event.getBbsBoard().getId() == this.board.getId()) {
            refresh();
        }
    }
}

/*
 * Shows the signed-in user's own posts in a pull-to-refresh list that loads 20 posts per page
 * through NeighboarRepository. A refresh resets mNextRequestPage to 1 and turns load-more off
 * until page 1 answers, and setData moves the counter forward after each successful page. Tapping
 * a row opens the detail screen and tapping the like view toggles the like. A long press stores
 * the row's post in targetPost and shows a one-item dialog, and choosing that item deletes the
 * post and reloads from page 1. initView must run before initData, because refresh uses the
 * adapter that initView creates.
 */
package com.renrafen.jjgj.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.NeighboarRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.BbsBoard;
import com.renrafen.jjgj.net.entity.BbsPost;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.req.PostGoodReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.activity.MinePublishActivity;
import com.renrafen.jjgj.ui.activity.NeighboarDetailActivity;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_general_data)
public class MyPublishNeighboarFragment extends XUtilsBaseFragment {
    /**
     * Host screen, cast in onViewCreated, so this fragment only works inside MinePublishActivity.
     * Any other host throws ClassCastException. Every nonzero response code is passed to its
     * checkTokenExpire.
     */
    private MinePublishActivity activity;

    private NeighborTopicAdapter adapter;

    @ViewInject(R.id.data_rv)
    private RecyclerView               data_rv;
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout         data_srl;


    /**
     * Page number the next load-more request asks for. refresh sets it to 1 and setData adds one
     * per successful page, so after page 1 loads it holds 2.
     */
    private int mNextRequestPage = 1;

    private NeighboarRepository neighboarRepository;

    /**
     * Entries of the long-press dialog. Only index 0 is handled, and it deletes targetPost.
     */
    private static final String OP_ITEM[] = {"删除"};
    private Dialog opDialog = null;
    /**
     * Post chosen by the last long press. onItemLongClick sets it before showing the dialog, the
     * dialog's click handler reads it, and a successful delete clears it.
     */
    private volatile BbsPost targetPost = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        neighboarRepository = new NeighboarRepository();

        // Assigned before initView because the dialog and the image loading in the adapter both
        // take this activity as their context.
        activity = (MinePublishActivity) getActivity();
        initView();

        // initView installs a new empty adapter, so the first page is loaded for every new view.
        initData();
    }

    private void initView(){
        adapter = new NeighborTopicAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        data_rv.setAdapter(adapter);
        // BaseQuickAdapter calls this when data_rv scrolls near its end while load-more is
        // enabled. It asks for mNextRequestPage, which setData has already moved past the last
        // loaded page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(mNextRequestPage);
            }
        }, data_rv);


        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // The dialog is built once for each view and reused on every long press, and targetPost
        // tells it which post to act on.
        opDialog = DialogCreater.listDialog(activity, OP_ITEM, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0){
                    deleteMyPost(targetPost.getPostId());
                }

                // Dismissed after any choice, not only after the delete entry.
                if (opDialog != null)
                    opDialog.dismiss();
            }
        });
    }

    private void initData(){
        refresh();
    }

    /*
    * 加载我发布的帖子
    * */
    private void loadData(final int page){
        // Page 1 counts as a refresh: its result replaces the list and stops the swipe spinner.
        // Any other page appends rows and reports its result to the load-more footer.
        final boolean isRefresh = page == 1;
        CommonListReq req = new CommonListReq();
        // The page size of 20 must match the size < 20 test in setData. If only one of them
        // changes, the end of the list is detected wrongly.
        req.limit = "20";
        req.page = "" + page;
        neighboarRepository.getMyNeighboarTopicPost(getBoardSign(), req, new ResponseCallback<PageDataRes<BbsPost>>() {
            @Override
            public void onSuccess(PageDataRes<BbsPost> res) {
                // Code 0 means success. For any other code the token check runs, and a failed
                // load-more is reported so the footer can offer a retry.
                if (res.code == 0){
                    setData(isRefresh, res.data.getList());
                }
                else{
                    activity.checkTokenExpire(res.code);
                    if (!isRefresh){
                        adapter.loadMoreFail();
                    }
                }

                // Refresh turned load-more off. It is turned back on here whether or not the
                // request succeeded, and the swipe spinner is stopped.
                if (isRefresh){
                    adapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                ToastCenterUtil.toast(getActivity(), "网络异常");
                if (isRefresh){
                    adapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Turning load-more off stops a scroll from requesting another page while page 1 is still in
     * flight. Both loadData callbacks turn it back on.
     */
    private void refresh(){
        mNextRequestPage = 1;
        adapter.setEnableLoadMore(false);
        loadData(mNextRequestPage);
    }

    /*
    * 设置data
    * */
    private void setData(boolean isRefresh, List list){
        // The counter advances on every successful response, even an empty or null list. For
        // example, a refresh loads page 1 and the counter becomes 2, then load-more fetches page 2
        // and it becomes 3.
        mNextRequestPage++;
        // A null list counts as zero items, so it ends load-more just like an empty page.
        final int size = list == null ? 0 : list.size();
        if (isRefresh){
            // setNewData replaces every row, which is how a refresh after a delete removes the
            // deleted post from the screen.
            adapter.setNewData(list);
        }else {
            if (size > 0) {
                adapter.addData(list);
            }
        }
        // A short page is taken as the last page. If page 1 returns 7 posts, loadMoreEnd(true)
        // ends paging with no footer. If page 3 returns 0, loadMoreEnd(false) shows the end
        // footer. A page of exactly 20 leaves paging open, so one more request may come back
        // empty.
        if (size < 20) {
            //第一页如果不够一页就不显示没有更多数据布局
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /*
    * 点赞
    * */
    private void postGood(final BbsPost bbsPost, final int position){
        // The progress dialog opens before the request, and each callback closes it with finish,
        // which also shows a message.
        commonProgressDialog.show();
        PostGoodReq req = new PostGoodReq();
        req.setPostId(bbsPost.getPostId());
        // A hasGood of 0 means the user has not liked the post yet, so the tap sends a like. Any
        // other value removes the like.
        boolean goodFlag = bbsPost.getHasGood() == 0;
        if (goodFlag){
            neighboarRepository.sendPostGoods(req, new ResponseCallback<DataRes<String>>() {
                @Override
                public void onSuccess(DataRes<String> res) {
                    if (res.code == 0){
                        // Local counts change only after the server succeeds. notifyItemChanged
                        // rebinds the row at the position captured when it was tapped, so
                        // updateSetGood redraws the icon and the number.
                        bbsPost.setPostGetGood(bbsPost.getPostGetGood() + 1);
                        bbsPost.setHasGood(1);
                        adapter.notifyItemChanged(position);

                        commonProgressDialog.finish("点赞成功");
                    }else if (!activity.checkTokenExpire(res.code)) {
                        commonProgressDialog.finish(res.msg);
                    }
                }

                @Override
                public void onFail(CommonRes res) {
                    commonProgressDialog.finish("网络错误");
                }
            });
        }else{
            neighboarRepository.deletePostGoods(req, new ResponseCallback<DataRes<String>>() {
                @Override
                public void onSuccess(DataRes<String> res) {
                    if (res.code == 0){
                        bbsPost.setPostGetGood(bbsPost.getPostGetGood() - 1);
                        bbsPost.setHasGood(0);
                        adapter.notifyItemChanged(position);

                        commonProgressDialog.finish("取消点赞成功");
                    }else if (!activity.checkTokenExpire(res.code)) {
                        commonProgressDialog.finish(res.msg);
                    }
                }

                @Override
                public void onFail(CommonRes res) {
                    commonProgressDialog.finish("网络错误");
                }
            });
        }
    }

    /**
     * Only a hasGood of exactly 1 shows the "on" icon; every other value shows the "off" icon. The
     * icon sits left of the like count with 4 px padding.
     */
    private void updateSetGood(BbsPost bbsPost, TextView goodTv){
        if (bbsPost.getHasGood() == 1) {
            Drawable likeDrawable = getResources().getDrawable(R.mipmap.say_good_on);
            goodTv.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
            goodTv.setCompoundDrawablePadding(4);
        }else{
            Drawable likeDrawable = getResources().getDrawable(R.mipmap.say_good_off);
            goodTv.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
            goodTv.setCompoundDrawablePadding(4);
        }

        // Adding the empty string turns the count into a String, so setText shows the number and
        // does not treat it as a resource id.
        goodTv.setText(bbsPost.getPostGetGood() + "");
    }

    /*
    删除我的帖子
    * */
    private void deleteMyPost(long postId){
        // The repository is created in onViewCreated, so this call does nothing if it runs before
        // that point.
        if (neighboarRepository != null){
            commonProgressDialog.show();
            neighboarRepository.deleteMyPost(postId, new ResponseCallback<DataRes<String>>() {
                @Override
                public void onSuccess(DataRes<String> res) {
                    if (res.code == 0){
                        commonProgressDialog.finish("删除成功");

                        // After a successful delete the list is reloaded from page 1 instead of
                        // removing the row locally, so it matches the server.
                        targetPost = null;
                        refresh();
                    }else {
                        if (!activity.checkTokenExpire(res.code)){
                            // Skipped when checkTokenExpire returns true. Otherwise the dialog
                            // closes and a failure toast is shown.
                            commonProgressDialog.dismiss();

                            ToastCenterUtil.toast(getActivity(), "删除失败");
                        }
                    }
                }

                @Override
                public void onFail(CommonRes res) {
                    commonProgressDialog.finish("网络错误");
                }
            });
        }
    }


    /**
     * Protected so that a subclass can supply another board. The value is sent with the list
     * request and passed to the detail screen twice.
     */
    protected int getBoardSign(){
        return 1;
    }

    /**
     * The adapter is its own row-click, child-click and long-click listener. As an inner class it
     * reaches the fragment's activity, getBoardSign, postGood, opDialog and targetPost.
     */
    private class NeighborTopicAdapter extends BaseQuickAdapter<BbsPost, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemLongClickListener {

        public NeighborTopicAdapter() {
            // The adapter starts with no data. Rows arrive only through setNewData and addData in
            // setData.
            super(R.layout.neighboar_activity_item, null);
            setOnItemClickListener(this);
            setOnItemChildClickListener(this);
            setOnItemLongClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, BbsPost item) {
            viewHolder.setText(R.id.topic_title, item.getPostName());

            // In this library setGone(id, true) makes a view VISIBLE and setGone(id, false) makes
            // it GONE. setVisible(id, false) makes it INVISIBLE, so the view keeps its space.
            if (item.getPostImages() != null && item.getPostImages().size() > 0){
                viewHolder.setGone(R.id.image_ll, true);
                // There are three image slots. One image fills the first slot, two fill the first
                // two, and three or more fill all three, ignoring images past the third. Any entry
                // that RegexUtils.isURL rejects hides its slot.
                switch (item.getPostImages().size()){
                    case 1:
                        if (RegexUtils.isURL(item.getPostImages().get(0))) {
                            viewHolder.setVisible(R.id.image_one, true);
                            ImagManager.loadImg(activity,
                                    ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(0)),
                                    (ImageView) viewHolder.getView(R.id.image_one));
                        }else{
                            viewHolder.setVisible(R.id.image_one, false);
                        }
                        viewHolder.setVisible(R.id.image_two, false);
                        viewHolder.setVisible(R.id.image_three, false);
                        break;
                    case 2:
                        if (RegexUtils.isURL(item.getPostImages().get(0))) {
                            viewHolder.setVisible(R.id.image_one, true);
                            ImagManager.loadImg(activity,
                                    ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(0)),
                                    (ImageView) viewHolder.getView(R.id.image_one));
                        }else{
                            viewHolder.setVisible(R.id.image_one, false);
                        }

                        if (RegexUtils.isURL(item.getPostImages().get(1))) {
                            viewHolder.setVisible(R.id.image_two, true);
                            ImagManager.loadImg(activity,
                                    ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(1)),
                                    (ImageView) viewHolder.getView(R.id.image_two));
                        }else{
                            viewHolder.setVisible(R.id.image_two, false);
                        }

                        viewHolder.setVisible(R.id.image_three, false);
                        break;
                    default:
                        if (RegexUtils.isURL(item.getPostImages().get(0))) {
                            viewHolder.setVisible(R.id.image_one, true);
                            ImagManager.loadImg(activity,
                                    ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(0)),
                                    (ImageView) viewHolder.getView(R.id.image_one));
                        }else{
                            viewHolder.setVisible(R.id.image_one, false);
                        }

                        if (RegexUtils.isURL(item.getPostImages().get(1))) {
                            viewHolder.setVisible(R.id.image_two, true);
                            ImagManager.loadImg(activity,
                                    ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(1)),
                                    (ImageView) viewHolder.getView(R.id.image_two));
                        }else {
                            viewHolder.setVisible(R.id.image_two, false);
                        }

                        if (RegexUtils.isURL(item.getPostImages().get(2))) {
                            viewHolder.setVisible(R.id.image_three, true);
                            ImagManager.loadImg(activity,
                                    ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(2)),
                                    (ImageView) viewHolder.getView(R.id.image_three));
                        } else{
                            viewHolder.setVisible(R.id.image_three, false);
                        }
                        break;
                }
            }else{
                viewHolder.setGone(R.id.image_ll, false);
            }

            // If no slot ended up visible, the whole image row collapses. For example, a single
            // image whose entry is not a URL hides slot one, and slots two and three are already
            // hidden.
            if (viewHolder.getView(R.id.image_one).getVisibility() == View.INVISIBLE &&
                    viewHolder.getView(R.id.image_two).getVisibility() == View.INVISIBLE &&
                    viewHolder.getView(R.id.image_three).getVisibility() == View.INVISIBLE){
                viewHolder.setGone(R.id.image_ll, false);
            }

            // The time is shown only when positive, as a span relative to now, which the utility
            // computes from milliseconds.
            if (item.getPostTime() > 0){
                viewHolder.setText(R.id.topic_time, TimeUtils.getFriendlyTimeSpanByNow(item.getPostTime()));
                viewHolder.setVisible(R.id.topic_time, true);
            } else{
                viewHolder.setVisible(R.id.topic_time, false);
            }

            // When the board name or the user info is null, the matching text view is left as it
            // is.
            if (item.getBoardName() != null){
                viewHolder.setText(R.id.topic_type, item.getBoardName());
            }

            if (item.getUserInfo() != null){
                viewHolder.setText(R.id.topic_author, "by " + item.getUserInfo().getNickName());
            }

            viewHolder.setText(R.id.comment_see, item.getViewCount() + "");
            viewHolder.setText(R.id.comment_num, item.getPostComment() + "");
            updateSetGood(item, (TextView) viewHolder.getView(R.id.comment_zan));

            // Status 0 shows the three mask views and the status icon, and status 1 hides them.
            // Any other status leaves them as the row's previous binding set them.
            switch (item.getPostStatus()){
                case 0: // 关闭
                    viewHolder.setGone(R.id.mask1_v, true);
                    viewHolder.setGone(R.id.mask2_v, true);
                    viewHolder.setGone(R.id.mask3_v, true);
                    viewHolder.setGone(R.id.status_iv, true);
                    break;
                case 1: // 正常
                    viewHolder.setGone(R.id.mask1_v, false);
                    viewHolder.setGone(R.id.mask2_v, false);
                    viewHolder.setGone(R.id.mask3_v, false);
                    viewHolder.setGone(R.id.status_iv, false);
                    break;
            }

            // Registering the like view sends its taps to onItemChildClick instead of onItemClick.
            viewHolder.addOnClickListener(R.id.comment_zan);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            final BbsPost bbsPost = mData.get(position);
            final int status = bbsPost.getPostStatus();

            // The post, the board sign and a BbsBoard built from the row are sent to the detail
            // screen. It is started through the activity with a request code, so its result goes
            // back to the host activity.
            Intent intent = new Intent(activity, NeighboarDetailActivity.class);
            intent.putExtra("data", bbsPost);
            intent.putExtra("mgr_show", false);
            intent.putExtra("boardSign", getBoardSign());
            // 详情页从 board 读版块名和类型
            BbsBoard board = new BbsBoard();
            board.setBoardName(bbsPost.getBoardName());
            board.setBoardSign(getBoardSign());
            intent.putExtra("board", board);
            activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_NEIGHBOAR_TOPIC_DETAIL);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            final BbsPost bbsPost = mData.get(position);
            final int status = bbsPost.getPostStatus();

            // Status 0 and status 2 only show a toast. Any other status lets a tap on the like
            // view toggle the like.
            switch (status){
                case 0: // 关闭
                    ToastCenterUtil.toast(getActivity(), "帖子已关闭");
                    break;
                case 2: // 删除
                    ToastCenterUtil.toast(getActivity(), "帖子已删除");
                    break;
                default:
                    if (view.getId() == R.id.comment_zan) {
                        postGood(bbsPost, position);
                    }
                    break;
            }
        }

        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            final BbsPost bbsPost = mData.get(position);

            // The post is stored before the dialog opens so the delete entry acts on this row.
            if (opDialog != null) {
                targetPost = bbsPost;
                opDialog.show();
            }

            // Returning true consumes the long press, so the row's ordinary click does not also
            // fire.
            return true;
        }
    }
}

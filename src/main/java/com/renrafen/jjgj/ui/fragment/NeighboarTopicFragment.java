/*
 * Shows a paged, pull-to-refresh list of posts for one board, and lets the user like or unlike a
 * post from its row. The board comes from the fragment arguments and the estate from RoomsData.
 * The first load starts either in onViewCreated, once lazyLoad has set isFirst, or in
 * onFragmentVisibleChange, with initDataFlag keeping it to one run. refresh resets the page to 1
 * and turns load-more off, loadData asks for 20 posts per page, and setData replaces or appends
 * them and advances mNextRequestPage. The inner adapter binds each post, opens the detail screen
 * on a tap and sends like taps to postGood, which updates the post in place and redraws its row.
 */
package com.renrafen.jjgj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.data.RoomsData;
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
import com.renrafen.jjgj.ui.activity.NeighboarTopicActivity;
import com.renrafen.jjgj.ui.activity.NeighboarDetailActivity;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_neighboar_topic)
public class NeighboarTopicFragment extends XUtilsBaseFragment{


  /**
   * Page asked for by the next load-more. refresh resets it to 1 and setData raises it after each
   * successful reply, so a failed page is asked for again with the same number.
   */
  private int mNextRequestPage =1;

  /**
   * Board whose posts are listed, read from the "data" argument. While it is null no load starts,
   * and it is also passed to the detail screen.
   */
  private BbsBoard board;

  @ViewInject(R.id.data_rv)
  private RecyclerView data_rv;

  @ViewInject(R.id.data_srl)
  private SwipeRefreshLayout data_srl;

  private NeighborTopicAdapter adapter;

  private NeighboarRepository neighboarRepository;

  /**
   * Used for token-expiry checks, as the image-loading context and to start the detail screen. The
   * cast in onViewCreated throws unless the host is a NeighboarTopicActivity.
   */
  private NeighboarTopicActivity activity;

  /**
   * Keeps onFragmentVisibleChange from repeating the first load; onViewCreated loads for every new
   * view once the fragment has been shown.
   */
  private boolean initDataFlag = false;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    neighboarRepository =new NeighboarRepository();
    activity = (NeighboarTopicActivity) getActivity();

    initView();

    Bundle bundle =getArguments();
    board = (BbsBoard) bundle.getSerializable("data");


    // Not used here except to forward it unchanged to the detail activity on an item click.
    this.boardSign = bundle.getInt("boardSign");

    // isFirst is set by lazyLoad once the fragment has been shown, so a view created after that
    // loads at once instead of waiting for another visibility change.
    if(isFirst){  //第一次加载数据

      if(board!=null){
        initDataFlag =true;
        initData();
      }
    }


  }

  @Override
  protected void onFragmentVisibleChange(boolean isVisible) {
    if (isVisible) {

      // Marks the fragment as shown before the board check, so that a later onViewCreated starts
      // the load by itself.
      lazyLoad();

      // board is read only in onViewCreated, so a visibility change before the view exists loads
      // nothing and leaves the first load to onViewCreated.
      if(board!=null){
        //没有初始化才进行初始化一次
        if(initDataFlag==false){
          initDataFlag =true;
          initData();
        }
      }

    }
  }

  private int boardSign;


  private void initView(){
    adapter = new NeighborTopicAdapter();
    data_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
    data_rv.setAdapter(adapter);
    data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        refresh();
      }
    });
    // Asks for mNextRequestPage, which setData has already moved past the last page received.
    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        loadData(mNextRequestPage);
      }
    }, data_rv);
  }

  public void initData(){
    refresh();//刷新一次数据
  }

  private void loadData(final int page){
    // Page 1 counts as a refresh: it replaces the list and stops the swipe spinner, while any
    // other page appends.
    final boolean isRefresh =(page==1);
    CommonListReq req =new CommonListReq();
    req.limit ="20";
    req.page =page+"";
    // Expects RoomsData to hold a current room, whose estate id scopes the post query.
    long estateId = RoomsData.getInstance().getRoomInfo().getEstateID();



    neighboarRepository.getNeighboarTopicBoardPost(board.getId(), estateId, req, new ResponseCallback<PageDataRes<BbsPost>>() {
      @Override
      public void onSuccess(PageDataRes<BbsPost> res) {
        if(res.code==0){
          setData(isRefresh,res.data.getList());
        }else {
          // On a non-zero code the activity checks it for token expiry, and a failed load-more is
          // reported so the adapter can offer a retry.
          activity.checkTokenExpire(res.code);
          if(!isRefresh){
            adapter.loadMoreFail();
          }
        }
        // Load-more is turned back on after every refresh reply, success or error code, because
        // refresh turned it off before the request.
        if(isRefresh){
          adapter.setEnableLoadMore(true);
          data_srl.setRefreshing(false);
        }
      }

      @Override
      public void onFail(CommonRes res) {
        ToastCenterUtil.toast(getActivity(),"网络异常");
        if(isRefresh){
          adapter.setEnableLoadMore(true);
          data_srl.setRefreshing(false);
        }else {
          adapter.loadMoreFail();
        }
      }
    });
  }

  private void postGood(final BbsPost bbsPost, final int position) {
    commonProgressDialog.show();
    PostGoodReq req = new PostGoodReq();
    req.setPostId(bbsPost.getPostId());
    // A hasGood of 0 means not yet liked, so the tap sends a like; any other value sends an
    // unlike.
    boolean goodFlag =(bbsPost.getHasGood()==0);  //true 点赞   false 取消点赞
    if(goodFlag){
      neighboarRepository.sendPostGoods(req, new ResponseCallback<DataRes<String>>() {
        @Override
        public void onSuccess(DataRes<String> res) {
          if(res.code==0){
            // The count and flag change locally instead of reloading, and only the tapped row is
            // redrawn, so position must still point to this post.
            bbsPost.setPostGetGood(bbsPost.getPostGetGood()+1);
            bbsPost.setHasGood(1);
            adapter.notifyItemChanged(position);
            commonProgressDialog.finish("点赞成功");
          }else {
            // The server message closes the dialog only when checkTokenExpire returns false.
            if(!activity.checkTokenExpire(res.code)){
              commonProgressDialog.finish(res.msg);
            }
          }

        }

        @Override
        public void onFail(CommonRes res) {
          commonProgressDialog.finish("网络错误");
        }
      });

    }else {
      neighboarRepository.deletePostGoods(req, new ResponseCallback<DataRes<String>>() {
        @Override
        public void onSuccess(DataRes<String> res) {
          if(res.code==0){
            bbsPost.setPostGetGood(bbsPost.getPostGetGood()-1);
            bbsPost.setHasGood(0);
            adapter.notifyItemChanged(position);
            commonProgressDialog.finish("取消点赞成功");
          }else {
            if(!activity.checkTokenExpire(res.code)){
              commonProgressDialog.finish(res.msg);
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
   * Called from convert on every bind: hasGood == 1 picks the "on" icon, any other value the "off"
   * icon, and the like count becomes the text.
   */
  private void updateSetGood(BbsPost bbsPost, TextView view){
    if(bbsPost.getHasGood()==1){
      view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.say_good_on),null,null,null);
      view.setCompoundDrawablePadding(4);
    }else {
      view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.say_good_off),null,null,null);
      view.setCompoundDrawablePadding(4);
    }
    view.setText(bbsPost.getPostGetGood()+"");
  }


  private void refresh(){
    mNextRequestPage =1;
    adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
    loadData(mNextRequestPage);
  }

  private void setData(boolean isRefresh, List list) {
    // Raised on every successful reply, even an empty one. Example: a refresh gets page 1 and the
    // counter becomes 2, so load-more asks for page 2 and then page 3.
    mNextRequestPage++;
    // A null list counts as empty.
    final int size = list == null ? 0 : list.size();
    if (isRefresh) {
      adapter.setNewData(list);
    } else {
      if (size > 0) {
        adapter.addData(list);
      }
    }
    // Fewer than 20, the page size set in loadData, marks the last page. A page of 20 calls
    // loadMoreComplete; a page of 7 ends load-more.
    if (size < 20) {
      //第一页如果不够一页就不显示没有更多数据布局
      adapter.loadMoreEnd(isRefresh);


    } else {
      adapter.loadMoreComplete();
    }
  }

  /**
   * Only ever sets isFirst to true and never clears it.
   */
  private void lazyLoad(){
    if(!isFirst){

      isFirst=true;
    }
  }

  /**
   * Binds each BbsPost to a row and handles both the row click and the like-button click itself.
   */
  private class NeighborTopicAdapter extends BaseQuickAdapter<BbsPost,BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener,BaseQuickAdapter.OnItemChildClickListener{

    public NeighborTopicAdapter() {
      // Starts with no data; setNewData fills it on refresh.
      super(R.layout.neighboar_activity_item,null);
      setOnItemClickListener(this);
      setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, BbsPost item) {

      holder.setText(R.id.topic_title, item.getPostName());

      // Up to three image slots, each shown only if its string passes RegexUtils.isURL. One image
      // hides slots two and three, two images hide slot three, and three or more show the first
      // three and ignore the rest.
      if(item.getPostImages()!=null&&item.getPostImages().size()>0){
        // The boolean means visible: true shows the view, false sets it GONE.
        holder.setGone(R.id.image_ll,true);
        switch (item.getPostImages().size()){
          case 1:
            if(RegexUtils.isURL(item.getPostImages().get(0))){
              // setVisible toggles between VISIBLE and INVISIBLE, which is why the check below
              // tests for INVISIBLE.
              holder.setVisible(R.id.image_one,true);
              ImagManager.loadImg(activity, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(0)), (ImageView) holder.getView(R.id.image_one));
            }else {
              holder.setVisible(R.id.image_one,false);
            }
            holder.setVisible(R.id.image_two,false);
            holder.setVisible(R.id.image_three,false);

            break;
          case 2:
            if(RegexUtils.isURL(item.getPostImages().get(0))){
              holder.setVisible(R.id.image_one,true);
              ImagManager.loadImg(activity, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(0)), (ImageView) holder.getView(R.id.image_one));
            }else {
              holder.setVisible(R.id.image_one,false);
            }
            if(RegexUtils.isURL(item.getPostImages().get(1))){
              holder.setVisible(R.id.image_two,true);
              ImagManager.loadImg(activity, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(1)), (ImageView) holder.getView(R.id.image_two));
            }else {
              holder.setVisible(R.id.image_two,false);
            }
            holder.setVisible(R.id.image_three,false);
            break;
          default:
            if(RegexUtils.isURL(item.getPostImages().get(0))){
              holder.setVisible(R.id.image_one,true);
              ImagManager.loadImg(activity, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(0)), (ImageView) holder.getView(R.id.image_one));
            }else {
              holder.setVisible(R.id.image_one,false);
            }
            if(RegexUtils.isURL(item.getPostImages().get(1))){
              holder.setVisible(R.id.image_two,true);
              ImagManager.loadImg(activity, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(1)), (ImageView) holder.getView(R.id.image_two));
            }else {
              holder.setVisible(R.id.image_two,false);
            }
            if(RegexUtils.isURL(item.getPostImages().get(2))){
              holder.setVisible(R.id.image_three,true);
              ImagManager.loadImg(activity, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(2)), (ImageView) holder.getView(R.id.image_three));
            }else {
              holder.setVisible(R.id.image_three,false);
            }
            break;
        }
      }else {
        holder.setGone(R.id.image_ll,false);
      }

      // When no slot was left showing, for example three images none of which is a URL, the whole
      // image row is removed.
      if(holder.getView(R.id.image_one).getVisibility()== View.INVISIBLE
          &&holder.getView(R.id.image_two).getVisibility()==View.INVISIBLE
          &&holder.getView(R.id.image_three).getVisibility()==View.INVISIBLE){
        holder.setGone(R.id.image_ll,false);
      }


      // A post time of 0 or less hides the time label.
      if(item.getPostTime()>0){
        holder.setText(R.id.topic_time, TimeUtils.getFriendlyTimeSpanByNow(item.getPostTime()));
        holder.setVisible(R.id.topic_time,true);
      }else {
        holder.setVisible(R.id.topic_time,false);
      }
      if(item.getBoardName()!=null){
        holder.setText(R.id.topic_type,item.getBoardName());
      }

      if(item.getUserInfo()!=null){
        holder.setText(R.id.topic_author,"by "+item.getUserInfo().getNickName());
      }

      holder.setText(R.id.comment_see,""+item.getViewCount());
      holder.setText(R.id.comment_num,""+item.getPostComment());

      updateSetGood(item, (TextView) holder.getView(R.id.comment_zan));
      // Registers the like view so that its taps reach onItemChildClick.
      holder.addOnClickListener(R.id.comment_zan);


    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
      BbsPost bbsPost = (BbsPost) adapter.getData().get(position);

      Intent intent = new Intent(activity, NeighboarDetailActivity.class);
      intent.putExtra("data",bbsPost);
      intent.putExtra("board",board);
      intent.putExtra("boardSign",boardSign);
      // Started through the activity, so the result arrives there under
      // REQUEST_CODE_NEIGHBOAR_TOPIC_DETAIL.
      activity.startActivityForResult(intent,AppConstants.REQUEST_CODE_NEIGHBOAR_TOPIC_DETAIL);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
      // Only comment_zan is registered as a child view, so it is the only case.
      BbsPost bbsPost = (BbsPost) mData.get(position);
      switch (view.getId()){
        case R.id.comment_zan:
          postGood(bbsPost,position);
          break;
      }
    }
  }
}

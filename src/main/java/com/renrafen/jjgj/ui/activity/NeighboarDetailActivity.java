/*
 * Shows one neighbourhood-board post with its images, the avatars of users who liked it and its
 * paged replies, and lets the user comment, like or unlike, report, and, as a manager, close the
 * post. onCreate reads the post and its board from the intent, then initView wires the adapters,
 * dialogs, emoji panel and manager check. initData first redraws from the post already held, then
 * fetches a fresh copy, and only after that succeeds loads page 1 of the replies and the likers. A
 * successful comment or like sets updateBoardFlag, so leaving through the header back button or
 * the back key returns the board as a result and posts a refresh event. The heights of main_bg
 * with the keyboard hidden and shown are measured so the emoji panel can open at the keyboard's
 * height.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.NeighboarRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.BbsBoard;
import com.renrafen.jjgj.net.entity.BbsFloor;
import com.renrafen.jjgj.net.entity.BbsPost;
import com.renrafen.jjgj.net.entity.BbsUser;
import com.renrafen.jjgj.net.entity.UserExtInfo;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.req.PostFloorReq;
import com.renrafen.jjgj.net.req.PostGoodReq;
import com.renrafen.jjgj.net.req.ReportPostReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.dialog.ImagesDialogHelper;
import com.renrafen.jjgj.ui.event.NeighboarRefreshListEvent;
import com.renrafen.jjgj.ui.style.ClassificationItemDecoration;
import com.renrafen.jjgj.ui.style.GridSpacingItemDecoration;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.ui.utils.UiUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 邻圈帖子内部
 */

@ContentView(R.layout.activity_neighboar_topic_detail)
public class NeighboarDetailActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;

    @ViewInject(R.id.author_head)
    private ImageView author_head;

    @ViewInject(R.id.author_name)
    private TextView author_name;

    @ViewInject(R.id.author_time)
    private TextView author_time;

    @ViewInject(R.id.content)
    private EmojiconTextView content;

    @ViewInject(R.id.comment_see)
    private TextView comment_see;

    @ViewInject(R.id.comment_num)
    private TextView comment_num;

    @ViewInject(R.id.comment_zan)
    private TextView comment_zan;

    @ViewInject(R.id.emoji)
    private ImageView emoji;

    @ViewInject(R.id.comment_content)
    private EmojiconEditText comment_content;

    /**
     * Three-column grid of the post's images, filled all at once by updateBbsPost with no paging.
     */
    @ViewInject(R.id.content_picture_rv)
    private RecyclerView content_picture_rv;

    /**
     * Seven-column grid of avatars of users who liked the post, reloaded from page 1 after each
     * like or unlike.
     */
    @ViewInject(R.id.zan_head_rv)
    private RecyclerView zan_head_rv;

    /**
     * Reply list that pages in 20 floors at a time through the adapter's load-more callback.
     */
    @ViewInject(R.id.talk_rv)
    private RecyclerView talk_rv;

    @ViewInject(R.id.emoji_rl)
    private RelativeLayout emoji_rl;

    /**
     * Horizontal five-row grid inside emoji_rl; tapping an item appends that emoji to
     * comment_content.
     */
    @ViewInject(R.id.emoji_rv)
    private RecyclerView emoji_rv;

    /**
     * Root whose height is sampled with the keyboard hidden (height1) and shown (height2); the
     * difference is taken as the keyboard height.
     */
    @ViewInject(R.id.main_bg)
    private View main_bg;


    /**
     * The three list adapters are created once in initView and refilled by the load and update
     * methods below.
     */
    private ContentPictureAdapter contentPictureAdapter;
    private PostGoodsAdapter postGoodsAdapter;
    private ReplyAdapter replyAdapter;
    /**
     * Image viewer created on the first image tap and reused for later taps.
     */
    private ImagesDialogHelper bannerDialogHelper = null;
    //数据
    private BbsPost bbsPost;
    /**
     * Board the post belongs to; its name is the title, its sign picks the manager list, and it is
     * handed back as the result when the user leaves after a change.
     */
    private BbsBoard bbsBoard;

    private Dialog closePostDialog = null;//关闭前确认

    /**
     * Built once in initView; its confirm callback sends the report request.
     */
    private Dialog reportPostDialog = null;

    //分页查询变量
    private int replyPage = 1;
    /**
     * Next page number to request for the likers; like replyPage it is reset to 1 on refresh and
     * incremented by each handled response.
     */
    private int goodsPage = 1;
    /**
     * Set after a successful comment, like or unlike; read on back navigation to decide whether to
     * return the board and post a refresh event.
     */
    private boolean updateBoardFlag = false; //是否需要更改board，标记board数据是否需要更新
    /**
     * Comes from the "mgr_show" extra and defaults to true; when false the close button is not
     * shown even to a manager.
     */
    private boolean mgr_show = true;//是否管理员可见

    /**
     * Every network call in this screen goes through this repository; it must exist before
     * initView and initData run.
     */
    private NeighboarRepository neighboarRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read as Serializable objects passed by the launching screen under the
        // keys "data" and "board".
        bbsPost = (BbsPost) getIntent().getSerializableExtra("data");
        bbsBoard = (BbsBoard) getIntent().getSerializableExtra("board");
        mgr_show = getIntent().getBooleanExtra("mgr_show", true);
        // Without a post there is nothing to show or request, so the screen closes before any view
        // or listener is wired.
        if (bbsPost == null) {
            ToastCenterUtil.toast(this, "帖子无效");
            finish();
            return;
        }
        neighboarRepository = new NeighboarRepository();
        setTitle(bbsBoard.getBoardName());
        initView();
        initData();
    }

    private void initView() {
        // Header back button: when something changed, the board result and refresh event are set
        // first; otherwise the screen just closes.
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateBoardFlag) {
                    setBoardResult();
                    finish();
                } else {
                    finish();
                }
            }
        });
        contentPictureAdapter = new ContentPictureAdapter();
        content_picture_rv.setLayoutManager(new GridLayoutManager(this, 3));
        // Three columns with a spacing of 7, matching the grid's span count.
        content_picture_rv.addItemDecoration(new GridSpacingItemDecoration(3, 7, true));
        content_picture_rv.setAdapter(contentPictureAdapter);

        postGoodsAdapter = new PostGoodsAdapter();
        zan_head_rv.setLayoutManager(new GridLayoutManager(this, 7));
        zan_head_rv.setAdapter(postGoodsAdapter);

        replyAdapter = new ReplyAdapter();
        // Load-more requests the page held in replyPage, which setReplyData advances after each
        // handled response.
        replyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadFloors(replyPage);
            }
        }, talk_rv);

        talk_rv.setLayoutManager(new LinearLayoutManager(this));
        talk_rv.addItemDecoration(new ClassificationItemDecoration(this));
        talk_rv.setAdapter(replyAdapter);

        comment_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 4 is the value of EditorInfo.IME_ACTION_SEND, so only the keyboard's send key
                // posts the comment.
                if (actionId == 4) {
                    String content = comment_content.getText().toString();
                    if (StringUtils.isTrimEmpty(content)) {
                        ToastCenterUtil.toast(NeighboarDetailActivity.this, "评论内容不能为空");
                        // Returning false for a blank comment leaves the editor action unconsumed;
                        // every other path, including other action ids, returns true and consumes
                        // it.
                        return false;
                    } else {
                        postFloor(content);
                    }
                }
                return true;
            }
        });
        // Both confirm dialogs are built once here and only shown later by warnCloseCurrentPost
        // and warnReportPost.
        closePostDialog = DialogCreater.alertDialog(this, "确定关闭帖子", "帖子关闭后不可恢复，请谨慎操作", "关闭", "取消", new DialogCreater.DialogAlertCallBack
                () {
            @Override
            public void confirm(Dialog dialog) {
                closeCurrentPost();
                dialog.dismiss();
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        reportPostDialog = DialogCreater.alertDialog(this, "确定举报帖子", "帖子被举报多次将直接关闭，该操作不可逆，请谨慎操作", "举报", "取消", new DialogCreater.DialogAlertCallBack() {
            @Override
            public void confirm(Dialog dialog) {
                reportCurrentPost("reportType", "reportText");
                dialog.dismiss();
            }

            @Override
            public void cancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        // The manager check needs the user's extra info; when it is missing or its state is not
        // positive it is fetched first behind a progress dialog.
        UserExtInfo userExtInfo = UserData.getInstance().getUserExtInfo();
        int userExtInfoState = UserData.getInstance().getUserExtInfoState();
        if (userExtInfo == null || userExtInfoState <= 0) {
            commonProgressDialog.show();
            UserData.getInstance().requestUserExtInfo(new UserData.UserExtInfoCallBack() {
                @Override
                public void callBack(UserExtInfo userExtInfo) {
                    commonProgressDialog.dismiss();
                    initMgrView(userExtInfo);
                }

                @Override
                public void networkError() {
                    // On either error the dialog is dismissed and initMgrView is not called, so no
                    // close button appears.
                    commonProgressDialog.dismiss();
                }

                @Override
                public void serviceError() {
                    commonProgressDialog.dismiss();
                }
            });
        } else {
            initMgrView(userExtInfo);
        }
        // Registers the keyboard listener below; onDestroy unregisters it for this window.
        KeyboardUtils.registerSoftInputChangedListener(this, onSoftInputChangedListener);
        emojiAdapter = new EmojiAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        // Horizontal orientation with 5 spans lays the emojis out in five rows that scroll
        // sideways.
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        emoji_rv.setLayoutManager(gridLayoutManager);
        emoji_rv.setAdapter(emojiAdapter);
        List<String> emojiList = new ArrayList<>();
        String emoji = "\uD83D\uDE00\uD83D\uDE01\uD83D\uDE02\uD83D\uDE05\uD83D\uDE0E\uD83D\uDE0D\uD83D\uDE18\uD83D\uDE07\uD83D\uDE10\uD83D\uDE08\uD83D\uDE0F\uD83D\uDE23" +
                "\uD83D\uDE25\uD83D\uDE34\uD83D\uDE0C\uD83D\uDE1C\uD83D\uDE32\uD83D\uDE37\uD83D\uDE16\uD83D\uDE1E\uD83D\uDE24\uD83D\uDE2D\uD83D\uDE26\uD83D\uDE28\uD83D\uDE2C" +
                "\uD83D\uDE31\uD83D\uDE35\uD83D\uDE21\uD83D\uDE20\uD83D\uDE45\uD83D\uDE46\uD83D\uDE4B\uD83D\uDC83\uD83D\uDC6B\uD83D\uDCAA\uD83D\uDC4C\uD83D\uDC4D" +
                "\uD83D\uDC4E\u270C\uD83D\uDC44\uD83C\uDF93\uD83D\uDC84\uD83D\uDC57\uD83D\uDC58\uD83D\uDC59\uD83D\uDCF1\u260E\uD83D\uDCDE\uD83D\uDE48\uD83C\uDF38" +
                "\uD83C\uDF66\uD83C\uDF4D\uD83C\uDF4E\uD83C\uDFC6\u26BD\u26BE\uD83C\uDFC0\uD83C\uDFC8\uD83C\uDFBE\uD83C\uDFB1\uD83C\uDFE0\uD83D\uDE84" +
                "\uD83D\uDE83\u2708\uD83D\uDEB2\uD83D\uDC8C\uD83D\uDC8E\uD83D\uDCBB\uD83D\uDD0D\u23F0\uD83C\uDF88\uD83D\uDCAF\u2660\u2665\u2666\u2663\uD83C\uDC04\uD83D\uDC01" +
                "\uD83D\uDC02\uD83D\uDC05\uD83D\uDC07\uD83D\uDC09\uD83D\uDC0D\uD83D\uDC0E\uD83D\uDC10\uD83D\uDC12\uD83D\uDC13\uD83D\uDC15\uD83D\uDC16\u2648\u2649" +
                "\u264A\u264B\u264C\u264D\u264E\u264F\u2650\u2651\u2652\u2653\u26CE\uD83D\uDD58\uD83D\uDC94\uD83D\uDC98\uD83C\uDF40\u2197\u2198\u2199\uD83D\uDCC8" +
                "\uD83D\uDCCA\uD83D\uDCCB\uD83D\uDCCF";
        // The string is walked one code point at a time, so each element the panel shows is a
        // whole code point.
        for (int i = 0; i < emoji.length(); i += Character.charCount(emoji.codePointAt(i))) {
            // A surrogate pair gives charCount 2 and a two-char substring, while a single-char
            // symbol gives 1, so pairs are never split.
            emojiList.add(emoji.substring(i, i + Character.charCount(emoji.codePointAt(i))));
        }
        emojiAdapter.setNewData(emojiList);
        // Pull to refresh reruns the whole initData sequence, resetting both page counters to 1.
        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the soft-input listener registered in initView.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    private void initMgrView(UserExtInfo userExtInfo) {
        // The estate of the current room is looked up in one of the user's manager estate lists.
        long estateId = RoomsData.getInstance().getRoomInfo().getEstateID().intValue();
        boolean bl = false;
        // Board sign 1 checks the topic manager list; any other sign checks the activity manager
        // list.
        if (bbsBoard.getBoardSign() == 1) {//话题帖子
            bl = UiUtils.checkLongInList(estateId, userExtInfo.getTopicEstateIdList());
        } else {//活动帖子
            bl = UiUtils.checkLongInList(estateId, userExtInfo.getActivityEstateIdList());
        }
        // The close button is added only for a manager of this estate when mgr_show allows it;
        // otherwise the header keeps no right action.
        if (bl && mgr_show) {
            setHeaderRightListener("关闭", R.color.colorNeighboarTopicHeaderClose, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warnCloseCurrentPost();
                }
            });
        }
    }

    /**
     * Sends a top-level text reply: no images and a reply-floor id of 0.
     */
    private void postFloor(String content) {
        PostFloorReq postFloorReq = new PostFloorReq();
        postFloorReq.setFloorText(content);
        postFloorReq.setFloorImages(null);
        postFloorReq.setPostId(bbsPost.getPostId());
        postFloorReq.setReplyFloor(0L);
        commonProgressDialog.show();
        neighboarRepository.postFloor(postFloorReq, new ResponseCallback<DataRes<String>>() {
            @Override
            public void onSuccess(DataRes<String> res) {
                if (res.code == 0) {
                    // Marks the board as changed so leaving the screen will ask the list to
                    // refresh.
                    updateBoardFlag = true;
                    comment_content.setText("");
                    // Reloads replies from page 1 so the new floor appears in the list.
                    reFreshFloors();
                    commonProgressDialog.finish("评论成功");

                } else if (!checkTokenExpire(res.code)) {
                    commonProgressDialog.finish(res.msg);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                commonProgressDialog.finish("网络错误");
            }
        });

    }

    /**
     * Refresh sequence: reset paging, redraw from the post held, fetch the fresh post, then load
     * page 1 of replies and likers.
     */
    private void initData() {
        data_srl.setRefreshing(true);
        // Load-more is turned off while refreshing so a scroll-triggered page request cannot run
        // while the page counters are being reset.
        replyAdapter.setEnableLoadMore(false);
        contentPictureAdapter.setEnableLoadMore(false);
        postGoodsAdapter.setEnableLoadMore(false);
        replyPage = 1;

        goodsPage = 1;
        // Shows the post passed in right away, before the network copy arrives.
        updateBbsPost(bbsPost);
        neighboarRepository.getNeighboarTopicPostContent(bbsPost.getPostId(), new ResponseCallback<DataRes<BbsPost>>() {
            @Override
            public void onSuccess(DataRes<BbsPost> res) {
                if (res.code == 0) {
                    // bbsPost is replaced before updateBbsPost runs because updateSetGood reads
                    // the field, not the argument.
                    if (res.data != null) {
                        bbsPost = res.data;
                        updateBbsPost(res.data);
                    }
                    // Replies and likers are only requested after the post request succeeds; on an
                    // error code or failure they are not loaded.
                    loadFloors(replyPage);
                    loadGoods(goodsPage);
                } else {
                    checkTokenExpire(res.code);
                }

                // Both the success and failure paths stop the spinner and turn load-more back on.
                data_srl.setRefreshing(false);
                replyAdapter.setEnableLoadMore(true);
                contentPictureAdapter.setEnableLoadMore(true);
            }

            @Override
            public void onFail(CommonRes res) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
                data_srl.setRefreshing(false);
                replyAdapter.setEnableLoadMore(true);
                contentPictureAdapter.setEnableLoadMore(true);
            }
        });
    }

    @Event({R.id.comment_zan, R.id.report, R.id.emoji})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.report:
                warnReportPost();
                break;
            case R.id.emoji:
                // Samples main_bg before toggling: with the keyboard hidden it records height1
                // once; with the keyboard shown and the panel gone it records height2 once and
                // derives keyboardHeight.
                if (!KeyboardUtils.isSoftInputVisible(this) && height1 <= 0) {
                    height1 = main_bg.getHeight();
                } else if (KeyboardUtils.isSoftInputVisible(this) && height2 <= 0 && emoji_rl.getVisibility() == View.GONE) {
                    height2 = main_bg.getHeight();
                    // For example, height1 = 1800 and height2 = 1000 give keyboardHeight = 800 px.
                    keyboardHeight = height1 - height2;
                    XLog.w("获取键盘高度_emoji:" + keyboardHeight);
                }
                // When the panel is hidden it replaces the keyboard or brings the keyboard up;
                // when the panel is shown it is closed and the keyboard returns.
                if (emoji_rl.getVisibility() == View.GONE) {
                    if (KeyboardUtils.isSoftInputVisible(this)) {
                        // The panel can only open at a known height; while keyboardHeight is still
                        // 0 this tap does nothing.
                        if (keyboardHeight > 0) {
                            KeyboardUtils.hideSoftInput(comment_content);
                            // The 200 ms delay lets the keyboard finish hiding before the panel
                            // takes its place at the same height.
                            mainHandler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            emoji_rl.getLayoutParams().height = keyboardHeight;
                                            emoji_rl.setVisibility(View.VISIBLE);
                                            emoji.setImageResource(R.mipmap.topic_keyboard);
                                        }
                                    }, 200);
                        }
                    } else {
                        // Keyboard hidden and panel hidden: this tap only raises the keyboard.
                        KeyboardUtils.showSoftInput(comment_content);
                        emoji.setImageResource(R.mipmap.topic_biaoqing);
                    }
                } else {
                    // The keyboard is shown before the panel is hidden so the input area keeps its
                    // height during the switch.
                    KeyboardUtils.showSoftInput(comment_content);
                    emoji_rl.setVisibility(View.GONE);
                    emoji.setImageResource(R.mipmap.topic_biaoqing);
                }
                break;
            case R.id.comment_zan:
                if (bbsPost != null) {
                    // Disables the like button for 200 ms so a quick double tap does not send two
                    // requests.
                    comment_zan.setClickable(false);
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            comment_zan.setClickable(true);
                        }
                    }, 200);
                    // hasGood 0 sends a like and 1 removes it; any other value sends nothing.
                    switch (bbsPost.getHasGood()) {
                        case 0:
                            postGood(bbsPost.getPostId(), true);
                            break;
                        case 1:
                            postGood(bbsPost.getPostId(), false);
                            break;
                    }
                }
                break;
            case R.id.comment_content:
                if (!KeyboardUtils.isSoftInputVisible(this) && height1 <= 0) {
                    height1 = main_bg.getHeight();
                } else if (KeyboardUtils.isSoftInputVisible(this) && height2 <= 0 && emoji_rl.getVisibility() == View.GONE) {
                    height2 = main_bg.getHeight();
                    keyboardHeight = height1 - height2;
                    XLog.w("获取键盘高度_comment_content:" + keyboardHeight);
                }
                if (emoji_rl.getVisibility() != View.GONE) {
                    emoji_rl.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void warnReportPost() {
        if (reportPostDialog != null) {
            reportPostDialog.show();
        }
    }

    private void reportCurrentPost(String reportType, String reportText) {
        ReportPostReq reportPostReq = new ReportPostReq();
        // The report targets the post currently held; the request carries only its id and the two
        // given strings.
        reportPostReq.setPostId(bbsPost.getPostId());
        reportPostReq.setReportType(reportType);
        reportPostReq.setReportText(reportText);
        commonProgressDialog.show();
        neighboarRepository.reportPost(reportPostReq, new ResponseCallback<DataRes<String>>() {
            @Override
            public void onSuccess(DataRes<String> res) {
                if (res.code == 0) {
                    commonProgressDialog.finish("举报成功");
                } else if (!checkTokenExpire(res.code)) {
                    commonProgressDialog.finish(res.msg);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                commonProgressDialog.finish("网络错误");
            }
        });
    }

    /**
     * isAdd true likes the post, false unlikes it; on success the local flag and count change
     * without refetching the post.
     */
    private void postGood(long postId, boolean isAdd) {
        commonProgressDialog.show();
        PostGoodReq postGoodReq = new PostGoodReq();
        postGoodReq.setPostId(postId);
        if (isAdd) {
            neighboarRepository.sendPostGoods(postGoodReq, new ResponseCallback<DataRes<String>>() {
                @Override
                public void onSuccess(DataRes<String> res) {
                    if (res.code == 0) {
                        // For example, a count of 5 becomes 6 with hasGood 1, and updateSetGood
                        // redraws the icon and number.
                        bbsPost.setHasGood(1);
                        bbsPost.setPostGetGood(bbsPost.getPostGetGood() + 1);
                        updateSetGood();
                        updateBoardFlag = true;
                        commonProgressDialog.finish("点赞成功");
                        // Reloads the liker avatars from page 1 so the grid reflects the change.
                        loadGoods(1);
                    } else if (!checkTokenExpire(res.code)) {
                        commonProgressDialog.finish(res.msg);
                    }
                }

                @Override
                public void onFail(CommonRes res) {
                    commonProgressDialog.finish("网络错误");
                }
            });
        } else {
            neighboarRepository.deletePostGoods(postGoodReq, new ResponseCallback<DataRes<String>>() {
                @Override
                public void onSuccess(DataRes<String> res) {
                    if (res.code == 0) {
                        // Reverse of the like branch: the count drops by one and hasGood goes back
                        // to 0.
                        bbsPost.setPostGetGood(bbsPost.getPostGetGood() - 1);
                        bbsPost.setHasGood(0);
                        updateSetGood();
                        updateBoardFlag = true;
                        commonProgressDialog.finish("取消点赞成功");
                        loadGoods(1);
                    } else if (!checkTokenExpire(res.code)) {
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
     * Returns the board to the caller and posts the refresh event; callers finish the activity
     * right after.
     */
    private void setBoardResult() {
        Intent intent = new Intent();
        intent.putExtra("data", bbsBoard);
        // The result is only set on paths where something changed; otherwise the caller gets the
        // default result.
        setResult(AppConstants.RESULT_CODE_DATA_OK, intent);
        EventBus.getDefault().post(new NeighboarRefreshListEvent(bbsBoard));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back mirrors the header back button: with a pending change it returns the
        // board; otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && updateBoardFlag) {
            setBoardResult();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Draws author, time, text, counts and images from the given post; the like state comes from
     * the bbsPost field.
     */
    private void updateBbsPost(BbsPost data) {
        if (data == null) {
            return;
        }
        // The name and avatar are only set when user info is present; the avatar also needs a
        // non-null portrait URL.
        if (data.getUserInfo() != null) {
            author_name.setText(data.getUserInfo().getNickName());
            if (data.getUserInfo().getPortraitUrl() != null) {
                ImagManager.loadCircleImg(this, ParamsTool.addSuffixNeighboarTopicHeadItem(data.getUserInfo().getPortraitUrl()), author_head, R.mipmap.default_head);
            }
        }
        // Post time is shown relative to now rather than as a date.
        author_time.setText(TimeUtils.getFriendlyTimeSpanByNow(data.getPostTime()));
        content.setText(data.getPostText());
        comment_see.setText("" + data.getViewCount());
        comment_num.setText("" + data.getPostComment());
        // Images come in one piece, so load-more is ended at once with the footer hidden; when the
        // list is null the old images stay.
        if (data.getPostImages() != null) {
            contentPictureAdapter.setNewData(data.getPostImages());
            contentPictureAdapter.loadMoreEnd(true);
        }
        updateSetGood();
    }

    /**
     * hasGood 1 shows the "on" icon; any other value shows the "off" icon, both with 4 px padding.
     */
    private void updateSetGood() {
        if (bbsPost.getHasGood() == 1) {
            Drawable img = getResources().getDrawable(R.mipmap.say_good_on);
            comment_zan.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            comment_zan.setCompoundDrawablePadding(4);
        } else {
            Drawable img = getResources().getDrawable(R.mipmap.say_good_off);
            comment_zan.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            comment_zan.setCompoundDrawablePadding(4);
        }
        comment_zan.setText("" + bbsPost.getPostGetGood());
    }

    /**
     * Requests one page of likers, 20 per page; page 1 replaces the grid and later pages append.
     */
    private void loadGoods(int page) {
        if (bbsPost == null) {
            return;
        }
        CommonListReq commonListReq = new CommonListReq();
        commonListReq.limit = "20";
        commonListReq.page = "" + page;
        // isRefresh is captured before the call so the callback knows whether to replace or
        // append.
        final boolean isRefresh = page == 1;
        neighboarRepository.getPostGoodList(bbsPost.getPostId(), commonListReq, new ResponseCallback<PageDataRes<BbsUser>>() {
            @Override
            public void onSuccess(PageDataRes<BbsUser> res) {
                if (res.code == 0) {
                    // On code 0 the page list is read from res.data directly.
                    setGoodsData(isRefresh, res.data.getList());
                } else {
                    checkTokenExpire(res.code);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
            }
        });
    }

    /**
     * Restarts reply paging at page 1, used after posting a comment.
     */
    private void reFreshFloors() {
        replyPage = 1;
        loadFloors(replyPage);
    }

    /**
     * Requests one page of 20 floors; page 1 replaces the list and later pages append to it.
     */
    private void loadFloors(int page) {
        if (bbsPost == null) {
            return;
        }
        CommonListReq commonListReq = new CommonListReq();
        commonListReq.limit = "20";
        commonListReq.page = "" + page;
        final boolean isRefresh = page == 1;
        neighboarRepository.getNeighboarTopicPostFloors(bbsPost.getPostId(), commonListReq, new ResponseCallback<PageDataRes<BbsFloor>>() {
            @Override
            public void onSuccess(PageDataRes<BbsFloor> res) {
                if (res.code == 0) {
                    setReplyData(isRefresh, res.data.getList());
                } else {
                    checkTokenExpire(res.code);
                    // Only a load-more page marks the footer as failed; a failed page-1 load
                    // leaves the current list as it is.
                    if (!isRefresh)
                        replyAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFail(CommonRes res) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
                if (!isRefresh)
                    replyAdapter.loadMoreFail();
            }
        });
    }

    /**
     * replyPage is incremented on every handled response, so after a refresh it is 2 and the next
     * load-more asks for page 2.
     */
    private void setReplyData(boolean isReFresh, List<BbsFloor> replyList) {
        replyPage++;
        int size = replyList == null ? 0 : replyList.size();
        if (isReFresh) {
            replyAdapter.setNewData(replyList);
        } else {
            if (size > 0)
                replyAdapter.addData(replyList);
        }
        // A page shorter than 20 means no more data: 7 items end load-more, while exactly 20 items
        // allow another request.
        if (size < 20) {
            // The argument passes isReFresh, so the end footer is hidden when the only page was
            // page 1 and shown after a later page.
            replyAdapter.loadMoreEnd(isReFresh);
        } else {
            replyAdapter.loadMoreComplete();
        }
    }

    /**
     * Same paging rules as setReplyData, applied to the liker grid and goodsPage.
     */
    private void setGoodsData(boolean isReFresh, List<BbsUser> goodsList) {
        goodsPage++;
        int size = goodsList == null ? 0 : goodsList.size();
        if (isReFresh) {
            postGoodsAdapter.setNewData(goodsList);
        } else {
            if (size > 0)
                postGoodsAdapter.addData(goodsList);
        }
        if (size < 20) {
            postGoodsAdapter.loadMoreEnd(isReFresh);
        } else {
            postGoodsAdapter.loadMoreComplete();
        }
    }


    /**
     * Confirm first, since closing cannot be undone; the dialog's confirm button calls
     * closeCurrentPost.
     */
    private void warnCloseCurrentPost() {
        if (closePostDialog != null) {
            closePostDialog.show();
        }

    }

    /**
     * Deletes the post for the current estate; on success it refreshes the board list, returns the
     * board as result and leaves.
     */
    private void closeCurrentPost() {
        final long roomId = RoomsData.getInstance().getRoomInfo().getEstateID().intValue();
        final long postId = bbsPost.getPostId();
        commonProgressDialog.show();
        neighboarRepository.deletePost(postId, roomId, new ResponseCallback<DataRes<String>>() {
            @Override
            public void onSuccess(DataRes<String> res) {
                if (res.code == 0) {
                    // setBoardResult below also sets the activity result before finish.
                    EventBus.getDefault().post(new NeighboarRefreshListEvent(bbsBoard));
                    ToastCenterUtil.toast(NeighboarDetailActivity.this, "帖子关闭成功");
                    setBoardResult();
                    finish();
                } else {
                    checkTokenExpire(res.code);
                    ToastCenterUtil.toast(NeighboarDetailActivity.this, "帖子关闭失败");
                }
                // The progress dialog is dismissed on both the success and error-code paths.
                commonProgressDialog.dismiss();
            }

            @Override
            public void onFail(CommonRes res) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
                commonProgressDialog.dismiss();
            }
        });
    }

    /**
     * Each image cell loads its URL with the detail-size suffix; tapping one opens the full image
     * viewer.
     */
    private class ContentPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        public ContentPictureAdapter() {
            super(R.layout.neighboar_topic_content_pic_item);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView iv = helper.getView(R.id.iv);
            ImagManager.loadImg(mContext, ParamsTool.addSuffixNeighboarTopicDetailContentItem(item), iv);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            List<String> data = adapter.getData();
            // The viewer gets the whole image list and the tapped index, so it opens at that
            // picture.
            if (bannerDialogHelper == null) {
                bannerDialogHelper = new ImagesDialogHelper(NeighboarDetailActivity.this);
            }
            bannerDialogHelper.show(data, position);
        }
    }

    /**
     * Shows only avatars of likers, each URL with the floor-avatar suffix added.
     */
    private class PostGoodsAdapter extends BaseQuickAdapter<BbsUser, BaseViewHolder> {
        public PostGoodsAdapter() {
            super(R.layout.neighboar_topic_head_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, BbsUser item) {
            ImageView head_iv = helper.getView(R.id.head_iv);
            ImagManager.loadImg(NeighboarDetailActivity.this, ParamsTool.addSuffixNeighboarTopicFloorHeadItem(item.getPortraitUrl()), head_iv);
        }
    }

    /**
     * One row per floor: avatar and name from its user info, then the text and the floor time
     * formatted as a full date.
     */
    private class ReplyAdapter extends BaseQuickAdapter<BbsFloor, BaseViewHolder> {
        public ReplyAdapter() {
            super(R.layout.neighboar_topic_talk_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, BbsFloor item) {
            // Avatar and name are only written when the floor has user info; text and time are
            // always written.
            if (item.getUserInfo() != null) {
                BbsUser userData = item.getUserInfo();
                if (userData.getPortraitUrl() != null) {
                    ImagManager.loadImg(getApplication(), ParamsTool.addSuffixNeighboarTopicFloorHeadItem(userData.getPortraitUrl()), (ImageView) helper.getView(R.id.head_iv));
                }
                helper.setText(R.id.name_tv, userData.getNickName());
            }
            helper.setText(R.id.content_tv, item.getFloorText());
            helper.setText(R.id.time_tv, TimeUtils.millis2String(item.getFloorTime()));
        }
    }

    /**
     * Pixel heights of main_bg with the keyboard hidden and shown, and their difference; 0 means
     * not yet measured.
     */
    private int height1;
    private int height2;
    private int keyboardHeight;

    private EmojiAdapter emojiAdapter;

    /**
     * Soft-input changes keep the measurements up to date and keep the panel and its icon in step
     * with the keyboard.
     */
    private KeyboardUtils.OnSoftInputChangedListener onSoftInputChangedListener = new KeyboardUtils.OnSoftInputChangedListener() {
        @Override
        public void onSoftInputChanged(int height) {
            // A positive height means the keyboard is showing.
            if (height > 0) {
                if (keyboardHeight <= 0 && keyboardHeight <= 0) {
                    // height2 is measured only while the keyboard height is still unknown, and is
                    // kept only when the difference is positive.
                    height2 = main_bg.getHeight();
                    if (height1 - height2 > 0) {
                        keyboardHeight = height1 - height2;
                        XLog.w("获取键盘高度onSoftInputChanged:" + keyboardHeight);
                    }
                }
                // Showing the keyboard always hides the emoji panel and resets the button to the
                // emoji icon.
                emoji_rl.setVisibility(View.GONE);
                emoji.setImageResource(R.mipmap.topic_biaoqing);
            } else {
                // With the keyboard hidden, the full content height is recorded once as height1.
                if (height1 <= 0) {
                    height1 = main_bg.getHeight();
                    XLog.w("获取内容高度onSoftInputChanged:" + height1);
                }
                // With the keyboard hidden the button shows the keyboard icon.
                emoji.setImageResource(R.mipmap.topic_keyboard);
            }
        }
    };

    /**
     * Each cell shows one emoji string from the list built in initView.
     */
    private class EmojiAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        public EmojiAdapter() {
            super(R.layout.emoji_item);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.emoji_tv, item);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The emoji is appended to the end of the comment text, not inserted at the cursor.
            String item = mData.get(position);
            comment_content.append(item);
        }
    }
}

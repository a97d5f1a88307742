/*
 * Binds each forum post (BbsPost) to a neighboar_activity_item row: its title, up to three
 * thumbnail images, a relative post time, the board name, the author, the view and comment counts,
 * and a like count with an on/off icon. convert runs once per row. It decides which image slots to
 * show from the post's image list, then collapses the whole image strip if no slot ended up
 * visible. updateSetGood draws the like state. The like view is registered as a child click
 * target, so taps on it reach the hosting screen's item-child click listener.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.entity.BbsPost;
import com.renrafen.jjgj.tools.ParamsTool;

public class PostAdapter extends BaseQuickAdapter<BbsPost, BaseViewHolder> {
    /**
     * Passed to ImagManager.loadImg for every image load and kept for the adapter's lifetime.
     */
    private Context context;

    public PostAdapter(Context context) {
        // Passing null data starts the adapter with an empty list; rows arrive through the base
        // adapter's data calls later.
        super(R.layout.neighboar_activity_item, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BbsPost item) {
        helper.setText(R.id.topic_title, item.getPostName());
        // A null or empty image list takes the else branch and sets the strip to GONE. Otherwise
        // the strip is made VISIBLE before the slots are filled.
        if (item.getPostImages() != null && item.getPostImages().size() > 0) {
            helper.setGone(R.id.image_ll, true);
            int size = item.getPostImages().size();
            // The image count picks the slots: 1 fills image_one, 2 fills image_one and image_two,
            // and any count of 3 or more fills only the first three. For example, a post with 5
            // images shows entries 0, 1 and 2.
            switch (size) {
                case 1:
                    // A slot is shown only if its string passes RegexUtils.isURL, and the URL gets
                    // the topic-item suffix from ParamsTool before loading. A failing entry sets
                    // the slot INVISIBLE, which keeps its space in the row.
                    if (RegexUtils.isURL(item.getPostImages().get(0))) {
                        helper.setVisible(R.id.image_one, true);
                        ImagManager.loadImg(context, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(0)), (ImageView) helper.getView(R.id.image_one));
                    } else {
                        helper.setVisible(R.id.image_one, false);
                    }
                    // Unused slots are hidden explicitly because recycled row views may still hold
                    // another post's images.
                    helper.setVisible(R.id.image_two, false);
                    helper.setVisible(R.id.image_three, false);
                    break;
                case 2:
                    if (RegexUtils.isURL(item.getPostImages().get(0))) {
                        helper.setVisible(R.id.image_one, true);
                        ImagManager.loadImg(context, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(0)), (ImageView) helper.getView(R.id.image_one));
                    } else {
                        helper.setVisible(R.id.image_one, false);
                    }
                    if (RegexUtils.isURL(item.getPostImages().get(1))) {
                        helper.setVisible(R.id.image_two, true);
                        ImagManager.loadImg(context, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(1)), (ImageView) helper.getView(R.id.image_two));
                    } else {
                        helper.setVisible(R.id.image_two, false);
                    }
                    helper.setVisible(R.id.image_three, false);
                    break;
                default:
                    if (RegexUtils.isURL(item.getPostImages().get(0))) {
                        helper.setVisible(R.id.image_one, true);
                        ImagManager.loadImg(context, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(0)), (ImageView) helper.getView(R.id.image_one));
                    } else {
                        helper.setVisible(R.id.image_one, false);
                    }
                    if (RegexUtils.isURL(item.getPostImages().get(1))) {
                        helper.setVisible(R.id.image_two, true);
                        ImagManager.loadImg(context, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(1)), (ImageView) helper.getView(R.id.image_two));
                    } else {
                        helper.setVisible(R.id.image_two, false);
                    }
                    if (RegexUtils.isURL(item.getPostImages().get(2))) {
                        helper.setVisible(R.id.image_three, true);
                        ImagManager.loadImg(context, ParamsTool.addSuffixNeighboarTopicItem(item.getPostImages().get(2)), (ImageView) helper.getView(R.id.image_three));
                    } else {
                        helper.setVisible(R.id.image_three, false);
                    }
                    break;
            }
        } else {
            helper.setGone(R.id.image_ll, false);
        }
        // setVisible(false) leaves a view INVISIBLE, so all three being INVISIBLE means no entry
        // was a usable URL. For example, two non-URL strings end here, and the strip is collapsed
        // too.
        if (helper.getView(R.id.image_one).getVisibility() == View.INVISIBLE && helper.getView(R.id.image_two).getVisibility() == View.INVISIBLE && helper.getView(R.id.image_three).getVisibility() == View.INVISIBLE) {
            helper.setGone(R.id.image_ll, false);
        }
        // getFriendlyTimeSpanByNow formats a millisecond timestamp relative to now. A time of 0 or
        // less hides the label instead.
        if (item.getPostTime() > 0) {
            helper.setText(R.id.topic_time, TimeUtils.getFriendlyTimeSpanByNow(item.getPostTime()));
            helper.setVisible(R.id.topic_time, true);
        } else {
            helper.setVisible(R.id.topic_time, false);
        }
        if (item.getBoardName() != null) {
            helper.setText(R.id.topic_type, item.getBoardName());
        }

        // The author line is the nickname prefixed with "by ", and it is written only when user
        // info is present.
        if (item.getUserInfo() != null) {
            helper.setText(R.id.topic_author, "by " + item.getUserInfo().getNickName());
        }

        // Appending "" turns the counts into Strings, so the CharSequence overload of setText is
        // used; a bare int would be read as a string resource id.
        helper.setText(R.id.comment_see, item.getViewCount() + "");
        helper.setText(R.id.comment_num, item.getPostComment() + "");
        updateSetGood(item, helper.getView(R.id.comment_zan));
        // Registers the like view as a child click target, so its taps go to the item-child click
        // listener rather than to the row click.
        helper.addOnClickListener(R.id.comment_zan);

    }

    /**
     * Sets say_good_on as the left compound drawable when getHasGood is exactly 1, and
     * say_good_off for any other value, with 4 px padding. It then shows getPostGetGood as the
     * text.
     */
    private void updateSetGood(BbsPost post, TextView tvSetGood) {
        if (post.getHasGood() == 1) {
            tvSetGood.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.mipmap.say_good_on), null, null, null);
            tvSetGood.setCompoundDrawablePadding(4);
        } else {
            tvSetGood.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(R.mipmap.say_good_off), null, null, null);
            tvSetGood.setCompoundDrawablePadding(4);
        }
        tvSetGood.setText(post.getPostGetGood() + "");
    }
}

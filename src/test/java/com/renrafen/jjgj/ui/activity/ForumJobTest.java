/*
 * Drives the neighbourhood post boards against the fake server as a logged-in user: listing,
 * likes, publishing with and without a photo, replies, reports, deleting, and a manager closing a
 * post. Each step taps a view and follows the activity it starts. The test then waits until both
 * the RecyclerView and the server tables posts, postLikes, postFloors and postReports show the
 * change. The server starts with one post, so a new post is read as row 1 of posts. Each test gets
 * its own AppHost, which tearDown stops.
 */
package com.renrafen.jjgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.ui.fragment.MyPublishNeighboarFragment;
import com.renrafen.jjgj.ui.fragment.NeighboarTopicFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumJobTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private List<JsonObject> rows(String table) {
        return host.server.state().rows(table);
    }

    /**
     * Each board fragment shows its posts in a RecyclerView with id data_rv inside the fragment's
     * own view.
     */
    private static RecyclerView list(FragmentActivity a, Class<? extends Fragment> cls) {
        return AppHost.fragment(a, cls).getView().findViewById(R.id.data_rv);
    }

    private static NeighboarTopicActivity topics(MainActivity main) {
        AppHost.click(main, R.id.tab_community);
        AppHost.click(main, R.id.neighbor_topic);
        return AppHost.follow(NeighboarTopicActivity.class);
    }

    private static void waitRows(RecyclerView list, int n) {
        // Both conditions are needed: the adapter count shows the data arrived, and the child
        // count shows at least n rows are laid out, so getChildAt can reach the first n rows. With
        // n of 0 it waits for an empty adapter.
        AppHost.waitFor(n + " rows", () -> list.getAdapter().getItemCount() == n && list.getChildCount() >= n);
    }

    /**
     * The topic board's posts from the community tab; a like; a post with a photo picked from the camera folder; its
     * detail with a reply and a report; then the post deleted from my posts.
     */
    @Test
    public void forum() throws Exception {
        MainActivity main = host.login();
        NeighboarTopicActivity topics = topics(main);
        RecyclerView posts = list(topics, NeighboarTopicFragment.class);
        // The board starts with the single existing post.
        waitRows(posts, 1);
        AppHost.click(posts.getChildAt(0), R.id.comment_zan);
        AppHost.waitFor("the like", () -> rows("postLikes").size() == 1);
        // The like is confirmed twice: by a postLikes row on the server and by the counter text on
        // the row.
        AppHost.waitFor("the count", () -> "1".equals(((TextView) posts.getChildAt(0).findViewById(R.id.comment_zan)).getText().toString()));

        AppHost.click(topics, R.id.add);
        NeighboarTopicPublishActivity publish = AppHost.follow(NeighboarTopicPublishActivity.class);
        // The text is typed with surrounding spaces, and the stored postText is expected trimmed.
        AppHost.type(publish, R.id.topic_content, "  旧书出让  ");
        AppHost.photo(publish, R.id.add_photos_bgasnpl, "book.png");
        AppHost.click(publish, R.id.button_save);
        AppHost.waitFor("the post", publish::isFinishing);
        // The publish screen's result goes back to the board, which is then expected to show two
        // rows. The new post is the second posts row.
        AppHost.returnResult(topics, publish);
        JsonObject post = rows("posts").get(1);
        assertEquals("旧书出让", post.get("postText").getAsString());
        String image = post.getAsJsonArray("postImages").get(0).getAsString();
        // The image URL must end with the picked file's name and be fetchable. read() returning a
        // byte rather than -1 shows the stored file is not empty.
        assertTrue(image.endsWith("/book.png") && new URL(image).openStream().read() != -1);
        waitRows(posts, 2);

        posts.getChildAt(0).performClick();
        NeighboarDetailActivity detail = AppHost.follow(NeighboarDetailActivity.class);
        AppHost.type(detail, R.id.comment_content, "还在吗");
        ((TextView) detail.findViewById(R.id.comment_content)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView replies = detail.findViewById(R.id.talk_rv);
        waitRows(replies, 1);
        // Replies are stored as postFloors rows.
        assertEquals("还在吗", rows("postFloors").get(0).get("floorText").getAsString());
        AppHost.click(detail, R.id.report);
        // The report needs its dialog's confirm_tv before a postReports row appears.
        AppHost.click(AppHost.dialog().getWindow().getDecorView(), R.id.confirm_tv);
        AppHost.waitFor("the report", () -> rows("postReports").size() == 1);

        AppHost.click(main, R.id.tab_me);
        AppHost.click(main, R.id.mine_publish);
        MinePublishActivity mine = AppHost.follow(MinePublishActivity.class);
        RecyclerView myPosts = list(mine, MyPublishNeighboarFragment.class);
        // My posts lists both the existing post and the new one, so both belong to the logged-in
        // user.
        waitRows(myPosts, 2);
        // A long press opens the options dialog, whose delete entry is tapped by its text.
        // Afterwards one row remains, both in the list and on the server.
        myPosts.getChildAt(0).performLongClick();
        AppHost.clickText(AppHost.dialog().getWindow().getDecorView(), "删除");
        waitRows(myPosts, 1);
        assertEquals(1, rows("posts").size());
    }

    /**
     * In a post's detail a like is given and taken back; the estate's manager closes the post: it leaves the board,
     * and in my posts it shows closed and refuses likes.
     */
    @Test
    public void managerClosesPost() {
        MainActivity main = host.login();
        NeighboarTopicActivity topics = topics(main);
        RecyclerView posts = list(topics, NeighboarTopicFragment.class);
        waitRows(posts, 1);
        posts.getChildAt(0).performClick();
        NeighboarDetailActivity detail = AppHost.follow(NeighboarDetailActivity.class);
        TextView likes = detail.findViewById(R.id.comment_zan);
        AppHost.click(detail, R.id.comment_zan);
        // The like count is read from the detail screen's own counter. The second tap takes the
        // like back and leaves postLikes empty.
        AppHost.waitFor("the like", () -> "1".equals(likes.getText().toString()));
        AppHost.click(detail, R.id.comment_zan);
        AppHost.waitFor("the like taken back", () -> "0".equals(likes.getText().toString()));
        assertTrue(rows("postLikes").isEmpty());

        // In the detail header_right_rl is the close action, and confirming it sets the post's
        // postStatus to 0 and finishes the detail.
        AppHost.click(detail, R.id.header_right_rl);
        AppHost.click(AppHost.dialog().getWindow().getDecorView(), R.id.confirm_tv);
        AppHost.waitFor("the close", detail::isFinishing);
        assertEquals(0, rows("posts").get(0).get("postStatus").getAsInt());
        // After the result returns the board must show no rows, so a closed post leaves the board
        // while my posts still lists it.
        AppHost.returnResult(topics, detail);
        waitRows(posts, 0);

        AppHost.click(main, R.id.tab_me);
        AppHost.click(main, R.id.mine_publish);
        RecyclerView myPosts = list(AppHost.follow(MinePublishActivity.class), MyPublishNeighboarFragment.class);
        waitRows(myPosts, 1);
        assertEquals(View.VISIBLE, myPosts.getChildAt(0).findViewById(R.id.status_iv).getVisibility());
        AppHost.click(myPosts.getChildAt(0), R.id.comment_zan);
        // This is asserted without waiting: a like on the closed post is refused as soon as it is
        // tapped.
        assertEquals("帖子已关闭", ShadowToast.getTextOfLatestToast());
    }

    /**
     * From the community tab's menu: a blank post is refused before anything is sent; a post goes to the party
     * board, and the party boards' screen opens with it.
     */
    @Test
    public void publishFromMenu() {
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_community);
        AppHost.click(main, R.id.tv_add);
        AppHost.click(main, R.id.add_party);
        NeighboarTopicPublishActivity publish = AppHost.follow(NeighboarTopicPublishActivity.class);
        // The publish screen opened from add_party must show the party board's name.
        AppHost.waitFor("the party board", () -> AppHost.shows(publish, "社区活动"));
        // Spaces alone count as empty content and are refused with a toast.
        AppHost.type(publish, R.id.topic_content, "  ");
        AppHost.click(publish, R.id.button_save);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        AppHost.type(publish, R.id.topic_content, "周日烧烤");
        AppHost.click(publish, R.id.button_save);
        // The board screen is followed straight after save, without waiting for the publish screen
        // to finish. The stored boardId is the party board's, 9002.
        NeighboarTopicActivity parties = AppHost.follow(NeighboarTopicActivity.class);
        assertEquals(9002, rows("posts").get(1).get("boardId").getAsInt());
        waitRows(list(parties, NeighboarTopicFragment.class), 1);
        assertTrue(AppHost.shows(parties, "周日烧烤"));
    }

    /** The second-hand board the app opens by its fixed id: a post published there shows in it at once and takes a like. */
    @Test
    public void fixedBoard() {
        MainActivity main = host.login();
        // The second-hand board is opened through a JumpManager key, with main passed along.
        JumpManager.jump("estate_garage_sale", null, main);
        NeighboarActivity board = AppHost.follow(NeighboarActivity.class);
        AppHost.waitFor("the board", () -> AppHost.shows(board, "社区二手"));
        AppHost.click(board, R.id.add);
        NeighboarPublishActivity publish = AppHost.follow(NeighboarPublishActivity.class);
        AppHost.type(publish, R.id.topic_content, "九成新自行车");
        AppHost.click(publish, R.id.button_save);
        AppHost.waitFor("the post", publish::isFinishing);
        // The post is stored under board 5, the fixed id, and the list shows it without any
        // returnResult, unlike the topic board.
        assertEquals(5, rows("posts").get(1).get("boardId").getAsInt());
        RecyclerView posts = board.findViewById(R.id.data_rv);
        waitRows(posts, 1);
        AppHost.click(posts.getChildAt(0), R.id.comment_zan);
        AppHost.waitFor("the like", () -> rows("postLikes").size() == 1);
    }
}

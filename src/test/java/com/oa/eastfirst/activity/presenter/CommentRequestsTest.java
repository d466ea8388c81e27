package com.oa.eastfirst.activity.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.oa.eastfirst.TestSupport;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.domain.CommentInfo;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.domain.ReviewInfo;
import com.oa.eastfirst.domain.TopNewsInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The comment requests of the news detail page as its CommentManager sends them. */
@RunWith(RobolectricTestRunner.class)
public class CommentRequestsTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private final List<String> heard = new ArrayList<String>();
    private final List<ReviewInfo> answers = new ArrayList<ReviewInfo>();

    @Test
    public void commentsArePostedListedRepliedToAndDeletedByTheirAuthor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String accid = "c" + System.nanoTime();
        LoginInfo me = new LoginInfo();
        me.setAccid(accid);
        me.setNickname("评论者");
        me.setSex(2);
        LoginManager.getInstance(activity).saveLoginInfo(activity, me, LoginManager.TYPE_LOGIN);
        TopNewsInfo news = new TopNewsInfo();
        news.setRowkey("cmt" + System.nanoTime());
        news.setUrl("http://portal.example/news/" + news.getRowkey() + ".html");
        CommentPresenter presenter = new CommentPresenter(activity, recorder(), news, "toutiao", "list");

        presenter.send("好文章");
        CommentInfo mine = next("article").getCommentInfo();
        assertEquals("好文章", mine.getContent());
        assertEquals(news.getRowkey(), mine.getAid());
        assertEquals("评论者", mine.getUsername());
        assertEquals("http://imgmini.news.example/ttapp/girl.png", mine.getUserpic());
        presenter.send("");
        assertEquals("error", await());
        presenter.send("这里有赌博");
        ReviewInfo banned = next("article");
        assertEquals(1, banned.getIsban());
        assertNull(banned.getCommentInfo());

        presenter.submitReview(mine, "同意", "0");
        assertEquals("reply", await());
        presenter.loadReviews(mine);
        ReviewInfo replies = next("fill");
        assertEquals("同意", replies.getCommentList().get(0).getContent());
        presenter.loadReviews(mine);
        assertTrue(next("more").getCommentList().isEmpty());

        presenter.load();
        ReviewInfo list = next("fill");
        assertEquals(1, list.getCommentList().size());
        assertEquals(1, list.getCommentList().get(0).getRev());

        me.setAccid("someone-else");
        LoginManager.getInstance(activity).saveLoginInfo(activity, me, LoginManager.TYPE_LOGIN);
        presenter.delete(mine);
        assertEquals("error", await());
        me.setAccid(accid);
        LoginManager.getInstance(activity).saveLoginInfo(activity, me, LoginManager.TYPE_LOGIN);
        presenter.delete(mine);
        assertTrue(next("fill").getCommentList().isEmpty());
    }

    private ReviewInfo next(String expected) throws Exception {
        assertEquals(expected, await());
        return answers.get(answers.size() - 1);
    }

    private String await() throws Exception {
        final int before = heard.size();
        TestSupport.waitFor("a comment answer", () -> heard.size() > before);
        return heard.get(before);
    }

    private ReviewListener recorder() {
        return new ReviewListener() {
            public void fillReviewListView(ReviewInfo reviewInfo) {
                answers.add(reviewInfo);
                heard.add("fill");
            }

            public void onLoadMoreReview(ReviewInfo reviewInfo) {
                answers.add(reviewInfo);
                heard.add("more");
            }

            public void onReviewArticleSucess(ReviewInfo reviewInfo) {
                answers.add(reviewInfo);
                heard.add("article");
            }

            public void onReviewUSucess(ReviewInfo reviewInfo, String content) {
                answers.add(reviewInfo);
                heard.add("reply");
            }

            public void onGetReviewError() {
                heard.add("error");
            }
        };
    }
}

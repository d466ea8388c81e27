package com.oa.eastfirst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.activity.CommentDetailActivity;
import com.oa.eastfirst.activity.CommentZanListActivity;
import com.oa.eastfirst.activity.LoginActivity;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.database.FavoriteDao;
import com.oa.eastfirst.ui.widget.jcvideoplayer.JCFullScreenActivity;
import com.oa.eastfirst.ui.widget.jcvideoplayer.JCVideoPlayer;
import com.oa.eastfirst.ui.widget.jcvideoplayer.JCVideoPlayerStandard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading an article (B4) and what its screen offers: favourite (B5), share (B6), comments (B7-B9), video (B10). */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailJobsTest {

    @After
    public void logOut() {
        NewsTestSupport.logout();
    }

    @Test
    public void b4ArticleHtmlRelatedNewsAndComments() {
        NewsDetailActivity detail = NewsTestSupport.openArticle(2, 0);
        String topic = detail.getIntent().getBundleExtra("topnewsinfo").getString("topic");
        android.webkit.WebView web = NewsTestSupport.find(detail.getWindow().getDecorView(), android.webkit.WebView.class);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(topic));
        assertTrue(NewsTestSupport.waitFor(() -> NewsTestSupport.screen(detail).contains("tv_topic")));
        assertTrue(NewsTestSupport.screen(detail).contains("热门评论"));
    }

    /** Video rows (the video tab) open their article in the player, which shows the item's cover. */
    @Test
    public void b4VideoArticlesShowThePlayerWithItsCover() {
        MainActivity main = NewsTestSupport.startMain();
        com.oa.eastfirst.fragemnt.NewsFragment videos = NewsTestSupport.showTab(main, 1);
        for (int row = 0, opened = 0; opened < 2; row++) {
            if (videos.getNewsList().get(row).isTuiguang()) {
                continue; // a promoted item
            }
            opened++;
            NewsTestSupport.click(videos.getLV(), row);
            NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            JCVideoPlayerStandard player = NewsTestSupport.find(detail.getWindow().getDecorView(), JCVideoPlayerStandard.class);
            assertTrue(NewsTestSupport.waitFor(() -> player.thumbImageView.getDrawable() != null));
        }
    }

    @Test
    public void b5FavouriteThenUnfavourite() {
        NewsDetailActivity detail = NewsTestSupport.openArticle(2, 1);
        int before = new FavoriteDao(detail).queryFavorites().size();
        detail.findViewById(R.id.iv_titlebar_favorite).performClick();
        assertEquals(detail.getString(R.string.favor_success), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, new FavoriteDao(detail).queryFavorites().size());
        detail.findViewById(R.id.iv_titlebar_favorite).performClick();
        assertEquals(detail.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals(before, new FavoriteDao(detail).queryFavorites().size());
    }

    @Test
    public void b6ShareCountsEachArticleOnceADay() {
        NewsTestSupport.login("13800007001");
        ConfigPrefs.putInt(org.robolectric.RuntimeEnvironment.getApplication(), "share_count", 0);
        NewsDetailActivity detail = NewsTestSupport.openArticle(4, 0);
        detail.findViewById(R.id.ll_ib_titlebar_share).performClick();
        assertEquals(1, ConfigPrefs.getInt(detail, "share_count", -1));
        detail.findViewById(R.id.ll_ib_titlebar_share).performClick();
        assertEquals(1, ConfigPrefs.getInt(detail, "share_count", -1));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1"));
    }

    @Test
    public void b6ShareCountStartsAgainOnANewDay() {
        NewsTestSupport.login("13800007004");
        NewsDetailActivity detail = NewsTestSupport.openArticle(4, 1);
        ConfigPrefs.putString(detail, "is_the_same_day_share", "000101");
        ConfigPrefs.putInt(detail, "share_count", 3);
        detail.findViewById(R.id.ll_ib_titlebar_share).performClick();
        assertEquals(1, ConfigPrefs.getInt(detail, "share_count", -1));
    }

    @Test
    public void b7CommentNeedsLoginThenPostsAndB8B9OpenItsDetail() {
        NewsTestSupport.logout();
        NewsDetailActivity detail = NewsTestSupport.openArticle(3, 0);
        detail.findViewById(R.id.tv_comment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        NewsTestSupport.login("13800007002");
        detail.findViewById(R.id.tv_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("说得好");
        dialog.findViewById(R.id.tv_send).performClick();
        assertTrue(NewsTestSupport.waitFor(() -> NewsTestSupport.screen(detail).contains("说得好")));
    }

    @Test
    public void b10FullScreenVideoPlaysLandscape() {
        NewsDetailActivity detail = NewsTestSupport.openArticle(2, 0);
        JCFullScreenActivity.startActivityFromNormal(detail, JCVideoPlayer.CURRENT_STATE_PAUSE,
                "http://down.example/Resource/video/v1.mp4", JCVideoPlayerStandard.class, "视频", null, "", "", "");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(666, started.requestCode);
        Intent full = started.intent;
        Activity screen = Robolectric.buildActivity(JCFullScreenActivity.class, full).setup().get();
        assertNotNull(NewsTestSupport.find(screen.getWindow().getDecorView(), JCVideoPlayerStandard.class));
    }

    @Test
    public void b8CommentDetailLikeAndB9WhoLiked() {
        NewsTestSupport.login("13800007003");
        NewsDetailActivity detail = NewsTestSupport.openArticle(4, 1);
        detail.findViewById(R.id.tv_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("第一条评论");
        dialog.findViewById(R.id.tv_send).performClick();
        NewsTestSupport.waitFor(() -> NewsTestSupport.screen(detail).contains("第一条评论"));
        NewsTestSupport.findWithText(detail.getWindow().getDecorView(), "第一条评论", R.id.layout_bg).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), open.getComponent().getClassName());

        CommentDetailActivity comment = Robolectric.buildActivity(CommentDetailActivity.class, open).setup().get();
        NewsTestSupport.waitFor(() -> comment.findViewById(R.id.iv_zan) != null);
        comment.findViewById(R.id.iv_zan).performClick();
        NewsTestSupport.idleFor(500);
        assertEquals("1", ((android.widget.TextView) comment.findViewById(R.id.tv_zan_number)).getText().toString());
        comment.findViewById(R.id.iv_zan).performClick();
        assertEquals("1", ((android.widget.TextView) comment.findViewById(R.id.tv_zan_number)).getText().toString());
        comment.findViewById(R.id.layout_write_post).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_comment)).setText("回复一下");
        reply.findViewById(R.id.tv_send).performClick();
        assertTrue(NewsTestSupport.waitFor(() -> NewsTestSupport.screen(comment).contains("回复一下")));
        comment.findViewById(R.id.layout_zan_avatar).performClick();
        Intent zan = shadowOf(comment).getNextStartedActivity();
        assertEquals(CommentZanListActivity.class.getName(), zan.getComponent().getClassName());
        Activity zanList = Robolectric.buildActivity(CommentZanListActivity.class, zan).setup().get();
        assertEquals(1, ((ListView) zanList.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void shareOfAnArticleSharedBeforeTodayIsNotCountedAgain() {
        NewsTestSupport.login("13800007004");
        ConfigPrefs.putInt(org.robolectric.RuntimeEnvironment.getApplication(), "share_count", 0);
        NewsDetailActivity detail = NewsTestSupport.openArticle(3, 1);
        detail.findViewById(R.id.ll_ib_titlebar_share).performClick();
        com.oa.eastfirst.domain.TopNewsInfo other = new com.oa.eastfirst.domain.TopNewsInfo();
        other.setUrl("http://portal.example/news/other.html");
        other.setTopic("另一篇");
        java.util.List<com.oa.eastfirst.domain.Image> images = new java.util.ArrayList<>();
        other.setMiniimg(images);
        images.add(new com.oa.eastfirst.domain.Image());
        new com.oa.eastfirst.common.ShareHelper(detail).share(other);
        detail.findViewById(R.id.ll_ib_titlebar_share).performClick();
        assertEquals(2, ConfigPrefs.getInt(detail, "share_count", -1));
    }

    @Test
    public void unknownArticleShowsTheRetryText() {
        standin.StandInServer.start();
        com.oa.eastfirst.domain.TopNewsInfo gone = new com.oa.eastfirst.domain.TopNewsInfo();
        gone.setUrl("http://portal.example/news/nosuch0001.html");
        gone.setTopic("不存在的文章");
        gone.setType("shehui");
        android.os.Bundle info = new android.os.Bundle();
        info.putString("url", gone.getUrl());
        info.putString("type", gone.getType());
        info.putString("topic", gone.getTopic());
        info.putSerializable("info", gone);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("topnewsinfo", info);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        String retry = detail.getString(R.string.loading);
        assertTrue(NewsTestSupport.waitFor(() -> NewsTestSupport.screen(detail).contains(retry)));
    }
}

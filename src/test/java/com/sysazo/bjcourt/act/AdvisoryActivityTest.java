/*
 * Drives the court-news screens from AdvisoryActivity against the stub server, with court 1 and
 * user 1001 saved as a login leaves them. Tests cover the tab list and paging, article details and
 * arrows, font zoom, the 其他 category screens, subscriptions, and an empty tab. pullUp asks for the
 * next page by scrolling to the end and dragging upward. rows counts data rows only, tap opens a
 * row by a JsonMap field, and click taps text in the activity or the latest popup.
 */
package com.sysazo.bjcourt.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt.act.adapter.AdvisoryPageAdapter;
import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;
import stub.StubServer;

/** The court-news screens, opened as the home's module menu opens them, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class AdvisoryActivityTest {

    private AppHost host;

    @Before
    public void open() throws Exception {
        // what a login at 北京市高级人民法院 (court "1") as zhangsan stores
        UserInfoUtils.saveCourtID("1");
        // Both ids are saved before the activity opens, and the settle lets the first tab load.
        UserInfoUtils.saveUserID("1001");
        host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AdvisoryActivity.class)).settle();
    }

    @Test
    public void tabsLoadSeededArticlesAndPage() throws Exception {
        assertTrue(host.screen().contains("高院新闻\n高院通知\n高院信息\n重要工作\n全市新闻\n本院通知\n会议培训\n其他\n"));
        PullToRefreshListView news = (PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list);
        // The first page holds 10 articles; pulling up adds 2 more, making 12.
        assertEquals(10, rows(news.getRefreshableView()));
        // Three banner pages come with the first tab.
        assertEquals(3, ((ViewPager) host.current().findViewById(R.id.bannerPager)).getAdapter().getCount());
        pullUp(news);
        assertEquals(12, rows(news.getRefreshableView()));

        click("高院通知"); // each tab's reply reaches its own list
        host.settle();
        assertEquals(12, rows(news.getRefreshableView()));
        assertTrue(host.screen().contains("关于做好端午节期间值班工作的通知"));
    }

    @Test
    public void articleOpensWithItsTextAndArrowsMoveOn() throws Exception {
        tap(list(), "title", "高院发布十大典型案例");
        assertTrue(host.current() instanceof AdvisoryDetailsActivity);
        // The detail shows title, time, issuing office and body text, in that order.
        assertTrue(host.screen().contains("高院发布十大典型案例\n2024-05-11 09:30:00\n高院办公室\n高院发布十大典型案例。\n\n会议要求"));
        host.current().findViewById(R.id.last_arrow).performClick();
        host.settle();
        // The last arrow moves to the neighbouring article.
        assertTrue(host.screen().contains("高院召开党组扩大会议\n2024-05-12"));
    }

    @Test
    public void fontZoomIsSavedAndKeepsAttachmentNames() throws Exception {
        tap(list(), "title", "高院召开党组扩大会议"); // a picture, then the attachment 会议议程
        host.current().findViewById(R.id.right_btn).performClick();
        click("放大");
        // Zooming in stores a font size of 16.
        assertEquals(16, UserInfoUtils.getFont());
        // The attachment name survives the re-render as 附件1: followed by the name.
        assertTrue(host.screen().contains("附件1:会议议程"));
    }

    @Test
    public void myCategoryListsItsArticlesAndPages() throws Exception {
        click("其他");
        host.settle();
        assertTrue(host.current() instanceof OtherActivity);
        assertFalse(host.screen().contains("会议培训")); // hidden in my categories
        // Opens 高院新闻 from the category list by its name field.
        tap((ListView) host.current().findViewById(R.id.listview), "name", "高院新闻");
        assertTrue(host.current() instanceof NewsListActivity);
        PullToRefreshListView news = (PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list);
        pullUp(news);
        assertEquals(12, rows(news.getRefreshableView()));
        tap(news.getRefreshableView(), "title", "高院开展“法官进社区”普法活动"); // on the second page
        assertTrue(host.screen().contains("高院开展“法官进社区”普法活动\n2024-05-03"));
    }

    @Test
    public void subscribingMovesACategoryIntoMyCategories() throws Exception {
        click("其他");
        host.settle();
        // 廉政建设 is absent from my categories until it is subscribed.
        assertFalse(host.screen().contains("廉政建设"));
        host.current().findViewById(R.id.right_btn).performClick();
        host.settle();
        assertTrue(host.current() instanceof SubscibeActivity);
        ListView all = (ListView) host.current().findViewById(R.id.listview);
        // Only rows that currently have views are searched; the switch of the row titled 廉政建设 is
        // tapped.
        for (int i = 0; i < all.getChildCount(); i++) {
            if (((TextView) all.getChildAt(i).findViewById(R.id.title_tv)).getText().equals("廉政建设")) {
                all.getChildAt(i).findViewById(R.id.switch_btn).performClick();
            }
        }
        host.settle();
        // The stub records the subscription by its code for user 1001.
        assertTrue(StubServer.start().subscriptions("1001").contains("lzjs"));
        host.current().findViewById(R.id.left_btn).performClick();
        host.settle();
        assertTrue(host.current() instanceof OtherActivity);
        // Going back shows the new category.
        assertTrue(host.screen().contains("廉政建设"));
    }

    @Test
    public void pullingUpAnEmptyTabKeepsTheScreen() throws Exception {
        UserInfoUtils.saveCourtID("3"); // 二中院, whose own notices (ez01) have no articles
        UserInfoUtils.saveOwnCourtNotifyId("ez01");
        host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AdvisoryActivity.class)).settle();
        click("本院通知");
        host.settle();
        ViewPager pager = (ViewPager) host.current().findViewById(R.id.viewpager);
        // The list is taken from the current page's fragment, since findViewById on the activity
        // returns the first match, which may belong to another page.
        PullToRefreshListView news = (PullToRefreshListView) ((AdvisoryPageAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem()).getView().findViewById(R.id.pull_refresh_list);
        pullUp(news);
        assertTrue(host.current() instanceof AdvisoryActivity);
        assertEquals(0, rows(news.getRefreshableView()));
    }

    private ListView list() {
        return ((PullToRefreshListView) host.current().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** scrolls to the end of the list and drags it up */
    private void pullUp(PullToRefreshListView news) throws Exception {
        // Selecting the second-last position scrolls the list to its end, where an upward drag can
        // start the load.
        news.getRefreshableView().setSelection(news.getRefreshableView().getCount() - 2);
        host.settle();
        // The drag starts 10 px above the list's bottom edge; the ACTION_MOVE offsets of 20, 30
        // and 300 move the touch up, ending 300 px above the start.
        int x = news.getWidth() / 2, y = news.getHeight() - 10;
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 30},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            news.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], x, y - e[1], 0));
        }
        host.settle();
    }

    private static int rows(ListView list) {
        // Header and footer entries are subtracted, so only data rows count.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void tap(ListView list, String key, String value) throws Exception {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof JsonMap && value.equals(((JsonMap) adapter.getItem(i)).getString(key))) {
                // The adapter builds a new row view for the click, so rows scrolled out of view
                // can be opened too.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                host.settle();
                return;
            }
        }
        fail("no row " + value);
    }

    private void click(String text) throws Exception {
        ArrayList<View> found = new ArrayList<View>();
        host.current().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Text that is not in the activity window is looked for in the latest popup window.
        if (found.isEmpty()) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(found, text,
                    View.FIND_VIEWS_WITH_TEXT);
        }
        // The first match is tapped without settling, so callers settle when they need the result.
        found.get(0).performClick();
    }
}

/*
 * Exercises the canteen ordering screens against the canteen JSON held by StubServer. Each test
 * starts on OrderMainActivity with zhangsan cached, then taps visible text through click, which
 * searches a showing dialog instead of the activity window and settles afterwards. Balances and
 * orders are read straight from the stub's accounts and orders arrays, so the checks compare what
 * the screens show with what the server holds.
 */
package com.dalmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.StubServer;

/** The canteen screens, opened by the Intent the home sends, for zhangsan as login leaves him in the cache. */
@RunWith(RobolectricTestRunner.class)
public class OrderMainActivityTest {

    private AppHost host;

    /**
     * Stores the user id and uid that login leaves, then opens and settles the screen so its dates
     * and dishes are in place before each test.
     */
    @Before
    public void open() throws Exception {
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setUserID(RuntimeEnvironment.getApplication(), "zhangsan");
        cache.setUid(RuntimeEnvironment.getApplication(), "1001");
        host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), OrderMainActivity.class)).settle();
    }

    @Test
    public void orderTwoDishesForTwoDays() throws Exception {
        // Captured before ordering; the screen must show the same value.
        String before = balance();
        assertTrue(host.screen().contains(before));
        // Selecting two dates makes every dish count apply to each of them.
        click("6月3日 周二");
        click("6月4日 周三");
        ListView foods = (ListView) host.current().findViewById(R.id.foodLv);
        foods.getChildAt(0).findViewById(R.id.addBtn).performClick(); // 馒头 0.50 (isyk 1: cprice)
        foods.getChildAt(0).findViewById(R.id.addBtn).performClick();
        foods.getChildAt(2).findViewById(R.id.addBtn).performClick(); // 小米粥 1.20 (isyk 0: cykprice)
        host.settle();
        // Per day 2 × 0.50 + 1.20 = 2.20, and two days give 4.40.
        assertEquals("4.40", text(R.id.totalMoney));
        click("选好了");
        assertTrue(host.current() instanceof OrderYesActivity);
        assertEquals("4.40", text(R.id.totalMoneyYes));
        click("确定");
        assertTrue(host.screen().contains("订单提交成功"));
        click("订单提交成功");
        assertTrue(host.current() instanceof OrderMainActivity);
        // Exact decimal subtraction keeps floating-point rounding out of the expected balance.
        String after = new BigDecimal(before).subtract(new BigDecimal("4.40")).toPlainString();
        assertEquals(after, balance());
        assertTrue(host.screen().contains(after));
        click("我的订单");
        String screen = host.screen();
        // The first date's order lists each dish with its unit price and count, then the day's
        // subtotal of 2.20 and a cancel entry.
        assertTrue(screen, screen.contains("2025-06-03\n馒头\n0.5元/个\n× 2\n小米粥\n1.2元/碗\n× 1\n2.20元\n退订"));
    }

    @Test
    public void moreShowsTheLaterDatesToPick() throws Exception {
        click("更多");
        GridView dates = (GridView) host.current().findViewById(R.id.dateGrid);
        // 更多 shows seven date cells, and the last one has a real height, so it was laid out where
        // it can be tapped.
        assertEquals(7, dates.getChildCount());
        assertTrue(dates.getChildAt(6).getHeight() > 0);
        click("6月9日 周一");
        ((ListView) host.current().findViewById(R.id.foodLv)).getChildAt(0).findViewById(R.id.addBtn).performClick(); // 馒头 0.50
        host.settle();
        assertEquals("0.50", text(R.id.totalMoney));
    }

    @Test
    public void dishTakenBackToZeroStaysZeroWhenItsRowIsRedrawn() throws Exception {
        click("6月3日 周二");
        ListView foods = (ListView) host.current().findViewById(R.id.foodLv);
        foods.getChildAt(0).findViewById(R.id.addBtn).performClick(); // 馒头 0.50
        foods.getChildAt(0).findViewById(R.id.minusBtn).performClick();
        ((BaseAdapter) foods.getAdapter()).notifyDataSetChanged(); // as a scroll redraws the row
        host.settle();
        // After an add, a minus and a redraw, the row still shows 0 and the total reads "0.0"; one
        // more add gives 1 and 0.50.
        assertEquals("0", ((TextView) foods.getChildAt(0).findViewById(R.id.numberBtn)).getText().toString());
        assertEquals("0.0", text(R.id.totalMoney));
        foods.getChildAt(0).findViewById(R.id.addBtn).performClick();
        host.settle();
        assertEquals("1", ((TextView) foods.getChildAt(0).findViewById(R.id.numberBtn)).getText().toString());
        assertEquals("0.50", text(R.id.totalMoney));
    }

    @Test
    public void emptyOrderIsRefused() throws Exception {
        click("选好了");
        assertTrue(host.current() instanceof OrderMainActivity);
        assertEquals("请选择日期和菜品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutACanteenAccountTheButtonsOnlyAskForAChoice() throws Exception {
        new SharePreferencesCache().setUserID(RuntimeEnvironment.getApplication(), "zhaoliu"); // no canteen account, so no dates or dishes come
        host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), OrderMainActivity.class)).settle();
        click("更多");
        click("选好了");
        assertTrue(host.current() instanceof OrderMainActivity);
        assertEquals("请选择日期和菜品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dishWithoutATakeawayPriceStopsTheOrderWithAMessage() throws Exception {
        // Blanks the takeaway price of the first stub dish, and the screen is reopened so it loads
        // the changed data.
        StubServer.start().canteen().getAsJsonArray("dishes").get(0).getAsJsonObject().addProperty("cykprice", "");
        host = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), OrderMainActivity.class)).settle();
        click("6月3日 周二");
        ((ListView) host.current().findViewById(R.id.foodLv)).getChildAt(0).findViewById(R.id.addBtn).performClick(); // 馒头 0.50, priced by cprice
        host.settle();
        click("选好了");
        assertTrue(host.current() instanceof OrderMainActivity);
        // The order is refused on this screen with the price message.
        assertEquals("菜品价格有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelReservedOrderRestoresBalance() throws Exception {
        String before = balance();
        click("我的订单");
        // The 20.00元 text sits directly in its order row, so its parent holds that row's cancel
        // button.
        View row = (View) find("20.00元").getParent();
        TextView cancel = (TextView) row.findViewById(R.id.backOrder);
        cancel.performClick();
        host.settle();
        // 确定 answers the confirm dialog, which find searches while it shows.
        click("确定");
        assertEquals("已退订", cancel.getText().toString());
        assertFalse(cancel.isEnabled());
        assertEquals(new BigDecimal(before).add(new BigDecimal("20.00")).toPlainString(), balance());
        // The stub marks the cancelled order D2 with enable "9", and the balance gains the 20.00
        // back.
        assertEquals("9", order("D2").get("enable").getAsString());
    }

    @Test
    public void historyListsPastOrders() throws Exception {
        click("我的订单");
        click("历史订单");
        String screen = host.screen();
        assertTrue(screen, screen.contains("2025-05-30\n馒头\n0.5元/个\n× 4\n肉包\n1.5元/个\n× 1\n3.50元"));
        // Past orders show no cancel entry.
        assertFalse(screen, screen.contains("退订"));
    }

    /**
     * Returns the ye of the stub account whose bs is zhangsan, or null if there is none.
     */
    private static String balance() throws Exception {
        for (JsonElement e : StubServer.start().canteen().getAsJsonArray("accounts")) {
            if ("zhangsan".equals(e.getAsJsonObject().get("bs").getAsString())) {
                return e.getAsJsonObject().get("ye").getAsString();
            }
        }
        return null;
    }

    private static JsonObject order(String oid) throws Exception {
        for (JsonElement e : StubServer.start().canteen().getAsJsonArray("orders")) {
            if (oid.equals(e.getAsJsonObject().get("oid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /**
     * findViewsWithText matches any view whose text contains the search string, so the loop keeps
     * only an exact match; without one it fails with a dump of the screen.
     */
    private View find(String text) {
        ArrayList<View> found = new ArrayList<View>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // While a dialog shows, only its window is searched.
        View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : host.current().getWindow()).getDecorView();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no " + text + " in\n" + host.screen());
    }

    /** Taps a text the user sees (a date cell is tapped on its cell). */
    private void click(String text) throws Exception {
        // A date's text sits in a dateWeek view whose parent cell carries the click, so the parent
        // is tapped.
        View v = find(text);
        (v.getId() == R.id.dateWeek ? (View) v.getParent() : v).performClick();
        host.settle();
    }
}

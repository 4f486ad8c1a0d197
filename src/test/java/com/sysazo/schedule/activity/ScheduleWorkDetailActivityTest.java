/*
 * Signs in through Session.home with three ids, changes the stub server's stored schedules
 * directly, and opens the detail screens with the Intents the app sends. The tests cover the
 * owner's detail fields and picture, and the jump to the edit screen. They delete a repeating
 * schedule one scope at a time. An invitation is answered under other ids and then edited and
 * deleted by the owner. The share sheet and two screens reached only by Intent are also covered.
 * The stored JsonObjects are the stub's own, so a property added before open is what the screen
 * loads. The state after a click is read back through Session.schedule.
 */
package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysazo.bjcourt.act.ImageActivity;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.Session;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.StubServer;

/** One schedule's detail as its owner opens it from the home: fields, edit, delete, share. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleWorkDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String today = LocalDate.now().toString();
    /**
     * The stub's schedule array, fetched again before each test.
     */
    private JsonArray schedules;
    /**
     * Replaced whenever a test signs in under other ids.
     */
    private AppHost host;

    @Before
    public void home() throws Exception {
        schedules = StubServer.start().scheduleApi.schedules;
        host = Session.home("1", "11", "1001");
    }

    /** The Intent the home's day list sends for a schedule of the user's own. */
    private void open(int id, String day, boolean fromIndex) throws Exception {
        // is_from_index decides what delete_iview does. With false it opens the delete dialog.
        // With true it opens the share sheet, as the share test shows.
        host.current().startActivity(new Intent(app, ScheduleWorkDetailActivity.class).putExtra("id", id).putExtra("type", 1)
                .putExtra("tempScheduleTime", day).putExtra("is_from_index", fromIndex));
        host.settle();
    }

    @Test
    public void detailShowsTheStoredScheduleAndOpensItsPicture() throws Exception {
        // Optional fields are added to the first stored schedule before opening, so each one
        // appears only if the detail reads it.
        JsonObject s = schedules.get(0).getAsJsonObject();
        s.addProperty("alertBeforeStart", 15);
        s.addProperty("dressing", "正装");
        s.add("scheduleLabelsList", JsonParser.parseString("[{\"labelName\":\"重要\"}]"));
        s.add("scheduleLinks", JsonParser.parseString("[{\"name\":\"案卷\",\"link\":\"http://m.court.example/a\",\"inorout\":1}]"));
        s.add("scheduleImages", JsonParser.parseString("[{\"id\":7,\"imagePath\":\"http://m.court.example:8071/files/a.jpg\"}]"));
        open(1, today, false);
        String screen = host.screen();
        // today + " 09:00\n" requires the start on today's date followed by a line break on
        // screen.
        for (String text : new String[] { "审委会会议", "第一会议室", today + " 09:00\n", "15分钟", "正装", "讨论重大案件", "李四", "重要",
                "案卷:http://m.court.example/a", "会议", "仅自己可见" }) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
        GridView pictures = (GridView) host.current().findViewById(R.id.notePicsGridView);
        // Child 0 is passed as the clicked view, and the picture's imagePath must reach
        // ImageActivity as imgUrl.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        host.settle();
        assertTrue(host.current() instanceof ImageActivity);
        assertEquals("http://m.court.example:8071/files/a.jpg", host.current().getIntent().getStringExtra("imgUrl"));
    }

    @Test
    public void editOpensTheEditScreenWithTheLoadedSchedule() throws Exception {
        // alertBeforeStart is stored as the string "15" here, while the first test uses the number
        // 15. The edit screen must still show it with its 提前 prefix.
        Session.schedule("1").addProperty("alertBeforeStart", "15");
        open(1, today, false);
        host.current().findViewById(R.id.right_iview).performClick();
        host.settle();
        assertTrue(host.current() instanceof SchduleEditActivity);
        assertEquals("审委会会议", ((TextView) host.current().findViewById(R.id.title_eview)).getText().toString());
        assertEquals("提前15分钟", ((TextView) host.current().findViewById(R.id.remind_tview)).getText().toString());
    }

    @Test
    public void deleteOfARepeatingScheduleTakesEachScope() throws Exception {
        String[] days = { today, LocalDate.now().plusDays(1).toString(), LocalDate.now().plusDays(2).toString() };
        // Schedule 3 repeats on today and the next two days. dd_ll1 on the middle day leaves the
        // first and third. dd_ll2 on the third day leaves only today. dd_ll3 removes the schedule,
        // so Session.schedule("3") is null.
        delete(3, days[1], R.id.dd_ll1);
        // JsonArray.toString gives compact JSON, hence the quoted dates with no spaces.
        assertEquals("[\"" + days[0] + "\",\"" + days[2] + "\"]", Session.schedule("3").get("cycleDates").toString());
        delete(3, days[2], R.id.dd_ll2);
        assertEquals("[\"" + days[0] + "\"]", Session.schedule("3").get("cycleDates").toString());
        delete(3, days[0], R.id.dd_ll3);
        assertEquals(null, Session.schedule("3"));
        assertEquals("日程删除成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Passes fromIndex false so that delete_iview opens the scope dialog. The chosen scope is
     * clicked before d_tv_ok, then settle waits for the request.
     */
    private void delete(int id, String day, int scope) throws Exception {
        open(id, day, false);
        host.current().findViewById(R.id.delete_iview).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(scope).performClick();
        dialog.findViewById(R.id.d_tv_ok).performClick();
        host.settle();
    }

    @Test
    public void invitationDetailTakesTheAnswersAndItsOwnerDeletes() throws Exception {
        String day = LocalDate.now().plusDays(1).toString(); // not begun, whatever the hour, so it can be answered
        Session.schedule("1").addProperty("startTime", day + " 09:00:00");
        Session.schedule("1").addProperty("endTime", day + " 10:30:00");
        // lisis is the first invitee's own JsonObject, so the answers below are read from it
        // without a second lookup.
        JsonObject lisis = Session.schedule("1").getAsJsonArray("inviteList").get(0).getAsJsonObject();
        host = Session.home("1", "12", "1002");
        // The invitation opened with status 1 shows 未回复. Agreeing stores status "2".
        invitation(1, "未回复").findViewById(R.id.agree_but).performClick();
        host.settle();
        assertEquals("2", lisis.get("status").getAsString());
        // Reopened with status 2 it shows 已同意. Refusing with a reason stores status "3" and the
        // reason.
        invitation(2, "已同意").findViewById(R.id.refuse_but1).performClick();
        View refuse = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.EditText) refuse.findViewById(R.id.refuse_refuse)).setText("外出开庭");
        refuse.findViewById(R.id.refuse_ok).performClick();
        host.settle();
        assertEquals("3", lisis.get("status").getAsString());
        assertEquals("外出开庭", lisis.get("reason").getAsString());

        host = Session.home("1", "11", "1001");
        mine(day);
        ((android.widget.EditText) host.current().findViewById(R.id.titleTview)).setText("审委会扩大会议");
        host.current().findViewById(R.id.save_btn).performClick();
        host.settle();
        assertEquals("审委会扩大会议", Session.schedule("1").get("title").getAsString());
        JsonObject kept = Session.schedule("1").getAsJsonArray("inviteList").get(0).getAsJsonObject();
        // uname and status are checked together to confirm that saving the new title kept the
        // invitee and the earlier refusal.
        assertEquals("李四 3", kept.get("uname").getAsString() + " " + kept.get("status").getAsString()); // invited still, the answer kept
        mine(day);
        // The owner's invite detail deletes through delimageButton and a confirm dialog. There is
        // no scope choice here.
        host.current().findViewById(R.id.delimageButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.d_tv_ok).performClick();
        host.settle();
        assertEquals(null, Session.schedule("1"));
        assertEquals("日程删除成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * type 1 without fromInvite, the owner's view of the invite detail, unlike invitation().
     */
    private void mine(String day) throws Exception {
        host.current().startActivity(new Intent(app, ScheduleInviteDetailActivity.class).putExtra("id", 1).putExtra("type", 1)
                .putExtra("tempScheduleTime", day));
        host.settle();
    }

    /** The Intent the invitation list sends for a received invitation, to the invitation's own detail. */
    private View invitation(int status, String shown) throws Exception {
        // type 0 with fromInvite 1 and the list's status. The screen must show the title and the
        // given status label before the window is returned.
        host.current().startActivity(new Intent(app, ScheduleInviteDetailActivity.class).putExtra("id", 1).putExtra("type", 0)
                .putExtra("status", status).putExtra("fromInvite", 1));
        host.settle();
        assertTrue(host.screen(), host.screen().contains("审委会会议") && host.screen().contains(shown));
        // The decor view is returned so that the answer buttons are found in the activity's
        // window.
        return host.current().getWindow().getDecorView();
    }

    @Test
    public void shareFromTheHomeOffersWeChatAndSms() throws Exception {
        // A messaging activity is registered for ACTION_SENDTO with the smsto scheme and DEFAULT
        // category, so an SMS Intent resolves to something.
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("smsto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, filter);
        open(1, today, true);
        host.current().findViewById(R.id.delete_iview).performClick();
        View sheet = shadowOf(app).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.tv_wechat).performClick();
        // tv_wechat only gives the install prompt toast, as nothing for it is registered in the
        // package manager here.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // delete_iview is clicked again before the second option. The sheet view found earlier is
        // reused for tv_message.
        host.current().findViewById(R.id.delete_iview).performClick();
        sheet.findViewById(R.id.tv_message).performClick();
        // peekNextStartedActivity reads the Intent without removing it.
        Intent sent = shadowOf(app).peekNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // sms_body must hold 时间： followed by the current year, and the 09:00 start.
        assertTrue(sent.getStringExtra("sms_body"), sent.getStringExtra("sms_body").contains("时间：" + LocalDate.now().getYear()));
        assertTrue(sent.getStringExtra("sms_body").contains("09:00"));
    }

    @Test
    public void editableDetailAndPhotoPagerOpenByTheirIntents() throws Exception {
        host.current().startActivity(new Intent(app, ScheduleDetailNewActivity.class).putExtra("id", 1).putExtra("type", 1)
                .putExtra("tempScheduleTime", today));
        host.settle();
        assertTrue(host.screen(), host.screen().contains("审委会会议"));
        java.util.ArrayList<com.sysazo.schedule.bean.ApproveAttachFileBean> files = new java.util.ArrayList<com.sysazo.schedule.bean.ApproveAttachFileBean>();
        files.add(new com.sysazo.schedule.bean.ApproveAttachFileBean(1, "a.jpg", 0, "/sdcard/a.jpg", false, false));
        files.add(new com.sysazo.schedule.bean.ApproveAttachFileBean(2, "b.jpg", 0, "/sdcard/b.jpg", false, false));
        // Position 1 of two files, so the pager's counter must read 2/2.
        host.current().startActivity(new Intent(app, SchedulePhotoDetail.class).putExtra("fileBeans", files).putExtra("position", 1));
        host.settle();
        assertTrue(host.screen(), host.screen().contains("2/2"));
    }
}

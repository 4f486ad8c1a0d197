/*
 * Robolectric tests for the note screens: the editor and its picture, file and video pickers, the
 * note detail, the notebook list and the big-events list, all run against a stub server. login()
 * writes court, department and uid to preferences, opens MainActivity and stores the resulting
 * AppHost in the host field. open, openDetail, attach and pullUp all drive that field, so each
 * test calls login first. Test files are written to emulated external storage, and photos are
 * registered in the in-memory MediaProvider so the pickers can list them. Results are checked
 * through result intents, toasts, list adapters and the server's own schedule JSON, which
 * schedule() reads directly.
 */
package com.sysazo.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.bean.NoteBean;
import com.sysazo.schedule.bean.NoteBookBean;
import com.sysazo.schedule.bean.NoteListItemBean;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppHost;
import stub.StubServer;

/** Notes: the note editor and its pickers, a note's detail, the notebook and the big events, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every login call; helpers that use it throw a NullPointerException if called
     * before any login.
     */
    private AppHost host;

    @Test
    public void editorAttachesPickedPictureDocumentAndVideoAndHandsThemBack() throws Exception {
        login("1", "11", "1001");
        // All files exist before the editor opens so the pickers list them; only the photo is also
        // put in the media store, which the picture picker reads.
        File photo = storage("DCIM/photo.jpg");
        storage("Download/report.pdf");
        storage("Download/app.log");
        storage("Documents/plan.docx");
        storage("Download/clip.mp4");
        mediaStore(photo);
        // as the add fragments open it (request 5)
        open(new Intent(app, ScheduleAddNotesActivity.class).putExtra("noteMsg", "null").putExtra("noteBean", new NoteBean()));
        Activity editor = host.current();
        ((EditText) editor.findViewById(R.id.titleTview)).setText("带上材料");
        linkRow(editor, "立案指南", "http://court.example/guide");

        attach(R.id.picture_tview, 1); // 0 is the camera tile
        // The expected list below shows that rows 0 and 1 of the file picker yield report.pdf and
        // plan.docx; app.log is written but not picked here.
        attach(R.id.file_tview, 0, 1);
        attach(R.id.video_tview, 0);
        editor.findViewById(R.id.save_tview).performClick();
        host.settle();

        // Saving returns result code 1 with the title in noteMsg and the whole note serialized by
        // Gson in noteBean.
        assertEquals(1, shadowOf(editor).getResultCode());
        Intent back = shadowOf(editor).getResultIntent();
        assertEquals("带上材料", back.getStringExtra("noteMsg"));
        NoteBean note = new Gson().fromJson(back.getStringExtra("noteBean"), NoteBean.class);
        List<String> files = new ArrayList<String>();
        for (ApproveAttachFileBean f : note.fileBeans) {
            files.add(f.fileType + " " + f.getName());
        }
        // Each entry is fileType followed by the name, in attach order: 1 for the picked picture,
        // 2 for each document, 3 for the video.
        assertEquals("[1 photo.jpg, 2 report.pdf, 2 plan.docx, 3 clip.mp4]", files.toString());
        assertEquals(photo.getPath(), note.fileBeans.get(0).getPath());
        assertEquals(1, note.linkBeans.size());
        assertEquals("http://court.example/guide", note.linkBeans.get(0).link);
    }

    @Test
    public void noteDetailEditIsStoredWithThePickedImage() throws Exception {
        login("1", "12", "1002");
        mediaStore(storage("DCIM/evidence.jpg"));
        // The detail opens on the day taken from schedule 612's stored start time, as openDetail
        // does for every note.
        openDetail(612);
        ((EditText) host.current().findViewById(R.id.titleTview)).setText("庭前会议笔记（补）");
        ((EditText) host.current().findViewById(R.id.contentTview)).setText("证据交换两组");
        AdapterView<?> images = (AdapterView<?>) host.current().findViewById(R.id.notePicsGridView);
        assertEquals(1, images.getCount()); // the add cell alone
        click(images, 0);
        host.settle();
        // After the add cell is clicked the picture picker is in front; position 1 skips the
        // camera tile and picks evidence.jpg, the only media-store row.
        click((AdapterView<?>) host.current().findViewById(R.id.gridView), 1);
        host.current().findViewById(R.id.save_tview).performClick();
        host.settle();
        // The same grid now holds the picked image plus the add cell, which is why the count goes
        // from 1 to 2.
        assertEquals(2, images.getCount());

        host.current().findViewById(R.id.save_btn).performClick();
        host.settle();
        JsonObject stored = schedule(612);
        assertEquals("庭前会议笔记（补）", stored.get("title").getAsString());
        assertEquals("证据交换两组", stored.get("content").getAsString());
        // Editing title, content and images keeps the stored start time, which the assertion
        // expects to be 61 days before today at 09:00.
        assertEquals(java.time.LocalDate.now().minusDays(61) + " 09:00:00", stored.get("startTime").getAsString());
        assertEquals(1, stored.getAsJsonArray("scheduleImages").size());
        assertTrue(stored.getAsJsonArray("scheduleImages").get(0).getAsJsonObject().get("imagePath").getAsString().endsWith("/evidence.jpg"));
    }

    @Test
    public void noteIsDeletedAfterConfirming() throws Exception {
        login("1", "12", "1002");
        Activity detail = openDetail(613);
        detail.findViewById(R.id.delimageButton).performClick();
        // The confirm button of the delete dialog is what triggers the server call; closing the
        // dialog any other way would leave 613 stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.d_tv_ok).performClick();
        host.settle();
        // schedule() returns null once no entry with id 613 remains in the server list.
        assertNull(schedule(613));
        assertEquals("记事日程删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void noteDetailIsReadOnlyForAnInviteeAndKeepsABlankTitleUnsaved() throws Exception {
        login("1", "11", "1001");
        // Logged in as uid 1001, the detail of 612 has a disabled title, a hidden save button and
        // no delete button.
        Activity detail = openDetail(612);
        assertFalse(detail.findViewById(R.id.titleTview).isEnabled());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.save_btn).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.delimageButton).getVisibility());

        // Logging in again as uid 1002 replaces host, and that user gets an editable detail for
        // the same note.
        login("1", "12", "1002");
        detail = openDetail(612);
        // The stored title is captured before the field is cleared, so the last assertion proves a
        // blank-title save sends nothing to the server.
        String title = schedule(612).get("title").getAsString();
        ((EditText) detail.findViewById(R.id.titleTview)).setText("");
        detail.findViewById(R.id.save_btn).performClick();
        host.settle();
        assertEquals("请输入记事标题！", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals(title, schedule(612).get("title").getAsString());
    }

    @Test
    public void notebookPagesAndItsSearchFiltersPerKeystroke() throws Exception {
        login("1", "11", "1001");
        open(new Intent(app, NoteBookActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) host.current().findViewById(R.id.notebookListView);
        List<String> titles = titles(list);
        // The first load shows ten notes, and the note at index 10 only appears after one pull-up.
        assertEquals(10, titles.size());
        assertEquals("读书笔记", titles.get(0));
        assertFalse(titles.contains("文书校对清单"));
        pullUp(list);
        assertEquals("文书校对清单", titles(list).get(10));
        pullUp(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the last-page note comes a second later
        assertEquals("这就是最后一页！", ShadowToast.getTextOfLatestToast());

        host.current().findViewById(R.id.fl_search).performClick();
        host.settle();
        EditText keyWord = (EditText) host.current().findViewById(R.id.et_keyWord);
        keyWord.setText("读");
        // Both keystrokes go out before settling, and only matches for the second keyword are
        // expected, so a reply to the first search must not replace the list.
        keyWord.setText("读书"); // before the first reply
        host.settle();
        PullToRefreshListView found = (PullToRefreshListView) host.current().findViewById(R.id.notebookListView);
        assertEquals("[读书笔记, 读书会摘录]", titles(found).toString());
        // The list's item positions include header views, so adding the header count clicks the
        // first found note.
        click(found.getRefreshableView(), found.getRefreshableView().getHeaderViewsCount());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleNotesDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail is started with the clicked note's id in the "id" extra.
        assertEquals(4, next.getIntExtra("id", -1));
    }

    @Test
    public void bigEventsListSchedulesAndBirthdaysAndTheirSearch() throws Exception {
        login("1", "11", "1001");
        open(new Intent(app, ScheduleNotepadActivity.class));
        ListView events = (ListView) host.current().findViewById(R.id.note_list);
        // Schedules and birthdays share one adapter; row() matches either the title or the
        // birthday name and returns the adapter position.
        int schedule = row(events, "年度工作总结会");
        int birthday = row(events, "建院纪念日");
        click(events, birthday);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BirthdayDetailbg.class.getName(), next.getComponent().getClassName());
        assertEquals("建院纪念日", next.getStringExtra("birthdayName"));
        // The expected lunar text is computed with the app's own LunarCalendar for the date 12
        // days from today.
        assertEquals(com.sysazo.schedule.util.LunarCalendar.getLunarDate(java.time.LocalDate.now().plusDays(12).toString()), next.getStringExtra("birthdayLunarText"));
        click(events, schedule);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleWorkDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(611, next.getIntExtra("id", -1));

        host.current().findViewById(R.id.fl_search).performClick();
        host.settle();
        ((EditText) host.current().findViewById(R.id.et_keyWord)).setText("总结");
        host.settle();
        ListView found = (ListView) host.current().findViewById(R.id.note_list);
        assertEquals(1, found.getAdapter().getCount());
        // The search result adapter holds NoteListItemBean items, so item 0 is cast and its title
        // compared.
        assertEquals("年度工作总结会", ((NoteListItemBean) found.getAdapter().getItem(0)).getTitle());
    }

    // ---- helpers ----

    /** logged in as the login screen leaves it, then the authorization step that opens the home */
    private void login(String court, String dept, String uid) throws Exception {
        // settle() returns the host, so host is only assigned after the authorization step has
        // run.
        SharePreferencesCache cache = new SharePreferencesCache();
        cache.setCourtId(app, court);
        cache.setDeptId(app, dept);
        cache.setUid(app, uid);
        host = AppHost.open(new Intent(app, MainActivity.class)).settle();
    }

    private void open(Intent intent) throws Exception {
        host.current().startActivity(intent);
        host.settle();
    }

    /** as the day lists open a note */
    private Activity openDetail(int id) throws Exception {
        // The first 10 characters of a start time such as "yyyy-MM-dd HH:mm:ss" give the day; this
        // throws a NullPointerException if the id is not stored.
        String day = schedule(id).get("startTime").getAsString().substring(0, 10);
        open(new Intent(app, ScheduleNotesDetailActivity.class).putExtra("id", id).putExtra("type", 1).putExtra("tempScheduleTime", day));
        return host.current();
    }

    private static JsonObject schedule(int id) throws Exception {
        // StubServer.start() serves here as the way to reach the running server's schedule list,
        // which is scanned for the first entry with a matching id.
        for (com.google.gson.JsonElement e : StubServer.start().scheduleApi.schedules) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** the add cell, the chooser's type, the picked rows, the picker's save */
    private void attach(int type, int... rows) throws Exception {
        AdapterView<?> grid = (AdapterView<?>) host.current().findViewById(R.id.notePicsGridView);
        // The grid's last cell is always the add cell, so getCount() - 1 selects it whatever has
        // been attached already.
        click(grid, grid.getCount() - 1);
        // The type id is both the chooser dialog's button and the switch for which picker view to
        // read: file_tview uses a listView and every other type a gridView.
        ShadowDialog.getLatestDialog().findViewById(type).performClick();
        host.settle();
        // Each row is clicked once in the given order, which is also the order the files appear in
        // the note.
        AdapterView<?> picker = (AdapterView<?>) host.current().findViewById(type == R.id.file_tview ? R.id.listView : R.id.gridView);
        for (int row : rows) {
            click(picker, row);
        }
        host.current().findViewById(R.id.save_tview).performClick();
        host.settle();
    }

    /** what the list does when the user lets go of a pull from the end */
    @SuppressWarnings("unchecked")
    private void pullUp(PullToRefreshListView list) throws Exception {
        ((PullToRefreshBase.OnRefreshListener2<ListView>) host.current()).onPullUpToRefresh(list);
        host.settle();
    }

    private static void linkRow(Activity editor, String name, String link) {
        // Child 0 of link_layout is the first link row, whose name and link fields are filled in
        // directly.
        View row = ((android.view.ViewGroup) editor.findViewById(R.id.link_layout)).getChildAt(0);
        ((TextView) row.findViewById(R.id.name_tview)).setText(name);
        ((TextView) row.findViewById(R.id.link_tview)).setText(link);
    }

    private static void click(AdapterView<?> list, int position) {
        // The row view is built through the adapter so performItemClick gets a real view; the
        // position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static List<String> titles(PullToRefreshListView list) {
        List<String> titles = new ArrayList<String>();
        // Only NoteBookNotify items count, so other item types in the adapter do not shift the
        // title indices.
        for (int i = 0; i < list.getRefreshableView().getAdapter().getCount(); i++) {
            Object item = list.getRefreshableView().getAdapter().getItem(i);
            if (item instanceof NoteBookBean.NoteBookNotify) {
                titles.add(((NoteBookBean.NoteBookNotify) item).title);
            }
        }
        return titles;
    }

    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NoteListItemBean item = (NoteListItemBean) list.getAdapter().getItem(i);
            if (text.equals(item.getTitle()) || text.equals(item.getBirthdayName())) {
                return i;
            }
        }
        // This fails the test with the missing text instead of returning an index.
        throw new AssertionError(text + " not listed");
    }

    /** a file on the phone's external storage */
    private static File storage(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Writing "content of <path>" makes every file non-empty, so the length stored as the
        // media size is greater than zero.
        Files.write(file.toPath(), ("content of " + path).getBytes("UTF-8"));
        return file;
    }

    /** the photo, added to the media store's external images */
    private void mediaStore(File photo) {
        // Registering the provider under MediaStore.AUTHORITY routes the content resolver's
        // media-store calls to a fresh in-memory instance.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getPath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
        row.put(MediaStore.Images.Media.SIZE, photo.length());
        app.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external"), row);
    }

    /** the phone's media store (images only): rows kept as inserted, newest first */
    public static class MediaProvider extends ContentProvider {
        /**
         * The row arrays built in insert follow this column order exactly: id, title, path, size,
         * display name and mime type.
         */
        private static final String[] COLUMNS = {"_id", "title", "_data", "_size", "_display_name", "mime_type"};
        private final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            String name = v.getAsString("_display_name");
            // The id is the row count before the insert plus one, and the title is the display
            // name cut at its last dot (photo.jpg becomes photo). A name without a dot makes
            // substring throw. Inserting at index 0 keeps the newest row first.
            rows.add(0, new Object[] {rows.size() + 1, name.substring(0, name.lastIndexOf('.')), v.get("_data"), v.get("_size"), name, "image/jpeg"});
            // After the add, rows.size() equals the id just stored, so the returned URI ends in
            // that id.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and sort order are ignored, so every query returns
            // all rows in stored order.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

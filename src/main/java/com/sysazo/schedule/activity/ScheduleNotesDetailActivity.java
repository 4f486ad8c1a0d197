/*
 * Shows one schedule note loaded from the server by the id in the launching intent, and lets the
 * user edit its title, content, date, visibility range and images, save it, or delete it. onCreate
 * reads the intent extras, builds the views and adapters, and then requests the detail. The
 * success callback parses the "schedule" object into scheduleBean. initDate fills the views from
 * it, and initScheduleBean reshapes the same bean into the payload that save() later sends. After
 * that, the text watchers, the date picker, the range grid and the results from the picker and
 * group screens all write straight into scheduleBean. fileBeans is shared with the image adapter
 * and holds both loaded server images and newly picked ones. On save, the update request is
 * started and each new picture is uploaded; the screen closes when the count of pending uploads
 * reaches zero.
 */
package com.sysazo.schedule.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.NotesImageListAdapter;
import com.sysazo.schedule.adapter.ScheduleDictAdapter;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.bean.FileBean;
import com.sysazo.schedule.bean.ScheduleDetailBean;
import com.sysazo.schedule.bean.ScheduleDictBean;
import com.sysazo.schedule.bean.SelectPeopleBean;
import com.sysazo.schedule.bean.SubscirbeBean;
import com.sysazo.schedule.request.DeleteScheduleImageRequest;
import com.sysazo.schedule.request.DeleteScheduleRequest;
import com.sysazo.schedule.request.NotesFileUpLoadRequest;
import com.sysazo.schedule.request.ScheduleDetailRequest;
import com.sysazo.schedule.request.ScheduleUpdateRequest;
import com.sysazo.schedule.util.CalendarUtil;
import com.sysazo.schedule.util.DateFormatUtil;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.util.StringUtil;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.MyAlertDialog;
import com.sysazo.schedule.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleNotesDetailActivity extends BaseFragmentActivity implements DatePickerDialog.OnDateSetListener{
    private EditText titleTview=null;
    private EditText contentTview=null;
    private TextView titleSoruceTextview=null;
    private NoScrollGridView notePicsGridView=null;
    private TextView startDateTview=null;
    private NoScrollGridView rangGridView=null;
    /**
     * Dictionary from the detail response; its rangTypeList backs the range grid, and it stays
     * null until the detail has loaded.
     */
    private ScheduleDictBean dictBean = null;
    /**
     * Null until the detail response arrives; the text watchers check for null, but the other
     * handlers assume it is set.
     */
    private ScheduleDetailBean scheduleBean = null;
    private SubscirbeBean.ScheduleTypeBean scheduleTypeBean = null;
    /**
     * Picking a date gives the note a whole-day span from these two times.
     */
    private final String defaultStartTime = "08:00:00",defaultEndTime = "23:59:00";
    private final DateFormatUtil dateFormatUtil = new DateFormatUtil();
    private ScheduleDictAdapter rangAdapter = null;
    private NotesImageListAdapter imageListAdapter = null;
    /**
     * Used only to seed the date picker with today's date.
     */
    private final Calendar calendar = Calendar.getInstance();
    private DatePickerDialog datePickerDialog=null;
    private Calendar _calendar = Calendar.getInstance();
    private CalendarUtil calendarUtil = new CalendarUtil(_calendar);
    /**
     * Backing list of imageListAdapter, so every change must be followed by notifyDataSetChanged.
     * Picked images go in at index 1 and the upload loop starts at index 1, so the entry at index
     * 0 is kept apart from both.
     */
    private List<ApproveAttachFileBean> fileBeans = new ArrayList<ApproveAttachFileBean>();
    private ProgressDialog dialog = null;
    /**
     * Filled from the update response's "scheduleId"; the requests themselves use the int
     * scheduleId that came from the intent.
     */
    private String scheduleID = "";
    /**
     * Progress count and maximum for the upload dialog.
     */
    private int curSize = 0,totalSize = 0;
    /**
     * Uploads started but not yet answered; the screen finishes when this drops back to zero.
     */
    private int pendingUploads = 0;
    /**
     * Names of picked images, used to skip a file that is picked twice; loaded server images are
     * not added here.
     */
    private List<String> fileNameList = new ArrayList<String>();
    private Bundle mBundle = null;
    /**
     * -1 when the launching intent has no "id" extra; sent as the schedule id in the detail,
     * delete and upload requests.
     */
    private int scheduleId = 0;
    private int type = 1;
    /**
     * Created in initData, and refilled as a whole each time the group screen returns a non-empty
     * people list.
     */
    private List<String> selectPeopleUids;
    private  PopupWindow popupMenu = null;
    /**
     * Taken from the intent and may be null; sent with the detail request.
     */
    private String tempScheduleTime = "";
    private TextView delimageButton;
    private SelectPeopleBean selectPeopleBean = null;
    private String vrangeUIDS = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_notes_detail);
		// getIntExtra falls back to -1 for both id and type when the extra is absent.
		scheduleId = getIntent().getIntExtra("id", -1);
        type = getIntent().getIntExtra("type",-1);
        tempScheduleTime = getIntent().getStringExtra("tempScheduleTime");
        initHeader("返回", "记事详情", "保存");
        // The order matters: initData sets adapters on grid views found in initView, and the
        // detail response uses those adapters, so requesHttp comes last.
        initView();
        initDialog();
        initData();
        requesHttp();
    }

    @Override
    protected void initView() {
        delimageButton = (TextView) findViewById(R.id.delimageButton);
        titleSoruceTextview=(TextView) findViewById(R.id.titleSourceTextView);
        titleTview=(EditText) findViewById(R.id.titleTview);
        contentTview=(EditText) findViewById(R.id.contentTview);
        notePicsGridView=(NoScrollGridView) findViewById(R.id.notePicsGridView);
        startDateTview=(TextView) findViewById(R.id.startDateTview);
        rangGridView=(NoScrollGridView) findViewById(R.id.rangGridView);
        // The picker opens on today's date; Calendar.MONTH is zero-based, and onDateSet corrects
        // for that.
        datePickerDialog = DatePickerDialog.newInstance(this,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),true);
        titleTview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The null check covers typing before the detail arrives. initDate's setText also
                // triggers this watcher, which writes the loaded value back into the bean.
                if (scheduleBean != null) {
                    scheduleBean.title=""+s;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentTview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (scheduleBean != null) {
                    scheduleBean.content=""+s;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both views route to this activity's onClick, which switches on the view id.
        startDateTview.setOnClickListener(this);
        delimageButton.setOnClickListener(this);
        notePicsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ApproveAttachFileBean bean = fileBeans.get(position);
                // The entry with id -1001 opens the image picker (request code 1). Tapping any
                // other entry removes it from the list and, for a loaded server image, deletes it
                // on the server at once, before save.
                if(bean.id.intValue()==-1001){
                    Intent intent = new Intent();
                    intent.setClass(ScheduleNotesDetailActivity.this, ScheduleImageSelectActivity.class);
                    startActivityForResult(intent,1);
                }else{
                    if(bean.isServerFile()){
                        // A server image is deleted on the server at once by its id, so it is gone
                        // even if the user leaves without saving.
                        deleteScheduleImage(fileBeans.get(position).id+"");
                    }
                    fileBeans.remove(position);
                    fileNameList.remove(bean.getName());
                    imageListAdapter.notifyDataSetChanged();
                }
            }
        });
        rangGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every item is cleared, then only the tapped one is marked.
                rangAdapter.clearSelected();
                ScheduleDictBean.ScheduleDictItem item = dictBean.rangTypeList.get(position);
                item.isSelect = 1;
                rangAdapter.notifyDataSetChanged();

                // An item with id -1 opens the group selection screen. Any other item makes its
                // value the only group id and uses its id as the range type.
                if(item.id!=-1){
                    scheduleBean.groupIDS=new ArrayList<String>();
                    scheduleBean.groupIDS.add(item.value+"");
                    scheduleBean.vrangeType=item.id;
                }else{
                    Intent intent = new Intent();
                    intent.setClass(ScheduleNotesDetailActivity.this, ScheduleSelectGroup3Activity.class);
                    // Both branches start the same screen with request code 2. They differ only in
                    // whether the current scheduleBean is passed (it is null when no groups are
                    // set), and the people selection is added only when it is non-empty.
                    if(scheduleBean.groupIDS!=null&&scheduleBean.groupIDS.size()!=0){
                        mBundle = new Bundle();
                        mBundle.putSerializable("scheduleBean", scheduleBean);
                        Loger.e("fasongde",scheduleBean.toString());
                        if(selectPeopleBean!=null&&selectPeopleBean.list!=null&&selectPeopleBean.list.size()>0){
                            mBundle.putSerializable("selectPeopleBean",selectPeopleBean);
                        }
                        intent.putExtras(mBundle);
                        setResult(2, intent);
                        startActivityForResult(intent,2);
                    }else{
                        mBundle = new Bundle();
                        mBundle.putSerializable("scheduleBean", null);
                        if(selectPeopleBean!=null&&selectPeopleBean.list!=null&&selectPeopleBean.list.size()>0){
                            mBundle.putSerializable("selectPeopleBean",selectPeopleBean);
                        }
                        intent.putExtras(mBundle);
                        setResult(2, intent);
                        startActivityForResult(intent, 2);
                    }
                }
            }
        });
    }
    private void initDialog() {
        // Horizontal progress dialog used while images upload; it cannot be cancelled by the user,
        // and the empty number format hides the count text.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("上传图片");
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setProgress(100);
        dialog.setProgressNumberFormat("");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled, from both the image picker (request 1) and the group
        // screen (request 2). Any other result, such as RESULT_CANCELED (0) from the back button,
        // leaves the note unchanged.
        if(resultCode == 1) {
            switch (requestCode) {
                case 1:
                    String json = data.getStringExtra("files");
                    if (json != null && !json.isEmpty()) {
                        // the picker answers a JSON array of the picked files
                        FileBean fileBean = gson.fromJson("{\"beans\":" + json + "}", FileBean.class);
                        if(fileBeans ==null){
                            fileBeans = new ArrayList<ApproveAttachFileBean>();
                        }
                        // Wrapping the array as {"beans": ...} lets Gson fill FileBean.beans.
                        // Names already in fileNameList are skipped, and each new file is inserted
                        // at index 1, so with [e0, s1], picking a then b gives [e0, b, a, s1].
                        if (fileBean != null && fileBean.beans != null && fileBean.beans.size() > 0) {
                            for (ApproveAttachFileBean bean : fileBean.beans) {
                                if(!fileNameList.contains(bean.getName())){
                                    fileNameList.add(bean.getName());
                                    fileBeans.add(1,bean);
                                }
                            }
                        }
                        imageListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // "groups" and "groups_names" are JSON arrays of the chosen group ids and
                    // their names.
                    String json2 = data.getStringExtra("groups");
                    String group_names = data.getStringExtra("groups_names");

                    selectPeopleBean = (SelectPeopleBean) data.getSerializableExtra("select_people");
                    // A non-empty people list replaces the whole previous uid selection. A missing
                    // or empty list keeps the previous uids.
                    if(selectPeopleBean!=null&&selectPeopleBean.list!=null&&selectPeopleBean.list.size()>0){
                        // the returned list is the full new selection
                        selectPeopleUids.clear();
                        for (int i=0;i<selectPeopleBean.list.size();i++){
                            selectPeopleUids.add(selectPeopleBean.list.get(i).uid+"");
                        }
                        vrangeUIDS=gson.toJson(selectPeopleUids);
                        scheduleBean.vrangeUIDS=selectPeopleUids;
                    }
                    if(json2!=null&&!json2.isEmpty()){
                        // Any returned groups switch the range type to 3 and replace groupIDS. The
                        // Gson target type is read from the current list, which initScheduleBean
                        // guarantees is non-null.
                        scheduleBean.vrangeType=3;
                        scheduleBean.groupIDS = gson.fromJson(json2, scheduleBean.groupIDS.getClass());
                    }
                    if(!StringUtil.isEmpty(group_names)){
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(group_names);
                            // The label depends on the name count. With ["A"], the label is "A";
                            // with two or more names, it is the first fixed label; with an empty
                            // array, it is the second fixed label.
                            rangAdapter.setOtherName(jsonArray.length()>1?"部分可见":jsonArray.length()==0?"其他小组":jsonArray.getString(0));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void initData() {
        // Created before any activity result can arrive, since case 2 clears and refills it.
        selectPeopleUids=new ArrayList<String>();
        imageListAdapter = new NotesImageListAdapter(this, fileBeans);
        notePicsGridView.setAdapter(imageListAdapter);
        // Starts with no data; initDate passes the dictionary's range list via setRefresh.
        rangAdapter = new ScheduleDictAdapter(this, null);
        rangGridView.setAdapter(rangAdapter);
    }

    @Override
    protected void requesHttp() {
        ScheduleDetailRequest request = new ScheduleDetailRequest(this);
        // Court id, uid and token are read from the cache for each request, as in every other
        // request here.
        request.courtId = cache.getCourtId(this)+"";
        request.uid = cache.getUid(this);
        request.token = cache.getToken(this);
        request.scheduleId = scheduleId+"";
        request.type=type+"";
        request.tempScheduleTime=tempScheduleTime;
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                try {
                    // If "schedule" is missing, the exception is only printed and json still holds
                    // the whole response, which is then parsed as the bean.
                    json = json.getJSONObject("schedule");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                scheduleBean = gson.fromJson(json.toString(), ScheduleDetailBean.class);
                initDate(scheduleBean);
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(ScheduleNotesDetailActivity.this, "记事详情加载失败！");
                // Without the bean nothing can be shown or saved, so a failed load closes the
                // screen.
                finish();
            }
        });
        request.startRequest();
    }

    protected void initDate(ScheduleDetailBean scheduleBean) {
        dictBean = scheduleBean.scheduleDictBean;
        if(dictBean!=null){
            rangAdapter.setRefresh(dictBean.rangTypeList);
        }
        // Server images are appended after the existing entries and marked with fileType 1.
        if(scheduleBean.scheduleImages!=null){
            for (ScheduleDetailBean.ScheduleImage imge : scheduleBean.scheduleImages) {
                ApproveAttachFileBean fileBean = new ApproveAttachFileBean(imge);
                fileBean.fileType = 1;
                fileBeans.add(fileBean);
            }
            imageListAdapter.notifyDataSetChanged();
        }
        titleSoruceTextview.setText("来源："+scheduleBean.sourceName);
        titleTview.setText(scheduleBean.title);
        contentTview.setText(scheduleBean.content);
        // Expects startTime to begin with "yyyy-MM-dd". For "yyyy-MM-dd HH:mm", the date part is
        // split on "-" and shown with the year, month and day unit characters.
        String[] date = scheduleBean.startTime.split(" ")[0].split("-");
        String tviewDate = date[0]+"年"+date[1]+"月"+date[2]+"日";
        startDateTview.setText(tviewDate);
        // editStatus and delStatus are read here, before initScheduleBean sets both to null. 0
        // makes the note read-only and hides the delete button.
        if(scheduleBean.editStatus==0){
            isNoEdit();
        }
        if(scheduleBean.delStatus==0){
            delimageButton.setVisibility(View.GONE);
        }
        // Must run after the views are filled, because it strips the display-only fields that were
        // just read.
        initScheduleBean();
    }

    private void isNoEdit(){
        // Passing an empty third header label replaces the save label; the grids and fields below
        // are disabled.
        initHeader("返回", "记事详情", "");
        titleTview.setEnabled(false);
        contentTview.setEnabled(false);
        startDateTview.setEnabled(false);
        rangGridView.setEnabled(false);
        notePicsGridView.setEnabled(false);
    }
    /**
     * Reshapes the loaded bean into the update payload by dropping display-only fields and
     * renaming server fields to the names the update uses.
     */
    protected void initScheduleBean() {
        if(scheduleBean.sourceName!=null){
            scheduleBean.sourceName=null;
        }
        if(scheduleBean.scheduleDictBean!=null){
            scheduleBean.scheduleDictBean=null;
        }
        // Adds seconds to the loaded times, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd HH:mm:00".
        // This runs once per load; a second call would append another ":00".
        scheduleBean.startTime = scheduleBean.startTime+":00";
        scheduleBean.endTime = scheduleBean.endTime+":00";
        scheduleBean.delStatus=null;
        scheduleBean.editStatus=null;
        List<String> groupIdList = new ArrayList<String>();
        // Group contacts become their id strings in groupIDS, and the contact objects are dropped
        // from the payload.
        if(scheduleBean.groupContacts!=null&&scheduleBean.groupContacts.size()>0){
            for (ScheduleDetailBean.GroupContact groupContact : scheduleBean.groupContacts) {
                groupIdList.add(groupContact.id + "");
            }
            scheduleBean.groupContacts=null;
            scheduleBean.groupIDS=groupIdList;
        }
        // The reminder value moves to alertBeforeStart as a string.
        if(scheduleBean.remindTime!=null){
            scheduleBean.alertBeforeStart=""+scheduleBean.remindTime;
            scheduleBean.remindTime=null;
        }
        // After this point groupIDS is non-null, which the range click and the group result both
        // rely on.
        if(scheduleBean.groupIDS==null){
            scheduleBean.groupIDS=new ArrayList<String>();
        }

        //显示特定人员时返回选中的人员列表
        if(scheduleBean!=null&&scheduleBean.vrangeUIDList!=null&&scheduleBean.vrangeUIDList.size()>0){
            // Rebuilds the people selection from the server's list so the group screen can show it
            // as already selected.
            selectPeopleBean = new SelectPeopleBean();
            selectPeopleBean.list=new ArrayList<SelectPeopleBean.SelectPeople>();
            for(int i=0;i<scheduleBean.vrangeUIDList.size();i++){
                Loger.e("",scheduleBean.vrangeUIDList.get(i).name+"");
                SelectPeopleBean.SelectPeople selectPeople= new SelectPeopleBean.SelectPeople();
                selectPeople.uid=scheduleBean.vrangeUIDList.get(i).uid+"";
                selectPeople.img=scheduleBean.vrangeUIDList.get(i).url+"";
                selectPeople.uname= scheduleBean.vrangeUIDList.get(i).name+"";
                selectPeopleBean.list.add(selectPeople);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.delimageButton:
                DeleteSchedule();
                break;
            case R.id.startDateTview:
                datePickerDialog.setVibrate(true);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getSupportFragmentManager(), "datePickerDialog");
                break;
            // save() only starts the update request, and the loop below only starts the uploads.
            // The update is not waited for; finish() waits only for the uploads.
            case R.id.save_btn:
                // save() returns false when the title or content is empty; in that case nothing is
                // sent and no upload starts.
                if (!save()) {
                    break;
                }
                for(int i=1;i<fileBeans.size();i++){
                    // only the images picked here: not the loaded server images nor the add cell
                    if (fileBeans.get(i).id.intValue() != -1001 && !fileBeans.get(i).isServerFile()) {
                        pendingUploads++;
                        addAttachFile(i);
                    }
                }
                // With no new images to upload, the screen closes right after the update request
                // starts.
                if (pendingUploads == 0) {
                    finish();
                }
                break;
        }
    }
    /**
     * 删除日程
     */
    protected void DeleteSchedule() {
        // The delete runs only from the dialog's OK callback.
        MyAlertDialog alert = new MyAlertDialog(this, "提示", "确定要删除吗?", new MyAlertDialog.ClickCallback() {
            @Override
            public void onOkCallBack() {
                deleteRequest(3);
            }
        });
        alert.show();
    }
    public void deleteRequest(int index) {
        DeleteScheduleRequest request = new DeleteScheduleRequest(this);
        request.deletetype=index;
        request.uid = cache.getUid(this);
        request.courtId = cache.getCourtId(this) + "";
        request.token = cache.getToken(this);
        request.scheduleId = scheduleId;
        // Uses the bean's tempScheduleTime when it is set. Otherwise the first 10 characters of
        // startTime are used, which is the "yyyy-MM-dd" part.
        if(scheduleBean.tempScheduleTime!=null&&!"".equals(scheduleBean.tempScheduleTime)){
            request.tempScheduleTime = scheduleBean.tempScheduleTime;
        }else{
            request.tempScheduleTime = scheduleBean.startTime.substring(0, 10);
        }
        request.isnotify = 1;
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                // Once the note is deleted, each server image is deleted by id. These requests are
                // not awaited, and their results are ignored.
                if(scheduleBean.scheduleImages!=null&&scheduleBean.scheduleImages.size()>0){
                    for (ScheduleDetailBean.ScheduleImage imge : scheduleBean.scheduleImages) {
                        deleteScheduleImage(imge.id+"");
                    }
                }
                ToastUtils.show(ScheduleNotesDetailActivity.this, "记事日程删除成功！");
                // The screen closes right away, without waiting for the image deletions.
                finish();
            }

            // Same request as the activity's deleteScheduleImage, built inside this callback.
            public void deleteScheduleImage(String scheduleImageId) {
                DeleteScheduleImageRequest request = new DeleteScheduleImageRequest(ScheduleNotesDetailActivity.this);
                request.uid = cache.getUid(ScheduleNotesDetailActivity.this);
                request.courtId = cache.getCourtId(ScheduleNotesDetailActivity.this)+"";
                request.token = cache.getToken(ScheduleNotesDetailActivity.this);
                request.scheduleImageId = scheduleImageId;
                request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
                    @Override
                    public void onSuccess(Header[] headers, JSONObject json) {}

                    @Override
                    public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {}
                });
                request.startRequest();
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {}
        });
        request.startRequest();
    }
    /**
     * 保存记事
     */
    private boolean save() {
        // Images are removed from the payload; server images are handled by separate delete and
        // upload requests.
        if(scheduleBean.scheduleImages!=null){
            scheduleBean.scheduleImages=null;
        }
        // The checks use the bean fields that the text watchers keep in step with the two edit
        // fields.
        if (scheduleBean.title == null || scheduleBean.title.isEmpty()) {
            Toast.makeText(this, "请输入记事标题！", Toast.LENGTH_LONG).show();
            return false;
        } else if (scheduleBean.content == null || scheduleBean.content.isEmpty()) {
            Toast.makeText(this, "请输入记事内容！", Toast.LENGTH_LONG).show();
            return false;
        }
        // cycleStartTime is the date part of startTime; it also fills tempScheduleTime when that
        // is empty.
        scheduleBean.cycleStartTime = scheduleBean.startTime.substring(0, 10);
        if(scheduleBean.tempScheduleTime==null||"".equals(scheduleBean.tempScheduleTime)){
            scheduleBean.tempScheduleTime=scheduleBean.cycleStartTime;
        }
        ScheduleUpdateRequest request = new ScheduleUpdateRequest(this);
        // The update payload is whatever the bean's toString() produces.
        request.json = scheduleBean.toString();
        request.uid = cache.getUid(this);
        request.courtId = cache.getCourtId(this)+"";
        request.token = cache.getToken(this);
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                if (json != null && json.has("scheduleId")) {
                    try {
                        scheduleID = json.getString("scheduleId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (imageListAdapter != null) {
                        if (fileBeans != null && fileBeans.size() > 0) {
                            handler.sendEmptyMessage(0);
                            // The dialog maximum is the full entry count of fileBeans; each
                            // successful upload adds 1 to the progress.
                            totalSize = fileBeans.size();
                            dialog.setMax(totalSize);
                        } else{
                            finish();
                        }
                    } else {
                    	finish();
                    }
                }
                ToastUtils.show(ScheduleNotesDetailActivity.this, "记事日程修改成功！");
                // When no upload is outstanding, the progress dialog is cancelled here.
                if (pendingUploads == 0) {
                    dialog.cancel();
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(ScheduleNotesDetailActivity.this, "记事日程修改失败！");
            }
        });
        request.startRequest();
        return true;
    }
	private void addAttachFile(final int index){
		// The parallel uploads share one dialog, which is shown only if it is not already showing.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		NotesFileUpLoadRequest request = new NotesFileUpLoadRequest(this);
		request.uid = cache.getUid(this);
		request.courtId = cache.getCourtId(this)+"";
		request.scheduleId = scheduleId+"";
		// index is fixed when the upload starts and names the picked file whose path is uploaded.
		request.fileUrl = fileBeans.get(index).getPath();
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				// A success with more than one entry in the list advances the progress by one;
				// with one entry or fewer, it closes the dialog and the screen.
				if (index!=0&&fileBeans.size()>0&& fileBeans != null) {
					if(fileBeans.size()>1){
						handler.sendEmptyMessage(0);
						curSize += 1;
						dialog.setProgress(curSize);
					}else{
						dialog.cancel();
                        finish();
					}
				}
				// Success and failure both count down, so a failed upload still lets the screen
				// close.
				uploadDone();
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				uploadDone();
			}
		});
		request.startRequestWithoutAnimation();
	}

	private void uploadDone() {
		// Pre-decrement: with 3 uploads the count goes 2, 1, 0, and only the third answer
		// dismisses the dialog and finishes.
		if (--pendingUploads == 0) {
			dialog.dismiss();
			finish();
		}
	}
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year,
                          int monthOfYear, int dayOfMonth) {
        // The picker month is zero-based, so it is incremented first. Picker values 2 and 5 become
        // "3月5日" for display and "-03-05" in the stored date.
        ++monthOfYear;
        String tviewDate = year + "年" + monthOfYear + "月" + dayOfMonth + "日";
        String date = year + "-" + (monthOfYear < 10 ? ("0" + monthOfYear) : monthOfYear) + "-" + (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
        startDateTview.setText(tviewDate);
        // Picking a date replaces both times with the whole-day defaults, which already carry
        // seconds.
        scheduleBean.startTime = date + " " + defaultStartTime;
        scheduleBean.endTime = date + " " + defaultEndTime;
    }

    /**
     * Deletes one server image by id; the result is not checked.
     */
    public void deleteScheduleImage(String scheduleImageId) {
        DeleteScheduleImageRequest request = new DeleteScheduleImageRequest(this);
        request.uid = cache.getUid(this);
        request.courtId = cache.getCourtId(this)+"";
        request.token = cache.getToken(this);
        request.scheduleImageId = scheduleImageId;
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
            @Override
            public void onSuccess(Header[] headers, JSONObject json) {}

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {}
        });
        request.startRequest();
    }
}

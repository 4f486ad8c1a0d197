/*
 * Collects a feedback submission (a chosen system, a phone number, text, an optional
 * held-to-record voice clip and optional images) and posts it as a multipart form. The system list
 * is fetched from the server the first time the picker opens and then kept in sysAdapter.
 * selPosition tracks the row highlighted in the popup, and lastPostion tracks the confirmed row
 * that submit reads. validSubmit runs from the text watchers and the picker's OK button to enable
 * submit. A long press on the microphone label records through recordRunnable. submitOkhttp builds
 * the form and uploadOkHttp reports progress and the result through handler, after which
 * compressed image copies are deleted.
 */
package com.sysazo.schedule.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseHttpRequest;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.response.GetSysResponse;
import com.sysazo.schedule.util.DialogUtil;
import com.sysazo.schedule.util.FileUtil;
import com.sysazo.schedule.util.PopUtil;
import com.sysazo.schedule.util.ToastUtils;
import com.sysazo.schedule.view.NoScrollGridView;
import com.sysazo.schedule.view.ProgressRequestBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestFeedBackActivity extends Activity {

    /**
     * Hold time in milliseconds before a press on the microphone label starts recording; a release
     * sooner than this ends the gesture with no recording.
     */
    private static final int RECORD_DLAY_TIME = 500;
    private EditText et_suggest;
    private View view_sel_sys;
    private ListView lv_sys;
    private SysAdapter sysAdapter;
    private Gson gson=new Gson();
    private PopupWindow pw;
    private TextView tv_sel_sys;
    private Button btn_submit;
    private NoScrollGridView gv;
    private ImgAdapter imgAdapter;
    /**
     * Index 0 always holds the empty placeholder bean added in initData, which is drawn as the
     * add-image cell. Real attachments start at index 1, which is why counts use size()-1 and
     * loops start at 1.
     */
    private ArrayList<ApproveAttachFileBean> imgList=new ArrayList<>();
    private View wifi_second;
    private View wifi_third;

    private SoundPool soundPool;
    private int soundid;
    /**
     * Set to true when playback is stopped or completes. The end listener of the last fade-in
     * animator reads it to decide whether to start another cycle of the wave animation.
     */
    private boolean isCancel;
    private TextView tv_microphone;
    /**
     * Row highlighted in the system popup, with -1 meaning none. showSys resets it to lastPostion
     * each time the popup opens, so an uncommitted choice is discarded on cancel.
     */
    private int selPosition=-1;
    /**
     * Confirmed system row, copied from selPosition when OK is pressed; the submit handler reads
     * the system Id at this index.
     */
    private int lastPostion=selPosition;
    /**
     * One player serves both duration measuring in getDuring and playback in startPlay, so each
     * use resets it before setting a data source.
     */
    private MediaPlayer mPlayer = new MediaPlayer();
    /**
     * One recorder is reused for every clip; startRecord resets it before configuring it again.
     */
    private MediaRecorder mRecorder = new MediaRecorder();
    /**
     * Most recent clip, replaced by each startRecord call and read by getDuring, startPlay and the
     * submit handler.
     */
    private File recordFile;
    private View root_micro_play;
    private TextView tv_during;
    /**
     * Created on the main thread. OkHttp callbacks, upload progress and the image-compression
     * thread post their UI updates through it.
     */
    private Handler handler=new Handler();
    private EditText et_phone;
    private Dialog submitDialog;
    private View root_submit_progress;
    private View root_submit_ok;
    private ProgressBar pb;
    private TextView tv_pb;
    private DialogUtil loadingDialog;
    private SharePreferencesCache cache = new SharePreferencesCache();
    /**
     * Compressed image copies created during submission. delTempFile deletes each listed file that
     * still exists once an upload ends, whether it succeeds or fails.
     */
    private List<File> tempList = new ArrayList<>();

    /**
     * Launch helper for other screens; the activity needs no extras.
     */
    public static void actionStart(Context ctx) {
        Intent intent = new Intent(ctx, SuggestFeedBackActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_feed_back);
        // initView must run first because initData sets the adapter on gv, which initView looks
        // up.
        initView();
        initData();
    }

    private void initData() {
        // Pool allows up to 10 streams on the music stream. The ding loads asynchronously and is
        // played when the microphone is pressed and when playback completes.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
        soundid = soundPool.load(this, R.raw.ding, 1);
        // This placeholder keeps the add-image cell at position 0; the grid click handler opens
        // the picker only for that position.
        imgList.add(new ApproveAttachFileBean());
        imgAdapter=new ImgAdapter(this, imgList);
        gv.setAdapter(imgAdapter);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scans the results in order and returns at the first denial. No state changes either way,
        // so the microphone touch handler simply checks permissions again on the next press.
        if(grantResults!=null){
            for(int i =0;i<grantResults.length;i++){
                if(grantResults[i]==PackageManager.PERMISSION_GRANTED){
                    continue;
                }else{
                    return ;
                }
            }
        }
    }
    /**
     * 初始化View
     */
    private void initView() {

        findViewById(R.id.left_tview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save_tview).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.nav_title)).setText("意见反馈");

        // The picker's content view is inflated once and reused; showSys wraps it in a popup the
        // first time it runs.
        view_sel_sys = View.inflate(this, R.layout.view_sel_sys, null);
        lv_sys = (ListView) view_sel_sys.findViewById(R.id.lv_sys);
        view_sel_sys.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        view_sel_sys.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                // The label and validation are updated only when the highlighted row differs from
                // the confirmed one. Confirming with nothing ever highlighted leaves both at -1,
                // so nothing changes.
                if(lastPostion!=selPosition){
                    lastPostion=selPosition;
                    String sysName = sysAdapter.getItem(lastPostion).SystemName;
                    tv_sel_sys.setText(sysName);
                    validSubmit();
                }
            }
        });

        tv_sel_sys = (TextView) findViewById(R.id.tv_sel_sys);
        findViewById(R.id.sel_sys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached list is reused. The server is asked only while there is no non-empty
                // adapter, for example on the first tap or after an empty list came back.
                if(sysAdapter!=null&& !sysAdapter.isEmpty()){
                    showSys(view_sel_sys);
                    return;
                }
                getSysFromServer();
            }

            private void getSysFromServer() {
                try {
                    showLoadingDialog();
                    AsyncHttpClient cilent= BaseHttpRequest.getInstance().getClient();
                    JSONObject obj=new JSONObject();
                    // Request envelope with ApplicationID, Timestamp and an empty Data object,
                    // serialized to UTF-8 bytes and sent with a JSON content type.
                    obj.put("ApplicationID", "");
                    obj.put("Timestamp", "");
                    obj.put("Data", new JSONObject());
                    ByteArrayEntity entity=new ByteArrayEntity(obj.toString().getBytes("UTF-8"));
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    cilent.post(SuggestFeedBackActivity.this, getString(R.string.url_get_sys), entity, "application/json",  new JsonHttpResponseHandler(){

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Both callbacks dismiss the loading dialog first, so it does not
                            // outlive the response.
                            cancelLoadingDialog();
                            GetSysResponse res=gson.fromJson(response.toString(), GetSysResponse.class);
                            // Only a code of 200 inside the response body counts as success. Any
                            // other code shows a toast with that code and leaves sysAdapter
                            // unchanged, so the next tap asks the server again.
                            if(res.code==200){
                                List<GetSysResponse.SysInfo> sysList = res.data;
                                sysAdapter=new SysAdapter(sysList);
                                lv_sys.setAdapter(sysAdapter);
                                showSys(view_sel_sys);
                            }else{
                                ToastUtils.show(getApplicationContext(),"网络出错："+res.code);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                            cancelLoadingDialog();
                            ToastUtils.show(getApplicationContext(),"网络出错："+statusCode);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        et_suggest = (EditText) findViewById(R.id.et_suggest);
        et_suggest.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks all submit conditions on every edit of the feedback text.
                validSubmit();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_suggest.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lets the multi-line field scroll its own text. While it can scroll, the parent
                // is told not to intercept the gesture, and on ACTION_UP interception is allowed
                // again. Returning false keeps the field's normal touch handling.
                if (v.getId() == R.id.et_suggest) {
                    if (canVerticalScroll(et_suggest)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        gv = (NoScrollGridView) findViewById(R.id.gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder cell opens the image picker. Its result arrives in
                // onActivityResult, which checks the result code but not request code 13.
                if(position==0){
                    Intent intent=new Intent();
                    intent.setClass(SuggestFeedBackActivity.this,ScheduleImageSelectActivity.class);
                    startActivityForResult(intent, 13);
                }
            }
        });

        wifi_second = findViewById(R.id.wifi_second);
        wifi_third = findViewById(R.id.wifi_third);
        tv_microphone = (TextView) findViewById(R.id.tv_microphone);
        root_micro_play = findViewById(R.id.root_micro_play);
        tv_during = (TextView) findViewById(R.id.tv_during);
        findViewById(R.id.ll_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlay();
            }
        });
        findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the clip restores the microphone label, stops playback and removes
                // every file in the record directory, not only recordFile.
                root_micro_play.setVisibility(View.GONE);
                tv_microphone.setVisibility(View.VISIBLE);
                stopPlay();
                delRecordFile();
            }
        });
        tv_microphone.setOnTouchListener(new View.OnTouchListener() {
            
            private long downTime;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(v.getId()==R.id.tv_microphone){
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Audio recording needs microphone access, and startRecord writes its file
                    // under external storage, so both permissions are checked on each touch.
                    String[] permissions=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                    List<String> permissionList=new ArrayList<>();
                    for(String permission: permissions){
                        if(ContextCompat.checkSelfPermission(SuggestFeedBackActivity.this,permission)!= PackageManager.PERMISSION_GRANTED){
                            permissionList.add(permission);
                        }
                    }
                    // If any permission is missing, the request goes out only on ACTION_DOWN, not
                    // once per move event. Interception is handed back to the parent and nothing
                    // is recorded during this press.
                    if(!permissionList.isEmpty()){
                        if(event.getAction()==MotionEvent.ACTION_DOWN){
                            ActivityCompat.requestPermissions(SuggestFeedBackActivity.this, permissionList.toArray(new String[permissionList.size()]), 1);
                        }
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    // On press, the ding plays and recordRunnable is scheduled 500 ms later;
                    // downTime lets the release tell a tap from a hold.
                    if(event.getAction()==MotionEvent.ACTION_DOWN){
                        downTime = System.currentTimeMillis();
                        playDing();
                        tv_microphone.postDelayed(recordRunnable,RECORD_DLAY_TIME);
                    }
                    if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
                        // Removing the pending runnable means a short tap never starts recording.
                        // For example, a release after 300 ms gives 300 < 500, so the method
                        // returns without calling stopRecord.
                        tv_microphone.removeCallbacks(recordRunnable);
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        if((System.currentTimeMillis()-downTime)<RECORD_DLAY_TIME){
                            return false;
                        }
                        stopRecord();
                        // getDuring truncates to whole seconds, so a 0.9 s clip gives 0 and is
                        // treated as too short: the label resets and the play row stays hidden. A
                        // 2.4 s hold gives 2, which shows the play row with "2'".
                        if(getDuring()<1){
                            tv_microphone.setText(R.string.micro_init);
                            tv_microphone.setBackgroundResource(R.drawable.shape_microphone_dis);
                            return false;
                        }
                        root_micro_play.setVisibility(View.VISIBLE);
                        tv_microphone.setText(R.string.micro_init);
                        tv_microphone.setBackgroundResource(R.drawable.shape_microphone_dis);
                        tv_microphone.setVisibility(View.GONE);
                        tv_during.setText(getDuring()+"'");
                    }
                }
                return false;
            }
        });

        // The dialog is built once and is not cancelable, so the back key cannot dismiss it
        // mid-upload. Its progress and success sections are toggled by the submit code.
        submitDialog = new Dialog(this);
        submitDialog.setCancelable(false);
        submitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v_suggest = View.inflate(this, R.layout.dialog_suggest,null);
        root_submit_progress = v_suggest.findViewById(R.id.root_submit_progress);
        root_submit_ok = v_suggest.findViewById(R.id.root_submit_ok);
        pb = (ProgressBar) v_suggest.findViewById(R.id.pb);
        tv_pb = (TextView) v_suggest.findViewById(R.id.tv_pb);
        submitDialog.setContentView(v_suggest);
        submitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = s.toString().trim();
                // With fewer than 5 trimmed characters, submit is disabled directly. Otherwise
                // validSubmit decides, and it checks the untrimmed length.
                if(phone.length()>=5){
                    validSubmit();
                }else{
                    btn_submit.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the system Id at the confirmed row, the author name from
                // SharePreferencesCache, and the trimmed phone and text, then passes recordFile
                // and the full image list, placeholder included.
                String sysid = sysAdapter.getItem(lastPostion).Id;
                String author = cache.getUname(getApplicationContext());
                String phone = et_phone.getText().toString().trim();
                String suggest = et_suggest.getText().toString().trim();
                try {
                    submitOkhttp(sysid, author, phone, suggest, recordFile, imgList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets the progress bar to 0, shows the dialog and builds the JSON envelope as the "data"
     * form part, then adds the voice part. With no real images it uploads from the calling thread.
     * Otherwise a worker thread compresses each image by passing 1000, 1000 to FileUtil.compress
     * and then calls uploadOkHttp itself.
     */
    private void submitOkhttp(String sysid, String author, String phone, String suggest,File recordFile, ArrayList<ApproveAttachFileBean> imgList) throws JSONException {

        root_submit_progress.setVisibility(View.VISIBLE);
        root_submit_ok.setVisibility(View.GONE);
        pb.setProgress(0);//控制进度
        tv_pb.setText("0%");
        submitDialog.show();
        //ApplicationID、SecretKey、Data(SystemID、Author、Phone、FeedbackText、FeedbackVoice)、Timestamp

        JSONObject jsonObj = new JSONObject();
        // org.json's put with a null value removes the key, so ApplicationID, Timestamp and
        // SecretKey are absent from the serialized JSON.
        jsonObj.put("ApplicationID", null);
        jsonObj.put("Timestamp", null);
        jsonObj.put("SecretKey", null);
        JSONObject jsonData = new JSONObject();
        {
            jsonData.put("SystemId", sysid);
            jsonData.put("Author", author);
            jsonData.put("Phone", phone);
            jsonData.put("FeedbackText", suggest);
            // Same here: FeedbackVoice and Remarks drop out of the JSON, while the voice clip
            // itself travels as its own multipart part.
            jsonData.put("FeedbackVoice", null);//回执语音
            jsonData.put("DisposeState", 0);
            jsonData.put("DisposeState2", 0);
            jsonData.put("DisposeState3", 0);
            jsonData.put("Remarks", null);
            jsonObj.put("Data", jsonData);
        }
        OkHttpClient client = new OkHttpClient();
        final MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        //添加文本
        builder.addFormDataPart("data",jsonObj.toString());

        //添加语音
        if(recordFile!=null&&recordFile.exists()&&recordFile.length()>0){
            // Attached only when the clip exists and is non-empty, as an octet-stream part whose
            // field and file name are both "audiostream".
            builder.addFormDataPart("audiostream","audiostream", RequestBody.create(MediaType.parse("application/octet-stream"), recordFile));
        }

        // A size greater than 1 means at least one real image besides the placeholder.
        if(imgList.size()>1){
            new Thread(){
                public void run() {
                    //添加图片
                    builder.addFormDataPart("imgcount", String.valueOf(imgList.size() - 1));
                    for(int i =1;i<imgList.size();i++){
                        ApproveAttachFileBean fileBean = imgList.get(i);
                        File file = new File(fileBean.getPath());
                        //压缩图片
                        try {
                           // FileNotFoundException is caught for each image separately, so a
                           // missing file skips only that image. Every compressed copy is recorded
                           // in tempList for later deletion.
                           File compressFile = FileUtil.compress(file, 1000, 1000);
                            tempList.add(compressFile);
                            if(compressFile.exists()&&compressFile.length()>0){
                                builder.addFormDataPart("imgstream"+i,"img"+i, RequestBody.create(MediaType.parse("image/jpg"), compressFile));
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs on the worker thread. enqueue is asynchronous, so only request building
                    // happens here.
                    uploadOkHttp(client, builder);
                }
            }.start();
        }else{
            uploadOkHttp(client, builder);
        }
    }

    /**
     * Wraps the finished multipart body in ProgressRequestBody so write progress reaches the
     * dialog, then enqueues the call. OkHttp invokes these callbacks off the main thread, so every
     * UI change is posted through handler.
     */
    private void uploadOkHttp(OkHttpClient client, MultipartBody.Builder builder) {
        //构造Request
        Request request = new Request.Builder()
                .url(getResources().getString(R.string.url_sys_submit))
                .post(new ProgressRequestBody(builder.build(),new ProgressRequestBody.ProgressRequestListener() {
                    @Override
                    public void onProgress(final long bytesWritten, final long contentLength) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Computed in long arithmetic. For example, 30,000 of 120,000
                                // bytes gives 3,000,000 / 120,000 = 25, shown as "25%".
                                int progress = (int) ((bytesWritten*100)/contentLength);
                                pb.setProgress(progress);//控制进度
                                tv_pb.setText(progress+"%");
                            }
                        });
                    }
                }))
                .build();
        //通过client发起请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        delTempFile();
                        submitDialog.dismiss();
                        ToastUtils.show(getApplicationContext(),"提交失败："+String.valueOf(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is closed at once because only the status is used; the code stays
                // readable on the Response afterwards.
                response.body().close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        delTempFile();
                        // Any 2xx status switches to the success section, then dismisses the
                        // dialog and finishes after 1000 ms. Other statuses dismiss the dialog and
                        // show the code. Temp files are deleted in both cases.
                        if(response.isSuccessful()){
                            root_submit_progress.setVisibility(View.GONE);
                            root_submit_ok.setVisibility(View.VISIBLE);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitDialog.dismiss();
                                    finish();
                                }
                            },1000);
                        }else{
                            submitDialog.dismiss();
                            ToastUtils.show(getApplicationContext(), "提交失败:"+response.code());
                        }
                    }
                });
            }
        });
    }


    /**
     * Builds the same form over the shared AsyncHttpClient. When there are real images, a worker
     * thread compresses them into params, adds imgcount after the loop, and then posts uploadFile
     * back to the main thread through handler.
     */
    protected void submitAsyncHttpClient(String sysid, String author, String phone, String suggest,File recordFile, ArrayList<ApproveAttachFileBean> imgList) throws JSONException, FileNotFoundException {
        root_submit_progress.setVisibility(View.VISIBLE);
        root_submit_ok.setVisibility(View.GONE);
        submitDialog.show();

        //ApplicationID、SecretKey、Data(SystemID、Author、Phone、FeedbackText、FeedbackVoice)、Timestamp

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("ApplicationID", null);
        jsonObj.put("Timestamp", null);
        jsonObj.put("SecretKey", null);
        JSONObject jsonData = new JSONObject();
        {
            jsonData.put("SystemId", sysid);
            jsonData.put("Author", author);
            jsonData.put("Phone", phone);
            jsonData.put("FeedbackText", suggest);
            jsonData.put("FeedbackVoice", null);//回执语音
            jsonData.put("DisposeState", 0);
            jsonData.put("DisposeState2", 0);
            jsonData.put("DisposeState3", 0);
            jsonData.put("Remarks", null);
            jsonObj.put("Data", jsonData);
        }

        AsyncHttpClient client = BaseHttpRequest.getInstance().getClient();
        final RequestParams params = new RequestParams();
        params.put("data", jsonObj.toString());

        // The voice file is added under "audiostream" only when it exists and has content.
        if(recordFile!=null&&recordFile.exists()&&recordFile.length()>0){
            params.put("audiostream", recordFile);
        }

        //添加图片
        if(imgList.size()>1){
            new Thread(){
                public void run() {
                    for(int i =1;i<imgList.size();i++){
                        ApproveAttachFileBean fileBean = imgList.get(i);
                        File file = new File(fileBean.getPath());
                        //压缩图片
                        try {
                            File compressFile = FileUtil.compress(file, 1000, 1000);
                            tempList.add(compressFile);
                            if(compressFile.exists()&&compressFile.length()>0){
                                params.put("imgstream"+i,compressFile);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    params.put("imgcount", String.valueOf(imgList.size()-1));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            uploadFile(client, params);
                        }
                    });
                }
            }.start();
        }else{
            uploadFile(client, params);
        }
    }
    private void uploadFile(AsyncHttpClient client, RequestParams params) {
        String url_sys_submit = getResources().getString(R.string.url_sys_submit);
        // Only status 200 counts as success here. It deletes the temp files, then dismisses the
        // dialog and finishes immediately, without the one-second success display of the OkHttp
        // path.
        client.post(url_sys_submit, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if(statusCode== 200){
                    delTempFile();
                    root_submit_progress.setVisibility(View.GONE);
                    root_submit_ok.setVisibility(View.VISIBLE);
                    submitDialog.dismiss();
                    finish();
                }else{
                    submitDialog.dismiss();
                    ToastUtils.show(getApplicationContext(),"提交失败！"+statusCode);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // The 100L promotes the product to long, so 30,000,000 bytes times 100 cannot
                // overflow int before the division by totalSize.
                int progress = (int) ((bytesWritten*100L)/totalSize);
                pb.setProgress(progress);//控制进度
                tv_pb.setText(progress+"%");
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Temp files are deleted on failure too. Recordings are left alone, so the user
                // can retry with the same clip.
                delTempFile();
                submitDialog.dismiss();
                ToastUtils.show(getApplicationContext(),"提交失败："+statusCode);
            }
        });
    }

    private void delTempFile() {
        // Entries are checked for null and existence first, so files already removed are skipped
        // without error.
        for(File f : tempList){
            if(f!=null&&f.exists()){
                f.delete();
            }
        }
    }

    /**
     * 振动
     */
    private void vibrate() {
        //获取系统震动服务
        Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms to signal that recording has started.
        vib.vibrate(200);
    }

    /**
     * Prepares the shared player on recordFile only to read its length, in whole seconds
     * truncated: 2,700 ms gives 2. Any caught failure, such as an unreadable or empty file,
     * returns 0, which the release handler treats as too short.
     */
    private int getDuring(){
        int during=0;
        try {
            mPlayer.reset();
            mPlayer.setDataSource(recordFile.getAbsolutePath());
            mPlayer.prepare();
            during = mPlayer.getDuration()/1000;
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        return during;
    }

    /**
     * 播放提示音
     */
    private void playDing(){
        // Plays at half volume on both channels, priority 1, with no loop and at normal rate.
        soundPool.play(soundid, 0.5f, 0.5f, 1, 0, 1f);
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        mPlayer.stop();
        // Setting this lets the wave animation finish its current cycle and then stop.
        isCancel=true;
    }
    /**
     * 播放录音
     */
    private void startPlay() {
        // A press during playback does nothing. Otherwise the player is reset and started on the
        // clip, and the wave animation loops: both arcs fade out, the second fades in, then the
        // third, and the loop repeats until isCancel is set by stopPlay or by completion.
        if(!recordFile.exists()){
            Toast.makeText(this,"文件不存在！",Toast.LENGTH_SHORT).show();
        }else{
            if(mPlayer.isPlaying()){

            }else{
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On natural completion, the animation is stopped and the ding plays to
                        // mark the end.
                        isCancel=true;
                        playDing();
                    }
                });
                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(recordFile.getAbsolutePath());
                    mPlayer.prepare();
                    mPlayer.start();
                    isCancel=false;

                    final ObjectAnimator secondHide = ObjectAnimator.ofFloat(wifi_second, "alpha", 1f, 0f);
                    final ObjectAnimator secondVisible = ObjectAnimator.ofFloat(wifi_second, "alpha", 0f, 1f);
                    final ObjectAnimator thirdHide = ObjectAnimator.ofFloat(wifi_third, "alpha", 1f, 0f);
                    final ObjectAnimator thirdVisible = ObjectAnimator.ofFloat(wifi_third, "alpha", 0f, 1f);

                    final AnimatorSet bothHide = new AnimatorSet();
                    bothHide.play(secondHide).with(thirdHide);
                    // The listener is added just after start, but the set cannot end within this
                    // same main-thread call, so the chain to secondVisible is in place before the
                    // first cycle ends.
                    bothHide.start();

                    bothHide.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            secondVisible.start();
                        }
                    });
                    secondVisible.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            thirdVisible.start();
                        }
                    });
                    thirdVisible.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Once playback has stopped, the loop ends after the third arc
                            // reappears, which leaves both arcs fully visible.
                            if(isCancel){

                            }else{
                                bothHide.start();
                            }
                        }
                    });
                } catch (IOException e) {
                    Toast.makeText(this,"播放失败："+e.toString(),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void startRecord() {

        // Each clip gets a timestamped .amr name in a fixed directory under external storage,
        // created on first use.
        File dir=new File(Environment.getExternalStorageDirectory(), "/bjcourt/record");
        if(!dir.exists()){
            dir.mkdirs();
        }
        recordFile =new File(dir, System.currentTimeMillis() +".amr");
        //1.reset
        mRecorder.reset();
        //2.set begin
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The steps follow MediaRecorder's required order: source, output format, output file,
        // encoder, prepare, start. Setting the encoder before the format would throw.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(recordFile.getAbsolutePath());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        //3.prepare
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            // If prepare fails, a toast is shown and the recorder is not started; the later
            // stopRecord call then throws inside its own catch.
            Toast.makeText(this,"录音失败："+e.toString(),Toast.LENGTH_SHORT).show();
            return;
        }
        //4.start
        mRecorder.start();
    }

    private void stopRecord() {
        try {
            // stop throws when the recorder never started or captured no data. The catch keeps a
            // failed or empty recording from crashing the release handler.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes every recording, then releases the recorder, player and sound pool and nulls
        // them.
        delRecordFile();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * 删除语音文件
     */
    private void delRecordFile() {
        // Removes every file in the record directory, including clips left over from earlier
        // sessions.
        File dir=new File(Environment.getExternalStorageDirectory(), "/bjcourt/record");
        if(dir.exists()){
            File[] files = dir.listFiles();
            if(files!=null){
                for(File file:files){
                    if(file!=null&&file.exists()){
                        file.delete();
                    }
                }
            }
        }
    }

    private void showLoadingDialog() {
        // Created lazily on first use and reused for later server fetches.
        if(loadingDialog==null){
            loadingDialog=new DialogUtil(this);
        }
        loadingDialog.setMsg("加载中...");
        loadingDialog.show();
    }

    private void cancelLoadingDialog() {
        loadingDialog.cancelLoadingDialog();
    }

    /**
     * Runs on the main thread 500 ms after a press, unless the release already removed it. It
     * vibrates, switches the label to the recording state, then starts recording.
     */
    private Runnable recordRunnable=new Runnable() {
        @Override
        public void run() {
            vibrate();
            tv_microphone.setText(R.string.micro_end);
            tv_microphone.setBackgroundResource(R.drawable.shape_microphone_enable);
            startRecord();
        }
    };

    /**
     * 显示系统列表
     * @param view_sel_sys
     */
    private void showSys(View view_sel_sys) {
        // Restores the highlight to the confirmed row so a cancelled choice is forgotten, and
        // hides the keyboard. The first call creates the popup through PopUtil.showBottom; later
        // calls dim the window through changeWindowAlpha and show the same popup again at the
        // bottom of root.
        selPosition=lastPostion;
        sysAdapter.notifyDataSetChanged();
        InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_suggest.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if(pw==null){
            pw = PopUtil.showBottom(this, view_sel_sys, findViewById(R.id.root));
        }else{
            PopUtil.changeWindowAlpha(this,1.0f,0.5f);
            pw.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 判断文字内容、电话和是否选择系统
     */
    private void validSubmit() {
        //提交可用条件
        if(TextUtils.isEmpty(et_suggest.getText().toString())||TextUtils.isEmpty(et_phone.getText().toString())||et_phone.getText().toString().length()<5||tv_sel_sys.getText().toString().equals(getString(R.string.sel_sys))){
            btn_submit.setEnabled(false);
        }else{
            btn_submit.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns result code 1 with a JSON array in "files". Gson parses it into
        // beans, which are appended after the existing items, so the placeholder stays at index 0.
        if(resultCode==1){
            String json = data.getStringExtra("files");
            if(json!=null&&!json.isEmpty()){
                final List<ApproveAttachFileBean> fromJson = gson.fromJson(json, new TypeToken<ArrayList<ApproveAttachFileBean>>(){}.getType());
                imgList.addAll(fromJson);
                imgAdapter.refresh(imgList);
            }
        }
    }

    /**
     * Compares the text layout height with the visible height minus compound padding. For example,
     * content 600 in a 400 view with 20 + 20 padding gives extent 360 and difference 240, so the
     * result is true when scrollY > 0 or scrollY < 239. Equal heights return false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY =editText.getScrollY();
        //控件内容的总高度
        int scrollRange =editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent =editText.getHeight() -editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference =scrollRange -scrollExtent;

        if(scrollDifference ==0) {
            return false;
        }

        return (scrollY >0) || (scrollY<scrollDifference-1);
    }

    /**
     * Two view types: position 0 is the add cell and every other position shows an image with a
     * remove button. It holds the same list object the activity submits, so removals here drop
     * attachments from the upload.
     */
    class ImgAdapter extends BaseAdapter{
        private static final int TYPE_FIRST =0;
        private static final int TYPE_CONTENT =1;
        private Context ctx;
        private ArrayList<ApproveAttachFileBean> imgList =new ArrayList<>();
        /**
         * One holder field shared across calls. It is reassigned for each content row before use,
         * and the add cell never reads it.
         */
        private ViewHolder holder;

        public ImgAdapter(Context ctx, ArrayList<ApproveAttachFileBean> imgList) {
            this.ctx = ctx;
            this.imgList = imgList;
        }

        public void refresh(ArrayList<ApproveAttachFileBean> imgList){
            this.imgList=imgList;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public ApproveAttachFileBean getItem(int position) {
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position==0? TYPE_FIRST : TYPE_CONTENT;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            int type=getItemViewType(position);
            if(convertView==null){
                switch (type){
                    case TYPE_FIRST:
                        convertView = View.inflate(parent.getContext(), R.layout.item_suggest_img_first, null);
                        break;
                    case TYPE_CONTENT:
                        convertView = View.inflate(parent.getContext(), R.layout.item_suggest_img_content, null);
                        holder=new ViewHolder(convertView);
                        convertView.setTag(holder);
                        break;
                }
            }else{
                switch (type){
                    case TYPE_FIRST:
                        break;
                    case TYPE_CONTENT:
                        holder = (ViewHolder) convertView.getTag();
                        break;
                }
            }

            switch (type){
                case TYPE_FIRST:
                    break;
                case TYPE_CONTENT:
                    String s = getItem(position).getPath();

                    Glide.with(ctx).load(s).into(holder.img);
                    holder.img_remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click removes the item at the position captured when this row
                            // was last bound, then redraws the grid.
                            imgList.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                    break;
            }

            // Cell height allows three columns with four 15dp gaps. For example, 1080 px at
            // density 3 gives a padding of 45, a width of (1080 - 180) / 3 = 300 and a height of
            // 240.
            int sWidth = parent.getContext().getResources().getDisplayMetrics().widthPixels;

            // Adding 0.5 before the int cast rounds the pixel padding to the nearest whole pixel.
            int padding = (int) ((parent.getContext().getResources().getDisplayMetrics().density*15)+0.5);//15dip

            int width = (sWidth - padding * 4) / 3;

            View fl_root = convertView.findViewById(R.id.fl_root);
            ViewGroup.LayoutParams lp = fl_root.getLayoutParams();

            lp.height= (int) (width*0.8);
            fl_root.setLayoutParams(lp);

            return convertView;
        }

        class ViewHolder{
            ImageView img;
            ImageView img_remove;

            public ViewHolder(View v) {
                img = (ImageView) v.findViewById(R.id.img);
                img_remove = (ImageView) v.findViewById(R.id.img_remove);
            }
        }
    }
    /**
     * Each row shows SystemName, and tapping a row only sets selPosition and redraws to move the
     * highlight. The choice becomes final in the popup's OK handler.
     */
    class SysAdapter extends BaseAdapter{

        private List<GetSysResponse.SysInfo> dataList;

        public SysAdapter(List<GetSysResponse.SysInfo> list) {
            dataList=list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public GetSysResponse.SysInfo getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView=View.inflate(parent.getContext(), R.layout.item_sys,null);
            }
            // The listener is set again on each bind because a recycled view may have belonged to
            // another position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selPosition =position;
                    notifyDataSetChanged();
                }
            });
            TextView tv_sys = (TextView) convertView.findViewById(R.id.tv_sys);
            tv_sys.setText(getItem(position).SystemName);
            // The highlighted row uses yellow text on the selector background; every other row
            // uses the normal text color on white, which undoes leftovers on recycled views.
            if(selPosition ==position){
                tv_sys.setTextColor(getResources().getColor(R.color.yellow));
                tv_sys.setBackgroundColor(getResources().getColor(R.color.selector_bg_color));
            }else{
                tv_sys.setTextColor(getResources().getColor(R.color.ref_date_text_color));
                tv_sys.setBackgroundColor(getResources().getColor(android.R.color.white));
            }
            return convertView;
        }
    }
}

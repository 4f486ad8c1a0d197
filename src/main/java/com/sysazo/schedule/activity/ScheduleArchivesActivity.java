/*
 * Shows a person's profile (photo, name, phone, email, court and department, resume list) and lets
 * the user change their own head photo. onCreate reads an optional personBean extra, builds the
 * views and the photo popup, then starts two requests: requesHttp fills the profile, and
 * getPicture fills the popup grid with a blank first cell followed by the server's photos. Tapping
 * the head image opens the popup only when no personBean was passed. Grid cell 0 opens an image
 * picker whose result is uploaded through uploadPicture, while cells 1 to 4 make an existing photo
 * current through updatePicture. Both upload and update callbacks run the two load requests again
 * so the screen shows the server's latest state.
 */
package com.sysazo.schedule.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.GetPictureAdapter;
import com.sysazo.schedule.adapter.PersonCvAdapter;
import com.sysazo.schedule.bean.ApproveAttachFileBean;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.FileBean;
import com.sysazo.schedule.bean.GetPictureBean;
import com.sysazo.schedule.bean.PersonInfoBean;
import com.sysazo.schedule.request.GetPictureRequest;
import com.sysazo.schedule.request.PersonInfoRequest;
import com.sysazo.schedule.request.SavePictureRequest;
import com.sysazo.schedule.request.UpdatePictureRequest;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.util.ScreenUtil;
import com.sysazo.schedule.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleArchivesActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    ImageLoaderConfiguration configuration;
    DisplayImageOptions displayImageOptions;
    private ImageView personImageView = null;
    private TextView nameTview = null;
    private TextView phoneTview = null;
    private TextView emailTview = null;
    private TextView deptTview = null;
    private ListView cvListView = null;
    private PersonCvAdapter adapter = null;
    private ContactBean.ContactItem.PersonBean personBean;
    private PersonInfoBean personInfoBean = null;

    private AsyncImageLoaderUtil imageLoader = null;
    private PopupWindow picturePop = null;// 照片弹出框
    private GridView addpicGview;
    /**
     * Last photo list parsed by getPicture; its entries are copied into beans after the
     * placeholder.
     */
    private GetPictureBean bean = null;

    /**
     * List shared with pictureAdapter: once getPicture succeeds, index 0 holds the placeholder
     * cell and server photo k sits at index k+1, so a grid position maps straight to a beans
     * index.
     */
    private ArrayList<GetPictureBean.Picture> beans = null;
    private GetPictureAdapter pictureAdapter = null;
    public ScreenUtil screenUtil = null;
    /**
     * Request code for the image picker; onActivityResult also compares against the literal 1,
     * which equals this value.
     */
    private static final int PHOTO_REQUEST_GALLERY = 1;
    private List<ApproveAttachFileBean> fileBeans = new ArrayList<ApproveAttachFileBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_archives);
        initHeader("返回", "个人档案", "");
        // With no personBean extra the screen shows the signed-in user's own profile; with one it
        // shows that person's profile.
        Serializable serializable = getIntent().getSerializableExtra("personBean");
        if (serializable != null) {
            this.personBean = (ContactBean.ContactItem.PersonBean) serializable;
        }
        // initView must come before initData because initData sets adapters on cvListView and
        // addpicGview, which initView looks up.
        initView();
        initData();
        requesHttp();
        getPicture();
    }

    @Override
    protected void initView() {
        imageLoader = new AsyncImageLoaderUtil(ScheduleArchivesActivity.this);
        imageLoader.init(R.drawable.icon_user);
        findViewById(R.id.save_tview).setVisibility(View.GONE);
        personImageView = (ImageView) findViewById(R.id.person_imgview);
        // The photo can be tapped only on one's own profile, so another person's head photo cannot
        // be changed from here.
        personImageView.setEnabled(personBean == null);
        personImageView.setOnClickListener(this);
        nameTview = (TextView) findViewById(R.id.nameTview);
        phoneTview = (TextView) findViewById(R.id.phoneTview);
        emailTview = (TextView) findViewById(R.id.emailTview);
        deptTview = (TextView) findViewById(R.id.deptTview);
        cvListView = (ListView) findViewById(R.id.cvListview);

        // Each initView call inflates a fresh popup and replaces picturePop and addpicGview;
        // uploadPicture's callback relies on this to rebuild the grid.
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.photo_popup, null);
        RelativeLayout popupLayout = (RelativeLayout) popupWindow.findViewById(R.id.popupLayout);
        addpicGview = (GridView) popupWindow.findViewById(R.id.popupLayout_gv);
        addpicGview.setOnItemClickListener(this);
        // A focusable popup with a background drawable set closes on outside touches and the back
        // key, which then calls onDismiss.
        picturePop = new PopupWindow(popupLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        picturePop.setBackgroundDrawable(new BitmapDrawable());
        picturePop.setOnDismissListener(this);
    }

    @Override
    protected void initData() {
        beans = new ArrayList<GetPictureBean.Picture>();
        personInfoBean = new PersonInfoBean();
        // The resume list starts from an empty PersonInfoBean and is filled when requesHttp's
        // response calls onRefresh.
        adapter = new PersonCvAdapter(this, personInfoBean.resumes);
        cvListView.setAdapter(adapter);
        // On a repeat initData the existing adapter is kept even though beans is a new list;
        // getPicture later hands the new list to it through setRefresh.
        if (pictureAdapter == null) {
            pictureAdapter = new GetPictureAdapter(getApplicationContext(), beans);
        }
        // Five columns fit the placeholder plus the four photo positions that onItemClick acts on.
        addpicGview.setNumColumns(5);
        addpicGview.setAdapter(pictureAdapter);
    }

    @Override
    protected void requesHttp() {
        PersonInfoRequest request = new PersonInfoRequest(this);
        request.courtId = cache.getCourtId(this);
        request.uid = cache.getUid(this);
        // For one's own profile the employee id is the cached uid; otherwise the passed person's
        // numeric uid turned into a string.
        request.employeeId = personBean == null ? cache.getUid(this) : (personBean.uid + "");
        request.token = cache.getToken(this);
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                String result = json.toString();

                if (!result.isEmpty()) {
                    personInfoBean = gson.fromJson(result, PersonInfoBean.class);
                    if (personImageView != null) {
                        Log.e("archives:         url", "" + personInfoBean.headPhotoUrl);
                        imageLoader.getImageLoader().displayImage(personInfoBean.headPhotoUrl, personImageView, displayImageOptions);

                        nameTview.setText(personInfoBean.uname);
                        phoneTview.setText(personInfoBean.tel);
                        emailTview.setText(personInfoBean.email);
                        // Court and department names are joined with no separator.
                        deptTview.setText(personInfoBean.courtName + personInfoBean.deptName);
                        adapter.onRefresh(personInfoBean.resumes);
                    }

                }
            }

            // Failures are ignored, so the views keep whatever they showed before.
            @Override
            public void onFailure(Header[] headers, byte[] error, Throwable e) {

            }

        });
        request.startRequest();
    }

    /**
     * 获取头像
     */
    protected void getPicture() {
        GetPictureRequest request = new GetPictureRequest(this);
        request.uid = cache.getUid(this);
        request.courtId = cache.getCourtId(this);
        request.token = cache.getToken(this);

        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                String result = json.toString();

                if (!result.isEmpty()) {

                    bean = gson.fromJson(result, GetPictureBean.class);
                    // 只是为了添加一个空的条目
                    GetPictureBean outer = new GetPictureBean();
                    // Picture is an inner class, so a throwaway outer GetPictureBean is needed to
                    // create one.
                    GetPictureBean.Picture aa = outer.new Picture();
                    // The -1 flag and empty path mark the grid's first cell, which onItemClick
                    // treats as "pick a new photo" rather than an existing one.
                    aa.isSelected = -1;
                    aa.photoPath = "";// 把默认的用户头像的位置空出来，并占据第一个位置
                    // Clearing first keeps repeated getPicture calls from stacking duplicate
                    // photos and placeholders.
                    beans.clear();
                    beans.add(aa);

                    // When the server sends no list, beans holds only the placeholder and the
                    // adapter is not refreshed.
                    if (bean != null && bean.list != null) {
                        beans.addAll(bean.list);
                        for (GetPictureBean.Picture picture : beans) {
                            Log.e("url  ", picture.photoPath);
                        }
                        pictureAdapter.setRefresh(getApplicationContext(), beans);

                    }
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] error, Throwable e) {

            }

        });
        request.startRequest();
    }

    private void showPopup() {// 显示popupWindow
        // Places the popup below the head image, shifted 10 pixels right and down.
        picturePop.showAsDropDown(personImageView, 10, 10);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.person_imgview:
            showPopup();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDismiss() {

    }

    // 按位置查找上传的图片
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position equals the beans index because the placeholder fills index 0; for example
        // tapping position 2 sends the id of the second server photo. Only cells present in the
        // grid can be tapped, so the index exists in beans.
        switch (position) {
        case 0:
            Intent intent = new Intent();
            intent.setClass(this, ScheduleImageSelectActivity.class);
            intent.putExtra("singleFlag", 1);
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            break;

        case 1:

            // updatePicture runs asynchronously, so the refresh and reload calls that follow start
            // at once, before its response; its own onSuccess reloads again once the server
            // confirms.
            updatePicture(beans.get(1).id);
            pictureAdapter.setRefresh(getApplicationContext(), beans);
            adapter.onRefresh(personInfoBean.resumes);
            requesHttp();
            getPicture();
            picturePop.dismiss();
            break;
        case 2:

            updatePicture(beans.get(2).id);
            pictureAdapter.setRefresh(getApplicationContext(), beans);
            adapter.onRefresh(personInfoBean.resumes);
            requesHttp();
            getPicture();
            picturePop.dismiss();
            break;

        case 3:

            updatePicture(beans.get(3).id);
            pictureAdapter.setRefresh(getApplicationContext(), beans);
            adapter.onRefresh(personInfoBean.resumes);
            requesHttp();
            getPicture();
            picturePop.dismiss();
            break;

        case 4:

            updatePicture(beans.get(4).id);
            pictureAdapter.setRefresh(getApplicationContext(), beans);
            adapter.onRefresh(personInfoBean.resumes);
            requesHttp();
            getPicture();
            picturePop.dismiss();
            break;

        default:
            break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {

            if (data != null) {
                ContentResolver resolver = getContentResolver();

                Uri originalUri = data.getData(); // 获得图片的uri
                try {
                    // The bitmap itself is not kept, but an unreadable uri throws here and jumps
                    // to the catch, skipping the upload.
                    MediaStore.Images.Media.getBitmap(resolver, originalUri); // 根据图片的uri对象以及该图片的内容解析者读取该图片

                    String[] proj = { MediaStore.Images.Media.DATA };// 创建一个String数组，该数组是MediaStore.Images.Media.DATA字段
                    // managedQuery is deprecated, hence the warning suppression on this method;
                    // the activity manages the returned cursor.
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);// 获得图片路径的内容解析者

                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);// 获得字段集中的字段索引
                    cursor.moveToFirst();// 把游标移动到首位
                    // moveToFirst's result is not checked, so an empty cursor makes getString
                    // throw, and the catch below swallows it.
                    String path = cursor.getString(column_index);// 根据图片路径字段的索引得到路径字段的内容。也就是图片的路径。

                    uploadPicture(path);// 根据路径上传图片
                    pictureAdapter.setRefresh(getApplicationContext(), beans);// 刷新适配器

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Because PHOTO_REQUEST_GALLERY is 1, this branch always runs inside the outer one,
            // after the MediaStore attempt, so the "files" extra is read as well.
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                if (data == null || "".equals(data))
                    return;
                // The picker returns its selection as a JSON array under "files". Only the first entry's
                // path is uploaded, even if more are sent.
                String fileData = data.getStringExtra("files");
                if (fileData != null && !fileData.isEmpty()) {
                    if (fileBeans == null) {
                        fileBeans = new ArrayList<ApproveAttachFileBean>();
                    }
                    // Wrapping the bare array as {"beans":[...]} lets gson map it onto FileBean's
                    // beans list.
                    FileBean bean = gson.fromJson("{\"beans\":" + fileData + "}", FileBean.class);

                    if (bean != null && bean.beans != null && bean.beans.size() > 0) {

                        picturePop.dismiss();
                        if (bean.beans.get(0).getPath() != null) {

                            uploadPicture(bean.beans.get(0).getPath());// 根据路径上传图片

                            // The screen is rebuilt and reloaded right after the upload starts,
                            // without waiting for it; uploadPicture's onSuccess repeats the same
                            // steps.
                            initView();
                            initData();
                            requesHttp();
                            getPicture();// 刷新图片
                        } else {
                            ToastUtils.show(getApplicationContext(), "请选择图片");
                            initView();
                            initData();
                            requesHttp();
                            getPicture();
                        }
                    }
                }

            }
        }
        // The superclass sees every result, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 上传头像
     */
    private void uploadPicture(String path) {
        SavePictureRequest request = new SavePictureRequest(this);
        request.uid = cache.getUid(this);
        request.courtId = cache.getCourtId(this);
        request.token = cache.getToken(this);
        // A local file path picked on the device is sent as the file url.
        request.fileUrl = path;

        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {

                ToastUtils.show(ScheduleArchivesActivity.this, "头像设置成功！");
                if (pictureAdapter == null) {
                    pictureAdapter = new GetPictureAdapter(getApplicationContext(), beans);
                }
                addpicGview.setNumColumns(5);
                addpicGview.setAdapter(pictureAdapter);
                // Rebuilds the image loader, popup and adapters, and resets beans and
                // personInfoBean, then reloads so the new photo appears; the order matches
                // onCreate's.
                initView();
                initData();
                requesHttp();
                getPicture();
                picturePop.dismiss();

            }

            @Override
            public void onFailure(Header[] headers, byte[] error, Throwable e) {
                // Only a toast on failure; the popup stays open and nothing is reloaded.
                ToastUtils.show(ScheduleArchivesActivity.this, "头像上传失败");
            }

        });

        request.startRequest("头像更新中");
    }

    /**
     * 设置头像
     */
    private void updatePicture(String employeePhotoId) {
        UpdatePictureRequest request = new UpdatePictureRequest(this);
        request.uid = cache.getUid(this);
        // The id comes from the tapped entry in beans; unlike the other requests, no court id is
        // set.
        request.employeePhotoId = employeePhotoId;
        request.token = cache.getToken(this);

        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                ToastUtils.show(ScheduleArchivesActivity.this, "头像设置成功！");
                addpicGview.setAdapter(pictureAdapter);
                requesHttp();
                getPicture();
                picturePop.dismiss();

            }

            // A failed update is silent: no toast and no reload.
            @Override
            public void onFailure(Header[] headers, byte[] error, Throwable e) {

            }

        });
        request.startRequest();
    }

}

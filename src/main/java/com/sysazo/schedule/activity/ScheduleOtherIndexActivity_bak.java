/*
 * Shows another person's schedule screen, built around the serialized personBean passed in the
 * launching intent. onCreate reads that bean and the isContact flag, then builds the month, day
 * and week pages with it, and only after that runs initView, initData and requesHttp in that
 * order. The pages' views go into a ViewPager, and a profile request fills in the person's head
 * photo. Clicks close the screen, open the person's archives, or open their statistics.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.ViewPageAdapter;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.PersonInfoBean;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.request.PersonInfoRequest;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleOtherIndexActivity_bak extends BaseFragmentActivity {

	private CircleImageView personImgview = null;// 人像

	private TextView nameTview = null;// 名字

	private List<View> views = null;// pageview绑定
	
	public static String currentDateString=null;

	private ViewPager viewPager = null;

	private ViewPageAdapter viewPageAdapter = null;

	private ViewFlipper viewFlipper = null;

	private ScheduleOtherMonthActivity_bak monthSchedule = null;

	private ScheduleOtherDayActivity_bak daySchedule = null;

	private ScheduleOtherWeekActivity weekSchedule = null;

	private TextView dateTview = null;// 标题日期

	private final Calendar calendar = Calendar.getInstance();

	private ContactBean.ContactItem.PersonBean personBean = null;

	private PersonInfoBean personInfoBean = null;

	private int isContact = 0;

	private ScheduleListBean bean = null;

	private AsyncImageLoaderUtil imageLoader = null;

	private TextView otherStatistics = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_other_index);
		// isContact defaults to 0 when the extra is missing; only the value 1 unlocks the
		// statistics button.
		isContact = getIntent().getIntExtra("isContact", 0);
		// The page helpers and initData dereference this bean without a null check, so callers
		// must put a personBean extra under this exact key.
		personBean = (ContactBean.ContactItem.PersonBean) getIntent().getExtras()
				.getSerializable("personBean");
		// The three helpers must exist before initData, which collects their views into the pager.
		monthSchedule = new ScheduleOtherMonthActivity_bak(this, personBean);
		daySchedule = new ScheduleOtherDayActivity_bak(this, personBean);
		weekSchedule = new ScheduleOtherWeekActivity(this, personBean);
		initView();
		initData();
		requesHttp();
	}

	@SuppressLint("WrongViewCast")
	@Override
	protected void initView() {

		otherStatistics = (TextView) findViewById(R.id.other_statistics);
		// The statistics button gets its click listener only for contacts; otherwise it keeps
		// whatever visibility the layout gives it.
		if (isContact == 1) {
			otherStatistics.setVisibility(View.VISIBLE);
			otherStatistics.setOnClickListener(this);
		}

		// The loader must be ready before requesHttp, whose callback uses it to show the head
		// photo.
		imageLoader = new AsyncImageLoaderUtil(this);
		imageLoader.init(R.drawable.icon_user);

		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.personLayout).setOnClickListener(this);
		personImgview = (CircleImageView) findViewById(R.id.personlsImg);
		nameTview = (TextView) findViewById(R.id.nameTview);
		viewPager = (ViewPager) findViewById(R.id.viewPage);
		// Page changes trigger nothing; every callback below is empty.
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

	}

	@Override
	protected void initData() {
		nameTview.setText(personBean.uname);
		// Page order is fixed by insertion: 0 is month, 1 is day and 2 is week, so the pager opens
		// on the month page.
		views = new ArrayList<View>();
		views.add(monthSchedule.getView());
		views.add(daySchedule.getView());
		views.add(weekSchedule.getView());
		viewPageAdapter = new ViewPageAdapter(this, views);
		viewPager.setAdapter(viewPageAdapter);

	}

	@Override
	protected void requesHttp() {
		PersonInfoRequest request = new PersonInfoRequest(this);
		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		// The profile is fetched for the viewed person, or for the logged-in user when no bean is
		// set; for example, uid 42 becomes "42".
		request.employeeId = personBean == null ? cache.getUid(this)
				: personBean.uid + "";
		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				String newUser = json.toString();
				if (!newUser.isEmpty()) {
					// The whole response object is parsed into PersonInfoBean, and only its
					// headPhotoUrl is used, to load the circle image.
					personInfoBean = gson.fromJson(newUser, PersonInfoBean.class);
					imageLoader.getImageLoader().displayImage(
							personInfoBean.headPhotoUrl, personImgview);

				}

			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				
			}

		});
		request.startRequest();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.personLayout:
			Intent intent = new Intent();
			// The bean is passed on under the same key this screen reads in onCreate.
			intent.putExtra("personBean", personBean);
			intent.setClass(this, ScheduleArchivesActivity.class);
			startActivity(intent);
			break;
		case R.id.other_statistics:
			Intent intent1 = new Intent(this, MyStatisticsActivity.class);
			// The uid goes out as a string by concatenation, next to the display name.
			intent1.putExtra("uid", personBean.uid+"");
			intent1.putExtra("uname", personBean.uname);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

}

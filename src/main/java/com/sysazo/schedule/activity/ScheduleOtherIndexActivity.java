/*
 * Hosts another person's schedule screen: a ViewFlipper holding a day view and a week view,
 * switched from an arc menu, plus a person-info fetch. onCreate reads the isContact flag and the
 * serialized personBean from the intent and builds both helper views. It then runs initView,
 * initData and requesHttp in that order, because initData adds the helper views to the flipper
 * that initView finds. The statistics link opens MyStatisticsActivity with the person's uid and
 * name.
 */
package com.sysazo.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseFragmentActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.bean.ContactBean;
import com.sysazo.schedule.bean.PersonInfoBean;
import com.sysazo.schedule.request.PersonInfoRequest;
import com.sysazo.schedule.util.AsyncImageLoaderUtil;
import com.sysazo.schedule.view.CircleImageView;
import com.sysazo.schedule.view.XCArcMenuView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScheduleOtherIndexActivity extends BaseFragmentActivity {

	public int vp_position = 0; // 切换position

	private List<View> views = null;
	private ViewFlipper viewPager = null;
	private ImageView filterImage = null;
	private TextView titleView;

	private ScheduleOtherDayActivity daySchedule = null;
	private ScheduleOtherWeekActivity weekSchedule = null;

	private final Calendar calendar = Calendar.getInstance();
	private AsyncImageLoaderUtil imageLoader = null;

	private CircleImageView personImgview;

	private TextView nameTview;// 用户名称

	private ContactBean.ContactItem.PersonBean personBean = null;
	private PersonInfoBean personInfoBean = null;
	/**
	 * A value of 1 enables the statistics link; it is read with a default of 0.
	 */
	private int isContact;

	private TextView otherStatistics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.schedule_other_index);
		isContact = getIntent().getIntExtra("isContact", 0);
		// getExtras() must be non-null here, so callers have to pass extras, though personBean
		// itself may still come back null.
		personBean = (ContactBean.ContactItem.PersonBean) getIntent().getExtras().getSerializable(
				"personBean");
		daySchedule = new ScheduleOtherDayActivity(this, personBean);
		weekSchedule = new ScheduleOtherWeekActivity(this, personBean);
		if (findViewById(R.id.left_tview) != null) {
			findViewById(R.id.left_tview).setOnClickListener(this);
		}
		initView();
		initData();
		requesHttp();

	}

	@Override
	protected void initView() {
		otherStatistics = (TextView) findViewById(R.id.other_statistics);
		if (isContact == 1) {
			otherStatistics.setOnClickListener(this);
		}
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.nav_title);
		nameTview = (TextView) findViewById(R.id.nameTview);
		viewPager = (ViewFlipper) findViewById(R.id.viewPage);
		XCArcMenuView menu = (XCArcMenuView) findViewById(R.id.menu);
		menu.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				switch (view.getId()) {
				case R.id.zhou_iview:

					// views mirrors the flipper's child order (0 is the day view, 1 is the week
					// view), so its index tells which page is shown. The button switches to the
					// other page and swaps its own icon.
					vp_position = views.indexOf(viewPager.getCurrentView());
					if (vp_position == 0) {
						viewPager.showNext();
						((ImageView) view).setImageDrawable(getResources()
								.getDrawable((R.drawable.zhou)));
					} else if (vp_position == 1) {
						viewPager.showPrevious();
						((ImageView) view)
								.setImageDrawable(getResources().getDrawable(
										R.drawable.ri));
					}

					break;

				default:
					break;
				}
			}

		});
	}

	@Override
	protected void initData() {
		if (personBean != null) {
			titleView.setText(personBean.uname);
		}
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The day view is child 0 and the week view is child 1, matching the views list below and
		// the toggle in the menu.
		viewPager.addView(daySchedule.getView(), 0);
		viewPager.addView(weekSchedule.getView(), 1);

		views = new ArrayList<View>();
		views.add(daySchedule.getView());
		views.add(weekSchedule.getView());

		// Only the day helper's request is started here.
		daySchedule.requesHttp(false);

	}

	@Override
	protected void requesHttp() {
		PersonInfoRequest request = new PersonInfoRequest(this);

		request.courtId = cache.getCourtId(this);
		request.uid = cache.getUid(this);
		// Without a personBean, the request asks for the current user's own uid.
		request.employeeId = (personBean == null ? cache.getUid(this)
				: (personBean.uid + ""));

		request.token = cache.getToken(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

			@Override
			public void onSuccess(Header[] headers, JSONObject json) {

				String jsonStr = json.toString();
				// The parsed info is only stored in personInfoBean; nothing on screen is updated
				// from it here.
				if (!jsonStr.isEmpty()) {
					personInfoBean = gson.fromJson(jsonStr,
							PersonInfoBean.class);

				}

			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
		request.startRequestWithoutAnimation();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.cancel_btn:
		case R.id.left_tview:
			finish();

			break;
		// Reachable only when isContact is 1, because the listener is set only then; personBean
		// must be non-null.
		case R.id.other_statistics:
			intent = new Intent(this, MyStatisticsActivity.class);
			intent.putExtra("uid", personBean.uid+"");
			intent.putExtra("uname", personBean.uname);
			startActivity(intent);
			break;
		default:
			break;

		}
	}
}

package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.OrderMainActivity;
import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.cache.SharePreferencesCache;
import com.sysazo.schedule.fragment.ScheduleIndexFragment;
import com.sysazo.schedule.fragment.ScheduleInviteFragment;
import com.sysazo.schedule.fragment.ScheduleNotifyFragment;
import com.sysazo.schedule.request.MyMessageNumRequest;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 日程主页：我的日程、邀请、通知三页，以及新建日程、订餐和个人中心入口
 */
public class ScheduleMainActivity extends FragmentActivity implements View.OnClickListener {

	public TextView scheduleMarkView;
	private TextView inviteNum;
	private TextView notifyNum;
	private final Fragment[] fragments = { new ScheduleIndexFragment(), new ScheduleInviteFragment(), new ScheduleNotifyFragment() };
	protected final SharePreferencesCache cache = new SharePreferencesCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.schedule_main);
		scheduleMarkView = (TextView) findViewById(R.id.schedule_mark_tview);
		inviteNum = (TextView) findViewById(R.id.invite_num);
		notifyNum = (TextView) findViewById(R.id.notify_num);
		for (int id : new int[] { R.id.schedule_mark_tview, R.id.tab_invite, R.id.tab_notify, R.id.tab_add, R.id.tab_order, R.id.tab_center }) {
			findViewById(id).setOnClickListener(this);
		}
		show(0);
	}

	private void show(int index) {
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragments[index]).commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.schedule_mark_tview) {
			reBack();
		} else if (id == R.id.tab_invite) {
			show(1);
		} else if (id == R.id.tab_notify) {
			show(2);
		} else if (id == R.id.tab_add) {
			startActivity(new Intent(this, ScheduleNewAddActivity.class).putExtra("startDate", ScheduleIndexFragment.currentDateString));
		} else if (id == R.id.tab_order) {
			startActivity(new Intent(this, OrderMainActivity.class));
		} else if (id == R.id.tab_center) {
			startActivity(new Intent(this, ScheduleNewCenterActivity.class));
		}
	}

	/** 回到我的日程页 */
	public void reBack() {
		show(0);
	}

	/** 是否由 CoCall 打开（返回时直接关闭）；本应用内不会 */
	public boolean isCocal() {
		return false;
	}

	/** 刷新邀请和通知的未读数 */
	public void redRequest() {
		MyMessageNumRequest request = new MyMessageNumRequest(this);
		request.uid = cache.getUid(this);
		request.token = cache.getToken(this);
		request.courtId = cache.getCourtId(this);
		request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {
			@Override
			public void onSuccess(Header[] headers, JSONObject json) {
				ScheduleCenterActivity.RedNumBean bean = new Gson().fromJson(json.toString(), ScheduleCenterActivity.RedNumBean.class);
				for (ScheduleCenterActivity.RedNumBean.RedNum num : bean.list) {
					TextView badge = num.type != null ? inviteNum : notifyNum;
					badge.setVisibility(num.count != null && !num.count.equals("0") ? View.VISIBLE : View.GONE);
					badge.setText(num.count);
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
		request.startRequestWithoutAnimation();
	}
}

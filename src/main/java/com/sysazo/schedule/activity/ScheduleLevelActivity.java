package com.sysazo.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.bean.SubscirbeBean;

import java.util.ArrayList;

/**
 * 日程标签（多选）：返回 tagName、tagId（JSON）和 tagList
 */
public class ScheduleLevelActivity extends BaseActivity {

	private ArrayList<SubscirbeBean.ScheduleTypeBean> tags;
	private ListView listView;

	public static void openActivityForResult(Activity activity, ArrayList<SubscirbeBean.ScheduleTypeBean> tags) {
		Intent intent = new Intent(activity, ScheduleLevelActivity.class);
		intent.putExtra("tags", tags);
		activity.startActivityForResult(intent, 6);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_level);
		tags = (ArrayList<SubscirbeBean.ScheduleTypeBean>) getIntent().getSerializableExtra("tags");
		initHeader("返回", "日程标签", "确定");
		initView();
		initData();
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.level_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	@Override
	protected void initData() {
		ArrayList<String> names = new ArrayList<String>();
		for (SubscirbeBean.ScheduleTypeBean tag : tags) {
			names.add(tag.itemName);
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < tags.size(); i++) {
			listView.setItemChecked(i, tags.get(i).isSelected == 1);
		}
	}

	@Override
	protected void requesHttp() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save_btn) {
			StringBuilder tagName = new StringBuilder();
			ArrayList<String> tagId = new ArrayList<String>();
			ArrayList<Integer> tagList = new ArrayList<Integer>();
			for (int i = 0; i < tags.size(); i++) {
				if (listView.isItemChecked(i)) {
					tagName.append(tags.get(i).itemName).append(",");
					tagId.add(tags.get(i).scheduleSubType + "");
					tagList.add(tags.get(i).scheduleSubType);
				}
			}
			Intent data = new Intent();
			data.putExtra("tagName", tagName.toString());
			data.putExtra("tagId", gson.toJson(tagId));
			data.putIntegerArrayListExtra("tagList", tagList);
			setResult(1, data);
			finish();
		} else {
			super.onClick(v);
		}
	}
}

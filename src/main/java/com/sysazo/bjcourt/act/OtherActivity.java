/*
 * Shows the categories the user has subscribed to. The list is reloaded on each resume, so changes
 * made on the subscribe screen, opened from the right button, appear on return. Three category
 * names are dropped from the server list before display. Tapping a row opens NewsListActivity with
 * that row's "id".
 */
package com.sysazo.bjcourt.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysazo.bjcourt.act.adapter.OtherAdapter;
import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;

import java.util.List;

public class OtherActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private OtherAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftBtn.setImageResource(R.drawable.back_btn_text);
		rightBtn.setImageResource(R.drawable.add);
		middleView.setImageResource(R.drawable.logozx);
		setContentView(R.layout.activity_other);
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refetches the list whenever this screen comes back
		// to the foreground.
		doRequest();
	}

	@Override
	public void onLeftAction(View view) {
		finish();
	}

	@Override
	public void onRightAction(View view) {
		openActivity(SubscibeActivity.class, null);
	}

	private void doRequest() {
		this.setDebug(false);
		put("method", "myCategories");
		put("userId", UserInfoUtils.getUserID());
		request("http://m.portal.example:8070/service/interface.action");
	}

	@Override
	public void onFinish(String results, String taskId) {
		super.onFinish(results, taskId);
		List<JsonMap> dataList = JsonMap.parseJsonArray(results);
		// Each loop removes only the first entry with its name and then stops, so later duplicates
		// stay.
		for (int i = 0; i < dataList.size(); i++) {
			if ("会议培训".equals(dataList.get(i).getString("name"))) {
				dataList.remove(i);
				break;
			}
		}
		for (int i = 0; i < dataList.size(); i++) {
			if ("高院信息".equals(dataList.get(i).getString("name"))) {
				dataList.remove(i);
				break;
			}
		}
		for (int i = 0; i < dataList.size(); i++) {
			if ("重要工作".equals(dataList.get(i).getString("name"))) {
				dataList.remove(i);
				break;
			}
		}

		if (dataList != null) {
			// A new adapter per response replaces the previous list instead of adding to it.
			adapter = new OtherAdapter();
			adapter.addDatas(dataList);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// position indexes the adapter directly, since no header view is added to this ListView.
		String id = adapter.getItem(position).getString("id");
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		openActivity(NewsListActivity.class, bundle);
	}

}

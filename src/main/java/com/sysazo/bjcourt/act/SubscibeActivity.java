/*
 * Lists all categories with a check box each. Toggling a box sends a subscribe or unsubscribe
 * request for that category, and the reply to that request triggers a fresh reload of the full
 * list. Replies are told apart by task ID: only the load request is tagged "list".
 */
package com.sysazo.bjcourt.act;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sysazo.bjcourt.act.adapter.SubscibeAdapter;
import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;

import java.util.List;

public class SubscibeActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private SubscibeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		leftBtn.setImageResource(R.drawable.back_btn_text);
		middleView.setImageResource(R.drawable.transparent);
		middleView.setImageResource(R.drawable.logozx);
		setContentView(R.layout.activity_subscibe);
		listView = (ListView) findViewById(R.id.listview);
		doRequest();
	}

	@Override
	public void onLeftAction(View view) {
		finish();
	}

	@Override
	public void onRightAction(View view) {

	}

	private void doRequest() {
		this.setDebug(false);
		put("method", "allCategories");
		put("userId", UserInfoUtils.getUserID());
		// The "list" tag routes the reply to the parsing branch of onFinish; the untagged toggle
		// requests go to the else branch.
		request("http://m.portal.example:8070/service/interface.action", "list");
	}

	@Override
	public void onFinish(String results, String taskId) {
		super.onFinish(results, taskId);
		if ("list".equals(taskId)) {
			List<JsonMap> dataList = JsonMap.parseJsonArray(results);
			// Removes entries named "全市新闻"; unlike OtherActivity, the loop keeps going after a
			// removal instead of stopping.
			for (int i = 0; i < dataList.size(); i++) {
				if ("全市新闻".equals(dataList.get(i).getString("name"))) {
					dataList.remove(i);

				}
			}
			if (dataList != null) {
				adapter = new SubscibeAdapter();
				adapter.setOnClickListener(this);
				adapter.addDatas(dataList);
				listView.setAdapter(adapter);
			}
		} else {
			// Any other task ID is the reply to a toggle, so the list is reloaded from the server.
			doRequest();
		}
	}

	@Override
	public void onClick(View view) {
		CheckBox cb = (CheckBox) view;
		// The cast relies on the box's tag holding the row's JsonMap; any other tag fails here.
		JsonMap jMap = (JsonMap) cb.getTag();
		String id = jMap.getString("id");
		this.setDebug(false);
		put("method", "subOrUnSubCategory");
		put("userId", UserInfoUtils.getUserID());
		put("lmxx", id);
		// The box has already toggled when onClick runs, so a box that is now checked sends "1"
		// and a now-unchecked one sends "0".
		put("flag", cb.isChecked() ? "1" : "0");
		request("http://m.portal.example:8070/service/interface.action");
	}
}

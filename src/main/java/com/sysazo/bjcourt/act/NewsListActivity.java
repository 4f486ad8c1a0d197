/*
 * Paged article list for the category whose ID arrives as the "id" extra. Pages of 10 are
 * requested by publish time. The first request uses the current time in milliseconds; each pull-up
 * uses the last loaded item's pubTime with its separators stripped. Each page is added to one
 * adapter, and its IDs are collected in newsIds, so a tapped row opens the detail screen with the
 * whole ID list and its own index.
 */
package com.sysazo.bjcourt.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysazo.bjcourt.data.JsonMap;
import com.sysazo.bjcourt.fragment.adapter.AdvisoryAdapter;
import com.sysazo.bjcourt.util.UserInfoUtils;
import com.sysazo.bjcourt1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 各种文章列表
 */
public class NewsListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;
    private AdvisoryAdapter adapter;
    private List<JsonMap> dataList;
    /**
     * Grows page by page in arrival order, and is sent whole to the detail screen.
     */
    private ArrayList<String> newsIds = new ArrayList<String>();
    /**
     * Header view count of the inner ListView, subtracted from click positions; it is updated
     * after each page.
     */
    private int headCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        leftBtn.setImageResource(R.drawable.back_btn_text);
        middleView.setImageResource(R.drawable.logozx);
        setContentView(R.layout.pull_listview);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // Only pull-up loading is enabled; pulling down does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        getNewsListByCategoryId(null);
    }

    @Override
    public void onLeftAction(View view) {
        finish();
    }

    private void getNewsListByCategoryId(String pubTime) {
        // The category ID from the launching extras is sent to the server under the key "name".
        String id = getIntent().getExtras().getString("id");
        put("method", "list");
        put("pageSize", "10");
        // A null pubTime means first page, so the current time in milliseconds is used as the
        // cursor.
        put("pubTime", pubTime != null ? pubTime : System.currentTimeMillis() + "");
        put("fy", UserInfoUtils.getCourtID());
        put("name", id);
        request("http://m.portal.example:8070/service/interface.action");
    }

    @Override
    public void onFinish(JsonMap results, String taskId) {
        super.onFinish(results, taskId);
        // Called first so the pull indicator stops even when the response has no list.
        listView.onRefreshComplete();
        dataList = results.getListMap("list");
        if (dataList != null) {
            if (adapter == null) {
                adapter = new AdvisoryAdapter();
                listView.setAdapter(adapter);
            }
            adapter.addDatas(dataList);
            obtainNewsIds(); // 获取ids
            headCount = listView.getRefreshableView().getHeaderViewsCount();
        } else {
            showToast(R.string.no_data);
        }
    }

    private void obtainNewsIds() {
        if (dataList == null || dataList.size() < 1)
            return;
        for (int i = 0; i < dataList.size(); i++) {
            // getInt plus string concatenation, because the IDs travel as a string ArrayList
            // extra.
            newsIds.add(dataList.get(i).getInt("id") + "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getApplicationContext(), AdvisoryDetailsActivity.class);
        intent.putStringArrayListExtra("udid_array", newsIds);
        // For example, with one header view, tapping position 1 sends 0, the first ID.
        intent.putExtra("position", position - headCount); // headCount是头部元素个数
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With nothing loaded yet, a pull-up falls back to a first-page request.
        if (adapter == null || adapter.getCount() == 0) {
            getNewsListByCategoryId(null);
            return;
        }
        String time = adapter.getItem(adapter.getCount() - 1).getString("pubTime");
        Log.i("login---newslist->", time);
        // Strips every '-', ':' and space, so a value in the form yyyy-MM-dd HH:mm:ss becomes
        // yyyyMMddHHmmss before it is sent.
        time = time.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
        getNewsListByCategoryId(time);
    }
}

/*
 * Lets the user pick a dress option from a server list, or type one, and returns the choice to the
 * caller. onCreate reads the preselected value from the "dressMsg" extra, then requesHttp fills
 * items from the reply's "list" array. The inner adapter draws each option with a check mark when
 * it equals dressMsg. Typing in the edit box or tapping a row updates dressMsg and redraws the
 * list. The right title button returns dressMsg under result code 1, while the left button closes
 * without setting a result.
 */
package com.sysazo.schedule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.request.GetDressListRequest;
import com.sysazo.schedule.util.Loger;
import com.sysazo.schedule.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class DressListActivity extends BaseActivity {
    private List<String> items = new ArrayList<String>();
    private NoScrollListView listView = null;
    private ScheduleDressAdapter adapter = null;
    private String dressMsg="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_dress);
        // getStringExtra returns null when the caller sends no "dressMsg"; getView calls equals on
        // the item, so a null value simply marks no row.
        dressMsg=getIntent().getStringExtra("dressMsg");
        initView();
        initData();
        requesHttp();
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.iv_title_right).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText("着装选择");
        ((EditText) findViewById(R.id.edit_eview)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The update runs on every change, including the setText made by a row click, so
                // dressMsg always mirrors the field; typed text that matches no option clears
                // every check mark.
                dressMsg=s+"";
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView = (NoScrollListView) findViewById(R.id.lv_remind_main);
        adapter = new ScheduleDressAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped option is copied into the edit box; that setText fires onTextChanged,
                // which assigns the same value to dressMsg again.
                dressMsg= items.get(position);
                ((TextView)findViewById(R.id.edit_eview)).setText(dressMsg);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void requesHttp() {
        GetDressListRequest request = new GetDressListRequest(this);
        request.courtId = cache.getCourtId(this);
        request.uid = cache.getUid(this);
        request.token=cache.getToken(this);
        request.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                Loger.e("onSuccess", json.toString());
                // Each reply replaces the options instead of appending to them.
                items.clear();
                if (json != null && json.has("list")) {
                    try {
                        // Each array element is read with getString; if one fails, the catch keeps
                        // the elements added so far, and the list is still redrawn below.
                        for (int i = 0; i < json.getJSONArray("list").length(); i++) {
                            items.add(json.getJSONArray("list").getString(i) + "");
                            Loger.e("onSuccess", json.getJSONArray("list").getString(i) + "");
                        }
                    } catch (Exception e) {
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }
        });
        request.startRequest();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_title_right:
                Intent intent = new Intent();
                intent.putExtra("dressMsg", dressMsg);
                // Result code 1 tells the caller a choice was made; the left button finishes
                // without setResult, so the caller then receives RESULT_CANCELED.
                setResult(1, intent);
                finish();
                break;
        }
    }

    /**
     * As a non-static inner class, the adapter reads the activity's items and dressMsg directly,
     * so a notifyDataSetChanged call is enough after either one changes.
     */
    public class ScheduleDressAdapter extends BaseAdapter {
        private Context mContext;

        public ScheduleDressAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart only by position.
            return 0;
        }

        class ViewHorld {
            ImageView iv_check;
            TextView tv_name;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHorld horld;
            // Recycled rows keep their ViewHorld in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                horld = new ViewHorld();
                convertView = LayoutInflater
                        .from(mContext).inflate(R.layout.repeat_item, null);
                horld.iv_check = (ImageView) convertView
                        .findViewById(R.id.iv_check);
                horld.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(horld);
            } else {
                horld = (ViewHorld) convertView.getTag();
            }
            horld.tv_name.setText(items.get(position));
            if (items.get(position).equals(dressMsg)) {
                horld.iv_check.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so option names stay aligned whether or not
                // they are checked.
                horld.iv_check.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }
}

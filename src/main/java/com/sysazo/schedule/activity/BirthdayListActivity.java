/*
 * Lists birthdays fetched from the server and opens a detail screen for the one the user taps.
 * onCreate sets up the header, then initView binds the ListView to a BirthdayListAdapter and wires
 * the item and search taps. initData then sends a BirthdayRequest for today's date, using the
 * cached court, user and token. On success, the nested groups in the reply are flattened into
 * birdata, which is handed to the adapter, and tapped row positions index birdata directly.
 */
package com.sysazo.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.BaseRequest;
import com.sysazo.schedule.adapter.BirthdayListAdapter;
import com.sysazo.schedule.bean.BirthdayList;
import com.sysazo.schedule.request.BirthdayRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BirthdayListActivity extends BaseActivity {

    public ListView birthday_list;
    public ImageView birthday_list_back;
    public FrameLayout birthday_list_search;
    public BirthdayListAdapter birthdayAdapter;
    public List<BirthdayList.Birthday> birdata = new ArrayList<BirthdayList.Birthday>();
    /**
     * Keyword sent with the request; it starts empty and nothing in this class changes it.
     */
    public String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_list);
        initHeader("", "生日列表", "");
        initView();
        initData();

    }

    /**
     * Same header setup as BirthdayDetail's, except that the back tap finishes this list screen.
     */
    @Override
    protected void initHeader(String left, String navTitle, String rightTxt) {
        if (findViewById(R.id.left_tview) != null) {
            findViewById(R.id.left_tview).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    BirthdayListActivity.this.finish();
                }
            });
        }

        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        TextView save_btn = (TextView) findViewById(R.id.save_btn);

        if (cancel_btn != null) {
            cancel_btn.setText(left);
            cancel_btn.setVisibility(left.isEmpty() ? View.INVISIBLE:View.VISIBLE);
        }

        if (nav_title != null) {
            nav_title.setText(navTitle);
        }

        if (save_btn != null) {
            save_btn.setText(rightTxt);
            save_btn.setVisibility(rightTxt.isEmpty() ? View.INVISIBLE:View.VISIBLE);
        }
        findViewById(R.id.save_tview).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView() {
        birthday_list = (ListView) findViewById(R.id.birthday_list);
        birthdayAdapter = new BirthdayListAdapter(this);
        birthday_list.setAdapter(birthdayAdapter);
        birthday_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent bi = new Intent(BirthdayListActivity.this, BirthdayDetail.class);
                // arg2, the tapped row position, is used directly as an index into birdata, the
                // list last passed to the adapter. The entry is sent as a Serializable under
                // "data", the key that BirthdayDetail reads.
                bi.putExtra("data", birdata.get(arg2));
                startActivity(bi);
            }
        });

        birthday_list_search = (FrameLayout) findViewById(R.id.seach_text);
        birthday_list_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent bi1 = new Intent(BirthdayListActivity.this, BirthdaySearchActivity.class);
                startActivity(bi1);
            }
        });
    }

    @Override
    protected void initData() {
        // Cleared before the request, so a repeat call does not add to the previous results.
        birdata.clear();
        BirthdayRequest biRequest = new BirthdayRequest(this);
        // The cached ids are strings parsed to int here; a non-numeric value throws
        // NumberFormatException before any request is sent.
        biRequest.courtId = Integer.parseInt(cache.getCourtId(this));
        biRequest.uid = Integer.parseInt(cache.getUid(this));
        biRequest.keyWord = keyWord;
        Date date = new Date();
        // Zero-padded year-month-day for the device's current date in the default time zone, sent
        // as checkDateStr.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String tablename = sdf.format(date);
        biRequest.checkDateStr = tablename;
        biRequest.token = cache.getToken(this);
        biRequest.type = 1;
        biRequest.lastDateStr = "";

        biRequest.setHttpCmdBack(new BaseRequest.HttpCmdBack() {

            @Override
            public void onSuccess(Header[] headers, JSONObject json) {
                System.out.println("成功=======" + json.toString());
                Gson gson = new Gson();
                // The callback's JSON is turned back into text so that Gson can map it onto
                // BirthdayContent.
                BirthdayList.BirthdayContent jsondata = gson.fromJson(json.toString(),
                        BirthdayList.BirthdayContent.class);

                if (jsondata != null) {
                    // Each group carries its own birthday list, and these are appended in order,
                    // so groups holding 2 and 3 entries give birdata indices 0 to 4. A group whose
                    // list is null is skipped.
                    List<BirthdayList.ScheudleBirList> data = jsondata.getScheudleList();
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            System.out.println("====>" + data.size());
                            if (data.get(i).getBirthday() != null) {
                                for (int j = 0; j < data.get(i).getBirthday().size(); j++) {
                                    System.out.println("======循环");
                                    birdata.add((BirthdayList.Birthday) data.get(i).getBirthday().get(j));
                                }

                            }
                        }
                        // Runs only when the group list is non-null; a null list leaves the
                        // adapter untouched and shows no message.
                        birthdayAdapter.setList(birdata);
                        // 通知adapter 更新数据
                        birthdayAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Shown only when Gson yields no object at all.
                    Toast.makeText(BirthdayListActivity.this, "请求无数据", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
                // Failures are only logged; birdata stays empty after the clear above.
                System.out.println("失败=======");
            }
        });
        biRequest.startRequest();
    }

    @Override
    protected void requesHttp() {
    }

}

/*
 * Lists the birthday entries passed in under the "birthdaySchedule" extra and opens
 * ScheduleBirthdayDetailActivity for the tapped one, waiting for its result. When that screen
 * returns RESULT_OK with a del_id, the matching entry is removed from the local list, the adapter
 * is refreshed and ScheduleIndexFragment.isLock is cleared. The image button opens
 * ScheduleSubscribeActivity and the text button closes the screen.
 */
package com.sysazo.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.BaseActivity;
import com.sysazo.schedule.adapter.BirthdayAdapter;
import com.sysazo.schedule.bean.ScheduleDayBean;
import com.sysazo.schedule.bean.ScheduleListBean;
import com.sysazo.schedule.fragment.ScheduleIndexFragment;

import java.util.ArrayList;
import java.util.List;

public class ScheduleBirthdayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A new ArrayList filled from the extra, so removals after a deletion change only this list,
     * not the list read from the bundle.
     */
    private List<ScheduleListBean.BirthdayItem> birth = null;
    private ScheduleDayBean.Schedule schedule = null;

    private TextView dateTview = null;
    private ListView birthListView = null;
    private BirthdayAdapter adapter = null;

    private TextView cancel_btn = null;
    private ImageView save_btn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_birthday_list);
        initView();

        initData();
    }

    @Override
    protected void initView() {
        save_btn = (ImageView) findViewById(R.id.save_btn);
        cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        save_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);

        birthListView = (ListView) findViewById(R.id.birthListView);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // The caller must supply the extras and this key; a missing list makes addAll throw.
        List<ScheduleListBean.BirthdayItem> brithday = (List<ScheduleListBean.BirthdayItem>) bundle.getSerializable("birthdaySchedule");
        birth = new ArrayList<ScheduleListBean.BirthdayItem>();
        birth.addAll(brithday);

        if (birth.size() != 0 && birth != null) {
            adapter = new BirthdayAdapter(getApplicationContext(), birth);
            birthListView.setAdapter(adapter);
            birthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.setClass(ScheduleBirthdayActivity.this, ScheduleBirthdayDetailActivity.class);
                    ScheduleListBean.BirthdayItem items = birth.get(position);
                    // The detail screen gets the entry id and birthday; request code 0 is not
                    // checked when the result comes back.
                    intent.putExtra("id", items.id);
                    intent.putExtra("birthdayTime", items.birthday);
                    startActivityForResult(intent, 0);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK a data intent is expected; -1 means the detail screen reports no
            // deletion.
            int del_id = data.getIntExtra("del_id", -1);
            if (del_id != -1) {
                for (ScheduleListBean.BirthdayItem item : birth) {
                    if (item.id == del_id) {
                        // Removing inside a for-each works only because the loop breaks right
                        // after; another iteration would throw ConcurrentModificationException.
                        birth.remove(item);
                        adapter.notifyDataSetChanged();
                        ScheduleIndexFragment.isLock = false;
                        break;
                    }
                }
            }
        }
    }

    /**
     * No network call: all data comes from the intent extras.
     */
    @Override
    protected void requesHttp() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.save_btn:
            Intent intent = new Intent();
            intent.setClass(this, ScheduleSubscribeActivity.class);
            startActivity(intent);
            break;
        case R.id.cancel_btn:
            finish();
            break;
        }

    }
}

/*
 * Shows one birthday entry passed in by the list screen. onCreate reads the serialized
 * BirthdayList.Birthday from the "data" extra, then initHeader sets up the title bar and initView
 * fills in the name, date and lunar date. The entry must be read before either call, because both
 * use it.
 */
package com.sysazo.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.bean.BirthdayList;

public class BirthdayDetail extends Activity {
    private TextView birthday_time2;
    private TextView birthday_name;
    private ImageView birthday_detail_back;
    public BirthdayList.Birthday birthday;
    private TextView birthday_time;
    private TextView birthday_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_detail);
        Intent int1=getIntent();
        // The launching Intent must carry a "data" extra; without it birthday is null and the next
        // line throws.
        birthday=(BirthdayList.Birthday) int1.getSerializableExtra("data");
        initHeader("", birthday.getBirthdayName()+"的生日", "");
        initView();
    }
    
    protected void initHeader(String left, String navTitle, String rightTxt) {
        if (findViewById(R.id.left_tview) != null) {
            findViewById(R.id.left_tview).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    BirthdayDetail.this.finish();
                }
            });
        }

        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        TextView save_btn = (TextView) findViewById(R.id.save_btn);

        if (cancel_btn != null) {
            cancel_btn.setText(left);
            // Empty text hides the side button but keeps its space, because it is INVISIBLE rather
            // than GONE; a null argument would throw here.
            cancel_btn.setVisibility(left.isEmpty() ? View.INVISIBLE:View.VISIBLE);
        }

        if (nav_title != null) {
            nav_title.setText(navTitle);
        }

        if (save_btn != null) {
            save_btn.setText(rightTxt);
            save_btn.setVisibility(rightTxt.isEmpty() ? View.INVISIBLE:View.VISIBLE);
        }
        // Unlike the views above, save_tview is not null-checked, so the layout must contain it.
        findViewById(R.id.save_tview).setVisibility(View.INVISIBLE);
    }
    /**
     * 方法描述：初始化View控件
     */
    private void initView(){
        birthday_name=(TextView)findViewById(R.id.birthday_name);
        birthday_time=(TextView)findViewById(R.id.birthday_time);
        birthday_time2=(TextView)findViewById(R.id.birthday_time2);
        birthday_name.setText(birthday.getBirthdayName());
        birthday_time.setText(birthday.getBirthday());
        // The lunar text always gets the fixed "农历：" prefix, so a null value shows as that prefix
        // followed by "null".
        birthday_time2.setText("农历："+birthday.getBirthdayLunarText());
    }
}

/*
 * Shows a birthday in the same layout as BirthdayDetail, but reads it from three separate string
 * extras ("birthday", "birthdayLunarText" and "birthdayName") instead of from a serialized object.
 * initView looks up the views, fills them in and makes the back arrow finish the activity.
 */
package com.sysazo.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.bjcourt1.R;

public class BirthdayDetailbg extends Activity {
    private String birthdayName;
    private String birthday;
    private String birthdayLunarText;
    private ImageView left_tview;
    private TextView nav_title;
    private TextView birthday_time2;
    private TextView birthday_name;
    private TextView birthday_time;
    private ImageView save_tview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_detail);
        Intent intent=getIntent();
        birthday=intent.getStringExtra("birthday");
        birthdayLunarText=intent.getStringExtra("birthdayLunarText");
        // A missing extra comes back as null, and string concatenation then renders it as "null";
        // for example, a missing name gives the title "null的生日".
        birthdayName=intent.getStringExtra("birthdayName");
        initView();
    }
    private void initView(){
        left_tview=(ImageView)findViewById(R.id.left_tview);
        nav_title=(TextView)findViewById(R.id.nav_title);
        birthday_name=(TextView)findViewById(R.id.birthday_name);
        birthday_time=(TextView)findViewById(R.id.birthday_time);
        birthday_time2=(TextView)findViewById(R.id.birthday_time2);
        save_tview=(ImageView)findViewById(R.id.save_tview);
        // Uses GONE, unlike BirthdayDetail's INVISIBLE, so the hidden action icon takes up no
        // space in the header.
        save_tview.setVisibility(View.GONE);
        nav_title.setText(birthdayName+"的生日");
        birthday_name.setText(birthdayName);
        birthday_time.setText(birthday);
        birthday_time2.setText("农历："+birthdayLunarText);
        left_tview.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                BirthdayDetailbg.this.finish();
            }
        });
        
        
    }
}

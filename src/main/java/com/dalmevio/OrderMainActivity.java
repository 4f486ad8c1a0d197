/*
 * Hosts two fragments in one content area and swaps them when the two tab labels are tapped. An
 * intent extra "flag" equal to "1" opens myQrderFragemnt first, and any other value opens
 * orderFragment. Both fragment instances are built once in onCreate and reused by every later
 * replace. Leaving, by the back arrow or the hardware back key, starts IndexNewActivity and
 * finishes this activity instead of popping it off the back stack.
 */
package com.dalmevio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.fragment.MyOrderFragment;
import com.dalmevio.fragment.OrderFragment;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.activity.IndexNewActivity;

public class OrderMainActivity extends FragmentActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private MyOrderFragment myQrderFragemnt;
    private OrderFragment orderFragment;
    private ImageView mainBack;
    private TextView order_main;
    private TextView myOrder;
    private TextView order_title;
    private Context context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.orderactivity_main);
        fragmentManager = getSupportFragmentManager();
        myQrderFragemnt = new MyOrderFragment();
        Intent intent = getIntent();

        orderFragment = new OrderFragment();
        String flag = intent.getStringExtra("flag");
        // The null check comes first so a missing extra falls to the else branch: flag "1" shows
        // myQrderFragemnt, while "2" or no extra shows orderFragment.
        if (flag != null && flag.equals("1")) {
            fragmentManager.beginTransaction().replace(R.id.content_layout, myQrderFragemnt).commit();
        } else {
            fragmentManager.beginTransaction().replace(R.id.content_layout, orderFragment).commit();
        }
        context = this;
        // Runs after setContentView because findViewById can only find views once the layout is
        // inflated.
        initView();
    }

    private void initView() {
        mainBack = (ImageView) findViewById(R.id.mainBack);
        myOrder = (TextView) findViewById(R.id.myOrder);
        order_main = (TextView) findViewById(R.id.order_main);
        order_title = (TextView) findViewById(R.id.order_title);
        mainBack.setOnClickListener(this);
        order_main.setOnClickListener(this);
        myOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.mainBack: {
                // Starts the home screen explicitly and then finishes, so this screen is not left
                // behind it on the stack.
                Intent intent = new Intent(OrderMainActivity.this, IndexNewActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.order_main: {
                order_title.setText("订餐");
                // The selected tab turns orange and the other turns black; the myOrder case
                // mirrors this.
                order_main.setTextColor(getResources().getColor(R.color.orange));
                myOrder.setTextColor(getResources().getColor(R.color.black));
                // Replaces with the same instance built in onCreate, so switching tabs never
                // creates a new fragment.
                fragmentManager.beginTransaction().replace(R.id.content_layout, orderFragment).commit();
                break;
            }
            case R.id.myOrder: {
                order_title.setText("我的订单");
                order_main.setTextColor(getResources().getColor(R.color.black));
                myOrder.setTextColor(getResources().getColor(R.color.orange));
                fragmentManager.beginTransaction().replace(R.id.content_layout, myQrderFragemnt).commit();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not also run after
        // the home screen is started.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(OrderMainActivity.this, IndexNewActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        // Other key codes go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows an order that was passed in the intent, with its total, and submits it. onCreate reads the
 * "data" list and "totalnum" before initView fills the list view and the total text. Tapping
 * orderYes builds a JSON payload from the cached user ids, the total, every entry's oid and the
 * item lines of the first entry. MyAsyncTask sends that payload off the main thread and shows a
 * success or failure dialog from the parsed reply.
 */
package com.dalmevio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalmevio.adapter.MyHistoryOrderAdapter;
import com.dalmevio.bean.MyOrder_content;
import com.dalmevio.bean.MyOrder_content_list;
import com.dalmevio.bean.OrderYesInfo;
import com.dalmevio.http.HttpUrl;
import com.dalmevio.http.MathUtil;
import com.dalmevio.http.WebServiceConn;
import com.sysazo.bjcourt1.R;
import com.sysazo.schedule.cache.SharePreferencesCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderYesActivity extends Activity implements View.OnClickListener {

    private Context context;
    private ImageView mainBack1;
    private TextView totalMoneyYes;
    private TextView orderYes;
    private String json_data;
    private String totalnum;
    protected final SharePreferencesCache cache = new SharePreferencesCache();
    private ListView orderLv;
    private MyHistoryOrderAdapter myHistoryOrderAdapter;
    private List<MyOrder_content> list;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_yes);
        Intent intent = getIntent();
        // onClick reads list.get(0) and loops over list, so a submission needs this extra to hold
        // at least one entry.
        list = (List<MyOrder_content>) intent.getSerializableExtra("data");
        // Shown as-is in totalMoneyYes and sent unchanged as "sum", so it is never recomputed from
        // the items.
        totalnum = intent.getStringExtra("totalnum");
        context = this;
        initView();
    }

    private void initView() {
        mainBack1 = (ImageView) findViewById(R.id.mainBack1);
        orderLv = (ListView) findViewById(R.id.orderLv);
        totalMoneyYes = (TextView) findViewById(R.id.totalMoneyYes);
        totalMoneyYes.setText(totalnum);
        orderYes = (TextView) findViewById(R.id.orderYes);
        mainBack1.setOnClickListener(this);
        orderYes.setOnClickListener(this);
        // The adapter is given the same list object that onClick later reads when it builds the
        // payload.
        myHistoryOrderAdapter = new MyHistoryOrderAdapter(this);
        myHistoryOrderAdapter.setList(list);
        orderLv.setAdapter(myHistoryOrderAdapter);
        myHistoryOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainBack1:
                finish();
                break;
            case R.id.orderYes:
                // Build the order submission payload: user, dates and the items of the first order
                JSONObject jsonObject = new JSONObject();
                try {
                    // Both ids come from SharePreferencesCache through this activity's context:
                    // "bs" from getUserID and "rydm" from getUid.
                    jsonObject.put("bs", cache.getUserID(context));
                    jsonObject.put("rydm", cache.getUid(context));
                    jsonObject.put("sum", totalnum);
                    JSONArray jsonArray = new JSONArray();
                    List<String> summary = new ArrayList<String>();
                    // "ydate" gets one oid per entry, in list order.
                    for (int i = 0; i < list.size(); i++) {
                        jsonArray.put(list.get(i).getOid());
                    }
                    jsonObject.put("ydate", jsonArray);
                    JSONArray jsonArray2 = new JSONArray();
                    // Only the items of the first entry are sent as "slist", even when list holds
                    // several entries.
                    for (int i = 0; i < list.get(0).getList().size(); i++) {
                        JSONObject jsonObject2 = new JSONObject();
                        MyOrder_content_list m = (MyOrder_content_list) list.get(0).getList().get(i);
                        jsonObject2.put("cid", m.getCid());
                        jsonObject2.put("count", m.getCcount());
                        // The count string is parsed as a float, so a count such as "1.5" is
                        // accepted; text that is not a number throws NumberFormatException, which
                        // the JSONException catch below does not handle.
                        Float cs = Float.valueOf(Float.parseFloat(m.getCcount()));
                        // "csum" is this item's own amount: its count times the price the total used.
                        Double price = m.getIsyk() == 1 ? m.getCprice() : m.getCykprice();
                        // For a count of "2" with isyk 1 and a cprice of 3.5, the product of 2.0
                        // and 3.5 is sent as a string through the + "" concatenation.
                        jsonObject2.put("csum", MathUtil.mul(cs, price) + "");
                        jsonArray2.put(jsonObject2);
                    }
                    jsonObject.put("slist", jsonArray2);
                    System.out.println("========>" + jsonObject);
                    // MyAsyncTask is an inner class, so onPostExecute can use this activity's
                    // context to build its dialogs.
                    new MyAsyncTask().execute(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    class MyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {

            WebServiceConn wsc = new WebServiceConn();
            // A blocking network call to TO_ADD_ORDER that carries the payload string; it runs in
            // doInBackground so the UI thread is not held, and its reply goes to onPostExecute on
            // the UI thread.
            String result = wsc.getRemoteInfo(HttpUrl.TO_ADD_ORDER, arg0[0]);
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Gson gson = new Gson();
            final OrderYesInfo orderInfo = gson.fromJson(result, OrderYesInfo.class);
            // The literal comes first, so a null flag takes the failure branch instead of
            // throwing.
            if ("0".equals(orderInfo.getFlag())) {
                final Dialog dialog = new Dialog(context);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_yes, null);
                TextView yesbtn = (TextView) view.findViewById(R.id.dialog_yes_button);
                yesbtn.setText("订单提交成功");
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(view);
                // The dialog cannot be dismissed by an outside touch, so only its button closes
                // it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                view.findViewById(R.id.dialog_yes_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        // The intent carries no "flag" extra, so OrderMainActivity opens on
                        // orderFragment; this activity itself is not finished.
                        Intent intent = new Intent(OrderYesActivity.this, OrderMainActivity.class);
                        startActivity(intent);
                    }
                });

            } else {
                final Dialog dialog = new Dialog(context);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_no, null);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(view);
                TextView text = (TextView) view.findViewById(R.id.dialog_no_text);
                text.setText("订单提交失败");
                TextView reason = (TextView) view.findViewById(R.id.dialog_no_reason);
                // Shows the server's reason, taken from the reply's cs field.
                reason.setText(orderInfo.getCs());
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                view.findViewById(R.id.dialog_no_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The failure button only closes the dialog, which leaves the order screen
                        // in place for another try.
                        dialog.dismiss();
                    }
                });
            }
        }
    }

}

/*
 * Feeds a list of Food rows, each with an image, a name, a note, a unit price and minus, count and
 * plus buttons. Each tap changes the row's count by its ctoadd step and writes the count into the
 * Food's cbz and flag and into map, keyed by position. It then sends message 10 with a total
 * recomputed over all rows flagged "2". map is what restores a row's count when that row is drawn
 * again, and images load through a Volley ImageLoader.
 */
package com.dalmevio.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dalmevio.bean.Food;
import com.dalmevio.http.ImageLRUCache;
import com.dalmevio.http.MathUtil;
import com.sysazo.bjcourt1.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodListAdapter extends BaseAdapter {

    private Context context;
    private List<Food> list;
    private int[] images = new int[]{R.drawable.zhouzi,// 0
            R.drawable.zhuti,// 1
            R.drawable.mantou, R.drawable.caibao, R.drawable.huajuan,// 4
            R.drawable.fagao, R.drawable.roulong, R.drawable.roubao,// 7
            R.drawable.bing, R.drawable.qiemian, R.drawable.niurou,// 10
            R.drawable.tangsanjiao, R.drawable.wowotou,// 12
            R.drawable.doubao, R.drawable.dabing, R.drawable.lianrongsubing,// 15
            R.drawable.yousuhuoshao, R.drawable.malagao, R.drawable.tanghuajuan,// 18
            R.drawable.famianbing};// 19
    private Handler handler;

    /**
     * A static queue is shared by every adapter instance; it is created from the application
     * context, so it does not hold on to the first caller's activity.
     */
    private static RequestQueue sRequestQueue;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;


    public FoodListAdapter(Context context, List<Food> list, Handler handler) {
        // Adapters share one Volley request queue; each builds its own LRU image cache.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mRequestQueue = sRequestQueue;
        // Each adapter gets its own ImageLRUCache, so cached bitmaps are not shared between
        // instances.
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLRUCache());
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    public List<Food> getList() {
        return list;
    }

    public void setList(List<Food> list) {
        this.list = list;
    }

    /**
     * Holds the count text per position, as a float string such as "1.5" in half-step mode or an
     * int string in whole-step mode.
     */
    private Map<Integer, String> map = new HashMap<Integer, String>();

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        // A new view is inflated on every call, so the count shown comes only from map and not
        // from a recycled button.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_food, null);
        if (list.get(position) != null) {
            // While the image loads the view shows R.drawable.succse, and it shows R.drawable.file
            // if the load fails.
            mImageLoader.get(list.get(position).getCpho(),
                    ImageLoader.getImageListener((ImageView) view
                            .findViewById(R.id.foodImage), R.drawable.succse,
                            R.drawable.file));

        }
        TextView foodText = (TextView) view.findViewById(R.id.foodText);
        foodText.setText(list.get(position).cname);
        TextView stateText = (TextView) view.findViewById(R.id.stateText);
        stateText.setText(list.get(position).cbz);
        TextView unitPrice = (TextView) view.findViewById(R.id.unitPrice);
        // An isyk of "1" shows cprice with cdw, and any other value shows cykprice with cykdw;
        // getTotalPrice picks its price by the same test.
        if (list.get(position).isyk.equals("1")) {
            unitPrice.setText(list.get(position).cprice + "元" + "/" + list.get(position).cdw);
        } else {
            unitPrice.setText(list.get(position).cykprice + "" + "/" + list.get(position).cykdw);
        }

        final Button buttonnum = (Button) view.findViewById(R.id.numberBtn);
        final Button buttonmin = (Button) view.findViewById(R.id.minusBtn);
        // Without a map entry the count button keeps the text from the layout, which the parse
        // calls below then read.
        if (map.get(position) != null) {
            buttonnum.setText(map.get(position));
        }
        buttonmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A ctoadd of "0.5" uses float counts; any other ctoadd is read as an integer step
                // by cutting its last two characters, so "1.0" becomes 1.
                if ("0.5".equals(list.get(position).ctoadd)) {
                    float num = Float.parseFloat(buttonnum.getText().toString());
                    // At zero the minus button is disabled and the row is flagged "0", and no step
                    // is taken.
                    if (num + "" != null && (num + "").equals("0.0")) {
                        buttonmin.setEnabled(false);
                        list.get(position).flag = "0";
                    } else {
                        buttonmin.setEnabled(true);
                        // Tracing a half step: 1.5 minus 0.5 gives "1.0", which does not end in 5,
                        // so the last two characters are cut and "1" is shown; 0.5 plus 0.5
                        // likewise shows "1".
                        num -= Float.parseFloat(list.get(position).ctoadd);
                        String numstr = num + "";
                        if ("5".equals(numstr.substring(numstr.length() - 1))) {
                            buttonnum.setText(num + "");
                        } else {
                            buttonnum.setText(numstr.substring(0, numstr.length() - 2));
                        }
                        // A non-zero count flags the row "2" so it is counted in the total;
                        // reaching zero flags it "0" and drops it from the total, while map still
                        // stores the zero.
                        if (num != 0) {
                            list.get(position).cbz = num + "";
                            list.get(position).flag = "2";
                            map.put(position, num + "");
                        } else {
                            map.put(position, num + "");
                            list.get(position).flag = "0";
                        }
                    }
                } else {
                    // In integer mode the button text must parse as an int; with ctoadd "2.0" the
                    // step is 2, so "4" becomes "2".
                    int num = Integer.parseInt(buttonnum.getText().toString());
                    if ((num + "") != null && (num + "").equals("0")) {
                        buttonmin.setEnabled(false);
                        list.get(position).flag = "0";
                    } else {
                        buttonmin.setEnabled(true);
                        String numstr = list.get(position).ctoadd;
                        num -= Integer.parseInt(numstr.substring(0, numstr.length() - 2));
                        buttonnum.setText(num + "");
                        if (num != 0) {
                            list.get(position).cbz = num + "";
                            list.get(position).flag = "2";
                            map.put(position, num + "");
                        } else {
                            map.put(position, num + "");
                            list.get(position).flag = "0";
                        }
                    }
                }
                // The total is sent even when the count was already zero and nothing changed.
                handler.sendMessage(handler.obtainMessage(10, getTotalPrice()));
            }
        });
        view.findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Any add enables the minus button again, in case it was disabled at zero.
                buttonmin.setEnabled(true);
                if ("0.5".equals(list.get(position).ctoadd)) {
                    float num = Float.parseFloat(buttonnum.getText().toString());
                    num += Float.parseFloat(list.get(position).ctoadd);
                    String numstr = num + "";
                    if ("5".equals(numstr.substring(numstr.length() - 1))) {
                        buttonnum.setText(num + "");
                    } else {
                        buttonnum.setText(numstr.substring(0, numstr.length() - 2));
                    }
                    list.get(position).cbz = num + "";
                    list.get(position).flag = "2";
                    map.put(position, num + "");
                } else {
                    int num = Integer.parseInt(buttonnum.getText().toString());
                    String numstr = list.get(position).ctoadd;
                    num += Integer.parseInt(numstr.substring(0, numstr.length() - 2));
                    buttonnum.setText(num + "");
                    list.get(position).cbz = num + "";
                    list.get(position).flag = "2";
                    map.put(position, num + "");
                }
                handler.sendMessage(handler.obtainMessage(10, getTotalPrice()));
            }
        });
        return view;
    }

    /**
     * Sums cbz multiplied by the row's price, using MathUtil, over every row flagged "2"; rows
     * flagged "0" or never touched add nothing, so with no such rows the total is 0.0.
     */
    private Double getTotalPrice() {
        Double totalPrice = 0.0;
        for (int i = 0; i < list.size(); i++) {
            Food f = list.get(i);
            if (f.flag != null && f.flag.equals("2")) {
                if (f.isyk.equals("1")) {
                    totalPrice = MathUtil.add(totalPrice, MathUtil.mul(Double.parseDouble(f.cbz), Double.parseDouble(f.cprice)));
                } else {
                    totalPrice = MathUtil.add(totalPrice, MathUtil.mul(Double.parseDouble(f.cbz), Double.parseDouble(f.cykprice)));
                }
            }
        }
        return totalPrice;
    }

}

/*
 * Lets the user pick how the weekday is shown in the current area, or hide it. onCreate fetches
 * that area once from MyApplication.ps and lists time_week_array unchanged; each row click in the
 * inner Adapter sets the week style and visibility, writes the area back into its slot, saves with
 * JsonDeal.BeanToJsonSave, sends the row text to Fragment_EditTime_1.handler with what = 0, and
 * finishes.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.bean.json.date.AreaArray;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.fragment.Fragment_EditTime_1;
import com.velnofen.led.util.JsonDeal;

import java.util.ArrayList;
import java.util.List;

public class Fragment_EditTime_1_WeekActivity extends Activity implements View.OnClickListener {
    private ListView lv;
    private List<String> list;
    private Adapter adapter;
    Object object;
    public static Handler handler;

    private RelativeLayout rl;
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_edittime_1_date_activity);

        // The area is resolved once here; each click edits this object, then writes it back to the
        // slot GetIndexByName returns at click time.
        object= MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
        //listview
        final  String[] Arr = getResources().getStringArray(R.array.time_week_array);
        list=new ArrayList<>();
        // Unlike the date and time lists, no entry is rewritten, so the row text is both what is
        // shown and what is sent to the fragment.
        for (int i = 0; i < Arr.length; i++) {
           list.add(Arr[i]);
        }
        lv = (ListView) this.findViewById(R.id.listview);
        adapter = new Adapter(this, list);
        lv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }
    public class Adapter extends BaseAdapter {
        private List<String> mList;		// 数据
        private Context mContext;		// 上下文

        // 构造函数
        public Adapter(Context pContext, List<String> pList) {
            this.mContext = pContext;
            this.mList = pList;
        }

        // 获取item数量
        public int getCount() {
            return mList.size();
        }

        // 获取item内容
        public Object getItem(int arg0) {
            return mList.get(arg0);
        }

        // 获取itemid
        public long getItemId(int position) {
            return position;
        }

        // 获取view
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row's listener captures its position, and that position alone selects the week
            // setting applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.upway_item, null);		// 获取item布局
            if (view != null) {
                String value = mList.get(position);		// 获取内容
                TextView _tv = (TextView) view.findViewById(R.id.tv_name);	// 获取子布局控件
                _tv.setText(value); // 往子布局设置内容
            }

            // 为item设置点击事件
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //设置对应点击的参数
                    switch (position){
                        // The stored week style is a fixed code chosen by position, "english" for
                        // 0 and "chinese" for 1, not the row text, so reordering time_week_array
                        // changes which code each row stores.
                        case 0:
                            ((AreaArray) object).getAreaDescribe().setWeekStyle("english");
                            ((AreaArray) object).getAreaDescribe().setShowWeek(true);
                            MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),(AreaArray) object);
                            JsonDeal.BeanToJsonSave(mContext);
                            break;
                        case 1:
                            ((AreaArray) object).getAreaDescribe().setWeekStyle("chinese");
                            ((AreaArray) object).getAreaDescribe().setShowWeek(true);
                            MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),(AreaArray) object);
                            JsonDeal.BeanToJsonSave(mContext);
                            break;
                        // Position 2 hides the weekday and keeps whichever week style was stored
                        // before.
                        case 2:
                            ((AreaArray) object).getAreaDescribe().setShowWeek(false);
                            MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),(AreaArray) object);
                            JsonDeal.BeanToJsonSave(mContext);
                            break;
                        // Position 3 only closes; the check below keeps it from sending a message.
                        case 3:
                            finish();
                            break;
                    }
                    if(position!=3 ){
                        //传值
                        if(Fragment_EditTime_1.handler!=null){
                            // Code 0 marks a week choice for the fragment; the date picker uses -1
                            // and the time picker 1.
                            Fragment_EditTime_1.handler.obtainMessage(0,mList.get(position)).sendToTarget();
                        }

                    }
                    // Every tap closes this screen, whatever row it was.
                    finish();
                }
            });
            return view;
        }
    }
}

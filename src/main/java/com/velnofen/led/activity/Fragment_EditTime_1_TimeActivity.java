/*
 * Shows a list of time display styles from time_time_array and applies the tapped one to the area
 * being edited, in the same flow as the date and week pickers: the area is looked up once in
 * onCreate, changed in a row click, written back to its slot in MyApplication.ps, saved with
 * JsonDeal.BeanToJsonSave, reported to Fragment_EditTime_1.handler with what = 1, and the screen
 * then closes. It also publishes a static handler through which other code can close it by sending
 * what = -1, and onDestroy withdraws that handler if it is still its own.
 */
package com.velnofen.led.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class Fragment_EditTime_1_TimeActivity extends Activity implements View.OnClickListener {
    private ListView lv;
    private List<String> list;
    private Adapter adapter;
    Object object;
    public static Handler handler;
    private Handler ownHandler;

    private RelativeLayout rl;
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_edittime_1_date_activity);

        // Fetched once from the global program state; currentProgramIndex and
        // MainActivity.current_areaname must point at an existing area before this screen opens.
        object= MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(JsonDeal.GetIndexByName(MainActivity.current_areaname));
        //listview
        final  String[] Arr = getResources().getStringArray(R.array.time_time_array);
        list=new ArrayList<>();
        // Two '#' patterns are swapped for readable forms: "HH#MM#SS#" becomes "HH时MM分SS秒" and
        // "HH#MM#" becomes "HH时MM分". Positions 2 and 3 are the clicks that reverse this by turning
        // 时, 分 and 秒 back into '#'.
        for (int i = 0; i < Arr.length; i++) {
            if(Arr[i].equals("HH#MM#SS#")){
                list.add("HH时MM分SS秒");
            }else if(Arr[i].equals("HH#MM#")){
                list.add("HH时MM分");
            }else {
                list.add(Arr[i]);
            }
        }
        lv = (ListView) this.findViewById(R.id.listview);
        adapter = new Adapter(this, list);
        lv.setAdapter(adapter);
        // Static so outside code can reach the open screen; a message with what = -1 finishes it,
        // and other codes are passed on to the base handler with no action here.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case -1:
                        finish();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Remembers which handler this instance created, so onDestroy can tell whether the static
        // field still belongs to it.
        ownHandler=handler;
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only if no later instance has replaced it; for example, if a
        // second copy of this screen set its own handler, destroying the first leaves the second
        // reachable. Pending messages are dropped so none are handled after this activity is gone.
        if (handler == ownHandler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ownHandler = null;
        super.onDestroy();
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
            // The listener below captures this row's position, which alone picks the action.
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
                        // Positions 0 and 1 store the row text as shown, 2 and 3 convert the
                        // display characters back to '#', and all four turn the time display on.
                        case 0:
                            ((AreaArray) object).getAreaDescribe().setTimeStyle(mList.get(position));
                            ((AreaArray) object).getAreaDescribe().setShowTime(true);
                            MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),(AreaArray) object);
                            JsonDeal.BeanToJsonSave(mContext);
                            break;
                        case 1:
                            ((AreaArray) object).getAreaDescribe().setTimeStyle(mList.get(position));
                            ((AreaArray) object).getAreaDescribe().setShowTime(true);
                            MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),(AreaArray) object);
                            JsonDeal.BeanToJsonSave(mContext);

                            break;
                        case 2:
                            ((AreaArray) object).getAreaDescribe().setTimeStyle(mList.get(position).replace("时","#").replace("分","#").replace("秒","#"));
                            ((AreaArray) object).getAreaDescribe().setShowTime(true);
                            MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),(AreaArray) object);
                            JsonDeal.BeanToJsonSave(mContext);
                            break;
                        case 3:
                            ((AreaArray) object).getAreaDescribe().setTimeStyle(mList.get(position).replace("时","#").replace("分","#").replace("秒","#"));
                            ((AreaArray) object).getAreaDescribe().setShowTime(true);
                            MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),(AreaArray) object);
                            JsonDeal.BeanToJsonSave(mContext);
                            break;
                        // Position 4 turns the time off and keeps the previous time style.
                        case 4:
                            ((AreaArray) object).getAreaDescribe().setShowTime(false);
                            MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().set(JsonDeal.GetIndexByName(MainActivity.current_areaname),(AreaArray) object);
                            JsonDeal.BeanToJsonSave(mContext);
                            break;
                        // Position 5 closes without saving or notifying the fragment.
                        case 5:
                            finish();
                            break;
                    }
                    // Code 1 marks a time choice for the fragment; obj is the display text, so for
                    // positions 2 and 3 it differs from the '#' form that was saved.
                    if(position!=5 ){
                        //传值
                        if(Fragment_EditTime_1.handler!=null){
                            Fragment_EditTime_1.handler.obtainMessage(1,mList.get(position)).sendToTarget();
                        }
                    }
                    // Every tap closes this screen, including after a save.
                    finish();
                }
            });
            return view;
        }
    }
}

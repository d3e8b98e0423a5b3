/*
 * Shows each string of a list as one row and, when a row is tapped, applies that string as the
 * border speed of the current program. getView inflates the upway_item layout and writes the
 * string into tv_name. The row's click listener first sends message 1, carrying the string, to
 * SingleProgramSet's static handler if one is set. It then parses the string as an integer and
 * stores it as the speed on the waterEdging of the program at MyApplication.currentProgramIndex.
 * Finally it calls JsonDeal.BeanToJsonSave and sends message -1 to the
 * SingleProgram_Pop_Border_Spd handler. Every entry must therefore be a decimal integer string, or
 * Integer.valueOf throws NumberFormatException.
 */
package com.velnofen.led.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.SingleProgramSet;
import com.velnofen.led.activity.SingleProgram_Pop_Border_Spd;
import com.velnofen.led.util.JsonDeal;

import java.util.List;

public class SingleProgram_Pop_Border_Spd_Adapter extends BaseAdapter
{

    private List<String> mList;
    private Context mContext;

    public SingleProgram_Pop_Border_Spd_Adapter(Context mContext, List<String> mList)
    {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Each call inflates a new row and ignores convertView, so no row view is reused when the
        // list scrolls.
        View view = LayoutInflater.from(mContext).inflate(R.layout.upway_item,
                null);
        if (view != null)
        {
            String _str = mList.get(position);
            TextView _tv = (TextView) view.findViewById(R.id.tv_name);
            _tv.setText(_str);
        }
        // The listener captures the final position, so a tap always reads the entry this row was
        // built for.
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (SingleProgramSet.handler != null)
                {
                    // Message what is 1 and obj is the raw string, sent before any parsing, so
                    // this handler gets it even if the parse that follows throws.
                    SingleProgramSet.handler.obtainMessage(
                            1, mList.get(position))
                            .sendToTarget();
                }
                // Store the chosen border speed on the current program and persist it
                MyApplication.ps
                        .getProgramDescribe()
                        .get(MyApplication.currentProgramIndex)
                        .getWaterEdging()
                        .setSpeed(Integer.valueOf(mList.get(position)));
                // Runs only after the new speed has been set on the bean, and before the popup is
                // signalled.
                JsonDeal.BeanToJsonSave(mContext);
                // Message -1 is the last step of the tap and is sent only if that screen's handler
                // is not null.
                if (SingleProgram_Pop_Border_Spd.handler != null)
                {
                    SingleProgram_Pop_Border_Spd.handler.obtainMessage(
                            -1).sendToTarget();
                }
            }
        });
        return view;
    }

}

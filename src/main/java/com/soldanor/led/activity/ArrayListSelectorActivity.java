/*
 * Shows a list of strings passed in the starting intent and returns the tapped position as the
 * activity result. The caller gives labels under TAG_STRS and may give icon file paths under
 * TAG_ICON_FILES, which are matched to labels by index. The result carries the same labels back
 * with the chosen index under TAG_POSITION.
 */
package com.soldanor.led.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldanor.led.R;

import java.util.ArrayList;

public class ArrayListSelectorActivity extends BaseActivity {

    public static final String TAG_STRS = "TAG_STRS";
    public static final String TAG_ICON_FILES = "TAG_ICON_FILES";
    public static final String TAG_POSITION = "TAG_POSITION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_selector_layout);
        Intent intent = getIntent();
        ArrayList<String> strs = intent.getStringArrayListExtra(TAG_STRS);
        ArrayList<String> icons = intent.getStringArrayListExtra(TAG_ICON_FILES);
        // Without labels the list stays empty and no result is set.
        if (strs != null) {
            ListView lv = findViewById(R.id.listview);
            Adapter adapter = new Adapter(this, strs, icons);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener((parent, view, position, id) -> {
                Intent ret = new Intent();
                // Returning the labels lets the caller read the choice as strs.get(position).
                ret.putStringArrayListExtra(TAG_STRS, strs);
                ret.putExtra(TAG_POSITION, position);
                setResult(RESULT_OK, ret);
                finish();
            });
        }
    }

    class Adapter extends BaseAdapter {
        Context context;
        ArrayList<String> strs;
        ArrayList<String> icons;

        public Adapter(Context context, ArrayList<String> strs, ArrayList<String> icons) {
            this.context = context;
            this.strs = strs;
            this.icons=icons;
        }

        @Override
        public int getCount() {
            return strs.size();
        }

        @Override
        public Object getItem(int position) {
            return strs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, because the label and, when given, the icon
            // are overwritten on every call.
            View view = convertView == null ? LayoutInflater.from(context).inflate(R.layout.list_selector_item, null) : convertView;
            ((TextView) view.findViewById(R.id.str)).setText(strs.get(position));
            // Icons are read by the same position, so the icon list must be at least as long as
            // the label list; each row decodes its file again.
            if(icons!=null)
                ((ImageView)view.findViewById(R.id.icon)).setBackground(new BitmapDrawable(context.getResources(),icons.get(position)));
            return view;
        }
    }
}

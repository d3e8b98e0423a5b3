package com.soldanor.led.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A screen holding a list (the view with id android.R.id.list, of the layout a subclass sets, or
 * a plain list). With the extra EXTRA_CLICK_CLOSE a tap ends the screen with RESULT_OK and this
 * screen's intent, which carries the tapped EXTRA_POSITION and what onListItemClick put on it.
 */
public class BaseListActivity extends BaseActivity {
    public static final String EXTRA_CLICK_CLOSE = "EXTRA_CLICK_CLOSE";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";

    private ListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        setContentView(list);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ListView list = getListView();
        if (list == null) return;
        list.setAdapter(listAdapter);
        list.setOnItemClickListener((AdapterView<?> parent, View v, int position, long id) -> {
            onListItemClick(list, v, position, id);
            if (getIntent().getBooleanExtra(EXTRA_CLICK_CLOSE, false)) {
                getIntent().putExtra(EXTRA_POSITION, position);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    public ListView getListView() {
        return findViewById(android.R.id.list);
    }

    public ListAdapter getListAdapter() {
        return listAdapter;
    }

    public void setListAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        ListView list = getListView();
        if (list != null) list.setAdapter(adapter);
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}

/*
 * Shows the installed fonts in the shared string-list screen and offers a button to download more.
 * The list is reloaded whenever a launched screen returns.
 */
package com.soldanor.led.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.soldanor.led.R;
import com.soldanor.led.app.App;

public class FontSelectActivity extends BaseStringListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extras go into this activity's own intent before super.onCreate, using the same keys
        // ConfigActivity passes to BaseStringListActivity; the layout is then replaced with one
        // that has buttons.
        intent.putExtra("EXTRA_CLICK_CLOSE", true);
        intent.putStringArrayListExtra("EXTRA_STRING_LIST", App.loadFontsList(this).getValueList());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity_layout_with_buttons);
        Button button = findViewById(R.id.button1);
        button.setText(R.string.download_new_font);
        button.setOnClickListener(v -> startActivityForResult(new Intent(this, FontDownloadActivity.class), 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the adapter from App.loadFontsList whatever the result code is, so fonts added
        // on the download screen show up in the list.
        arrayAdapter.clear();
        arrayAdapter.addAll(App.loadFontsList(this).getValueList());
        arrayAdapter.notifyDataSetChanged();
    }
}

/*
 * Stand-in for Matisse (the image picker), which no registry here serves: a plain screen that
 * lists the files of the asked kinds on external storage, by path; tapping checks up to the
 * maximum, and the button returns the checked paths.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists matching files under external storage by path, skipping folders whose names start with a
 * dot, and returns the checked paths on OK, where Matisse instead shows a media grid.
 */
public class MatisseActivity extends Activity {
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<MimeType> types = new ArrayList<>();
        ArrayList<String> names = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        if (names != null) for (String n : names) types.add(MimeType.valueOf(n));
        collect(Environment.getExternalStorageDirectory(), types);
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);

        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // A tap that would pass the maximum is undone, so at most max paths come back.
            if (list.getCheckedItemCount() > max) list.setItemChecked(position, false);
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) if (list.isItemChecked(i)) chosen.add(paths.get(i));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, chosen));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }

    private void collect(File dir, List<MimeType> types) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.getName().startsWith(".")) collect(f, types);
                continue;
            }
            for (MimeType t : types) {
                if (t.matches(f.getName())) {
                    paths.add(f.getAbsolutePath());
                    break;
                }
            }
        }
    }
}

/*
 * Lists the saved screen files with checkboxes and lets the user add a screen, open one or delete
 * the checked ones. ScreenAdapter keeps two parallel lists, the file paths and their checked
 * states, and every selection change goes through it. After each change the activity recounts the
 * checks and enables Open only when exactly one row is checked. The screen in use shows a current
 * label instead of a checkbox and can never be checked, so it can be neither opened nor deleted
 * here. Adding or opening hands the screen to App, posts a message to MainActivity and closes the
 * list.
 */
package com.soldanor.led.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

public class ScreensActivity extends BaseActivity implements View.OnClickListener {
    ScreenAdapter adapter;
    ListView screens;

    CheckBox select;
    Button add;
    Button open;
    Button del;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_layout);

        select = findViewById(R.id.select);
        // The check-all box checks or clears every row except the current screen's.
        select.setOnCheckedChangeListener((buttonView, isChecked) -> adapter.selectAll(isChecked));

        adapter = new ScreenAdapter(this);
        screens = findViewById(R.id.screens);
        screens.setAdapter(adapter);
        screens.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        screens.setOnItemClickListener((parent, view, position, id) -> adapter.toggle(position));

        add = findViewById(com.velnofen.led.R.id.add);
        add.setOnClickListener(this);
        open = findViewById(R.id.open);
        open.setOnClickListener(this);
        // Starts disabled because no row is checked yet.
        open.setEnabled(false);
        del = findViewById(com.velnofen.led.R.id.del);
        del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == com.velnofen.led.R.id.add) {
            final EditText editText = new EditText(this);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.input_screen_name)
                    .setView(editText)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        String newName = editText.getText().toString();
                        // An empty name creates nothing and only shows a prompt.
                        if (newName == null || newName.isEmpty() || newName.equals("")) {
                            ToastCompat.makeText(ScreensActivity.this, R.string.prompt_input_screen_name, Toast.LENGTH_SHORT).show();
                        } else {
                            // the list holds absolute file paths, so compare against the path the new screen would get
                            if (adapter.indexOf(new File(App.screenDir + newName + ".json").getAbsolutePath()) >= 0) {
                                // A name that is already taken clears the field and creates
                                // nothing.
                                editText.setText("");
                                ToastCompat.makeText(ScreensActivity.this, R.string.prompt_screen_name_exist, Toast.LENGTH_SHORT).show();
                            } else {
                                // Creates the screen file, sends message 1 to MainActivity
                                // (opening sends 0) and closes this list.
                                App.newScreen(App.screenDir + newName + ".json");
                                MainActivity.obj.postMsg(1);
                                dialog.dismiss();
                                finish();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
            builder.show();
        } else if (vid == com.velnofen.led.R.id.del) {
            // Walks from the end so that removing a row does not shift the indices still to be
            // visited. A file whose delete throws is still removed from the list.
            for (int i = adapter.getCount() - 1; i >= 0; i--) {
                Boolean state = adapter.getState(i);
                if (state) {
                    try {
                        new File(adapter.getItem(i)).delete();
                    } catch (SecurityException e) {
                    }
                    adapter.remove(i);
                }
            }
            // Refreshes the rows and recomputes whether Open can be enabled.
            notifyDataSetChanged();
        } else if (vid == R.id.open) {
            // Open is enabled only when exactly one row is checked, so getCurrent returns that
            // row's path here.
            App.setScreenPath(adapter.getCurrent());
            MainActivity.obj.postMsg(0);
            finish();
        }
    }

    /**
     * Counts the checked rows after every change, because Open needs exactly one.
     */
    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        int selected = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            Boolean state = adapter.getState(i);
            if (state) {
                selected++;
            }
        }
        open.setEnabled(selected == 1);
    }

    private class ScreenAdapter extends BaseAdapter {
        /**
         * paths and states share indices and must change together, as remove does.
         */
        List<String> paths;
        List<Boolean> states;
        ScreensActivity activity;

        public ScreenAdapter(ScreensActivity activity) {
            this.activity = activity;
            File dir = new File(App.screenDir);
            File[] screenFiles = dir.listFiles();
            // newest first
            Arrays.sort(screenFiles, (f0, f1) -> Long.compare(f1.lastModified(), f0.lastModified()));
            paths = new ArrayList<String>();
            for (int i = 0; i < screenFiles.length; i++) {
                String path = screenFiles[i].getAbsolutePath();
                paths.add(path);
            }
            // Every row starts unchecked.
            states = new ArrayList<Boolean>(Collections.nCopies(paths.size(), false));
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public String getItem(int paramInt) {
            return paths.get(paramInt);
        }

        public Boolean getState(int paramInt) {
            return states.get(paramInt);
        }

        /**
         * The current screen's row is ignored, so its state stays false.
         */
        public void setState(int paramInt, Boolean state) {
            if (getItem(paramInt).equals(App.screenPath())) return;
            states.set(paramInt, state);
        }

        /**
         * Does nothing for the current screen's row; otherwise it flips the state and refreshes
         * the list and the Open button.
         */
        public void toggle(int paramInt) {
            if (getItem(paramInt).equals(App.screenPath())) return;
            setState(paramInt, !getState(paramInt));
            activity.notifyDataSetChanged();
        }

        public int indexOf(String name) {
            return paths.indexOf(name);
        }

        public void remove(int paramInt) {
            paths.remove(paramInt);
            states.remove(paramInt);
        }

        public void selectAll(boolean isAll) {
            for (int i = 0; i < states.size(); i++) {
                setState(i, isAll);
            }
            activity.notifyDataSetChanged();
        }

        /**
         * Inverts every row except the current one; each toggle already refreshes, and one more
         * refresh follows at the end.
         */
        public void selectReverse() {
            for (int i = 0; i < states.size(); i++) {
                toggle(i);
            }
            activity.notifyDataSetChanged();
        }

        /**
         * Returns the checked path only when exactly one row is checked; with none or several
         * checked it returns null.
         */
        public String getCurrent() {
            String path = null;
            int count = 0;
            for (int i = 0; i < getCount(); i++) {
                Boolean state = getState(i);
                if (state) {
                    count++;
                    path = getItem(i);
                }
            }

            if (count != 1) return null;
            return path;
        }

        @Override
        public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
            View targetView = paramView;
            if (targetView == null) {
                targetView = View.inflate(activity, R.layout.screen_item_layout, null);
            }
            TextView text = targetView.findViewById(com.velnofen.led.R.id.text);
            String name = new File(getItem(paramInt)).getName();
            text.setText(FileUtil.withoutExtension(name));
            TextView current = targetView.findViewById(R.id.current_screen);
            CheckBox checkbox = targetView.findViewById(R.id.checkbox);
            if (getItem(paramInt).equals(App.screenPath())) {
                checkbox.setVisibility(View.GONE);
                current.setVisibility(View.VISIBLE);
            } else {
                checkbox.setVisibility(View.VISIBLE);
                current.setVisibility(View.GONE);
                checkbox.setChecked(getState(paramInt));
            }
            return targetView;
        }

        @Override
        public long getItemId(int paramInt) {
            return paramInt;
        }
    }
}

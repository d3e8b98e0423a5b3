/*
 * Edits the border of the area that MainActivity.obj reports as current. The controls are an
 * enable switch, a flicker switch, and three rows that open ArrayListSelectorActivity to pick the
 * border image, the direction mode and the speed. onResume copies the border state into the
 * widgets, detaching the switch listeners first so that setChecked does not write back.
 * onActivityResult stores the chosen TAG_POSITION in the border, saves through App.saveScreen and
 * calls onResume again to refresh. Each handler first checks that a current area exists. The three
 * rows and the flicker switch also require the enable switch to be on.
 */
package com.soldanor.led.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.soldanor.led.R;
import com.soldanor.led.activity.ArrayListSelectorActivity;
import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.Border;
import com.soldanor.led.bean.json.text.TextArea;
import com.soldanor.led.util.ResStrMap;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class AreaBorderFragment extends Fragment {
    /**
     * These are the rows that launch the selectors, the two switches, and the labels showing the
     * current border values. The type label shows its value as a background bitmap, not as text.
     * All are bound in onCreateView.
     */
    RelativeLayout typeLayout, directLayout, speedLayout;
    Switch able, flick;
    TextView type, direct, speed;
    /**
     * Maps the direction keys stored in the border to display values. Both come from string
     * arrays. onActivityResult assumes that a position in the value list matches the same position
     * in the key list.
     */
    ResStrMap directionMap;
    /**
     * These request codes tell onActivityResult which selector returned.
     */
    private static final int REQUEST_TYPE = 1;
    private static final int REQUEST_DIRECT = 2;
    private static final int REQUEST_SPEED = 3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contain, Bundle saveInstanceState) {
        super.onCreateView(inflater, contain,saveInstanceState);

        View root = inflater.inflate(R.layout.area_border_layout, contain, false);

        typeLayout = root.findViewById(R.id.border_type);
        directLayout = root.findViewById(R.id.border_direction);
        speedLayout = root.findViewById(R.id.border_speed);

        able = root.findViewById(R.id.onoff_now);
        flick = root.findViewById(R.id.tb_flicker);

        type = root.findViewById(R.id.tv_border_type);
        direct = root.findViewById(R.id.tv_border_direction);
        speed = root.findViewById(R.id.tv_border_speed);

        directionMap = new ResStrMap(getActivity(), R.array.border_direction_keys, R.array.border_direction_value);

        // List the border bitmaps that still fit inside the current area
        typeLayout.setOnClickListener(v -> {
            if (MainActivity.obj.currentArea() == null) return;
            if (!able.isChecked()) return;
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> path = new ArrayList<>();
            // Probes files named FACADE_DIRECTION plus 0, 1, 2 and so on, and stops at the first
            // file that is missing or too thick. A bitmap is too thick when the area's width or
            // height is at most twice the bitmap's height. For example, an area 40 wide and 30
            // tall stops at a 16 px bitmap, because 30 <= 32. The loop stops rather than skips, so
            // the list position stays equal to the file index.
            for (int i=0; ; ++i) {
                String filename = App.bordersDir + Border.FACADE_DIRECTION + i + ".bmp";
                Bitmap bmp = BitmapFactory.decodeFile(filename);
                if (bmp == null || MainActivity.obj.currentArea().coordWidth <= 2 * bmp.getHeight()
                        || MainActivity.obj.currentArea().coordHeight <= 2 * bmp.getHeight()) break;
                names.add(bmp.getHeight() + "px");
                path.add(filename);
            }
            // TAG_STRS carries the labels (the height in px) and TAG_ICON_FILES the matching file
            // paths, in the same order.
            Intent i = new Intent(getActivity(), ArrayListSelectorActivity.class);
            i.putStringArrayListExtra("TAG_STRS", names);
            i.putStringArrayListExtra("TAG_ICON_FILES", path);
            startActivityForResult(i, REQUEST_TYPE);
        });
        directLayout.setOnClickListener(v -> {
            if (MainActivity.obj.currentArea() == null) return;
            if (!able.isChecked()) return;

            // The display values are listed. onActivityResult converts the returned position back
            // into a key.
            ArrayList<String> keys = new ArrayList<>(directionMap.getValueList());
            Intent i = new Intent(getActivity(), ArrayListSelectorActivity.class);
            i.putStringArrayListExtra("TAG_STRS", keys);
            startActivityForResult(i, REQUEST_DIRECT);
        });

        speedLayout.setOnClickListener(v -> {
            if (MainActivity.obj.currentArea() == null) return;
            if (!able.isChecked()) return;

            ArrayList<String> vals = new ArrayList<>();
            // Offers speeds 1 to 20, since n is exclusive. Position 0 maps back to speed 1 in
            // onActivityResult.
            int n = 21;
            for (int i=1; i<n; ++i) vals.add(String.valueOf(i));
            Intent i = new Intent(getActivity(), ArrayListSelectorActivity.class);
            i.putStringArrayListExtra("TAG_STRS", vals);
            startActivityForResult(i, REQUEST_SPEED);
        });
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        Area area = MainActivity.obj.currentArea();
        if (area == null) return;
        // Removing the listener keeps this refresh from running the enable logic, which would
        // reset the border index and save the screen.
        able.setOnCheckedChangeListener(null);
        able.setChecked(area.border().enabled());
        able.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Area area1 = MainActivity.obj.currentArea();
            if (area1 == null) return;

            area1.border().enable(isChecked);
            // Enabling the border resets it to image 0 and shows that bitmap on the type row.
            // Disabling it leaves the index as it was.
            if (isChecked) {
                area1.border().setIndex(0);
                BitmapDrawable drawable = new BitmapDrawable(this.getActivity().getResources(), area1.border().facadeBmp());
                type.setBackground(drawable);
            }
            flick.setEnabled(isChecked);
            App.saveScreen();
            // A border change can alter the area's inner layout. The current text area, if there
            // is one, is therefore laid out again before the area view content is redrawn.
            TextArea t = MainActivity.obj.currentTextArea();
            if (t != null) t.updateLayout();
            MainActivity.obj.updateAreaViewContent(area1);
        });
        BitmapDrawable drawable = new BitmapDrawable(this.getActivity().getResources(), area.border().facadeBmp());
        type.setBackground(drawable);

        // The border stores a direction key, which directionMap turns into the display value.
        direct.setText(directionMap.getValue(area.border().getMode()));

        speed.setText(String.valueOf(area.border().getSpeed()));

        flick.setOnCheckedChangeListener(null);
        // Flicker can only be edited while the border is enabled. The enable listener toggles this
        // state as well.
        flick.setEnabled(area.border().enabled());
        flick.setChecked(area.border().getFlicker());
        flick.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (MainActivity.obj.currentArea() == null) return;
            if (!able.isChecked()) return;
            MainActivity.obj.currentArea().border().setFlicker(isChecked);
            App.saveScreen();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the selector is cancelled or there is no current area, the border is left untouched
        // and data is not read.
        if (resultCode == Activity.RESULT_OK && MainActivity.obj.currentArea() != null) {
            // If the selector returned no position, the default 0 selects the first entry.
            int i = data.getIntExtra("TAG_POSITION", 0);
            switch (requestCode) {
                case REQUEST_TYPE:
                    // The position equals the bitmap file index, because the type list was built
                    // by stopping at the first bitmap that does not fit.
                    MainActivity.obj.currentArea().border().setIndex(i);
                    TextArea textArea = MainActivity.obj.currentTextArea();
                    if (textArea != null) {
                        textArea.updateLayout();
                    }
                    MainActivity.obj.updateAreaViewContent(MainActivity.obj.currentArea());
                    break;
                case REQUEST_DIRECT:
                    MainActivity.obj.currentArea().border().setMode((String) directionMap.getKeyList().get(i));
                    break;
                case REQUEST_SPEED:
                    // Positions start at 0 and speeds start at 1, so position 4 gives speed 5.
                    MainActivity.obj.currentArea().border().setSpeed(i + 1);
                    break;
            }
            App.saveScreen();
            // Calling onResume directly reads the border back into every widget, so the labels
            // show the new choice.
            onResume();
        }
    }
}

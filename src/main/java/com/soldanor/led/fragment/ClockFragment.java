/*
 * Edits the clock area currently selected in MainActivity.obj. Five spinners choose sizes from 0
 * to 10 for the area's point and hand size fields, and a swatch opens a colour picker for
 * extra_color. A touch flag set in onTouch lets onItemSelected tell picks made by the user from
 * selections made in code, and only the user's picks are written to the area, saved with
 * App.saveScreen and redrawn. onResume reloads all spinners and the swatch from the area with the
 * item listeners detached, then attaches them again. Every handler looks up the current ClockArea
 * again and stops if there is none.
 */
package com.soldanor.led.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.soldanor.led.R;
import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.clock.ClockArea;
import com.soldanor.led.util.Utils;

public class ClockFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

    View rootview;
    Spinner  point369Size;
    Spinner  pointHourSize;
    Spinner  handHourSize;
    Spinner  handMinuteSize;
    Spinner  handSecondSize;

    TextView sp_color;

    /**
     * Set by a touch on any size spinner and consumed by the next onItemSelected; a selection with
     * no touch before it, such as one made by setSelection in onResume, is ignored.
     */
    boolean userTouch = false;

    ArrayAdapter adapter_point_369;
    ArrayAdapter adapter_point_hour;
    ArrayAdapter adapter_hand_hour;
    ArrayAdapter adapter_hand_min;
    ArrayAdapter adapter_hand_sec;
    ArrayAdapter adapter_color;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootview = inflater.inflate(R.layout.clock_para_layout, container, false);

        point369Size = rootview.findViewById(R.id.point_369_size);
        pointHourSize = rootview.findViewById(R.id.point_hour_size);
        handHourSize = rootview.findViewById(R.id.hand_hour_size);
        handMinuteSize = rootview.findViewById(R.id.hand_minute_size);
        handSecondSize = rootview.findViewById(R.id.hand_second_size);

        sp_color = rootview.findViewById(R.id.sp_color);

        sp_color.setOnClickListener(v -> {
        	ClockArea c = MainActivity.obj.currentClockArea();
        	if(c == null) return;
            // The picker opens seeded with the area's current clock colour.
            Utils.showColorPicker(getActivity(), c.extra_color, new ColorPickerDialogListener() {
                @Override
                public void onColorSelected(int dialogId, @ColorInt int color) {
                	// Looked up again on selection because the current area may change or be
                	// cleared while the dialog is open.
                	ClockArea c = MainActivity.obj.currentClockArea();
                	if(c == null) return;
                    sp_color.setBackgroundColor(color);
                    c.extra_color = color;
                    App.saveScreen();
                    MainActivity.obj.updateAreaViewContent(c);
                }

                @Override
                public void onDialogDismissed(int dialogId) {

                }
            });
        });


        // Entry i holds the text of i, so a spinner position equals the size it shows, e.g.
        // position 7 is "7"; both onItemSelected and onResume rely on this.
        String[] sizes = new String[11];
        for(int i=0;i<=10;i++)
        {
            sizes[i] = String.valueOf(i);
        }

        // Each spinner gets its own adapter, and all of them share the same array of eleven
        // strings.
        adapter_point_369 = new ArrayAdapter<>(getActivity(), R.layout.custom_spiner_text_item, sizes);
        adapter_point_369.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        adapter_point_hour = new ArrayAdapter<>(getActivity(), R.layout.custom_spiner_text_item, sizes);
        adapter_point_hour.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        adapter_hand_hour = new ArrayAdapter<>(getActivity(), R.layout.custom_spiner_text_item, sizes);
        adapter_hand_hour.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        adapter_hand_min = new ArrayAdapter<>(getActivity(), R.layout.custom_spiner_text_item, sizes);
        adapter_hand_min.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        adapter_hand_sec = new ArrayAdapter<>(getActivity(), R.layout.custom_spiner_text_item, sizes);
        adapter_hand_sec.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        adapter_color = new ArrayAdapter<>(getActivity(), R.layout.custom_spiner_text_item, sizes);
        adapter_color.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        point369Size.setAdapter(adapter_point_369);
        pointHourSize.setAdapter(adapter_point_hour);
        handHourSize.setAdapter(adapter_hand_hour);
        handMinuteSize.setAdapter(adapter_hand_min);
        handSecondSize.setAdapter(adapter_hand_sec);

        // Touch listeners mark the next selection as made by the user; the item listeners are
        // attached only in onResume.
        point369Size.setOnTouchListener(this);
        pointHourSize.setOnTouchListener(this);
        handHourSize.setOnTouchListener(this);
        handMinuteSize.setOnTouchListener(this);
        handSecondSize.setOnTouchListener(this);

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getActivity() == null) return;
        ClockArea c = MainActivity.obj.currentClockArea();
        if(c == null) return;

        // Item listeners are removed while loading so the setSelection calls below cannot save.
        point369Size.setOnItemSelectedListener(null);
        pointHourSize.setOnItemSelectedListener(null);
        handHourSize.setOnItemSelectedListener(null);
        handMinuteSize.setOnItemSelectedListener(null);
        handSecondSize.setOnItemSelectedListener(null);

        // getPosition finds the stored size's text, e.g. a size of 4 gives position 4; a size
        // outside 0 to 10 is not found and gives -1.
        int pos = adapter_point_369.getPosition(String.valueOf(c.extra_size_point_369));
        point369Size.setSelection(pos, true);

        int pos1 = adapter_point_hour.getPosition(String.valueOf(c.extra_size_point_hour));
        pointHourSize.setSelection(pos1);

        // The hour-point adapter serves the hand lookups too; every adapter holds the same
        // strings, so the positions come out the same.
        int pos2 = adapter_point_hour.getPosition(String.valueOf(c.extra_size_hand_hour));
        handHourSize.setSelection(pos2);

        int pos3 = adapter_point_hour.getPosition(String.valueOf(c.extra_size_hand_minute));
        handMinuteSize.setSelection(pos3);

        int pos4 = adapter_point_hour.getPosition(String.valueOf(c.extra_size_hand_second));
        handSecondSize.setSelection(pos4);

        sp_color.setBackgroundColor(c.extra_color);

        point369Size.setOnItemSelectedListener(this);
        pointHourSize.setOnItemSelectedListener(this);
        handHourSize.setOnItemSelectedListener(this);
        handMinuteSize.setOnItemSelectedListener(this);
        handSecondSize.setOnItemSelectedListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the spinner, so it still opens its drop-down.
        userTouch = true;
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (! userTouch)
            return;

        // Cleared before any other step, so one touch permits exactly one write.
        userTouch = false;

        ClockArea c = MainActivity.obj.currentClockArea();
        if(c == null) return;
        if (parent.getId()==R.id.point_369_size) {
            // The position is stored as the size because each entry equals its index.
            c.extra_size_point_369 = position;
        }else if(parent.getId()==R.id.point_hour_size) {
            c.extra_size_point_hour = position;
        }else if(parent.getId()==R.id.hand_hour_size) {
            c.extra_size_hand_hour = position;
        }else if(parent.getId()==R.id.hand_minute_size) {
            c.extra_size_hand_minute = position;
        }else if(parent.getId()==R.id.hand_second_size) {
            c.extra_size_hand_second = position;
        }

        save(c);
    }

    /**
     * Persists the whole screen, then asks MainActivity.obj to redraw the given area.
     */
    public void save (ClockArea c)
    {
        App.saveScreen();
        MainActivity.obj.updateAreaViewContent(c);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

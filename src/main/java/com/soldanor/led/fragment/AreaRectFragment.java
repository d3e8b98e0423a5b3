/*
 * Edits the position and size of the current area through four number fields and seven alignment
 * buttons. getCurrent refreshes the shared fields ar, bSize, boxSize and boxSize2 from the current
 * program, area and screen config, and each edit path calls it first. Each field's watcher parses
 * its text and rejects any value that would leave the inner box inside the program border. On
 * success it writes the area, saves, and updates the area view. The buttons only set field text,
 * so the watchers do the checking and writing.
 */
package com.soldanor.led.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.soldanor.led.R;
import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.LedScreenConfig;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.util.log;

/**
 * A simple {@link Fragment} subclass.
 */
public class AreaRectFragment extends Fragment implements View.OnClickListener {

    View rootView;
    ImageView vTop, vBottom, vLeft, vRight, vTopBottom, vLeftRight, maxSize;
    EditText vX, vY, vWidth, vHeight;
    /**
     * Holds the area being edited. Every getCurrent call reassigns it, and it is set to null when
     * that call throws.
     */
    Area ar;
    /**
     * The watchers are kept as fields so that onResume can remove and re-add the same instances.
     */
    NumberWatcher xWatcher, yWatcher, widthWatcher, heightWatcher;
    // program border size, usable box width and usable box height
    int bSize, boxSize, boxSize2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.area_rect_layout, container, false);

        vX = rootView.findViewById(R.id.et_x);
        vY = rootView.findViewById(R.id.et_y);
        vWidth = rootView.findViewById(R.id.et_w);
        vHeight = rootView.findViewById(R.id.et_h);

        vTop = rootView.findViewById(R.id.btn_top);
        vBottom = rootView.findViewById(R.id.btn_bottom);
        vLeft = rootView.findViewById(R.id.btn_left);
        vRight = rootView.findViewById(R.id.btn_right);
        vTopBottom = rootView.findViewById(R.id.btn_top_bottom);
        vLeftRight = rootView.findViewById(R.id.btn_left_right);
        maxSize = rootView.findViewById(R.id.btn_max_size);

        vTop.setOnClickListener(this);
        vBottom.setOnClickListener(this);
        vLeft.setOnClickListener(this);
        vRight.setOnClickListener(this);
        vTopBottom.setOnClickListener(this);
        vLeftRight.setOnClickListener(this);
        maxSize.setOnClickListener(this);

        xWatcher = new NumberWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // getCurrent reloads ar and the bounds on every text change, so each edit goes to
                // whichever area is current at that moment.
                if (!getCurrent()) return;
                try {
                    int x = Integer.parseInt(s.toString());
                    // x must be at least bSize, and the area's right edge must stay within bSize +
                    // boxSize. For example, with bSize 2, boxSize 60 and width 20, x from 2 to 42
                    // is accepted and 43 is ignored. The text stays in the field but the area is
                    // unchanged.
                    if (x < bSize || ar.getCoordWidth() + x > bSize + boxSize) return;
                    ar.setCoordX(x);
                } catch (NumberFormatException ignored) {
                    return;
                }
                save();
            }
        };
        yWatcher = new NumberWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!getCurrent()) return;
                try {
                    int y = Integer.parseInt(s.toString());
                    if (y < bSize || ar.getCoordHeight() + y > boxSize2 + bSize) return;
                    ar.setCoordY(y);
                } catch (NumberFormatException ignored) {
                    return;
                }
                save();
            }
        };
        widthWatcher = new NumberWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!getCurrent()) return;
                try {
                    int w = Integer.parseInt(s.toString());
                    // Width must be at least ar.minSize(), no larger than the inner box, and must
                    // still fit from the current x. For example, with x 10, bSize 2 and boxSize
                    // 60, widths up to 52 are allowed.
                    if (w < ar.minSize() || w > boxSize || ar.coordX + w > boxSize + bSize) return;
                    ar.setCoordWidth(w);
                } catch (NumberFormatException ignored) {
                    return;
                }
                save();
            }
        };
        heightWatcher = new NumberWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!getCurrent()) return;
                try {
                    int h = Integer.parseInt(s.toString());
                    // Height follows the same rule, using boxSize2 and coordY.
                    if (h < ar.minSize() || h > boxSize2 || ar.coordY + h > boxSize2 + bSize) return;
                    ar.setCoordHeight(h);
                } catch (NumberFormatException ignored) {
                    return;
                }
                save();
            }
        };
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!getCurrent()) return ;

        // Detaching the watchers keeps the setText calls below from validating and saving the
        // values just read from the area.
        vX.removeTextChangedListener(xWatcher);
        vY.removeTextChangedListener(yWatcher);
        vWidth.removeTextChangedListener(widthWatcher);
        vHeight.removeTextChangedListener(heightWatcher);

        vX.setText(String.valueOf(ar.getCoordX()));
        vY.setText(String.valueOf(ar.getCoordY()));
        vWidth.setText(String.valueOf(ar.getCoordWidth()));
        vHeight.setText(String.valueOf(ar.getCoordHeight()));

        vX.addTextChangedListener(xWatcher);
        vY.addTextChangedListener(yWatcher);
        vWidth.addTextChangedListener(widthWatcher);
        vHeight.addTextChangedListener(heightWatcher);

        setOpMode();
    }


    /**
     * Returns false when there is no current program, area or screen config, or when reading them
     * throws. In the failure case the exception is logged and ar is cleared. On success, boxSize
     * and boxSize2 are the screen width and height minus the program border on both sides; a 64x32
     * screen with border 2 gives 60 and 28.
     */
    boolean getCurrent() {
        try {
            Program program = MainActivity.obj.currentProgram();
            ar = MainActivity.obj.currentArea();
            LedScreenConfig config = App.screen.getLedScreenConfig();

            if (program == null || ar == null || config == null) return false;
            bSize = program.borderSize();
            boxSize = config.getWidth() - program.borderSize() * 2;
            boxSize2 = config.getHeight() - program.borderSize() * 2;
        } catch (Exception e) {
            log.e(e);
            ar = null;
            return false;
        }
        return true;
    }

    /**
     * Saves the whole screen and moves the area's view to the new geometry. Only the watchers call
     * it, after they have changed the area.
     */
    void save() {
        App.saveScreen();
        MainActivity.obj.updateAreaViewGeo(ar);
    }

    @Override
    public void onClick(View v) {
        if (!getCurrent()) return ;

        // When checkOpMode returns false, the button does nothing.
        if (!MainActivity.obj.checkOpMode()) return;

        // These cases only write field text. If a watcher rejects the value, the area stays where
        // it was.
        switch (v.getId()) {
            case R.id.btn_top:
                vY.setText(String.valueOf(bSize));
                break;
            case R.id.btn_bottom:
                // Places the area's lower edge on the inner box edge. For example, bSize 2,
                // boxSize2 28 and height 10 give y 20.
                vY.setText(String.valueOf(bSize + boxSize2 - ar.getCoordHeight()));
                break;
            case R.id.btn_left:
                vX.setText(String.valueOf(bSize));
                break;
            case R.id.btn_right:
                vX.setText(String.valueOf(bSize + boxSize - ar.getCoordWidth()));
                break;
            // y is written before the height, because the height check uses coordY. If the height
            // were written first, it could be rejected whenever the old y plus the full height
            // overflows the box. The max-size case likewise writes x and y before the sizes.
            case R.id.btn_top_bottom:
                vY.setText(String.valueOf(bSize));
                vHeight.setText(String.valueOf(boxSize2));
                break;
            case R.id.btn_left_right:
                vX.setText(String.valueOf(bSize));
                vWidth.setText(String.valueOf(boxSize));
                break;
            case R.id.btn_max_size:
                vX.setText(String.valueOf(bSize));
                vY.setText(String.valueOf(bSize));
                vHeight.setText(String.valueOf(boxSize2));
                vWidth.setText(String.valueOf(boxSize));
                break;
        }
    }

    /**
     * Provides empty before and during callbacks, so each watcher only implements
     * afterTextChanged.
     */
    abstract class NumberWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        }
    }

    /**
     * In lite mode the field is disabled; otherwise it is enabled.
     */
    public void setOpModeEnable(View view) {

        if (view == null) {
            return ;
        }
        view.setEnabled(!App.isLite());

    }

    /**
     * The buttons stay clickable in lite mode and only their background turns gray. onClick still
     * filters clicks through checkOpMode.
     */
    public void setOpModeBackground(View view) {
        if (view == null) {
            return ;
        }

        if (App.isLite()) {
            view.setBackgroundColor(Color.GRAY);
        } else {
            view.setBackgroundResource(R.drawable.aaaaaaa);
        }
    }

    /**
     * Runs on each onResume, so a change of lite mode takes effect when the fragment is shown
     * again.
     */
    public void setOpMode() {
        setOpModeEnable(vX);
        setOpModeEnable(vY);
        setOpModeEnable(vWidth);
        setOpModeEnable(vHeight);

        setOpModeBackground( vTop);
        setOpModeBackground( vBottom);
        setOpModeBackground( vLeft);
        setOpModeBackground( vRight);
        setOpModeBackground( vTopBottom);
        setOpModeBackground( vLeftRight);
        setOpModeBackground( maxSize);
    }

}

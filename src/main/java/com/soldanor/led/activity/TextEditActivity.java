/*
 * Edits the text and styling of the text area that MainActivity.obj currently selects, and keeps
 * the EditText preview and that TextArea in step. onCreate fetches the area, initView finds the
 * controls and wires their listeners, and initData copies the area's stored colours, size,
 * typeface, underline, alignment and font name onto the views. The style toggles and alignment
 * buttons change one field on the area and then call initData again, which redraws everything from
 * the model. A colour pick applies either to the whole area or, when a range is selected, as a
 * span inside the text. The chosen font comes back from FontSelectActivity through
 * onActivityResult, and leaving through back saves the screen via App.saveScreen.
 */
package com.soldanor.led.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.text.TextArea;
import com.soldanor.led.util.ResStrMap;
import com.soldanor.led.util.Utils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * Holds one TextArea reference for its whole life, and every handler writes to it directly.
 * Changes are therefore live in the shared model before App.saveScreen runs.
 */
public class TextEditActivity extends BaseActivity implements View.OnClickListener{

    EditText editor;

    /**
     * If there is no current text area the method returns before initView. In that case no control
     * is looked up, no listener is attached and initData never runs.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_edit_layout);
        textArea = MainActivity.obj.currentTextArea();
        if(textArea == null) return;
        initView();
        initData();
    }

    protected void initView() {
        editor = findViewById(R.id.et_content);
        editor.setIncludeFontPadding(false);
        editor.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every edit copies the whole Editable back into the area, so the colour spans added
            // by the pickers travel with the text.
            @Override public void afterTextChanged(Editable s) {
                textArea.setTextForEdit(editor.getText());
            }
        });

        fontSize = findViewById(com.velnofen.led.R.id.font_size);
        fontSize.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override public void onSeeking(SeekParams seekParams) {
                // The bar's progress is used directly as the stored font size and as the preview's
                // text size, so the two always match after a drag.
                textArea.setExtra_fontsize(seekParams.progress);
                editor.setTextSize(seekParams.progress);
            }

            @Override public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }

            @Override public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

            }
        });
        fontSizeInc = findViewById(com.velnofen.led.R.id.font_size_increase);
        // The +/- buttons step one unit from the stored size and hand the result to the bar, not
        // to the area.
        fontSizeInc.setOnClickListener(v -> fontSize.setProgress(textArea.getExtra_fontsize() + 1));
        fontSizeDec = findViewById(com.velnofen.led.R.id.font_size_decrease);
        fontSizeDec.setOnClickListener(v -> fontSize.setProgress(textArea.getExtra_fontsize() - 1));

        foreground = findViewById(R.id.fgColor);
        foreground.setOnClickListener(this);
        background = findViewById(R.id.tv_bg);
        background.setOnClickListener(this);
        bold = findViewById(R.id.tv_bold);
        bold.setOnClickListener(this);
        italic = findViewById(R.id.tv_italic);
        italic.setOnClickListener(this);
        underline = findViewById(R.id.tv_underline);
        underline.setOnClickListener(this);

        italic = findViewById(R.id.tv_italic);
        underline = findViewById(R.id.tv_underline);

        tv_enterBr = findViewById(R.id.btn_enter_br);
        btn_left = findViewById(R.id.btn_left);
        btn_middle = findViewById(R.id.btn_middle);
        btn_right = findViewById(R.id.btn_right);

        tv_enterBr.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_middle.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        fontFamily = findViewById(R.id.btn_fontfamily);
        fontFamily.setOnClickListener(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    /**
     * Redraws every control from the area's fields and runs again after each toggle, so it must be
     * safe to repeat. Its setText also fires the watcher above, which writes the same text back to
     * the area.
     */
    @SuppressWarnings("deprecation") public void initData() {
        editor.setBackgroundColor(textArea.getExtra_fontbgcolor());
        editor.setTextColor(textArea.getExtra_fontcolor());
        editor.setTextSize(textArea.getExtra_fontsize());
        editor.setTypeface(textArea.typeface(), textArea.fontStyle());
        // An underline flag of 1 turns the paint underline on; any other value turns it off.
        editor.getPaint().setUnderlineText(textArea.getExtra_font_underline() == 1);// 下划线
        editor.setText(textArea.getTextForEdit());
        fontSize.setProgress(textArea.getExtra_fontsize());
        foreground.setTextColor(textArea.getExtra_fontcolor());
        background.setBackgroundColor(textArea.getExtra_fontbgcolor());
        background.setTextColor(textArea.getExtra_fontcolor());
        // Each toggle label is red (0xFFFF0000) when its flag is 1 and black otherwise.
        bold.setTextColor(textArea.getExtra_font_bold() == 1 ? 0xFFFF0000 : 0xFF000000);
        italic.setTextColor(textArea.getExtra_font_italic() == 1 ? 0xFFFF0000 : 0xFF000000);
        underline.setTextColor((textArea.getExtra_font_underline() == 1) ? 0xFFFF0000 : 0xFF000000);

        // "center" centres the text horizontally at the top and "right" aligns it right. Any other
        // string, including an unknown one, falls back to left.
        if (textArea.getExtra_marginstyle().equals("center")) {
            editor.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (textArea.getExtra_marginstyle().equals("right")) {
            editor.setGravity(Gravity.RIGHT);
        } else {
            editor.setGravity(Gravity.LEFT);
        }

        // The stored family is a key; the label shows the matching display name from the fonts
        // list.
        fontFamily.setText(App.loadFontsList(this).getValue(textArea.extra_fontfamily));
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fgColor:
                // With no selection (start == end), the picked colour becomes the area's default
                // text colour and also tints both colour buttons. With a range selected, it is
                // applied only to that range as a ForegroundColorSpan.
                ColorPickerDialogListener ColorListener = new ColorPickerDialogListener() {
                    @Override public void onColorSelected(int dialogId, int color) {
                        int start = editor.getSelectionStart();
                        // A negative start means the editor has no cursor, so the pick is dropped.
                        if (start < 0) return;
                        int end = editor.getSelectionEnd();
                        Editable editable = editor.getText();
                        if (end > editable.toString().length()) return;
                        if (start == end) {
                            textArea.setExtra_fontcolor(color);
                            editor.setTextColor(color);
                            foreground.setTextColor(color);
                            background.setTextColor(color);
                        } else {
                            // EXCLUSIVE_INCLUSIVE means text typed right after the range takes the
                            // colour, while text typed just before its start does not.
                            editable.setSpan(new ForegroundColorSpan(color), start, end,
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            // Adding a span does not change the characters, so the TextWatcher
                            // does not fire; the text is written back by hand.
                            textArea.setTextForEdit(editable);
                        }
                    }

                    @Override public void onDialogDismissed(int dialogId) {

                    }
                };
                // The foreground picker opens preset to red, and the background picker below opens
                // preset to black.
                Utils.showColorPicker(TextEditActivity.this, 0xFFFF0000, ColorListener);
                break;

            case R.id.tv_bg:
                ColorPickerDialogListener listener = new ColorPickerDialogListener() {
                    @Override public void onColorSelected(int dialogId, int color) {
                        int start = editor.getSelectionStart();
                        if (start < 0) return;
                        int end = editor.getSelectionEnd();
                        Editable editable = editor.getText();
                        if (end > editable.toString().length()) return;
                        if (start == end) {
                            textArea.setExtra_fontbgcolor(color);
                            // A whole-area background colours the editor itself and the background
                            // button's swatch.
                            editor.setBackgroundColor(color);
                            background.setBackgroundColor(color);
                        } else {
                            editable.setSpan(new BackgroundColorSpan(color), start, end,
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            textArea.setTextForEdit(editable);
                        }
                    }

                    @Override public void onDialogDismissed(int dialogId) {

                    }
                };
                Utils.showColorPicker(TextEditActivity.this, 0xFF000000, listener);
                break;

            case R.id.tv_bold:
                // Flips 0 to 1 and any other value to 0; for example, 1 becomes 0 and 0 becomes 1.
                if (textArea.getExtra_font_bold() == 0) {
                    textArea.setExtra_font_bold(1);
                } else {
                    textArea.setExtra_font_bold(0);
                }

                // Re-running initData applies the new style through textArea.fontStyle() and
                // recolours the toggle labels.
                initData();
                break;

            case R.id.tv_italic:
                if (textArea.getExtra_font_italic() == 0) {
                    textArea.setExtra_font_italic(1);
                } else {
                    textArea.setExtra_font_italic(0);
                }

                initData();
                break;

            case R.id.tv_underline:
                if (textArea.getExtra_font_underline() == 0) {
                    textArea.setExtra_font_underline(1);
                } else {
                    textArea.setExtra_font_underline(0);
                }

                initData();
                break;

            case R.id.btn_enter_br: //换行
                int cursorPos = editor.getSelectionStart();
                // The newline goes in at the selection start. With a range selected it lands
                // before the range and does not replace it.
                editor.getText().insert(cursorPos, "\n");
                break;

            case R.id.btn_left:
                // Alignment buttons store a marginstyle string that initData maps to a gravity.
                textArea.setExtra_marginstyle("left");
                initData();
                break;

            case R.id.btn_middle:
                textArea.setExtra_marginstyle("center");
                initData();
                break;

            case R.id.btn_right:
                textArea.setExtra_marginstyle("right");
                initData();
                break;

            case R.id.btn_fontfamily:
                // The result comes back to onActivityResult under request code 0.
                startActivityForResult(new Intent(this, FontSelectActivity.class),
                        RequestCode.FONT_FAMILY.value);
                break;

            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed font pick leaves the area unchanged.
        if (resultCode != RESULT_OK) return;
        switch (RequestCode.get(requestCode)) {
            case FONT_FAMILY:
                ResStrMap rsMap = App.loadFontsList(this);
                // The same position indexes the key list and the value list of one fonts map, so
                // both lists must share an order. A missing extra picks position 0.
                int posi = data.getIntExtra("EXTRA_POSITION", 0);
                textArea.setExtra_fontfamily(rsMap.getKeyList().get(posi));
                editor.setTypeface(textArea.typeface(), textArea.fontStyle());
                fontFamily.setText(rsMap.getValueList().get(posi));
                break;
        }
    }

    @Override public void onBackPressed() {
        // The model is saved before the activity closes; the back icon also comes through here.
        App.saveScreen();
        super.onBackPressed();
    }

    /**
     * Maps the integer request codes passed to startActivityForResult back to named cases.
     */
    enum RequestCode {
        FONT_FAMILY(0x00);

        private static RequestCode[] values = null;
        public final int value;

        RequestCode(int value) {
            this.value = value;
        }

        /**
         * Scans the constants linearly and returns null when no value matches.
         */
        public static RequestCode get(int value) {
            if (values == null) values = values();
            for (RequestCode rc : values()) {
                if (rc.value == value) return rc;
            }
            return null;
        }
    }

    TextArea textArea;
    TextView tv_enterBr;
    Button btn_left, btn_middle, btn_right;
    IndicatorSeekBar fontSize;
    ImageView fontSizeInc;
    ImageView fontSizeDec;
    TextView foreground;
    TextView background;
    TextView bold;
    TextView italic;
    TextView underline;
    Button fontFamily;
    ImageView back;
}

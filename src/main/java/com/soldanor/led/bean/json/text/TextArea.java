/*
 * Turns a program's rich-text area into the still pictures a display plays, one picture per screen
 * of text. Each style or geometry setter rebuilds a StaticLayout through updateLayout, which first
 * rewraps the edit text into textForDraw according to the scroll mode and rotation. buildContent
 * then renders that layout into one bitmap, slices it into screen-sized parts, and turns each part
 * into a PictureFuse. In preview the parts stay in memory; otherwise each is also saved as a .bmp
 * file. The layout must exist before building, so text and geometry have to be set first.
 */
package com.soldanor.led.bean.json.text;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.text.HtmlCompat;

import com.soldanor.led.R;
import com.soldanor.led.activity.BaseActivity;
import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Border;
import com.soldanor.led.bean.json.GlowArea;
import com.soldanor.led.bean.json.ImageArea;
import com.soldanor.led.bean.json.ImageAreaDescribe;
import com.soldanor.led.bean.json.PictureFuse;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.util.BitmapFile;
import com.soldanor.led.view.TextAreaView;

import java.util.List;

public class TextArea extends ImageArea {

    public String extra_fontfamily = "default";//"default" "sans-serif" "serif" "monospace" 文件路径
    public int extra_fontsize = 30;
    public int extra_fontcolor = 0xffff0000;
    public int extra_fontbgcolor = 0xff000000;
    public int extra_font_bold = 0;//0不加粗 1加粗
    /**
     * Same convention as bold: only the value 1 turns italic on, and any other value is treated as
     * off.
     */
    public int extra_font_italic = 0;
    public int extra_font_underline = 0;
    public int extra_offset_vertical = 0;// 文字在画面中的垂直偏移
    /**
     * Matching is case-sensitive, so the default "Left" and any unknown value both give left
     * alignment.
     */
    public String extra_marginstyle = "Left";// "center", "right", 其他为左对齐
    public float letterSpace = 0.0f;
    public float lineSpace = 0.0f;
    //文字翻转
    public boolean extra_rotatetxt = false;

    public String extra_text;
    /**
     * The text as edited, kept in sync with extra_text; textForDraw is a rewrapped copy rebuilt by
     * each updateLayout and never edited directly.
     */
    public transient SpannableStringBuilder textForEdit;
    public transient SpannableStringBuilder textForDraw;
    /**
     * Rebuilt on every style or geometry change, and read by buildContent, getLineHeight and
     * getCharWidth.
     */
    public transient StaticLayout layout;
    public transient TextPaint textPaint = new TextPaint(); //不需要写入文件
    /**
     * Applied only at build time, as a vertical stretch of the rendered bitmap and of line
     * heights; changing it does not rebuild the layout.
     */
    public float verticalScaleFactor = 1.0f;

    public TextArea(Program parent) {
        super(parent);
        subType = "text";

        // Aliasing is turned off so glyph pixels stay crisp on the LED pixel grid instead of being
        // blended with the background.
        setExtra_speed(1);
        textPaint.setAntiAlias(false);
        updateTypeface();
        // The sample text is set last because setExtra_text calls updateLayout, which needs the
        // paint and typeface set above.
        setExtra_text(App.obj.getResources().getString(R.string.sample_text));
    }

    public TextAreaView textAreaView() {
        return (TextAreaView) view;
    }

    @Override
    public boolean isBlank() {
        // textForEdit is assigned in the constructor, so after construction this never
        // dereferences null.
        return textForEdit.length() <= 0;
    }

    @Override
    public void copyRect(Rect rect) {
        super.copyRect(rect);
        // Each geometry override rebuilds the layout because the wrap width and break points
        // depend on contentWidth, contentHeight and coordHeight.
        updateLayout();
    }

    @Override
    public void setCoordX(int coordX) {
        super.setCoordX(coordX);
        updateLayout();
    }

    @Override
    public void setCoordY(int coordY) {
        super.setCoordY(coordY);
        updateLayout();
    }

    @Override
    public void setCoordHeight(int coordHeight) {
        super.setCoordHeight(coordHeight);
        updateLayout();
    }

    @Override
    public void setCoordWidth(int coordWidth) {
        super.setCoordWidth(coordWidth);
        updateLayout();
    }

    @Override
    public void setWaterEdging(Border waterEdging) {
        super.setWaterEdging(waterEdging);
        updateLayout();
    }

    //----
    public void setTextForEdit(Spanned s) {
        // The HTML kept in extra_text and the spans in textForEdit describe the same text;
        // extra_text is the form that gets saved.
        extra_text = HtmlCompat.toHtml(s, HtmlCompat.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL);
        textForEdit = new SpannableStringBuilder(s);
        updateLayout();
    }

    public void setExtra_text(String extra_text) {
        this.extra_text = extra_text;
        // Compact mode parses the stored HTML back into spans, and the loop below strips any
        // trailing newlines so they do not add empty lines at the end of the layout.
        this.textForEdit = new SpannableStringBuilder(HtmlCompat.fromHtml(extra_text, HtmlCompat.FROM_HTML_MODE_COMPACT));
        // 去掉末尾的换行
        while (textForEdit.length() > 0 && textForEdit.charAt(textForEdit.length() - 1) == '\n') {
            textForEdit.delete(textForEdit.length() - 1, textForEdit.length());
        }
        updateLayout();
    }

    public void setExtra_rotatetxt(boolean extra_rotatetxt) {
        this.extra_rotatetxt = extra_rotatetxt;
        updateLayout();
    }

    public void setLetterSpace(float letterSpace) {
        this.letterSpace = letterSpace;
        updateLayout();
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
        updateLayout();
    }

    public int getExtra_font_bold() {
        return extra_font_bold;
    }

    public void setExtra_font_bold(int extra_font_bold) {
        this.extra_font_bold = extra_font_bold;
        updateTypeface();
        updateLayout();
    }

    public CharSequence getTextForEdit() {
        return textForEdit;
    }

    public int getExtra_font_italic() {
        return extra_font_italic;
    }

    public void setExtra_font_italic(int extra_font_italic) {
        this.extra_font_italic = extra_font_italic;
        updateTypeface();
        updateLayout();
    }

    public int getExtra_font_underline() {
        return extra_font_underline;
    }

    public void setExtra_font_underline(int extra_font_underline) {
        this.extra_font_underline = extra_font_underline;
        updateLayout();
    }

    public int getExtra_offset_vertical() {
        return extra_offset_vertical;
    }

    public void setExtra_offset_vertical(int extra_offset_vertical) {
        this.extra_offset_vertical = extra_offset_vertical;
        updateLayout();
    }

    public int getExtra_fontsize() {
        return extra_fontsize;
    }

    public void setExtra_fontsize(int extra_fontsize) {
        this.extra_fontsize = extra_fontsize;
        updateLayout();
    }

    public int getExtra_fontcolor() {
        return extra_fontcolor;
    }

    public void setExtra_fontcolor(int extra_fontcolor) {
        this.extra_fontcolor = extra_fontcolor;
        updateLayout();
    }

    public String getExtra_fontfamily() {
        return extra_fontfamily;
    }

    public void setExtra_fontfamily(String extra_fontfamily) {
        this.extra_fontfamily = extra_fontfamily;
        updateTypeface();
        updateLayout();
    }

    public String getExtra_marginstyle() {
        return extra_marginstyle;
    }

    public void setExtra_marginstyle(String extra_marginstyle) {
        this.extra_marginstyle = extra_marginstyle;
        updateLayout();
    }

    public int getExtra_fontbgcolor() {
        return extra_fontbgcolor;
    }

    public void setExtra_fontbgcolor(int extra_fontbgcolor) {
        this.extra_fontbgcolor = extra_fontbgcolor;
        updateLayout();
    }

    @Override
    public void setExtra_entermode(int extra_entermode) {
        super.setExtra_entermode(extra_entermode);
        // The entry mode decides whether the text scrolls continuously, and that changes how
        // updateLayout wraps it.
        updateLayout();
    }

    public boolean isExtra_rotatetxt() {
        return extra_rotatetxt;
    }

    //---------------------------
    public void updateTypeface() {
        // Combines the family with the style bits; for example bold=1 and italic=1 give
        // BOLD|ITALIC, which is 3.
        textPaint.setTypeface(Typeface.create(typeface(), fontStyle()));
    }

    public Typeface typeface() {
        if (extra_fontfamily.equals("default"))
            return Typeface.DEFAULT;
        if (extra_fontfamily.equals("sans-serif"))
            return Typeface.SANS_SERIF;
        if (extra_fontfamily.equals("serif"))
            return Typeface.SERIF;
        if (extra_fontfamily.equals("monospace"))
            return Typeface.MONOSPACE;
        // extra_fontfamily 也可以是自定义ttf文件的绝对路径
        try {
            return Typeface.createFromFile(extra_fontfamily);
        } catch (Exception ex) {
            return Typeface.DEFAULT;
        }
    }

    public int fontStyle() {
        // Only the value 1 sets a flag, so with both fields 0 the result is 0, the normal style.
        int fontStyle = 0;
        if (extra_font_italic == 1)
            fontStyle |= Typeface.ITALIC;
        if (extra_font_bold == 1)
            fontStyle |= Typeface.BOLD;
        return fontStyle;
    }

    public void updateLayout() {
        // The paint settings are applied before the null check, so the paint stays current even
        // before any text exists.
        textPaint.setLetterSpacing(letterSpace);
        textPaint.setUnderlineText(extra_font_underline == 1);
        textPaint.setTextSize(extra_fontsize);

        if (textForEdit == null) return;
        textForDraw = new SpannableStringBuilder(textForEdit);

        if (isHorContinuous()) {
            // 水平连续：去掉所有换行
            for (int i = textForDraw.length() - 1; i >= 0; i--) {
                if (textForDraw.charAt(i) == '\n') {
                    textForDraw.delete(i, i + 1);
                }
            }

            if (extra_rotatetxt) {
                int length = textForDraw.length();
                SpannableStringBuilder linetext = new SpannableStringBuilder();
                // Rotated continuous text becomes one character per line, so after the -90° turn
                // in buildContent the characters run in a single strip. No break follows the last
                // character or any glyph at least coordHeight wide.
                for (int i = 0; i < length; i++) { // 插行符
                    if (textForDraw.charAt(i) == '\n') continue;
                    linetext.append(textForDraw.subSequence(i, i + 1));
                    float advance = textPaint.measureText(textForDraw, i, i + 1);
                    if (i < length - 1 && advance < coordHeight) {// 最后一个字符后不换行
                        linetext.append('\n');
                    }
                }
                textForDraw = linetext;
            }
        } else {
            // 按字符宽度手动折行
            SpannableStringBuilder linetext = new SpannableStringBuilder();
            // Rotated text is laid out sideways, so the wrap limit is the content height instead
            // of the width.
            int border = 0;
            if (extra_rotatetxt)
                border = contentHeight();
            else
                border = contentWidth();
            int length = textForDraw.length();
            float[] widths = new float[length];
            // Widths are measured per UTF-16 char of the plain string and truncated to int before
            // they are summed, so the running total can slightly undercount the real width.
            textPaint.getTextWidths(textForDraw.toString(), widths);
            int width = 0;
            int start = 0;
            for (int i = 0; i < length; i++) {
                width += (int) widths[i];

                boolean last = false;
                if (i == length - 1)
                    last = true;
                boolean half = false;
                // A break is forced when the next character would overflow. For example, with
                // border 100 and glyphs 30 wide, after three characters the total is 90, and 90 +
                // 30 = 120 > 100, so characters 0–2 are emitted as a line.
                if (!last && ((int) widths[i + 1] + width > border)) {
                    half = true;
                }
                if (textForDraw.charAt(i) == '\n' || last || half) {
                    linetext.append(textForDraw.subSequence(start, i + 1));
                    // No newline is added when the current, previous or next character is already
                    // '\n', so an existing break is not doubled into a blank line.
                    if (half && (i == 0 || textForDraw.charAt(i - 1) != '\n')
                            && textForDraw.charAt(i) != '\n' && textForDraw.charAt(i + 1) != '\n')
                        linetext.append('\n');
                    start = i + 1;
                    width = 0;
                }
            }
            textForDraw = linetext;
        }

        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        // Rotated continuous text is centred so that each single-character line sits in the middle
        // of the strip's width.
        if (extra_rotatetxt && isHorContinuous()) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (extra_marginstyle != null && extra_marginstyle.equals("center")) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if (extra_marginstyle != null && extra_marginstyle.equals("right")) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        int layoutWidth = 0;
        if (extra_rotatetxt) {
            layoutWidth = contentHeight();
        } else {
            if (isHorContinuous())
                layoutWidth = Math.round(StaticLayout.getDesiredWidth(textForDraw, textPaint));
            else
                layoutWidth = contentWidth();
        }
        // Both branches use lineSpace as extra added spacing with a multiplier of 1; only the
        // builder path turns off font padding and uses the simple break strategy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder
                    .obtain(textForDraw, 0, textForDraw.length(),
                            textPaint, layoutWidth)
                    .setAlignment(alignment)
                    .setLineSpacing(lineSpace, 1.0f)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
                    .setIncludePad(false)
                    .build();
        } else {
            layout = new StaticLayout(
                    textForDraw,
                    textPaint,
                    layoutWidth,
                    alignment,
                    1.0f,
                    lineSpace,
                    true
            );
        }

    }

    public int getLineHeight(int line) {
        // The height is scaled by verticalScaleFactor so it matches the stretched bitmap that
        // buildContent slices. The result is truncated to int.
        return (int) ((layout.getLineBottom(line) - layout.getLineTop(line)) * verticalScaleFactor);
    }

    public int getCharWidth(int i) {
        // The width is the horizontal distance between the caret positions of offsets i and i+1 in
        // the current layout.
        return (int) (layout.getPrimaryHorizontal(i + 1) - layout.getPrimaryHorizontal(i));
    }

    /**
     * 由layout计算出FusePictures
     */
    @Override
    public void build(BaseActivity activity, AsyncTask task) {
        // The base build runs first, and buildContent then replaces the fuse list with the text
        // pictures.
        super.build(activity, task);
        buildContent(activity, task);
    }

    public void buildContent(BaseActivity activity, AsyncTask task) {
        if (layout == null) return;
        int programIndex = program.index();
        int areaIndex = index();
        textPaint.setColor(extra_fontcolor);
        GlowArea fgeffect = fgGlow();
        // 预览时前景glow通过shader绘制
        if (activity instanceof MainActivity && fgeffect != null && fgeffect.thumb != null) {
            BitmapShader shader = new BitmapShader(fgeffect.thumb, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            textPaint.setShader(shader);
        } else {
            textPaint.setShader(null);
        }

        // The layout is drawn without a background, so pixels outside the glyphs stay 0. The
        // empty-slice check below relies on that.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        int layoutcount = layout.getLineCount();

        if (verticalScaleFactor != 1.0f) {
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f, verticalScaleFactor);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        int partwidth = 0;
        int partheight = 0;

        // Rotated parts are turned -90° later, so a slice is cut with its width and height swapped
        // relative to the content area.
        if (extra_rotatetxt) {
            partwidth = contentHeight();
        } else {
            partwidth = contentWidth();
        }
        if (extra_rotatetxt) {
            partheight = contentWidth();
        } else {
            partheight = contentHeight();
        }
        // 每一块分割出的画面为一个 PictureFuse

        ImageAreaDescribe describe = getAreaDescribe();
        List<PictureFuse> fuses = getFuses();
        fuses.clear();
        int x = 0;
        int y = 0;
        int line = 0;
        int i = 0;
        // Each pass cuts one slice and then moves x for non-rotated continuous horizontal text, or
        // y in every other case.
        while (x < bitmap.getWidth() && y < bitmap.getHeight()) {
            int height;
            boolean last = false;
            if (extra_rotatetxt && isHorizontal() ||
                    !extra_rotatetxt && (isHorContinuous() || isVertical())) {
                //水平连续、垂直
                height = partheight;
                // The first slice of horizontal text loses twice the vertical offset, which leaves
                // room for the offset applied when it is placed.
                if (line == 0 && !extra_rotatetxt)// 横向文字，高度减去上下偏移
                    height = height - (extra_offset_vertical * 2);
                if (!extra_rotatetxt && isHorContinuous()) { //水平连续
                    if (x + partwidth >= bitmap.getWidth())
                        last = true;
                } else {//垂直单行、旋转文本
                    if (y + height >= bitmap.getHeight())
                        last = true;
                }
            } else {
                // 收集整行，直到超出一屏高度
                int lineHeight = getLineHeight(line);
                do {
                    line++;
                    height = lineHeight;
                    // A single line taller than a screen stops the collection at once and becomes
                    // the whole slice height.
                    if (height >= partheight || line >= layoutcount)
                        break;
                    lineHeight = getLineHeight(line) + height;
                } while (lineHeight <= partheight);
                if (line >= layoutcount) last = true;
            }

            int width = partwidth;
            if (partwidth + x > bitmap.getWidth()) {
                width = bitmap.getWidth() - x;
            }
            // A height of zero or less, such as when twice the offset is at least partheight,
            // falls back to a full screen; the next check then clips it to the bitmap's bottom
            // edge.
            if (height <= 0) {
                height = partheight;
            }
            if (height + y > bitmap.getHeight()) {
                height = bitmap.getHeight() - y;
            }

            Bitmap part = Bitmap.createBitmap(bitmap, x, y, width, height);
            boolean empty = false;
            // Only the last slice is scanned. It is treated as empty when every pixel is fully
            // transparent.
            if (last) {
                empty = true;
                for (int m = 0; m < height; m++) {
                    for (int n = 0; n < width; n++) {
                        if (part.getPixel(n, m) != 0) {
                            empty = false;
                            break;
                        }
                    }
                    if (!empty)
                        break;
                }
            }

            // 最后一块为空白时不生成画面
            if (!last || !empty) {
                //旋转文本则每一个子bitmap按-90°
                if (extra_rotatetxt) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-90);
                    part = Bitmap.createBitmap(part, 0, 0, part.getWidth(), part.getHeight(), matrix, true);
                }

                // Each picture is exactly the size of the content area. The background colour is
                // filled only when no background glow is set.
                Bitmap newbmp = Bitmap.createBitmap(contentWidth(), contentHeight(), Bitmap.Config.ARGB_8888);
                Canvas cs = new Canvas(newbmp);
                if (bgGlow() == null)
                    cs.drawColor(extra_fontbgcolor);

                float top = 0;
                int offset = extra_offset_vertical;
                if (isVertical()) {
                    top = offset * 2;
                } else {
                    // Non-vertical parts are centred vertically, using integer division, and then
                    // moved down by the offset.
                    top = (newbmp.getHeight() - part.getHeight()) / 2 + offset;
                }

                cs.drawBitmap(part, 0, top, null);

                // The file index i counts every slice, including a skipped empty last one, so the
                // file names follow slice order.
                String path = App.getBuildFilePath(programIndex, areaIndex, i + ".bmp");
                if (!(activity instanceof MainActivity)) { // 预览时不写文件
                    BitmapFile.save(newbmp, path);
                }

                PictureFuse fuse = new PictureFuse();
                fuse.setContent(path);
                // In the scrolling direction the fuse keeps the part's real size, so a continuous
                // strip can be longer than the screen.
                fuse.setWidth(isHorContinuous() ? part.getWidth() : contentWidth());
                fuse.setHeight(isVerContinuous() ? part.getHeight() : contentHeight());
                fuse.enterMode = extra_entermode;
                fuse.speed = extra_speed;
                fuse.delay = extra_delay;
                fuse.bitmap = newbmp;
                addFuse(fuse);
            }

            if (extra_rotatetxt || !isHorContinuous()) {
                y += height;
            } else {
                x += width;
            }

            if (last) {
                break;
            }
            i++;
        }

        // 连续模式下除最后一屏外停留时间为0
        if (isContinuous()) {
            // In continuous mode every picture except the last gets zero delay, so scrolling runs
            // through without pausing.
            for (int k = 0; k < fuses.size() - 1; k++) {
                fuses.get(k).setDelay(0);
            }
        }
        // The count recorded here equals the number of fuses, the same value pageCount returns.
        describe.setPictureTotal(fuses.size());
    }

    public float getLetterSpace() {
        return letterSpace;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    @Override
    public int pageCount() {
        // The value is only valid after buildContent has filled the fuse list.
        return getFuses().size();
    }

    public float getVerticalScaleFactor() {
        return verticalScaleFactor;
    }

    public void setVerticalScaleFactor(float verticalScaleFactor) {
        // The new factor does not rebuild the layout or the pictures; it takes effect at the next
        // build.
        this.verticalScaleFactor = verticalScaleFactor;
    }
}

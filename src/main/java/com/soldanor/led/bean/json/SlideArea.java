/*
 * Turns a slideshow area's image list into numbered bitmap files plus matching PictureFuse records
 * for the device build. build clears the fuse list and walks items in order. Animated images are
 * decoded frame by frame and still images are decoded once at screen size. Every frame or still
 * passes through transform, which rotates, mirrors and then scales it onto a canvas of the area's
 * content size, and addFuse saves the result and appends its fuse. The timing of consecutive
 * animation frames is then adjusted in place, and areaDescribe.pictureTotal ends up as the final
 * fuse count.
 */
package com.soldanor.led.bean.json;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.rastermill.FrameSequenceUtil;

import com.soldanor.led.activity.BaseActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.util.BitmapFile;
import com.soldanor.led.util.BitmapUtil;
import com.soldanor.led.util.log;
import com.soldanor.led.view.SlideAreaView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class SlideArea extends ImageArea {

  /**
   * Source images in display order; each entry can yield one fuse (still image) or one fuse per
   * decoded frame (animation).
   */
  public List<Item> items = new ArrayList<>();

  public SlideArea(Program program) {
    super(program);
    subType = "slide";
  }

  public SlideAreaView slideAreaView() {
    return (SlideAreaView) view;
  }

  /**
   * An area with no items counts as blank, even if every item would later fail to decode.
   */
  @Override
  public boolean isBlank() {
    return items.isEmpty();
  }

  /**
   * Must run after the area's geometry is known, since transform sizes every output from
   * contentWidth and contentHeight.
   */
  @Override
  public void build(BaseActivity context, AsyncTask task) {
    super.build(context, task);
    int program_index = program.index();
    int area_index = index();
    // The fuse list is reused across builds, so it is cleared first so that results from an
    // earlier build are not kept.
    List<PictureFuse> fuses = getFuses();
    fuses.clear();
    if (items.size() > 0) {
      for (int i = 0; i < items.size(); i++) {
        Item curr = items.get(i);
        Bitmap bitmap;
        // Animations are read through FrameSequenceUtil one frame at a time, so only the current
        // frame is held here.
        if (BitmapUtil.isAnimateImage(curr.src)) {//动画
          final InputStream gifStream;
          try {
            gifStream = new FileInputStream(curr.src);

            try {
              FrameSequenceUtil frameSequenceUtil = new FrameSequenceUtil(gifStream);
              FrameSequenceUtil.Frame frame;
              boolean hasFrame = false;
              // Decoding stops at the first missing frame or frame bitmap, so a frame count of
              // zero adds no fuse.
              while ((frame = frameSequenceUtil.nextFrame()) != null && frame.bitmap != null) {
                bitmap = frame.bitmap;
                addFuse(curr, bitmap, program_index, area_index);
                // A frame's delay is only known once the next frame is read, so each new frame
                // rewrites the fuse added just before it (size - 2, because addFuse has already
                // appended the new one).
                if (hasFrame) {
                  PictureFuse pictureFuse = fuses.get(fuses.size() - 2);
                  //其他帧一直到新的一帧只一轮
                  pictureFuse.setEnterMode(1);
                  pictureFuse.setDelay(0);
                  // The frame delay is divided by 10 and rounded, e.g. a delay of 100 gives speed
                  // 10 and a delay of 45 gives round(4.5) = 5.
                  pictureFuse.setSpeed(Math.round(frame.delay / 10F));
                }
                hasFrame = true;
                // This only leaves the frame loop; the check after the branch then also stops the
                // item loop.
                if (task != null && task.isCancelled()) {
                  break;
                }
              }
              // The last fuse in the whole list is this item's last frame only when a frame was
              // decoded; otherwise it belongs to an earlier item.
              if (hasFrame) {
                fuses.get(fuses.size() - 1).setEnterMode(1);
              }
            } finally {
              if (gifStream != null) {
                gifStream.close();
              }
            }
          } catch (Exception ex) {
            log.e(ex);
          }


        } else {
          LedScreenConfig screenConfig = App.screen.ledScreenConfig;
          // Still images are decoded with sampling bounded by the LED screen's width and height; a
          // null result adds nothing.
          bitmap = BitmapUtil.decodeFileSampled(curr.src, screenConfig.width, screenConfig.height);

          if (bitmap != null) {
            addFuse(curr, bitmap, program_index, area_index);
          }
        }

        if (task != null && task.isCancelled()) {
          break;//break for to stop
        }
      }
    }
    // Counts fuses, not items, so an animation adds one per frame and this can exceed pageCount().
    areaDescribe.pictureTotal = fuses.size();
  }

  /**
   * Returns a new bitmap exactly contentWidth() by contentHeight(), whatever the source size.
   */
  public Bitmap transform(Item item, Bitmap bitmap) {
    Matrix matrix = new Matrix();
    // 第1步旋转
    matrix.postRotate(item.rotate);
    // 第2步,镜像,就是原来图片的宽度,是内容的宽度,之后再缩放
    if (item.mirror) {
      matrix.postScale(-1, 1);
    }

    // Rotation and mirroring are baked into an intermediate bitmap first, so the scale step
    // measures the rotated size (a 90-degree turn swaps width and height).
    bitmap = Bitmap.createBitmap(
      bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
      matrix, false);
    // Cleared so the rotation and mirror are not applied a second time when the canvas draws the
    // intermediate bitmap.
    matrix.reset();


    // 第3步，开始缩放
    int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();
    int contentWidth = contentWidth(), contentHeight = contentHeight();
    // A fresh ARGB_8888 bitmap starts fully transparent, so parts the scaled image does not cover
    // stay transparent.
    Bitmap fuseBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(fuseBitmap);
    // item.scale is used as an index into PictureFuse.SCALE_TYPES, so it must lie within that
    // array.
    BitmapUtil.transform(bitmapWidth, bitmapHeight, contentWidth, contentHeight, PictureFuse.SCALE_TYPES[item.scale], matrix);
    canvas.drawBitmap(bitmap, matrix, null);
    return fuseBitmap;
  }

  /**
   * Saves the transformed bitmap to disk and appends a fuse pointing at it; a null bitmap is
   * ignored.
   */
  private void addFuse(Item item, Bitmap bitmap, int program_index, int area_index) {
    if (null != bitmap) {
      List<PictureFuse> fuses = getFuses();
      bitmap = transform(item, bitmap);
      // The file number is the list size before the append, so files are 0.bmp, 1.bmp, and so on,
      // matching each fuse's position in the list.
      String content = App.getBuildFilePath(program_index, area_index, (fuses.size()) + ".bmp");
      BitmapFile.save(bitmap, content);
      PictureFuse pictureFuse = new PictureFuse();
      fuses.add(pictureFuse);
      pictureFuse.setContent(content);
      pictureFuse.setWidth(bitmap.getWidth());
      pictureFuse.setHeight(bitmap.getHeight());
      // Every fuse starts with the area-wide enter mode, speed and delay; build later overrides
      // these for animation frames.
      pictureFuse.setEnterMode(extra_entermode);
      pictureFuse.setSpeed(extra_speed);
      pictureFuse.setDelay(extra_delay);
    }
  }


  /**
   * Counts items, not decoded frames.
   */
  @Override
  public int pageCount() {
    return items.size();
  }

  public static class Item {
    public String src;
    public int rotate;
    public boolean mirror;
    public int scale;
    /**
     * Random per instance and transient, so it is regenerated on each creation and left out of
     * serialization.
     */
    public transient long id = ThreadLocalRandom.current().nextLong();
  }
}

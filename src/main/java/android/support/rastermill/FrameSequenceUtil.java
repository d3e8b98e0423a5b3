/*
 * Decodes an animated image stream once and hands out its frames in order, each drawn into a new
 * ARGB_8888 bitmap of the sequence's size along with its delay. The index cursor moves forward one
 * per nextFrame call until it reaches count, resetPosition rewinds it, and the decoding state is
 * destroyed when the object is finalized.
 */
package android.support.rastermill;

import android.graphics.Bitmap;

import java.io.InputStream;

public class FrameSequenceUtil {
    private final int count;
    private int index;
    private final FrameSequence sequence;
    private final FrameSequence.State state;
    private final int width, height;

    public static class Frame {
        public Bitmap bitmap;
        public long delay;
    }


    public FrameSequenceUtil(InputStream is) {
        sequence = FrameSequence.decodeStream(is);
        state = sequence.createState();
        count = sequence.getFrameCount();
        width = sequence.getWidth();
        height = sequence.getHeight();
        index = 0;
    }

    public void resetPosition() {
        index = 0;
    }

    public Frame nextFrame() {
        if (index >= count)
            return null;
        try {
            Frame f = new Frame();
            f.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The previous index is passed as the frame drawn before, which is -1 on the first
            // call; the delay is whatever getFrame returns.
            f.delay = state.getFrame(index, f.bitmap, index - 1);
            ++index;
            return f;
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            state.destroy();
        } finally {
            super.finalize();
        }
    }
}

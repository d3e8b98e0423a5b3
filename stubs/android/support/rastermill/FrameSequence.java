/*
 * Stand-in for AOSP's framesequence (android.support.rastermill.FrameSequence, a native decoder)
 * that no registry here serves. A GIF is decoded frame by frame by Glide's gifdecoder; any other
 * image is one frame, decoded by BitmapFactory.
 */
package android.support.rastermill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FrameSequence {
    private final byte[] data;
    private final boolean gif;
    private final int width, height, frameCount;

    private FrameSequence(byte[] data) {
        this.data = data;
        gif = data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
        if (gif) {
            StandardGifDecoder decoder = newGifDecoder();
            width = decoder.getWidth();
            height = decoder.getHeight();
            frameCount = decoder.getFrameCount();
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            width = options.outWidth;
            height = options.outHeight;
            // Any decodable non-GIF counts here as a single frame, an animated WebP included,
            // whereas the AOSP native decoder plays WebP animation frame by frame.
            frameCount = width > 0 ? 1 : 0;
        }
    }

    public static FrameSequence decodeStream(InputStream stream) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return new FrameSequence(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private StandardGifDecoder newGifDecoder() {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int w, int h, Bitmap.Config config) {
                return Bitmap.createBitmap(w, h, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        decoder.read(data);
        return decoder;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public State createState() {
        return new State();
    }

    public class State {
        private StandardGifDecoder decoder = gif ? newGifDecoder() : null;

        /**
         * Draws frame into output and returns how long it shows, in milliseconds.
         */
        public long getFrame(int frame, Bitmap output, int previousFrame) {
            Canvas canvas = new Canvas(output);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (!gif) {
                canvas.drawBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), 0, 0, null);
                // A still image has delay 0. previousFrame is ignored, and a request for an
                // earlier or the same frame restarts the GIF decoder from the beginning.
                return 0;
            }
            // The decoder composes each frame on the ones before it, so it is stepped up to frame.
            if (decoder.getCurrentFrameIndex() >= frame) decoder.resetFrameIndex();
            Bitmap bitmap = null;
            while (decoder.getCurrentFrameIndex() < frame) {
                decoder.advance();
                bitmap = decoder.getNextFrame();
            }
            if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
            return decoder.getDelay(frame);
        }

        public void destroy() {
            if (decoder != null) decoder.clear();
            decoder = null;
        }
    }
}

/*
 * Writes an Android Bitmap to disk as an uncompressed 32-bit BMP file. save builds a 14-byte
 * FileHeader and a 40-byte DIBHeaderBitmapInfo and writes them in that order through
 * DataOutputStreamLittleEndian, so each multi-byte field lands little-endian. It then streams the
 * pixel rows. The pixel offset and the file size are both derived from FILE_HEADER_SIZE and
 * DIB_HEADER_SIZE, so those constants must match the byte counts the two write methods actually
 * emit.
 */
package com.soldanor.led.util;

import android.graphics.Bitmap;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFile {

    /**
     * Compression value written into the info header; 0 means the pixel data is stored
     * uncompressed.
     */
    private static final int BI_RGB = 0;
    private static final int DIB_HEADER_SIZE = 40;
    private static final int FILE_HEADER_SIZE = 14;
    /**
     * Written as the horizontal and vertical resolution fields; the same array is handed by
     * reference to each header save builds.
     */
    private static final int[] PIXELS_PER_METER = new int[]{2835, 2835};

    /**
     * 构造Bitmap文件头结构
     */
    private static class FileHeader {
        /**
         * Two-character magic written as one byte per char by writeString; save passes "BM".
         */
        public String signature;
        public int fileSize;
        public short reserved1, reserved2;// 保留字
        public int fileOffsetToPixelArray;

        public FileHeader(String signature, int fileSize, short reserved1, short reserved2, int fileOffsetToPixelArray) {
            super();
            this.signature = signature;
            this.fileSize = fileSize;// 文件大小，按字节为单位
            this.reserved1 = reserved1;
            this.reserved2 = reserved2;
            this.fileOffsetToPixelArray = fileOffsetToPixelArray;// 文件开头到像素数据的偏移量
        }

        /**
         * Emits exactly 14 bytes (2 for the signature, 4 for the size, 2 and 2 for the reserved
         * words, 4 for the offset), matching FILE_HEADER_SIZE.
         */
        public void write(DataOutputStreamLittleEndian l) throws IOException {
            l.writeString(this.signature);
            l.writeInt(this.fileSize);
            l.writeShort(this.reserved1);
            l.writeShort(this.reserved2);
            l.writeInt(this.fileOffsetToPixelArray);
        }
    }

    /**
     * Bitmap信息头结构
     */
    public abstract static class DIBHeader {
        public String name;
        public int sizeInBytes;

        public DIBHeader(String name, int sizeInBytes) {
            super();
            this.name = name;
            this.sizeInBytes = sizeInBytes;
        }

        /**
         * Implementations declare no IOException, so any write failure has to be handled inside
         * them.
         */
        public abstract void writeToStream(DataOutputStreamLittleEndian l);
    }

    /**
     * 构造Bitmap信息头结构
     */
    public static class DIBHeaderBitmapInfo extends DIBHeader {
        public int[] imageSizeInBytesXY;
        /**
         * 图像宽度和高度
         */
        public int[] imageSizeInPixelsXY;
        /**
         * bitmap的数据大小
         */
        public int imageSizeInBytes;
        public short bitsPerPixel;//该图像的位数，有1、4、8、16、24、32这六种值
        public short planes;
        public int compression;
        public int[] pixelsPerMeterXY;
        public int numberOfColorsInPalette;
        public int numberOfColorsUsed;

        public DIBHeaderBitmapInfo() {
            super("BitmapInfo", DIB_HEADER_SIZE);
        }

        public DIBHeaderBitmapInfo(int sizeInBytes, int[] imageSizeInPixelsXY, short planes, short bitsPerPixel, int compression, int imageSizeInBytes, int[] pixelsPerMeterXY, int numberOfColorsInPalette, int numberOfColorsUsed) {
            // this() sets the name and a size of 40, and the sizeInBytes argument then replaces
            // that size.
            this();
            this.sizeInBytes = sizeInBytes;
            this.imageSizeInPixelsXY = imageSizeInPixelsXY;
            this.planes = planes;
            this.bitsPerPixel = bitsPerPixel;
            this.compression = compression;
            this.imageSizeInBytes = imageSizeInBytes;
            this.pixelsPerMeterXY = pixelsPerMeterXY;
            this.numberOfColorsInPalette = numberOfColorsInPalette;
            this.numberOfColorsUsed = numberOfColorsUsed;

            // An imageSizeInBytes of 0 means derive it: 10x5 pixels at 32 bits gives 10*5*32/8 =
            // 200 bytes.
            if (imageSizeInBytes == 0) {
                int s = this.imageSizeInPixelsXY[0] * this.imageSizeInPixelsXY[1] * bitsPerPixel / 8;
                this.imageSizeInBytes = s;
            }
        }

        @Override
        public void writeToStream(DataOutputStreamLittleEndian l) {
            try {
                // Writes 40 bytes in BMP info header order: three ints, two shorts, six ints.
                // Exceptions are printed and swallowed, so save goes on to the pixel data.
                l.writeInt(this.sizeInBytes);
                l.writeInt(this.imageSizeInPixelsXY[0]);
                l.writeInt(this.imageSizeInPixelsXY[1]);
                l.writeShort(this.planes);
                l.writeShort(this.bitsPerPixel);
                l.writeInt(this.compression);
                l.writeInt(this.imageSizeInBytes);
                l.writeInt(this.pixelsPerMeterXY[0]);
                l.writeInt(this.pixelsPerMeterXY[1]);
                l.writeInt(this.numberOfColorsInPalette);
                l.writeInt(this.numberOfColorsUsed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null bitmap returns before any file is opened; other failures are caught below, so callers
     * get no exception.
     */
    public static void save(Bitmap bitamp, String path) {
        if (bitamp == null) {
            return;
        }
        // try-with-resources closes the wrapper, which closes the DataOutputStream and the file
        // stream under it.
        try (DataOutputStreamLittleEndian l = new DataOutputStreamLittleEndian(new DataOutputStream(new FileOutputStream(path)))) {
            // 文件头，14bytes
            int imageSize = bitamp.getWidth() * 4 * bitamp.getHeight();
            FileHeader fh = new FileHeader("BM", BitmapFile.FILE_HEADER_SIZE + DIB_HEADER_SIZE + imageSize
                    , (short) 0, (short) 0, BitmapFile.FILE_HEADER_SIZE + DIB_HEADER_SIZE);
            fh.write(l);
            //信息头 40bytes
            DIBHeaderBitmapInfo bi = new DIBHeaderBitmapInfo(DIB_HEADER_SIZE, new int[]{bitamp.getWidth(), bitamp.getHeight()}, (short) 1, (short) 32, BI_RGB, imageSize, PIXELS_PER_METER, 0, 0);
            bi.writeToStream(l);

            int[] data = new int[bitamp.getWidth()];
            // Walks rows from the bottom up to match the bottom-up layout declared in the header,
            // reusing one row buffer.
            for (int h = bitamp.getHeight() - 1; h >= 0; h--) {
                bitamp.getPixels(data, 0, bitamp.getWidth(), 0, h, bitamp.getWidth(), 1);
                for (int i = 0; i < data.length; i++) {
                    // getPixels yields 0xAARRGGBB ints. Reversing gives 0xBBGGRRAA, which the
                    // big-endian ByteBuffer in write(int[]) emits as B, G, R, A, the order BMP
                    // expects: 0xFF112233 becomes bytes 33 22 11 FF.
                    data[i] = ByteOrder.reverse(data[i]);
                }
                l.write(data);
            }
        } catch (Exception ex) {
            log.e(ex);
        }
    }
}

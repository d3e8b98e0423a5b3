/*
 * Wraps a DataOutputStream, which writes numbers big-endian, and byte-reverses each short, int and
 * long first so they land little-endian. Byte arrays and strings pass through unchanged.
 */
package com.soldanor.led.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

class DataOutputStreamLittleEndian implements AutoCloseable {

        private DataOutputStream systemStream;

        public DataOutputStreamLittleEndian(DataOutputStream systemStream) {
            super();
            this.systemStream = systemStream;
        }

        @Override
        public void close() throws IOException {
            // Also closes the wrapped stream and the stream it wraps.
            this.systemStream.close();
        }

        public void write(byte[] data) throws IOException {
            this.systemStream.write(data);
        }

        /**
         * 输出整型数组
         */
        public void write(int[] data) throws IOException {
            // data.length*4 == sizeof(int)*data.length
            ByteBuffer byteBuffer = ByteBuffer.allocate(data.length * 4);
            // ByteBuffer defaults to big-endian and nothing is reversed here, so a caller that
            // needs little-endian ints must reverse each element first, as BitmapFile.save does.
            byteBuffer.asIntBuffer().put(data);
            this.write(byteBuffer.array());
        }

        /**
         * 输出整型，小端字节序
         */
        public void writeInt(int data) throws IOException {
            this.systemStream.writeInt(ByteOrder.reverse(data));
        }

        /**
         * 输出长整形，小端字节序
         */
        public void writeLong(long data) throws IOException {
            this.systemStream.writeLong(ByteOrder.reverse(data));
        }

        /**
         * 输出短整型，小端字节序
         */
        public void writeShort(short data) throws IOException {
            this.systemStream.writeShort(ByteOrder.reverse(data));
        }

        /**
         * 输出字符串
         */
        public void writeString(String data) throws IOException {
            // writeBytes keeps only the low eight bits of each char, so a two-char string writes
            // two bytes.
            this.systemStream.writeBytes(data);
        }
    }

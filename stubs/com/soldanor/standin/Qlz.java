/*
 * Stand-in for the native core's streaming compressor (qlzInit/qlzCompress/qlzFree of
 * soldanor_core, which can't be had here): each handle is a Deflater whose blocks are flushed
 * one by one (SYNC_FLUSH), so the card stand-in inflates every block as it comes.
 */
package com.soldanor.standin;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.Deflater;

public class Qlz {
    private static final Map<Long, Deflater> handles = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);

    public static long init() {
        long handle = next.getAndIncrement();
        handles.put(handle, new Deflater());
        return handle;
    }

    public static byte[] compress(long handle, byte[] data) {
        Deflater deflater = handles.get(handle);
        deflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        do {
            n = deflater.deflate(buffer, 0, buffer.length, Deflater.SYNC_FLUSH);
            out.write(buffer, 0, n);
        } while (n == buffer.length);
        return out.toByteArray();
    }

    public static void free(long handle) {
        Deflater deflater = handles.remove(handle);
        if (deflater != null) deflater.end();
    }
}

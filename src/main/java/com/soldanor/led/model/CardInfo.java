/*
 * Asks an LED card for its information and turns the reply into fields. query sends an INFO_GET
 * request listing the wanted keys and waits for the reply. parse splits the reply on commas and
 * assigns each item by its first character. create does this synchronously on streams the caller
 * supplies. update does it on a background AsyncTask with its own socket, waitUpdate blocks on
 * that task, and checkK checks the "K" field.
 */
package com.soldanor.led.model;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.soldanor.led.R;
import com.soldanor.led.jni.AppJNI;
import com.soldanor.led.util.SendUtil;
import com.soldanor.led.util.log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import me.drakeet.support.toast.ToastCompat;

public class CardInfo {
    /**
     * Each letter asks for one field; parse reads reply items that start with the same letters, so
     * "W64" sets width to 64.
     */
    public static final String GET_CARD_INFO_CONTENT = "X,P,V,D,d,W,H,c,g,f,v,l,z,K,C,";

    public String model;
    public String product;
    public String version;
    public String romType;
    public String romVersion;
    public String totalSpace;
    public String freeSpace;
    public String colorSpace;
    public String gray;
    public int width;
    public int height;
    public int zipLevel;
    public String k;
    public boolean lock;
    public int fileRspWnd;

    public CardInfo() {
        init();
    }

    /**
     * zipLevel resets to -1 rather than 0, so a reply with no 'z' item leaves it at -1.
     */
    public void init() {
        model = null;
        product = null;
        version = null;
        totalSpace = null;
        freeSpace = null;
        width = 0;
        height = 0;
        colorSpace = null;
        gray = null;
        romType = null;
        romVersion = null;
        lock = false;
        zipLevel = -1;
        k = null;
        fileRspWnd = 0;
    }

    /**
     * Blocks until the INFO_GET reply arrives and logs it as text decoded with the platform
     * default charset.
     */
    public static byte[] query(InputStream is, OutputStream os) throws IOException {
        SendUtil.sendMsg(os, SendUtil.buildMsg(AppJNI.ProtocolType.INFO_GET, GET_CARD_INFO_CONTENT));
        byte[] data = SendUtil.recvMsg(is, AppJNI.ProtocolType.INFO_GET);
        log.i(new String(data));
        return data;
    }

    public static CardInfo create(InputStream is, OutputStream os) throws IOException {
        CardInfo cardInfo = new CardInfo();
        cardInfo.parse(query(is, os));
        return cardInfo;
    }

    // Accepts a card whose "K" value is missing or one of the generic values; otherwise warns on the UI thread.
    public static boolean checkK(CardInfo cardInfo, Activity activity) throws IOException {
        boolean res = cardInfo.k == null ||
                cardInfo.k.isEmpty() || cardInfo.k.equalsIgnoreCase("-") ||
                cardInfo.k.equalsIgnoreCase("NO THIS TYPE") ||
                cardInfo.k.equalsIgnoreCase("China");
        // A null activity gives no toast; the result is still false for a mismatch such as "XYZ",
        // while "china" passes because the comparison ignores case.
        if (!res && activity != null) {
            activity.runOnUiThread(() -> ToastCompat.makeText(activity, R.string.oem_mismatch, Toast.LENGTH_LONG).show());
        }
        return res;
    }

    public static boolean checkK(InputStream is, OutputStream os, Activity activity) throws IOException {
        return checkK(create(is, os), activity);
    }

    private UpdateTask updateTask;
    private UpdateListener listener;

    public void update(UpdateListener listener) {
        // Only one task runs at a time: a second call while one is pending returns at once and its
        // listener is never stored.
        if (updateTask != null) return;
        this.listener = listener;
        // Fields are cleared before the task starts, so reads made during the update see the reset
        // defaults.
        init();
        updateTask = new UpdateTask(this);
        updateTask.execute();
    }

    public void waitUpdate() {
        if (updateTask == null) return;
        try {
            // Waits at most 100 * 60 = 6000 ms. A timeout, interruption or task failure is
            // swallowed, and the method returns with fields possibly still at their defaults.
            updateTask.get(100 * 60, TimeUnit.MILLISECONDS);
        } catch (Exception ignored) {
        }
    }

    static class UpdateTask extends AsyncTask<Void, Integer, byte[]> {
        CardInfo cardInfo;

        public UpdateTask(CardInfo cardInfo) {
            this.cardInfo = cardInfo;
        }

        @Override
        protected byte[] doInBackground(Void... voids) {
            // Any connect or I/O failure is swallowed and yields null. The try-with-resources
            // blocks close the streams and then the socket.
            try (Socket socket = new Socket()) {
                SendUtil.connect(socket);
                try (InputStream is = socket.getInputStream();
                     OutputStream os = socket.getOutputStream()) {
                    byte[] data = query(is, os);
                    cardInfo.parse(data);
                    return data;
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] data) {
            // Runs on the main thread and clears updateTask so a later update can start. The
            // listener gets the raw reply text, or null on failure.
            cardInfo.updateTask = null;
            if (cardInfo.listener != null) {
                cardInfo.listener.onUpdate(data != null ? new String(data) : null);
            }
        }
    }

    /**
     * A null romVersion counts as less than any non-null version, because compareVersion returns
     * -1 for it.
     */
    public boolean romVersionLessThan(String version) {
        return compareVersion(romVersion, version) < 0;
    }

    /**
     * Compares dot-separated parts numerically: "1.2.10" vs "1.2.9" gives 1 since 10 > 9. If the
     * shared parts match, the shorter string is smaller, so "1.2" vs "1.2.0" gives -1. A
     * non-numeric part is smaller than a number ("1.a" vs "1.3" gives -1). If both are non-numeric
     * at the same index, the result is 0 without looking at later parts.
     */
    public static int compareVersion(String v1, String v2) {
        if ((v1 == null) && (v2 == null)) return 0;
        if (v1 == null) return -1;
        if (v2 == null) return 1;
        final String v1Split[] = v1.split("\\.");
        // split never returns null, but a string of only dots such as "..." yields an empty array.
        // "" yields [""], which then fails parseInt and counts as invalid.
        final boolean v1Empty = v1Split == null || v1Split.length <= 0;
        final String v2Split[] = v2.split("\\.");
        final boolean v2Empty = v2Split == null || v2Split.length <= 0;
        if (v1Empty && v2Empty) return 0;
        if (v1Empty) return -1;
        if (v2Empty) return 1;

        for (int i = 0; i < Math.min(v1Split.length, v2Split.length); i++) {
            int v1Int;
            boolean v1IntInvalid = false;
            try {
                v1Int = Integer.parseInt(v1Split[i]);
            } catch (Exception e) {
                v1Int = 0;
                v1IntInvalid = true;
            }
            int v2Int;
            boolean v2IntInvalid = false;
            try {
                v2Int = Integer.parseInt(v2Split[i]);
            } catch (Exception e) {
                v2Int = 0;
                v2IntInvalid = true;
            }
            if (v1IntInvalid && v2IntInvalid) return 0;
            if (v1IntInvalid) return -1;
            if (v2IntInvalid) return 1;
            if (v1Int < v2Int) return -1;
            if (v1Int > v2Int) return 1;
        }
        if (v1Split.length < v2Split.length) return -1;
        if (v1Split.length == v2Split.length) return 0;
        return 1;
    }

    public interface UpdateListener {
        void onUpdate(String s);
    }

    /**
     * Returns false only for null or empty data; otherwise true, even if no item matched. Unknown
     * keys and empty items are skipped, and a failed parseInt leaves that field unchanged. For
     * example, "W64,H32,lx" sets width 64 and height 32 and leaves lock as it was.
     */
    public boolean parse(byte[] data) {
        if (data == null || data.length <= 0) return false;
        String msg = new String(data);
        String[] items = msg.split(",");
        if (items == null || items.length <= 0) return false;
        for (String item : items) {
            if (item == null || item.isEmpty()) continue;
            try {
                final char k = item.charAt(0);
                // A one-character item gives an empty value: "X" sets model to "", while "W" fails
                // parseInt and is skipped.
                final String v = item.substring(1);
                if ('X' == k) {
                    this.model = v;
                } else if ('P' == k) {
                    this.product = v;
                } else if ('V' == k) {
                    this.version = v;
                } else if ('D' == k) {
                    this.totalSpace = v;
                } else if ('d' == k) {
                    this.freeSpace = v;
                } else if ('W' == k) {
                    this.width = Integer.parseInt(v);
                } else if ('H' == k) {
                    this.height = Integer.parseInt(v);
                } else if ('c' == k) {
                    this.colorSpace = v;
                } else if ('g' == k) {
                    this.gray = v;
                } else if ('f' == k) {
                    this.romType = v;
                } else if ('v' == k) {
                    this.romVersion = v;
                } else if ('l' == k) {
                    // Any non-zero number means locked, e.g. "l2" sets lock to true.
                    this.lock = Integer.parseInt(v) != 0;
                } else if ('z' == k) {
                    this.zipLevel = Integer.parseInt(v);
                } else if ('K' == k) {
                    this.k = v;
                } else if ('C' == k) {
                    this.fileRspWnd = Integer.parseInt(v);
                }
            } catch (Exception e) {
            }
        }
        return true;
    }
}

/*
 * Frames commands and file blocks as ASCII messages, writes them to a controller's output stream,
 * and reads and checks one reply per request from the matching input stream. Each message has a
 * "KLB" head with four-digit type and length fields and a "KLE" tail with a hex checksum. Simple
 * commands, chunked file uploads with optional native qlz compression, the anchor zip download,
 * core-file building from a Screen and splitting of ALL.rcx all go through buildMsg or
 * buildFileMsg, sendMsg and recvMsg. Callers open the socket with connect and pass its streams in.
 * Static counters shared by all callers record message counts and times; perfInit resets them and
 * perfLog prints them.
 */
package com.soldanor.led.util;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.soldanor.led.R;
import com.soldanor.led.activity.BaseActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.GlowArea;
import com.soldanor.led.bean.json.PlayControl;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.bean.json.Screen;
import com.soldanor.led.bean.json.TopLevelConfig;
import com.soldanor.led.common.Consts;
import com.soldanor.led.bean.json.clock.ClockArea;
import com.soldanor.led.bean.json.date.CalendarArea;
import com.soldanor.led.jni.AppJNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.soldanor.led.jni.AppJNI.ProtocolType.CHARACTER_SET_TMP;
import static com.soldanor.led.jni.AppJNI.ProtocolType.CONTENT_CLEAR;
import static com.soldanor.led.jni.AppJNI.ProtocolType.CONTENT_FILE_GET;
import static com.soldanor.led.jni.AppJNI.ProtocolType.CONTENT_FILE_SET;
import static com.soldanor.led.jni.AppJNI.ProtocolType.CONTENT_FILE_SET_QLZ;
import static com.soldanor.led.jni.AppJNI.ProtocolType.CONTENT_SAVE;
import static com.soldanor.led.jni.AppJNI.ProtocolType.DISPLAY_SAVE;
import static com.soldanor.led.jni.AppJNI.ProtocolType.DISPLAY_SET;
import static com.soldanor.led.jni.AppJNI.ProtocolType.NONE;
import static com.soldanor.led.jni.AppJNI.ProtocolType.PARA_EXT_FILE_SET;
import static com.soldanor.led.jni.AppJNI.ProtocolType.PARA_EXT_FILE_SET_TMP;
import static com.soldanor.led.jni.AppJNI.ProtocolType.PARA_FILE_SET;
import static com.soldanor.led.jni.AppJNI.ProtocolType.PARA_FILE_SET_TMP;
import static com.soldanor.led.jni.AppJNI.ProtocolType.RESET_SYSTEM;
import static com.soldanor.led.jni.AppJNI.ProtocolType.UPDATE_FILE_SET;

public class SendUtil {
    /**
     * Shared by every thread and connection that uses this class; times are summed milliseconds.
     * recvCount rises even for replies that later fail their checks, while recvTime is added only
     * on success.
     */
    public static long sendCount, recvCount, sendTime, recvTime;

    public static void perfInit() {
        log.d("perfInit");
        sendCount = recvCount = sendTime = recvTime = 0;
    }

    public static void perfLog() {
        log.d("perfLog, sendCount:%s, sendTime:%s, recvCount:%s, recvTime:%s", sendCount, sendTime, recvCount, recvTime);
    }

    /**
     * Uses the same timeout for connecting and for each blocking read, so a silent peer makes
     * readBytes fail with an IOException instead of hanging. Disabling Nagle's algorithm sends
     * each small request at once, which matters because every request waits for its reply.
     */
    public static void connect(Socket socket) throws IOException {
        socket.connect(new InetSocketAddress(Consts.SOCKET_IP, Consts.SOCKET_PORT), Consts.SOCKET_TIMEOUT);
        socket.setSoTimeout(Consts.SOCKET_TIMEOUT);
        socket.setTcpNoDelay(true);
    }

    /*
     * buildMsg
     */
    public static final int MSG_DATA_SIZE_LEN = 4;
    /**
     * A message is a 19-byte head, the data and a 5-byte tail, so a plain message adds 24 bytes.
     * The head is the 11-byte "KLB00010000" marker, four ASCII type digits at offset 11 and four
     * length digits at offset 15. The tail is "KLE" plus two checksum digits. File messages put a
     * 16-byte name and a 4-byte position before the data, giving 44 fixed bytes; a full 512-byte
     * block makes 556 bytes with length field 0532.
     */
    public static final int MSG_DATA_SIZE_POS = 15;
    public static final int MSG_FILE_FIXED_LEN = 44;
    public static final int MSG_FILE_HEAD_LEN = 20;
    public static final int MSG_FIXED_LEN = 24;
    public static final int MSG_HEAD_LEN = 19;
    public static final int MSG_MAX_DATA_LEN = 532;
    public static final int MSG_MAX_FILE_DATA_LEN = 512;
    public static final int MSG_MAX_LEN = 556;
    public static final int MSG_TAIL_LEN = 5;
    public static final int MSG_TYPE_LEN = 4;
    public static final int MSG_TYPE_POS = 11;

    /**
     * Encodes with US-ASCII, so characters outside that set are replaced before framing.
     */
    public static ByteBuffer buildMsg(AppJNI.ProtocolType type_t, String data_v) {
        return buildMsg(type_t, data_v.getBytes(StandardCharsets.US_ASCII));
    }

    public static ByteBuffer buildMsg(AppJNI.ProtocolType type_t, byte[] data_v) {
        // Callers must pass non-empty data, because null or empty input yields null instead of a
        // message.
        if (data_v == null || data_v.length <= 0)
            return null;

        // Capacity is exactly head, data and tail, so the last put fills the buffer and array()
        // returns the whole frame. For example, "S1" gives 24 + 2 = 26 bytes.
        ByteBuffer buf = ByteBuffer.allocate(MSG_FIXED_LEN + data_v.length);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        // Type and length are zero-padded decimals; for example, 2 data bytes become "0002".
        // recvMsg reads replies at these same offsets.
        buf.put("KLB00010000".getBytes(StandardCharsets.US_ASCII))
                .put(String.format("%04d", type_t.value).getBytes(StandardCharsets.US_ASCII))
                .put(String.format("%04d", data_v.length).getBytes(StandardCharsets.US_ASCII))
                .put(data_v)
                .put("KLE".getBytes(StandardCharsets.US_ASCII));

        // checksum: low byte of the sum of all bytes, as two hex digits
        int sum = 0;
        // The loop runs to limit(), which is the full capacity, so it also covers the two checksum
        // slots; these are still zero and add nothing. For example, a sum of 0x1A7 is sent as
        // "A7".
        for (int i = 0; i < buf.limit(); i++) {
            sum += (int) buf.get(i) & 0xFF;
        }

        buf.put(String.format("%02X", sum & 0xFF).getBytes(StandardCharsets.US_ASCII));

        return buf;
    }

    /**
     * The name is UTF-8, cut or zero-padded to exactly 16 bytes, and pos follows as a
     * little-endian int. With buff null, offset and len are ignored and the length field is 20;
     * getAnchor uses this form to request the block at pos.
     */
    public static ByteBuffer buildFileMsg(AppJNI.ProtocolType type_t, String fName, byte[] buff, int offset, int len, int pos) {
        ByteBuffer buf = ByteBuffer.allocate(MSG_FILE_FIXED_LEN + (buff != null ? len : 0));
        buf.order(ByteOrder.LITTLE_ENDIAN);

        buf.put("KLB00010000".getBytes(StandardCharsets.US_ASCII))
                .put(String.format("%04d", type_t.value).getBytes(StandardCharsets.US_ASCII))
                .put(String.format("%04d", MSG_FILE_HEAD_LEN + (buff != null ? len : 0)).getBytes(StandardCharsets.US_ASCII))
                .put(Arrays.copyOf(fName.getBytes(StandardCharsets.UTF_8), 16))
                .putInt(pos);

        if (buff != null)
            buf.put(buff, offset, len);

        buf.put("KLE".getBytes(StandardCharsets.US_ASCII));

        // The checksum is the same as in buildMsg, but it also covers the name, the position and
        // the data.
        int sum = 0;
        for (int i = 0; i < buf.limit(); i++) {
            sum += (int) buf.get(i) & 0xFF;
        }

        buf.put(String.format("%02X", sum & 0xFF).getBytes(StandardCharsets.US_ASCII));

        return buf;
    }

    /*
     * sendMsg
     */
    public static void sendMsg(OutputStream stream, byte[] data_v) throws IOException {
        // The log decodes the whole frame with the platform charset, block data included. Timing
        // covers both write and flush.
        sendCount++;
        log.d(" send:" + new String(data_v));
        long begin = System.currentTimeMillis();
        stream.write(data_v);
        stream.flush();
        sendTime += System.currentTimeMillis() - begin;
    }

    public static void sendMsg(OutputStream stream, byte[] data_v, int offset, int len) throws IOException {
        sendCount++;
        // This overload writes only len bytes from offset, but its log still decodes the whole
        // array.
        log.d(" send:" + new String(data_v));
        long begin = System.currentTimeMillis();
        stream.write(data_v, offset, len);
        stream.flush();
        sendTime += System.currentTimeMillis() - begin;
    }

    public static void sendMsg(OutputStream stream, ByteBuffer buf) throws IOException {
        // Sends the entire backing array, which matches the frame only because buildMsg and
        // buildFileMsg fill their buffers exactly.
        sendMsg(stream, buf.array());
    }

    /*
     * recvMsg
     */
    public static void readBytes(InputStream stream, byte[] b, int pos, int size) throws IOException {
        // Loops because one read may return fewer bytes than asked. A return of -1 or 0 throws, so
        // a peer closing mid-message never leaves a partly filled array in use.
        int sum = 0, nread;
        while (sum < size) {
            nread = stream.read(b, pos + sum, size - sum);
            if (nread > 0)
                sum += nread;
            else
                throw new IOException("No enough data");
        }
    }

    public static void readFill(InputStream stream, byte[] b) throws IOException {
        readBytes(stream, b, 0, b.length);
    }

    /**
     * Reads exactly one reply: the 19-byte head, then as many content bytes as the digits at
     * offset 15 say (for example, 0002 reads "0,"), then the 5-byte tail. The tail is consumed so
     * that the stream stays aligned for the next reply.
     */
    public static byte[] recvMsg(InputStream stream, AppJNI.ProtocolType expectedRspProtocol, boolean isOkContent) throws IOException, MsgRspTypeException, MsgRspContentException {
        recvCount++;
        long begin = System.currentTimeMillis();
        byte[] head = new byte[MSG_HEAD_LEN];
        readFill(stream, head);
        // A non-numeric length field throws NumberFormatException, which is unchecked and is not
        // one of the declared exceptions.
        byte[] content = new byte[Integer.parseInt(new String(head, MSG_DATA_SIZE_POS, MSG_DATA_SIZE_LEN, StandardCharsets.US_ASCII))];
        readFill(stream, content);
        byte[] check = new byte[MSG_TAIL_LEN];
        readFill(stream, check);
        log.d("recv:" + new String(head) + new String(content) + new String(check));
        String rspType = new String(head, MSG_TYPE_POS, MSG_TYPE_LEN, StandardCharsets.US_ASCII);
        // With NONE the type is not checked. Otherwise the four type digits must equal the
        // expected protocol's rsp(), and the mismatch is thrown only after the whole reply has
        // been read.
        if (expectedRspProtocol != NONE) {
            String rspTypeExpected = expectedRspProtocol.rsp();
            if (!rspType.equals(rspTypeExpected))
                throw new MsgRspTypeException(rspType, rspTypeExpected);
        }
        // With isOkContent set, any first content byte other than '0' is an error. The full
        // content goes into the exception, where getMessage and isLocked interpret it.
        if (isOkContent && content[0] != '0')
            throw new MsgRspContentException(rspType, new String(content));

        recvTime += System.currentTimeMillis() - begin;
        return content;
    }

    public static byte[] recvMsg(InputStream stream, AppJNI.ProtocolType expectedRspProtocol) throws IOException, MsgRspTypeException, MsgRspContentException {
        return recvMsg(stream, expectedRspProtocol, false);
    }

    /**
     * Checks only the content and accepts any reply type.
     */
    public static byte[] recvMsg(InputStream stream, boolean isOkContent) throws IOException, MsgRspTypeException, MsgRspContentException {
        return recvMsg(stream, NONE, isOkContent);
    }

    public static byte[] recvMsg(InputStream stream) throws IOException, MsgRspTypeException, MsgRspContentException {
        return recvMsg(stream, NONE, false);
    }

    /**
     * Stream type 1 means blocks go through the native qlz calls; any other value sends raw bytes.
     */
    public static boolean isQlzStream(int streamType) {
        return 1 == streamType;
    }

    /**
     * Sends content as 512-byte blocks, each in its own file message carrying its offset. Returns
     * true when finished or when content is empty. Returns false only when progress asks to stop,
     * and later blocks are then left unsent.
     */
    public static boolean sendFile(InputStream inputStream, OutputStream outputStream,
                                   byte[] content, String fName, AppJNI.ProtocolType protocolType, int streamType, int delayFlag, Progress progress) throws IOException {
        if (content == null || content.length <= 0) {
            return true;
        }

        AppJNI jni = null;
        long jniHandle = 0;
        boolean isQlzStream = isQlzStream(streamType);
        // One native handle spans all blocks of the file, and the finally block frees it on every
        // exit, including cancellation and exceptions.
        if (isQlzStream) {
            jni = new AppJNI();
            jniHandle = jni.qlzInit();
        }

        try {
            int pos, posEnd, sendSize;
            ByteBuffer buf;
            // The <= bound sends a block with no source bytes after the full ones when the length
            // is a multiple of 512. For example, 1024 bytes give sizes 512, 512 and 0 at positions
            // 0, 512 and 1024, while 1000 bytes give 512 and 488.
            for (pos = 0; pos <= content.length; pos += MSG_MAX_FILE_DATA_LEN) {
                posEnd = pos;
                sendSize = Math.min(content.length - posEnd, MSG_MAX_FILE_DATA_LEN);
                if (isQlzStream) {
                    // Each block is compressed on its own, but the position field still holds its
                    // uncompressed offset pos.
                    byte[] compressedBuf = jni.qlzCompress(jniHandle, Arrays.copyOfRange(content, posEnd, posEnd + sendSize));
                    buf = buildFileMsg(protocolType, fName, compressedBuf, 0, compressedBuf.length, pos);
                } else {
                    buf = buildFileMsg(protocolType, fName, content, posEnd, sendSize, pos);
                }
                sendMsg(outputStream, buf);
                // Example with delay: 40,000 bytes make blocks 0 to 78. Replies are read after
                // blocks 31 and 63, whose index plus one is a multiple of 32, and after block 78,
                // which holds only 64 bytes. Without delay every block is acknowledged.
                if (protocolType == CONTENT_FILE_SET || protocolType == CONTENT_FILE_SET_QLZ) {
                    // with delay, content blocks are acknowledged only every 32 blocks and at the end
                    if (delayFlag <= 0 || sendSize < MSG_MAX_FILE_DATA_LEN || ((pos / MSG_MAX_FILE_DATA_LEN + 1) % 32) == 0)
                        recvMsg(inputStream, protocolType, true);
                } else {
                    // Parameter and update files wait for an OK reply after every block, so a
                    // rejected block stops the upload with MsgRspContentException.
                    recvMsg(inputStream, protocolType, true);
                }
                // progress gets the block's source byte count, not its compressed size, and
                // returning true cancels the transfer.
                if (progress != null && progress.progress(sendSize))
                    return false;
            }

            return true;
        } finally {
            if (isQlzStream) {
                jni.qlzFree(jniHandle);
            }
        }
    }

    public static boolean sendFile(InputStream inputStream, OutputStream outputStream,
                                   File file, AppJNI.ProtocolType protocolType, int streamType, int delayFlag, Progress progress) throws IOException {
        // Reads the whole file with a single read. If that call returns fewer bytes than the file
        // length, the file is skipped and true is returned as if it had been sent.
        try (FileInputStream is = new FileInputStream(file)) {
            byte[] file_content = new byte[(int) file.length()];
            if (file_content.length != is.read(file_content))
                return true;

            // Update files always go under the name UPDATE.UCF. Other files keep their own name,
            // cut to 16 bytes by buildFileMsg.
            return sendFile(inputStream, outputStream, file_content, protocolType == UPDATE_FILE_SET ? "UPDATE.UCF" : file.getName(), protocolType, streamType, delayFlag, progress);
        } catch (FileNotFoundException ignored) {
            // a missing file is skipped
        }

        return true;
    }

    public static void sendFiles(InputStream inputStream, OutputStream outputStream,
                                 File[] files, AppJNI.ProtocolType protocolType, int streamType, int delayFlag, Progress progress) throws IOException {
        // Sends files in array order and stops at the first one whose transfer was cancelled
        // through progress.
        if (files == null)
            return;

        //send files
        for (File f : files) {
            if (!sendFile(inputStream, outputStream, f, protocolType, streamType, delayFlag, progress))
                return;
        }
    }

    /*
     * getAnchor
     */
    public static Screen getAnchor(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Any leftover anchor file is deleted first, so the download below starts from an empty
        // file.
        File anchorfile = new File(App.anchorPath);
        anchorfile.delete();
        try (FileOutputStream os = new FileOutputStream(anchorfile)) {
            // Requests start at offset 8 and advance by each reply's length. Only the first reply
            // is checked for the zip local-file signature.
            int pos = 8;
            while (true) {
                sendMsg(outputStream, buildFileMsg(CONTENT_FILE_GET, anchorfile.getName(), null, pos, 0, pos));
                byte[] buffer = recvMsg(inputStream, CONTENT_FILE_GET);
                if (pos == 8) {
                    if (buffer[0] != 'P' || buffer[1] != 'K' || buffer[2] != 0x03 || buffer[3] != 0x04) {
                        throw new IOException("getAnchor: file format error");
                    }
                }

                os.write(buffer);
                // A reply shorter than 512 bytes ends the loop. A file ending exactly on a block
                // boundary therefore costs one more request, whose reply is shorter.
                if (buffer.length < MSG_MAX_FILE_DATA_LEN)
                    break;

                pos += buffer.length;
            }
        }

        //unzipping
        String UnzipPath = FileUtil.withoutExtension(App.anchorPath);
        // The earlier unpacked folder is removed so the one-file count check sees only this
        // archive's contents.
        FileUtil.deleteFile(UnzipPath);
        if (!ZipUtilKt.unzipFile(App.anchorPath, UnzipPath, null))
            throw new IOException("getAnchor: unzipFile error");

        File[] files = new File(UnzipPath).listFiles();
        if (files.length != 1)
            throw new IOException("getAnchor: file count error");

        JsonObject jsonObject = JsonDeal.file2Json(files[0].getAbsolutePath());
        if (jsonObject == null)
            throw new IOException("getAnchor: anchor json error");

        // A fresh Screen is filled from the parsed JSON; nothing is sent to the device in this
        // step.
        Screen screen = Screen.create();
        JsonDeal.json2Screen(jsonObject, screen);

        return screen;
    }

    /*
     * sendCmd
     */
    public static void sendCmd(InputStream inputStream, OutputStream outputStream, AppJNI.ProtocolType protocolType, String cmd) throws IOException {
        // Sends one text command and requires an OK reply of the matching type; the command
        // helpers below all wrap this.
        sendMsg(outputStream, buildMsg(protocolType, cmd));
        recvMsg(inputStream, protocolType, true);
    }

    /*
     * syncTime
     */
    public static void syncTime(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Builds "Dyyyy-M-d-w,TH:m:s," with unpadded fields and w = DAY_OF_WEEK - 1, so Sunday is
        // 0 and Saturday is 6. The weekday comes from a separate Calendar read, not from
        // currentdate.
        Date currentdate = new Date();
        StringBuffer sb = new StringBuffer();
        sb.append(new SimpleDateFormat("'D'yyyy-M-d").format(currentdate))
                .append('-')
                .append(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)
                .append(new SimpleDateFormat(",'T'H:m:s,").format(currentdate));
        sendCmd(inputStream, outputStream, DISPLAY_SET, sb.toString());
    }

    /*
     * saveDisplay
     */
    public static void saveDisplay(InputStream inputStream, OutputStream outputStream) throws IOException {
        sendCmd(inputStream, outputStream, DISPLAY_SAVE, "SAVE_DISPLAY_PARA");
    }

    /*
     * switchScreen
     */
    public static void switchScreen(InputStream inputStream, OutputStream outputStream, boolean isOn) throws IOException {
        // isOn true sends "S1" and false sends "S0", both over the DISPLAY_SET protocol that
        // syncTime also uses.
        sendCmd(inputStream, outputStream, DISPLAY_SET, isOn ? "S1" : "S0");
    }

    /*
     * saveContent
     */
    public static void saveContent(InputStream inputStream, OutputStream outputStream) throws IOException {
        sendCmd(inputStream, outputStream, CONTENT_SAVE, "SAVE_CONTENT");
    }

    /*
     * clearContent
     */
    public static void clearContent(InputStream inputStream, OutputStream outputStream) throws IOException {
        sendCmd(inputStream, outputStream, CONTENT_CLEAR, "CLEAR_CONTENT");
    }

    /*
     * reboot
     */
    public static void reboot(InputStream inputStream, OutputStream outputStream) throws IOException {
        sendCmd(inputStream, outputStream, RESET_SYSTEM, "RESET_SYSTEM");
    }

    public static AppJNI.ProtocolType contentProtocol(int streamType) {
        // Matches the block encoding that sendFile applies for the same stream type.
        return isQlzStream(streamType) ? CONTENT_FILE_SET_QLZ : CONTENT_FILE_SET;
    }

    public static void sendScxSef(InputStream inputStream, OutputStream outputStream, boolean isTmp, int delayFlag, Progress progress) throws IOException {
        //send ALL.scx
        File file = new File(App.coreDir + "ALL.scx");
        if (file.exists()) {
            // Parameter files are always sent uncompressed (stream type 0) and only if they exist.
            // sendFile's result is not checked, so the .sef transfer still runs after a cancelled
            // .scx one.
            sendFile(inputStream, outputStream, file, isTmp ? PARA_FILE_SET_TMP : PARA_FILE_SET, 0, delayFlag, progress);
        }
        //send ALL.sef
        file = new File(App.coreDir + "ALL.sef");
        if (file.exists()) {
            sendFile(inputStream, outputStream, file, isTmp ? PARA_EXT_FILE_SET_TMP : PARA_EXT_FILE_SET, 0, delayFlag, progress);
        }
    }

    public static void sendTmpScxSef(InputStream inputStream, OutputStream outputStream, Screen screen, int delayFlag, BaseActivity dataInit, AsyncTask task, Progress progress) throws Exception {
        // Any nonzero makeCoreFile code becomes a generic Exception before anything is sent.
        if (0 != makeCoreFile(screen, App.coreDir + "ALL.json", dataInit, task)) {
            throw new Exception("Error: makeCoreFile");
        }
        sendScxSef(inputStream, outputStream, true, delayFlag, progress);
        // model prefix up to the first ' ', '-' or '_', else its first 4 characters
        String modelName = screen.ledScreenConfig.model;
        // Examples: "AB12 X" gives "AB12", "AB-12" gives "AB", "AB12_X" gives "AB12" and "ABCDEF"
        // gives "ABCD". A name under four characters with no separator, or a null model, gives
        // "NONE", because each failing indexOf or substring throws into the next fallback.
        try {
            modelName = modelName.substring(0, modelName.indexOf(' '));
        } catch (Exception ignored) {
            try {
                modelName = modelName.substring(0, modelName.indexOf('-'));
            } catch (Exception ignored2) {
                try {
                    modelName = modelName.substring(0, modelName.indexOf('_'));
                } catch (Exception ignored3) {
                    try {
                        modelName = modelName.substring(0, 4);
                    } catch (Exception ignored4) {
                        modelName = "NONE";
                    }
                }
            }
        }
        sendMsg(outputStream, buildMsg(CHARACTER_SET_TMP, modelName));
        // Only the reply type is checked; the content need not be OK.
        recvMsg(inputStream, CHARACTER_SET_TMP);
    }

    /**
     * Names the programs and areas, builds each area, saves the screen JSON, has native code
     * create the core files and zips the screen file as the anchor. Returns 0 on success, -1 on
     * cancellation, -2 if the native step fails and -3 if zipping fails.
     */
    public static int makeCoreFile(Screen screen, String jsonPath, BaseActivity dataInit, AsyncTask task) {
        //file folder
        FileUtil.initDir(App.buildPath);
        FileUtil.initDir(App.coreDir);

        screen.copyLedScreenToScan();

        //topLevelConfig
        if (screen.topLevelConfig == null) {
            screen.topLevelConfig = new TopLevelConfig();
        }

        //for program area acf
        List<Program> programs = screen.getProgramDescribe();
        if (programs != null) {
            for (int i = 0; i < programs.size(); i++) {
                // Cancellation is checked before each program and each area, so a cancelled task
                // returns -1 before any JSON is saved.
                if (task != null && task.isCancelled())
                    return -1;

                Program program = programs.get(i);
                if (program == null) {
                    continue;
                }
                // Names follow list positions; for example, program 1 becomes prog_1.pcf and its
                // third area p1_a2.acf. Skipped null programs still use up their index.
                program.name = "prog_" + i + ".pcf";
                List<Area> areas = program.areas();
                if (areas == null || areas.size() == 0)
                    continue;
                int clockAreaCount = 0, normalAreaCount = 0;
                for (int j = 0; j < areas.size(); j++) {
                    if (task != null && task.isCancelled())
                        return -1;
                    Area area = areas.get(j);
                    area.name = "p" + i + "_a" + j + ".acf";
                    // Glow areas get a name but are neither built nor counted.
                    if (area instanceof GlowArea) {
                        continue;
                    }
                    // A failing build is logged and left out of the counts, and the remaining
                    // areas still build.
                    try {
                        area.build(dataInit, task);
                    } catch (Exception e) {
                        log.e(e);
                        continue;
                    }
                    if (area instanceof ClockArea || area instanceof CalendarArea) {
                        clockAreaCount++;
                    } else {
                        normalAreaCount++;
                    }
                }
                // a program with only clock or calendar areas plays for a fixed length
                if (clockAreaCount > 0 && normalAreaCount == 0) {
                    PlayControl playControl = new PlayControl();
                    playControl.setTimeLong(5);
                    playControl.setTimeMode("fixLength");
                    program.setPlayControl(playControl);
                }
            }
        }

        // save the screen json and let the native side create the core files from it
        screen.ledScreenConfig.grayLevel = 0;
        App.saveScreen(screen, jsonPath);
        if (0 != new AppJNI().JsonParseAndCreateFile(jsonPath))
            return -2;

        // zip the screen file as the anchor
        if (programs != null) {
            new File(App.anchorPath).delete();
            List<String> zipFileList = new ArrayList<>(1);
            zipFileList.add(App.screenPath());
            if (!ZipUtilKt.zipFiles(zipFileList, App.anchorPath))
                return -3;
        }

        return 0;
    }

    public static void extractRcx() {
        // Splits coreDir/ALL.rcx into its member files beside it. Every error is only logged, so
        // callers get no signal of failure.
        String srcFile = App.coreDir + "ALL.rcx";
        File inputFile = new File(srcFile);
        try (FileInputStream inputStream = new FileInputStream(inputFile)) {
            byte[] buf = new byte[(int) inputFile.length()];
            if (buf.length != inputStream.read(buf)) {
                throw new IOException("Read file error");
            }
            // file count at offset 10, then per file a 4-byte offset and a 16-byte name
            ByteBuffer rcx = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
            // Example: two entries make a 52-byte table (10 + 2 + 2 × 20). With offsets 52 and 300
            // in a 500-byte file, the files are bytes 52–299 and 300–499, because each ends where
            // the next begins and the extra slot holds the file length.
            int pos = 10;
            short fileNum = rcx.getShort(pos);
            pos += Short.BYTES;
            int[] fileOffset = new int[fileNum + 1];
            fileOffset[fileNum] = (int) inputFile.length();
            String[] fileName = new String[fileNum];
            for (int i = 0; i < fileNum; i++) {
                fileOffset[i] = rcx.getInt(pos);
                pos += Integer.BYTES;
                fileName[i] = new String(buf, pos, 16);
                // A name with no NUL in its 16 bytes makes substring throw, and the outer catch
                // then ends the whole extraction.
                fileName[i] = fileName[i].substring(0, fileName[i].indexOf('\0'));
                pos += 16;
            }
            File coreDir = new File(App.coreDir);
            for (int i = 0; i < fileNum; i++) {
                File outFile = new File(App.coreDir + fileName[i]);
                // Names whose canonical path leaves coreDir, such as ones containing "../", are
                // logged and skipped while the rest are still written.
                if (!isInsideDir(coreDir, outFile)) {
                    log.e(new IOException("Invalid file name: " + fileName[i]));
                    continue;
                }
                try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
                    outputStream.write(buf, fileOffset[i], fileOffset[i + 1] - fileOffset[i]);
                }
            }
        } catch (Exception e) {
            log.e(e);
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Compares canonical paths, so ".." is resolved first. The added separator keeps a sibling
        // like /x/core2 from matching /x/core.
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public interface Progress {
        /**
         * Called after each block with its source byte count; returning true makes sendFile stop
         * and return false.
         */
        boolean progress(int size);
    }

    public static class MsgRspTypeException extends IOException {
        public String rsp, expect;

        public MsgRspTypeException(String rsp, String expect) {
            this.rsp = rsp;
            this.expect = expect;
        }

        @Override
        public String getMessage() {
            // The text comes from app resources, so App.obj must be set before getMessage is
            // called.
            return String.format(App.obj.getResources().getString(R.string.err_msg_type), rsp, expect);
        }
    }

    public static class MsgRspContentException extends IOException {
        public String type, content;

        public MsgRspContentException(String type, String content) {
            this.type = type;
            this.content = content;
        }

        public boolean isUnsupported() {
            // The exact content "1," is reported as an OEM mismatch instead of a numbered error.
            return content.equals("1,");
        }

        @Override
        public String getMessage() {
            if (isUnsupported())
                return App.obj.getResources().getString(R.string.oem_mismatch);

            // A numeric code indexes the error array for parameter or extended-parameter replies.
            // Non-integer content, a code past the array's end, or any other reply type falls back
            // to the generic message.
            try {
                int contentInt = Integer.parseInt(content);

                String[] arrayErr = null;
                if (type.equals(PARA_FILE_SET.rsp()) || type.equals(PARA_FILE_SET_TMP.rsp())) {
                    arrayErr = App.obj.getResources().getStringArray(R.array.ScxErrors);
                } else if (type.equals(PARA_EXT_FILE_SET.rsp()) || type.equals(PARA_EXT_FILE_SET_TMP.rsp())) {
                    arrayErr = App.obj.getResources().getStringArray(R.array.SefErrors);
                }

                return arrayErr[contentInt];
            } catch (Exception ignored) {
                return String.format(App.obj.getResources().getString(R.string.err_msg_content), content, type);
            }
        }

        public boolean isLocked() {
            // Returns true for code 17 on parameter-file replies and code 7 on extended-parameter
            // replies. Content with a trailing comma, or any other type, gives false.
            int contentInt;
            try {
                contentInt = Integer.parseInt(content);
            } catch (Exception ignored) {
                return false;
            }

            if (type.equals(PARA_FILE_SET.rsp()) || type.equals(PARA_FILE_SET_TMP.rsp())) {
                return contentInt == 17;
            } else if (type.equals(PARA_EXT_FILE_SET.rsp()) || type.equals(PARA_EXT_FILE_SET_TMP.rsp())) {
                return contentInt == 7;
            }

            return false;
        }
    }
}

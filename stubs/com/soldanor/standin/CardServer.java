/*
 * Stand-in for the LED controller card (a device that can't be had here): a small TCP server that
 * speaks the card's frames as SendUtil builds and reads them. Each frame's checksum is checked;
 * request type N is answered with type N+5000, content "0..." when it was taken. INFO_GET is
 * answered from this card's settings; received files are kept (CONTENT_FILE_SET_QLZ blocks
 * inflated) and CONTENT_FILE_GET serves them; DISPLAY_SET, DISPLAY_SAVE, CONTENT_CLEAR,
 * CONTENT_SAVE, WIFI_SET, UPDATE_FILE_SET and RESET_SYSTEM change its state.
 *
 * From the command line: java -cp target/classes com.soldanor.standin.CardServer [port]
 */
package com.soldanor.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class CardServer implements AutoCloseable {
    static final int PARA_FILE_SET = 0, CONTENT_FILE_SET = 4, CONTENT_FILE_GET = 5, UPDATE_FILE_SET = 8,
            PARA_EXT_FILE_SET = 10, WIFI_SET = 17, CONTENT_CLEAR = 20, CONTENT_SAVE = 21, RESET_SYSTEM = 24,
            CONTENT_FILE_SET_QLZ = 30, DISPLAY_SET = 50, DISPLAY_SAVE = 52, INFO_GET = 54,
            PARA_FILE_SET_TMP = 100, PARA_EXT_FILE_SET_TMP = 110, CHARACTER_SET_TMP = 157;
    static final int BLOCK = 512;

    // settings INFO_GET answers from (key letter -> value)
    public final Map<Character, String> info = new LinkedHashMap<>();

    // state
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, byte[]> tmpFiles = new ConcurrentHashMap<>();
    public volatile boolean screenOn = true, contentSaved, displaySaved;
    public volatile String date, time, powerTimer, wifiName, wifiPassword, tmpModel;
    public volatile int brightness = 16, reboots;
    public volatile byte[] firmware;
    public volatile int frames;

    private final ServerSocket server;

    public CardServer(int port) throws IOException {
        info.put('X', "W89A100");
        info.put('P', "LED");
        info.put('V', "1.0.17");
        info.put('D', "8388608");
        info.put('d', "8000000");
        info.put('W', "320");
        info.put('H', "32");
        info.put('c', "1");
        info.put('g', "1");
        info.put('f', "W89A100");
        info.put('v', "1.0.17");
        info.put('l', "0");
        info.put('z', "0");
        info.put('K', "China");
        info.put('C', "0");
        server = new ServerSocket();
        server.setReuseAddress(true);
        // Binding to the loopback address lets only clients on the same machine connect, whereas
        // the card it imitates is reached over the network.
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "card-connection");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "card");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        CardServer card = new CardServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("card on 127.0.0.1:" + card.port());
        Thread.currentThread().join();
    }

    static byte[] frame(int type, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(String.format("KLB00010000%04d%04d", type, content.length).getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(content);
        out.writeBytes("KLE".getBytes(StandardCharsets.US_ASCII));
        int sum = 0;
        for (byte b : out.toByteArray()) sum += b & 0xFF;
        out.writeBytes(String.format("%02X", sum & 0xFF).getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    private void serve(Socket socket) {
        // a file being received on this connection: its bytes, and the inflater of a QLZ file
        Map<String, ByteArrayOutputStream> partial = new LinkedHashMap<>();
        Map<String, Inflater> inflaters = new LinkedHashMap<>();
        try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream());
             OutputStream out = s.getOutputStream()) {
            while (true) {
                byte[] head = new byte[19];
                try {
                    in.readFully(head);
                } catch (IOException eof) {
                    return;
                }
                int type = Integer.parseInt(new String(head, 11, 4, StandardCharsets.US_ASCII));
                byte[] content = new byte[Integer.parseInt(new String(head, 15, 4, StandardCharsets.US_ASCII))];
                in.readFully(content);
                byte[] tail = new byte[5];
                in.readFully(tail);
                frames++;
                int sum = 0;
                for (byte b : head) sum += b & 0xFF;
                for (byte b : content) sum += b & 0xFF;
                for (int i = 0; i < 3; i++) sum += tail[i] & 0xFF;
                String reply;
                if (!new String(tail, 3, 2, StandardCharsets.US_ASCII).equals(String.format("%02X", sum & 0xFF)))
                    reply = "2"; // bad checksum: not taken
                else
                    reply = handle(type, content, partial, inflaters);
                if (reply != null) {
                    out.write(frame(type + 5000, reply.getBytes(StandardCharsets.ISO_8859_1)));
                    out.flush();
                }
            }
        } catch (IOException | RuntimeException e) {
            // the connection ends
        }
    }

    /**
     * Applies one request; returns the reply's content, or null where no reply is due.
     */
    private String handle(int type, byte[] content, Map<String, ByteArrayOutputStream> partial,
                          Map<String, Inflater> inflaters) {
        String text = new String(content, StandardCharsets.ISO_8859_1);
        switch (type) {
            case INFO_GET: {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<Character, String> e : info.entrySet())
                    sb.append(e.getKey()).append(e.getValue()).append(',');
                return sb.toString();
            }
            case PARA_FILE_SET_TMP:
            case PARA_EXT_FILE_SET_TMP:
                if (!"0".equals(info.get('l'))) return type == PARA_FILE_SET_TMP ? "17" : "7";
                // fall through: temporary parameters are kept like the others
            case PARA_FILE_SET:
            case PARA_EXT_FILE_SET:
            case CONTENT_FILE_SET:
            case CONTENT_FILE_SET_QLZ:
            case UPDATE_FILE_SET:
                return receive(type, content, partial, inflaters);
            case CONTENT_FILE_GET: {
                String name = name(content);
                int pos = ByteBuffer.wrap(content, 16, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                byte[] file = files.get(name);
                if (file == null || pos > file.length) return "1";
                return new String(Arrays.copyOfRange(file, pos, Math.min(file.length, pos + BLOCK)), StandardCharsets.ISO_8859_1);
            }
            case DISPLAY_SET:
                for (String cmd : text.split(",")) {
                    if (cmd.startsWith("D")) date = cmd.substring(1);
                    else if (cmd.startsWith("T")) time = cmd.substring(1);
                    else if (cmd.equals("S1")) screenOn = true;
                    else if (cmd.equals("S0")) screenOn = false;
                    else if (cmd.startsWith("N")) powerTimer = text;
                    else if (cmd.startsWith("B")) brightness = Integer.parseInt(cmd.substring(1));
                }
                return "0";
            case DISPLAY_SAVE:
                displaySaved = true;
                return "0";
            case CONTENT_CLEAR:
                files.keySet().removeIf(n -> n.toUpperCase().matches(".*\\.(CCF|PCF|BCF|ACF)"));
                contentSaved = false;
                return "0";
            case CONTENT_SAVE:
                contentSaved = true;
                return "0";
            case WIFI_SET:
                for (String item : text.split(",")) {
                    if (item.startsWith("N")) wifiName = item.substring(1);
                    else if (item.startsWith("P")) wifiPassword = item.substring(1);
                }
                return "0";
            case CHARACTER_SET_TMP:
                tmpModel = text;
                return "0";
            case RESET_SYSTEM:
                reboots++;
                byte[] update = files.remove("UPDATE.UCF");
                if (update != null) firmware = update;
                return "0";
            default:
                return "0";
        }
    }

    private String receive(int type, byte[] content, Map<String, ByteArrayOutputStream> partial,
                           Map<String, Inflater> inflaters) {
        String name = name(content);
        int pos = ByteBuffer.wrap(content, 16, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] data = Arrays.copyOfRange(content, 20, content.length);
        if (pos == 0) {
            partial.put(name, new ByteArrayOutputStream());
            Inflater old = inflaters.remove(name);
            if (old != null) old.end();
            if (type == CONTENT_FILE_SET_QLZ) inflaters.put(name, new Inflater());
        }
        ByteArrayOutputStream file = partial.get(name);
        if (file == null || file.size() != pos) return "3"; // out of order
        if (type == CONTENT_FILE_SET_QLZ) {
            try {
                Inflater inflater = inflaters.get(name);
                inflater.setInput(data);
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                byte[] buffer = new byte[BLOCK];
                for (int n; (n = inflater.inflate(buffer)) > 0; ) plain.write(buffer, 0, n);
                data = plain.toByteArray();
            } catch (DataFormatException e) {
                return "4";
            }
        }
        file.writeBytes(data);
        boolean last = data.length < BLOCK;
        if (last) {
            partial.remove(name);
            Inflater inflater = inflaters.remove(name);
            if (inflater != null) inflater.end();
            boolean tmp = type == PARA_FILE_SET_TMP || type == PARA_EXT_FILE_SET_TMP;
            (tmp ? tmpFiles : files).put(name, file.toByteArray());
        }
        // content blocks are acknowledged every 32 blocks and at the end when the window C is set
        boolean windowed = (type == CONTENT_FILE_SET || type == CONTENT_FILE_SET_QLZ)
                && Integer.parseInt(info.get('C')) > 0;
        if (windowed && !last && (pos / BLOCK + 1) % 32 != 0) return null;
        return "0";
    }

    private static String name(byte[] content) {
        String name = new String(content, 0, 16, StandardCharsets.UTF_8);
        int end = name.indexOf('\0');
        return end < 0 ? name : name.substring(0, end);
    }
}

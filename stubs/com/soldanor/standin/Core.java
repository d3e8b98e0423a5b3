/*
 * Stand-in for the native core soldanor_core (libsoldanor_core.so, which can't be had here) that
 * AppJNI hands on to. JsonParseAndCreateFile: reads the project JSON and writes, into its
 * topLevelConfig.outFilePath, ALL.scx (screen parameters), ALL.sef (scan-dot parameters) and
 * ALL.rcx (the container SendUtil.extractRcx splits: a program file .pcf per program, an area file
 * .acf per area, a .ccf per BMP an area names, a .bcf per border picture). The files are this
 * stand-in's own "name=value" text and the BMPs as they are; the card's real formats are unknown.
 */
package com.soldanor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Core {
    /**
     * Returns 0 when the files are written, -1 for a JSON file it can't read, -2 for a BMP it
     * can't read, -3 for an output it can't write.
     */
    public static int jsonParseAndCreateFile(String jsonPath) {
        JsonObject root;
        try (Reader reader = new FileReader(jsonPath)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            return -1;
        }
        String out = root.getAsJsonObject("topLevelConfig").get("outFilePath").getAsString();
        StringBuilder scx = new StringBuilder();
        for (String part : new String[]{"ledScreenConfig", "displayConfig", "topLevelConfig"})
            flatten(root.get(part), part, scx);
        StringBuilder sef = new StringBuilder("scanDot=" + root.has("scanDotConfig") + "\n");
        flatten(root.get("scanDotConfig"), "scanDotConfig", sef);

        Map<String, byte[]> rcx = new LinkedHashMap<>();
        JsonArray programs = root.has("programDescribe") && root.get("programDescribe").isJsonArray()
                ? root.getAsJsonArray("programDescribe") : new JsonArray();
        try {
            for (int i = 0; i < programs.size(); i++) {
                JsonObject program = programs.get(i).getAsJsonObject();
                JsonArray areas = program.has("areaArray") ? program.getAsJsonArray("areaArray") : new JsonArray();
                StringBuilder pcf = new StringBuilder();
                for (Map.Entry<String, JsonElement> e : program.entrySet())
                    if (!e.getKey().equals("areaArray")) flatten(e.getValue(), e.getKey(), pcf);
                pcf.append("borders=").append(borders(program, rcx)).append('\n');
                for (int j = 0; j < areas.size(); j++) {
                    JsonObject area = areas.get(j).getAsJsonObject();
                    StringBuilder acf = new StringBuilder();
                    flatten(area, "area", acf);
                    acf.append("borders=").append(borders(area, rcx)).append('\n');
                    List<String> bmps = new ArrayList<>();
                    collectBmps(area, bmps);
                    StringBuilder ccfs = new StringBuilder();
                    for (String bmp : bmps) {
                        String name = "c" + rcx.size() + ".ccf";
                        rcx.put(name, Files.readAllBytes(Paths.get(bmp)));
                        ccfs.append(name).append(' ');
                    }
                    acf.append("contents=").append(ccfs.toString().trim()).append('\n');
                    String name = area.has("name") ? area.get("name").getAsString() : "p" + i + "_a" + j + ".acf";
                    rcx.put(name, acf.toString().getBytes(StandardCharsets.UTF_8));
                    pcf.append("area=").append(name).append('\n');
                }
                String name = program.has("name") ? program.get("name").getAsString() : "prog_" + i + ".pcf";
                rcx.put(name, pcf.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return -2;
        }
        try {
            write(out + "ALL.scx", scx.toString().getBytes(StandardCharsets.UTF_8));
            write(out + "ALL.sef", sef.toString().getBytes(StandardCharsets.UTF_8));
            write(out + "ALL.rcx", container(rcx));
        } catch (IOException e) {
            return -3;
        }
        return 0;
    }

    /**
     * "RCX" padded to 10 bytes, the file count (uint16 LE), then per file its offset (int32 LE)
     * and its name (16 bytes, NUL padded), then the files one after the other.
     */
    static byte[] container(Map<String, byte[]> files) {
        int offset = 12 + 20 * files.size();
        ByteBuffer head = ByteBuffer.allocate(offset).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RCX".getBytes(StandardCharsets.US_ASCII)).position(10);
        head.putShort((short) files.size());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            head.putInt(offset + body.size());
            byte[] name = new byte[16];
            byte[] n = f.getKey().getBytes(StandardCharsets.UTF_8);
            System.arraycopy(n, 0, name, 0, Math.min(15, n.length));
            head.put(name);
            body.writeBytes(f.getValue());
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.writeBytes(head.array());
        all.writeBytes(body.toByteArray());
        return all.toByteArray();
    }

    /**
     * The four pictures of an enabled border (waterEdging height > 0) as .bcf files.
     */
    private static String borders(JsonObject owner, Map<String, byte[]> rcx) throws IOException {
        JsonObject border = owner.has("waterEdging") ? owner.getAsJsonObject("waterEdging") : null;
        if (border == null || !border.has("height") || border.get("height").getAsInt() <= 0) return "";
        StringBuilder names = new StringBuilder();
        for (String side : new String[]{"pictureUpContent", "pictureDownContent", "pictureLeftContent", "pictureRightContent"}) {
            if (!border.has(side) || border.get(side).isJsonNull()) continue;
            String name = "b" + rcx.size() + ".bcf";
            rcx.put(name, Files.readAllBytes(Paths.get(border.get(side).getAsString())));
            names.append(name).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Every BMP path an area names outside its border, in order.
     */
    private static void collectBmps(JsonElement e, List<String> bmps) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) collectBmps(c, bmps);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet())
                if (!c.getKey().equals("waterEdging")) collectBmps(c.getValue(), bmps);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && e.getAsString().toLowerCase().endsWith(".bmp")) {
            bmps.add(e.getAsString());
        }
    }

    private static void flatten(JsonElement e, String key, StringBuilder sb) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet())
                flatten(c.getValue(), key + "." + c.getKey(), sb);
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) flatten(a.get(i), key + "." + i, sb);
        } else {
            sb.append(key).append('=').append(e.getAsString()).append('\n');
        }
    }

    private static void write(String path, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}

/*
 * Converts the LED project between JSON text and a PushSend bean tree, and edits that tree.
 * JsonToBean reads the saved kl.json or the bundled soldanor.json and passes it to getps. getps
 * builds every config and program, and chooses a text, time or watch bean for each area by a
 * substring test on its JSON. AddTextArea, AddTimeArea and addWatchArea append a default area to
 * the program at MyApplication.currentProgramIndex in MyApplication.ps. BeanToJsonSave then writes
 * the tree to ACache and kl.json, so ps must be loaded and the index valid first. The Generate
 * methods render clock hands and a dial to BMP files.
 */
package com.velnofen.led.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnofen.led.MyApplication;
import com.velnofen.led.R;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.bean.json.PushSend;
import com.velnofen.led.bean.json.ShortTime;
import com.velnofen.led.bean.json.Time;
import com.velnofen.led.bean.json.clock.PicImageBean;
import com.velnofen.led.bean.json.displayConfig;
import com.velnofen.led.bean.json.ledScreenConfig;
import com.velnofen.led.bean.json.pictureFuseArray;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.bean.json.screenTime;
import com.velnofen.led.bean.json.text.AreaArray;
import com.velnofen.led.bean.json.text.areaDescribe;
import com.velnofen.led.bean.json.topLevelConfig;
import com.velnofen.led.bean.json.waterEdging;
import com.velnofen.led.bean.orderplay.playControl;
import com.velnofen.led.cache.ACache;
import com.velnofen.led.view.DragScaleView_WatchView;
import com.velnofen.led.view.HourPointer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and keep no state of their own. Apart from their arguments, they read and
 * change the shared project in MyApplication.ps, together with MyApplication.currentProgramIndex
 * and MainActivity.current_areaname.
 */
public class JsonDeal {
    /**
     * Loads the saved kl.json if it exists, and otherwise the bundled soldanor.json. The result is
     * null only when the string handed to getps is null.
     */
    public static PushSend JsonToBean(Context context) {
        // Every branch below replaces this null with the result of getps, so the value returned is
        // whatever getps produced.
        PushSend  ps=null;
        // The saved project is looked up under MyApplication.sdcardpath, while BeanToJsonSave
        // writes it under the external-storage directory plus /com.velnofen.led/. A save is read
        // back here only when both expressions name the same folder.
        File kl_json=new File(MyApplication.sdcardpath+".json/kl.json");
        if(kl_json.exists()){
            try {
            // The file is decoded as UTF-8, which matches the bytes BeanToJsonSave writes with
            // Android's default charset.
            FileInputStream fis=new FileInputStream(new File(MyApplication.sdcardpath+".json/kl.json"));
          BufferedReader bufferedReader = new BufferedReader(
                      new InputStreamReader(fis, "utf-8")
              );

              String line;
              String jsonstr="";
              // Lines are joined with no separator. JSON that breaks lines only between tokens
              // parses the same way, but a number split over two lines is glued together: 12 on
              // one line and 3 on the next read as 123.
              while ((line = bufferedReader.readLine()) != null) {
                  jsonstr+=line;
              }
              bufferedReader.close();
                // Reading and parsing share one try. A missing key, a wrong type or malformed text
                // in the saved file therefore lands in the catch below instead of reaching the
                // caller.
                ps=getps(context,jsonstr,"json");
            } catch (Exception e) {
                // Any failure with the saved file falls back to the bundled asset and leaves
                // kl.json as it is, so the next call tries the saved file again. A failure while
                // parsing the asset itself is not caught here and propagates.
                String jsonstr = AppJsonFileReader.getJson(context, "soldanor.json");
                Log.v("klapplication","kalererr.json");
            ps=getps(context,jsonstr,"json");
            }
        }else{
            // With no saved project present, the bundled asset is the starting project, and parse
            // errors from it propagate to the caller.
            String jsonstr = AppJsonFileReader.getJson(context, "soldanor.json");
            Log.v("klapplication","soldanor.json");
            ps=getps(context,jsonstr,"json");
        }
        return ps;
    }
    /**
     * Always parses the bundled soldanor.json and ignores any saved file. There is no catch here, so
     * a parse failure reaches the caller.
     */
    public static PushSend getSampleAreaArray(Context context) {
        String jsonstr = AppJsonFileReader.getJson(context, "soldanor.json");
        PushSend ps=getps(context,jsonstr,"json");
        return ps;
    }
    /**
     * Builds the bean tree section by section in a fixed order: top-level config, screen config,
     * display config, then programs. JsonObject.get returns null for an absent key, so any field
     * read without a has check or a surrounding try is required; if it is missing, the following
     * getAs call throws and the whole parse fails. Parts read inside a try fall back to defaults
     * instead.
     */
    private static PushSend getps(Context context,String jsonstr,String from){
        PushSend ps=new PushSend();
        if(jsonstr!=null){
            Gson gson=new Gson();

            JsonParser parser = new JsonParser();
            // Malformed text makes the parser throw. Text whose top level is not an object makes
            // getAsJsonObject throw IllegalStateException.
            JsonObject jsonobj = parser.parse(jsonstr).getAsJsonObject();

        topLevelConfig tlc=new topLevelConfig();
        JsonObject topLevelConfig=jsonobj.getAsJsonObject("topLevelConfig");
        // Makes the output path absolute under MyApplication.rootpath. The test is contains rather
        // than startsWith, so a path that holds rootpath anywhere is kept as is. Example with
        // rootpath /r/: out/a becomes /r/out/a, while /r/out/a stays unchanged.
        if(topLevelConfig.get("outFilePath").getAsString().contains(MyApplication.rootpath)){
            tlc.setOutFilePath(topLevelConfig.get("outFilePath").getAsString());
        }else {
            tlc.setOutFilePath(MyApplication.rootpath + topLevelConfig.get("outFilePath").getAsString());
        }
        // colorThreshold, dataEndian and privateModel are copied without checks; each must be
        // present with the expected type.
        tlc.setColorThreshold(topLevelConfig.get("colorThreshold").getAsInt());
        tlc.setDataEndian(topLevelConfig.get("dataEndian").getAsString());
        tlc.setPrivateModel(topLevelConfig.get("privateModel").getAsString());
        ps.topLevelConfig = tlc;

        // Every screen key read below is required. The width and height set here are later used by
        // AddTextArea, addWatchArea and GeneratePointerBMP to size new areas and pointer lengths.
        ledScreenConfig lsc=new ledScreenConfig();
        JsonObject ledScreenConfig=jsonobj.getAsJsonObject("ledScreenConfig");
        lsc.setAbcdeMode(ledScreenConfig.get("abcdeMode").getAsString());
        lsc.setBaseColor(ledScreenConfig.get("baseColor").getAsInt());
        lsc.setConfigIndex(ledScreenConfig.get("configIndex").getAsInt());
        lsc.setDataPolar(ledScreenConfig.get("dataPolar").getAsBoolean());
        lsc.setExtendInfo(ledScreenConfig.get("extendInfo").getAsBoolean());
        lsc.setFrequency(ledScreenConfig.get("frequency").getAsInt());
        lsc.setGrayLevel(ledScreenConfig.get("grayLevel").getAsInt());
        lsc.setHeight(ledScreenConfig.get("height").getAsInt());
        lsc.setLineBlank(ledScreenConfig.get("lineBlank").getAsInt());
        lsc.setLineVerify(ledScreenConfig.get("lineVerify").getAsInt());
        lsc.setModel(ledScreenConfig.get("model").getAsString());
        lsc.setOePolar(ledScreenConfig.get("oePolar").getAsBoolean());
        lsc.setScanLine(ledScreenConfig.get("scanLine").getAsInt());
        lsc.setScanMode(ledScreenConfig.get("scanMode").getAsInt());
        lsc.setScreenMirror(ledScreenConfig.get("screenMirror").getAsBoolean());
        lsc.setScreenName(ledScreenConfig.get("screenName").getAsString());
        lsc.setScreenPath(ledScreenConfig.get("screenPath").getAsString());
        lsc.setScreenSplit(ledScreenConfig.get("screenSplit").getAsBoolean());
        lsc.setStrPolar(ledScreenConfig.get("strPolar").getAsBoolean());
        lsc.setWarpBit(ledScreenConfig.get("warpBit").getAsInt());
        lsc.setWarpMode(ledScreenConfig.get("warpMode").getAsString());
        lsc.setWidth(ledScreenConfig.get("width").getAsInt());
        ps.ledScreenConfig = lsc;

        // displayConfig holds the brightness and the automatic open and close schedules. bright
        // and the three enAuto flags are required.
        displayConfig dc=new displayConfig();
        JsonObject displayConfig=jsonobj.getAsJsonObject("displayConfig");
        dc.setBright(displayConfig.get("bright").getAsInt());
        // Close-screen schedule: one flag per calendar unit and per weekday, plus a time object
        // whose single time string is kept as a ShortTime. All thirteen flags and the time are
        // required.
        screenTime close_st=new screenTime();
        JsonObject displayConfig_closeScreenTime=displayConfig.getAsJsonObject("closeScreenTime");
        close_st.setCmpDay(displayConfig_closeScreenTime.get("cmpDay").getAsBoolean());
        close_st.setCmpFRI(displayConfig_closeScreenTime.get("cmpFRI").getAsBoolean());
        close_st.setCmpHour(displayConfig_closeScreenTime.get("cmpHour").getAsBoolean());
        close_st.setCmpMin(displayConfig_closeScreenTime.get("cmpMin").getAsBoolean());
        close_st.setCmpMON(displayConfig_closeScreenTime.get("cmpMON").getAsBoolean());
        close_st.setCmpMonth(displayConfig_closeScreenTime.get("cmpMonth").getAsBoolean());
        close_st.setCmpSAT(displayConfig_closeScreenTime.get("cmpSAT").getAsBoolean());
        close_st.setCmpSec(displayConfig_closeScreenTime.get("cmpSec").getAsBoolean());
        close_st.setCmpSUN(displayConfig_closeScreenTime.get("cmpSUN").getAsBoolean());
        close_st.setCmpTHU(displayConfig_closeScreenTime.get("cmpTHU").getAsBoolean());
        close_st.setCmpTUE(displayConfig_closeScreenTime.get("cmpTUE").getAsBoolean());
        close_st.setCmpWED(displayConfig_closeScreenTime.get("cmpWED").getAsBoolean());
        close_st.setCmpYear(displayConfig_closeScreenTime.get("cmpYear").getAsBoolean());
        ShortTime t=new ShortTime();
        JsonObject displayConfig_closeScreenTime_Time=displayConfig_closeScreenTime.getAsJsonObject("time");
        t.setTime(displayConfig_closeScreenTime_Time.get("time").getAsString());
        close_st.setTime(t);
        dc.setCloseScreenTime(close_st);
        dc.setEnAutoBright(displayConfig.get("enAutoBright").getAsBoolean());
        dc.setEnAutoCloseScreen(displayConfig.get("enAutoCloseScreen").getAsBoolean());
        dc.setEnAutoOpenScreen(displayConfig.get("enAutoOpenScreen").getAsBoolean());
        // The open-screen schedule is read with the same keys and the same requirements as the
        // close-screen schedule, into a separate screenTime and ShortTime.
        screenTime open_st=new screenTime();
        JsonObject displayConfig_openScreenTime=displayConfig.getAsJsonObject("openScreenTime");
        open_st.setCmpDay(displayConfig_openScreenTime.get("cmpDay").getAsBoolean());
        open_st.setCmpFRI(displayConfig_openScreenTime.get("cmpFRI").getAsBoolean());
        open_st.setCmpHour(displayConfig_openScreenTime.get("cmpHour").getAsBoolean());
        open_st.setCmpMin(displayConfig_openScreenTime.get("cmpMin").getAsBoolean());
        open_st.setCmpMON(displayConfig_openScreenTime.get("cmpMON").getAsBoolean());
        open_st.setCmpMonth(displayConfig_openScreenTime.get("cmpMonth").getAsBoolean());
        open_st.setCmpSAT(displayConfig_openScreenTime.get("cmpSAT").getAsBoolean());
        open_st.setCmpSec(displayConfig_openScreenTime.get("cmpSec").getAsBoolean());
        open_st.setCmpSUN(displayConfig_openScreenTime.get("cmpSUN").getAsBoolean());
        open_st.setCmpTHU(displayConfig_openScreenTime.get("cmpTHU").getAsBoolean());
        open_st.setCmpTUE(displayConfig_openScreenTime.get("cmpTUE").getAsBoolean());
        open_st.setCmpWED(displayConfig_openScreenTime.get("cmpWED").getAsBoolean());
        open_st.setCmpYear(displayConfig_openScreenTime.get("cmpYear").getAsBoolean());
        ShortTime t_open=new ShortTime();
        JsonObject displayConfig_openScreenTime_Time=displayConfig_openScreenTime.getAsJsonObject("time");
        t_open.setTime(displayConfig_openScreenTime_Time.get("time").getAsString());
        open_st.setTime(t_open);
        dc.setOpenScreenTime(open_st);
        // updateBright and updateTime are the last required display keys. ps.displayConfig is
        // assigned only after all of them have been read.
        dc.setUpdateBright(displayConfig.get("updateBright").getAsBoolean());
        dc.setUpdateTime(displayConfig.get("updateTime").getAsBoolean());
        ps.displayConfig = dc;

        List<programDescribe> programlist=new ArrayList<programDescribe>();
        // programDescribe must be present and must be an array. Each element becomes one
        // programDescribe, appended in the same order; only its name, waterEdging, playControl and
        // areaArray are read.
        JsonArray jsonarray=jsonobj.getAsJsonArray("programDescribe");
            for (JsonElement programdescribeA : jsonarray) {
            //program describe
            programDescribe pp=new programDescribe();
            // The name is required. The add methods later parse it as prog_N.pcf to number new
            // areas.
            pp.setName(programdescribeA.getAsJsonObject().get("name").getAsString());

            //waterEdging
            waterEdging pd_we = null;
            // The program border is optional. A missing waterEdging, a missing or mistyped key
            // inside it, or any other exception here discards whatever was set. The catch then
            // uses a border of width and height 0, speed 10, mode forward and the default frame
            // pictures.
            try {
                JsonObject programdescribeA_we=programdescribeA.getAsJsonObject().get("waterEdging").getAsJsonObject();
                pd_we=new waterEdging();
                if(programdescribeA_we==null){
                    pd_we.setPictureDownContent(MyApplication.framepath+"down_0.bmp");
                    pd_we.setPictureUpContent(MyApplication.framepath+"down_0.bmp");
                    pd_we.setPictureLeftContent(MyApplication.framepath+"left_0.bmp");
                    pd_we.setPictureRightContent(MyApplication.framepath+"left_0.bmp");
                    pd_we.setMode("forward");
                    pd_we.setSpeed(10);
                }else{
                    pd_we.setWidth(programdescribeA_we.get("width").getAsInt());
                    pd_we.setHeight(programdescribeA_we.get("height").getAsInt());
                    pd_we.setSpeed(programdescribeA_we.get("speed").getAsInt());
                    pd_we.setFlicker(programdescribeA_we.get("flicker").getAsBoolean());
                    // An empty down picture counts as no pictures: all four sides get the default
                    // frame images and mode forward, while the width, height, speed and flicker
                    // read above are kept.
                    if(Strings.isNullOrEmpty(programdescribeA_we.get("pictureDownContent").getAsString())){
                        pd_we.setPictureDownContent(MyApplication.framepath+"down_0.bmp");
                        pd_we.setPictureUpContent(MyApplication.framepath+"down_0.bmp");
                        pd_we.setPictureLeftContent(MyApplication.framepath+"left_0.bmp");
                        pd_we.setPictureRightContent(MyApplication.framepath+"left_0.bmp");
                        pd_we.setMode("forward");
                    }else{
                        // With a non-empty down picture, mode and all four picture keys must be
                        // present, or the catch replaces the whole border.
                        pd_we.setMode(programdescribeA_we.get("mode").getAsString());
                        pd_we.setPictureDownContent(programdescribeA_we.get("pictureDownContent").getAsString());
                        pd_we.setPictureUpContent(programdescribeA_we.get("pictureUpContent").getAsString());
                        pd_we.setPictureLeftContent(programdescribeA_we.get("pictureLeftContent").getAsString());
                        pd_we.setPictureRightContent(programdescribeA_we.get("pictureRightContent").getAsString());
                    }
                }
            }catch (Exception e){
                pd_we=new waterEdging();
                pd_we.setPictureDownContent(MyApplication.framepath+"down_0.bmp");
                pd_we.setPictureUpContent(MyApplication.framepath+"down_0.bmp");
                pd_we.setPictureLeftContent(MyApplication.framepath+"left_0.bmp");
                pd_we.setPictureRightContent(MyApplication.framepath+"left_0.bmp");
                pd_we.setHeight(0);
                pd_we.setWidth(0);
                pd_we.setMode("forward");
                pd_we.setSpeed(10);
            }
            // The program always gets a border bean, read or default, so AddTextArea can call
            // getHeight on it without a null check.
            pp.setWaterEdging(pd_we);

            //playcontrol
            JsonObject programdescribeA_pc=programdescribeA.getAsJsonObject().get("playControl").getAsJsonObject();
            // The play control is required, and its timeMode picks one of three playControl
            // classes from different packages. Each branch writes the mode string itself. For any
            // timeMode other than sequence, fixLength or fixDate, setPlayControl is not called.
            if(programdescribeA_pc.get("timeMode").getAsString().equals("sequence")){
                playControl pc=new playControl();
                pc.setTimeMode("sequence");
                pp.setPlayControl(pc);
            }else if(programdescribeA_pc.get("timeMode").getAsString().equals("fixLength")){
                // Fixed-length play needs an integer timeLong.
                com.velnofen.led.bean.fixlengthPlaycontrol.playControl pc=new com.velnofen.led.bean.fixlengthPlaycontrol.playControl();
                pc.setTimeMode("fixLength");
                pc.setTimeLong(programdescribeA_pc.get("timeLong").getAsInt());
                pp.setPlayControl(pc);
            }else if(programdescribeA_pc.get("timeMode").getAsString().equals("fixDate")){
                com.velnofen.led.bean.fixDatePlaycontrol.playControl pc=new com.velnofen.led.bean.fixDatePlaycontrol.playControl();
                pc.setTimeMode("fixDate");
                // Both comparison flags are set to true whatever the JSON holds. Only the begin
                // and end times are read.
                pc.setCmpDate(true);
                pc.setCmpTime(true);
                Time time=new Time();
                // beginTime and endTime are required objects in fixDate mode, and each needs date,
                // week and time strings.
                JsonObject programdescribeA_pc_beginTime=programdescribeA_pc.getAsJsonObject().get("beginTime").getAsJsonObject();
                time.setDate(programdescribeA_pc_beginTime.get("date").getAsString());
                time.setWeek(programdescribeA_pc_beginTime.get("week").getAsString());
                time.setTime(programdescribeA_pc_beginTime.get("time").getAsString());
                pc.setBeginTime(time);
                Time endtime=new Time();
                JsonObject programdescribeA_pc_endTime=programdescribeA_pc.getAsJsonObject().get("endTime").getAsJsonObject();
                endtime.setDate(programdescribeA_pc_endTime.get("date").getAsString());
                endtime.setWeek(programdescribeA_pc_endTime.get("week").getAsString());
                endtime.setTime(programdescribeA_pc_endTime.get("time").getAsString());
                pc.setEndTime(endtime);
                pp.setPlayControl(pc);
            }

            // areaArray is required and must be an array. Its elements are typed only by the
            // substring tests below, and an element that matches none of them is dropped, so the
            // rebuilt list can be shorter than the JSON one.
            JsonArray programdescribeA_arr=programdescribeA.getAsJsonObject().get("areaArray").getAsJsonArray();
            List<Object> aa=new ArrayList<Object>();
                for (JsonElement areaArrayA : programdescribeA_arr) {
                    // The test runs on the element's whole serialized JSON, keys and values
                    // included, and the first match wins: word, then time, then watch. A text area
                    // matches through its type word. An area of another kind whose text contains
                    // word anywhere, even inside a string value, is also parsed as text.
                    if(areaArrayA.toString().contains("word")){
                        System.out.println("///programdescribe.word");
                        AreaArray textArea=new AreaArray();
                        textArea.setName(areaArrayA.getAsJsonObject().get("name").getAsString());
                        textArea.setType(areaArrayA.getAsJsonObject().get("type").getAsString());
                        // Optional background colour. Without the key it defaults to 0xff000000,
                        // which is opaque black as an Android ARGB colour int.
                        if(areaArrayA.getAsJsonObject().has("extra_fontbgcolor")){
                            textArea.setExtra_fontbgcolor(areaArrayA.getAsJsonObject().get("extra_fontbgcolor").getAsInt());
                        }else{
                            textArea.setExtra_fontbgcolor(0xff000000);
                        }

                        // Optional rotation flag, false when absent.
                        if(areaArrayA.getAsJsonObject().has("extra_rotatetxt")){
                            textArea.setExtra_rotatetxt(areaArrayA.getAsJsonObject().get("extra_rotatetxt").getAsBoolean());
                        }else{
                            textArea.setExtra_rotatetxt(false);
                        }

                        // coordHeight and coordWidth are required. A missing one aborts the whole
                        // parse, unlike the extra_ fields that follow.
                        textArea.setCoordHeight(areaArrayA.getAsJsonObject().get("coordHeight").getAsInt());
                        textArea.setCoordWidth(areaArrayA.getAsJsonObject().get("coordWidth").getAsInt());
                        // A missing or non-numeric font size falls back to 12.
                        try {
                            textArea.setExtra_fontsize(areaArrayA.getAsJsonObject().get("extra_fontsize").getAsInt());
                        }catch (Exception e){
                            textArea.setExtra_fontsize(12);
                        }
                        // From here to extra_fontstyle every extra_ field is optional. A failed
                        // read leaves the field as the new AreaArray holds it, with no substitute
                        // value.
                        try {
                            textArea.setExtra_text(areaArrayA.getAsJsonObject().get("extra_text").getAsString());
                        }catch (Exception e){
                        }

                        try {
                            textArea.setExtra_entermode(areaArrayA.getAsJsonObject().get("extra_entermode").getAsInt());
                        }catch (Exception e){
                        }
                        try {
                            textArea.setExtra_delay(areaArrayA.getAsJsonObject().get("extra_delay").getAsInt());
                        }catch (Exception e){
                        }

                        try {
                            textArea.setExtra_speed(areaArrayA.getAsJsonObject().get("extra_speed").getAsInt());
                        }catch (Exception e){
                        }

                        try {
                            textArea.setExtra_offset_vertical(areaArrayA.getAsJsonObject().get("extra_offset_vertical").getAsInt());
                        }catch (Exception e){
                        }

                        try {
                            textArea.setExtra_font_bold(areaArrayA.getAsJsonObject().get("extra_font_bold").getAsInt());
                        }catch (Exception e){
                        }

                        try {
                            textArea.setExtra_font_italic(areaArrayA.getAsJsonObject().get("extra_font_italic").getAsInt());
                        }catch (Exception e){
                        }

                        try {
                            textArea.setExtra_font_underline(areaArrayA.getAsJsonObject().get("extra_font_underline").getAsInt());
                        }catch (Exception e){
                        }

                        try {
                            textArea.setExtra_fontstyle(areaArrayA.getAsJsonObject().get("extra_fontstyle").getAsInt());
                        }catch (Exception e){
                        }

                        // The position is required, like the size above.
                        textArea.setCoordX(areaArrayA.getAsJsonObject().get("coordX").getAsInt());
                        textArea.setCoordY(areaArrayA.getAsJsonObject().get("coordY").getAsInt());

                        // The text area's own border. width, height, speed, mode and flicker are
                        // all required here.
                        com.velnofen.led.bean.json.text.waterEdging we=new com.velnofen.led.bean.json.text.waterEdging();
                        JsonObject areaArray_we=areaArrayA.getAsJsonObject().getAsJsonObject("waterEdging");
                        we.setWidth(areaArray_we.get("width").getAsInt());
                        we.setHeight(areaArray_we.get("height").getAsInt());
                        we.setSpeed(areaArray_we.get("speed").getAsInt());
                        we.setMode(areaArray_we.get("mode").getAsString());
                        we.setFlicker(areaArray_we.get("flicker").getAsBoolean());
                        // Every branch below replaces the mode read above with forward, so a text
                        // area's border mode always reloads as forward. With pictureDownContent
                        // present, all four pictures are copied. If any of the other three is
                        // missing or mistyped, the catch resets all four to the default frames.
                        if(areaArray_we.get("pictureDownContent")!=null){
                            try {
                                we.setPictureDownContent(areaArray_we.get("pictureDownContent").getAsString());
                                we.setPictureUpContent(areaArray_we.get("pictureUpContent").getAsString());
                                we.setPictureLeftContent(areaArray_we.get("pictureLeftContent").getAsString());
                                we.setPictureRightContent(areaArray_we.get("pictureRightContent").getAsString());
                                we.setMode("forward");
                            }catch (Exception e){
                                we.setPictureDownContent(MyApplication.framepath+"down_0.bmp");
                                we.setPictureUpContent(MyApplication.framepath+"down_0.bmp");
                                we.setPictureLeftContent(MyApplication.framepath+"left_0.bmp");
                                we.setPictureRightContent(MyApplication.framepath+"left_0.bmp");
                                we.setMode("forward");
                            }
                        }else{
                            we.setPictureDownContent(MyApplication.framepath+"down_0.bmp");
                            we.setPictureUpContent(MyApplication.framepath+"down_0.bmp");
                            we.setPictureLeftContent(MyApplication.framepath+"left_0.bmp");
                            we.setPictureRightContent(MyApplication.framepath+"left_0.bmp");
                            we.setMode("forward");
                        }

                        textArea.setWaterEdging(we);

                        // areaDescribe is required, and so are its pictureTotal and
                        // pictureFuseArray.
                        areaDescribe ad=new areaDescribe();
                        JsonObject areaArray_areaDescribe=areaArrayA.getAsJsonObject().getAsJsonObject("areaDescribe");
                        ad.setPictureTotal(areaArray_areaDescribe.get("pictureTotal").getAsInt());
                        JsonArray areaArray_arr_areaDescribe_picfusearr=areaArray_areaDescribe.getAsJsonObject().get("pictureFuseArray").getAsJsonArray();
                        List<pictureFuseArray> list_picfuse=new ArrayList<pictureFuseArray>();
                        for (JsonElement k : areaArray_arr_areaDescribe_picfusearr) {
                            // Each frame needs all eight keys. A frame missing any of them is
                            // skipped silently, so the list can hold fewer entries than
                            // pictureTotal says.
                            try {
                                pictureFuseArray pfa=new pictureFuseArray();
                                pfa.setEnterMode(k.getAsJsonObject().get("enterMode").getAsInt());
                                pfa.setExitMode(k.getAsJsonObject().get("exitMode").getAsInt());
                                pfa.setSpeed(k.getAsJsonObject().get("speed").getAsInt());
                                pfa.setDelay(k.getAsJsonObject().get("delay").getAsInt());
                                pfa.setJumpGrid(k.getAsJsonObject().get("jumpGrid").getAsInt());
                                pfa.setWidth(k.getAsJsonObject().get("width").getAsInt());
                                pfa.setHeight(k.getAsJsonObject().get("height").getAsInt());
                                pfa.setContent(k.getAsJsonObject().get("content").getAsString());
                                list_picfuse.add(pfa);
                            }catch (Exception e){
                            }
                        }
                        ad.setPictureFuseArray(list_picfuse);
                        textArea.setAreaDescribe(ad);
                        aa.add(textArea);

                    }else  if(areaArrayA.toString().contains("time")){
                        System.out.println("///programdescribe.time");
                        // Time area: name, type, size and position are required.
                        com.velnofen.led.bean.json.date.AreaArray timeArea=new com.velnofen.led.bean.json.date.AreaArray();
                        timeArea.setName(areaArrayA.getAsJsonObject().get("name").getAsString());
                        timeArea.setType(areaArrayA.getAsJsonObject().get("type").getAsString());
                        timeArea.setCoordHeight(areaArrayA.getAsJsonObject().get("coordHeight").getAsInt());
                        timeArea.setCoordWidth(areaArrayA.getAsJsonObject().get("coordWidth").getAsInt());
                        timeArea.setCoordX(areaArrayA.getAsJsonObject().get("coordX").getAsInt());
                        timeArea.setCoordY(areaArrayA.getAsJsonObject().get("coordY").getAsInt());
                        com.velnofen.led.bean.json.date.waterEdging we=new com.velnofen.led.bean.json.date.waterEdging();
                        JsonObject areaArray_we=areaArrayA.getAsJsonObject().getAsJsonObject("waterEdging");
                        // The border width is fixed at 64 whatever the JSON holds. Height, speed,
                        // mode and flicker come from the JSON and are required.
                        we.setWidth(64);
                        we.setHeight(areaArray_we.get("height").getAsInt());
                        we.setSpeed(areaArray_we.get("speed").getAsInt());
                        we.setMode(areaArray_we.get("mode").getAsString());
                        we.setFlicker(areaArray_we.get("flicker").getAsBoolean());
                        // If any picture key is missing, get returns null and getAsString throws,
                        // so the catch sets all four pictures to the default frames. Unlike the
                        // text area, the border mode read above is kept.
                        try {
                            we.setPictureDownContent(areaArray_we.get("pictureDownContent").getAsString()==null?null:areaArray_we.get("pictureDownContent").getAsString());
                            we.setPictureUpContent(areaArray_we.get("pictureUpContent").getAsString()==null?null:areaArray_we.get("pictureUpContent").getAsString());
                            we.setPictureLeftContent(areaArray_we.get("pictureLeftContent").getAsString()==null?null:areaArray_we.get("pictureLeftContent").getAsString());
                            we.setPictureRightContent(areaArray_we.get("pictureRightContent").getAsString()==null?null:areaArray_we.get("pictureRightContent").getAsString());
                           }catch (Exception e){
                            we.setPictureDownContent(MyApplication.framepath+"down_0.bmp");
                            we.setPictureUpContent(MyApplication.framepath+"down_0.bmp");
                            we.setPictureLeftContent(MyApplication.framepath+"left_0.bmp");
                            we.setPictureRightContent(MyApplication.framepath+"left_0.bmp");
                        }

                        timeArea.setWaterEdging(we);

                        com.velnofen.led.bean.json.date.areaDescribe ad=new com.velnofen.led.bean.json.date.areaDescribe();
                        JsonObject areaArray_areaDescribe=areaArrayA.getAsJsonObject().getAsJsonObject("areaDescribe");
                        // jetLag and all the show and style keys are required.
                        ad.setJetLag(areaArray_areaDescribe.get("jetLag").getAsString());
                        ad.setShowDate(areaArray_areaDescribe.get("showDate").getAsBoolean());
                        ad.setShowWeek(areaArray_areaDescribe.get("showWeek").getAsBoolean());
                        ad.setShowTime(areaArray_areaDescribe.get("showTime").getAsBoolean());
                        ad.setShowAPM(areaArray_areaDescribe.get("showAPM").getAsBoolean());
                        ad.setDateStyle(areaArray_areaDescribe.get("dateStyle").getAsString());
                        ad.setWeekStyle(areaArray_areaDescribe.get("weekStyle").getAsString());
                        ad.setTimeStyle(areaArray_areaDescribe.get("timeStyle").getAsString());
                        ad.setTimeMode(areaArray_areaDescribe.get("timeMode").getAsString());
                        // Each of these five sizes is required: the catch performs the same read
                        // again, so a missing or non-numeric value still throws out of getps.
                        try {
                            ad.setFontwidth(areaArray_areaDescribe.get("fontWidth").getAsInt());
                        }catch (Exception e){
                            ad.setFontwidth(areaArray_areaDescribe.get("fontWidth").getAsInt());
                        }
                        try {
                            ad.setFontheight(areaArray_areaDescribe.get("fontHeight").getAsInt());
                        }catch (Exception e){
                            ad.setFontheight(areaArray_areaDescribe.get("fontHeight").getAsInt());
                        }
                        try {
                            ad.setPicturewidth(areaArray_areaDescribe.get("pictureWidth").getAsInt());
                        }catch (Exception e){
                            ad.setPicturewidth(areaArray_areaDescribe.get("pictureWidth").getAsInt());
                        }
                        try {
                            ad.setPictureheight(areaArray_areaDescribe.get("pictureHeight").getAsInt());
                        }catch (Exception e){
                            ad.setPictureheight(areaArray_areaDescribe.get("pictureHeight").getAsInt());
                        }
                        try {
                            ad.setLineDistance(areaArray_areaDescribe.get("lineDistance").getAsInt());
                        }catch (Exception e){
                            ad.setLineDistance(areaArray_areaDescribe.get("lineDistance").getAsInt());
                        }
                        // A glyph path that does not contain MyApplication.sdcardpath is taken as
                        // a name under MyApplication.asciipath and gets that prefix, and every
                        // occurrence of the text null is removed. Example: nullASCII-1.bmp becomes
                        // asciipath plus ASCII-1.bmp. An entry that is not a primitive is skipped
                        // by the catch.
                        JsonArray areaArray_arr_areaDescribe_ascii=areaArray_areaDescribe.getAsJsonObject().get("asciiContentArray").getAsJsonArray();
                        List<String> list_ascii=new ArrayList<String>();
                        for (JsonElement k : areaArray_arr_areaDescribe_ascii) {
                            try {
                                if (!k.getAsString().contains(MyApplication.sdcardpath)){
                                    list_ascii.add(MyApplication.asciipath+k.getAsString().replace("null",""));
                                }else{
                                    list_ascii.add(k.getAsString().replace("null",""));
                                }
                            }catch (Exception e){
                            }
                        }
                        ad.setAsciiContentArray(list_ascii);


                        // Same prefixing as the ASCII list, except that the test looks for
                        // asciipath rather than sdcardpath. There is no try here, so a
                        // non-primitive entry makes the whole parse fail.
                        JsonArray areaArray_arr_areaDescribe_chinese=areaArray_areaDescribe.getAsJsonObject().get("chineseContentArray").getAsJsonArray();
                        List<String> list_chinese=new ArrayList<String>();
                        for (JsonElement k : areaArray_arr_areaDescribe_chinese) {
                            if (! k.getAsString().contains(MyApplication.asciipath)) {
                                list_chinese.add(MyApplication.asciipath + k.getAsString().replace("null", ""));
                            } else {
                                list_chinese.add(k.getAsString().replace("null", ""));
                            }

                        }
                        ad.setChineseContentArray(list_chinese);

                        timeArea.setAreaDescribe(ad);
                        aa.add(timeArea);

                    }else if(areaArrayA.toString().contains("watch")){
                        // Watch area: the bean exposes public fields, which are assigned directly.
                        // Name, type, size, position and all six extra_ settings are required.
                        com.velnofen.led.bean.json.clock.AreaArray watchArea=new com.velnofen.led.bean.json.clock.AreaArray();
                        watchArea.name=areaArrayA.getAsJsonObject().get("name").getAsString();
                        watchArea.type=areaArrayA.getAsJsonObject().get("type").getAsString();
                        watchArea.coordHeight=areaArrayA.getAsJsonObject().get("coordHeight").getAsInt();
                        watchArea.coordWidth=areaArrayA.getAsJsonObject().get("coordWidth").getAsInt();
                        watchArea.coordX=areaArrayA.getAsJsonObject().get("coordX").getAsInt();
                        watchArea.coordY=areaArrayA.getAsJsonObject().get("coordY").getAsInt();

                        watchArea.extra_size_369=(areaArrayA.getAsJsonObject().get("extra_size_369").getAsInt());
                        watchArea.extra_size_totalpoint=(areaArrayA.getAsJsonObject().get("extra_size_totalpoint").getAsInt());
                        watchArea.extra_size_hour=(areaArrayA.getAsJsonObject().get("extra_size_hour").getAsInt());
                        watchArea.extra_size_min=(areaArrayA.getAsJsonObject().get("extra_size_min").getAsInt());
                        watchArea.extra_size_sec=(areaArrayA.getAsJsonObject().get("extra_size_sec").getAsInt());
                        watchArea.extra_color=(areaArrayA.getAsJsonObject().get("extra_color").getAsInt());

                        com.velnofen.led.bean.json.clock.waterEdging we=new com.velnofen.led.bean.json.clock.waterEdging();
                        JsonObject areaArray_we=areaArrayA.getAsJsonObject().getAsJsonObject("waterEdging");
                        // As with the time area, the border width is forced to 64. If any picture
                        // key is missing, all four pictures fall back to the default frames
                        // together.
                        we.setWidth(64);
                        we.setHeight(areaArray_we.get("height").getAsInt());
                        we.setSpeed(areaArray_we.get("speed").getAsInt());
                        we.setMode(areaArray_we.get("mode").getAsString());
                        we.setFlicker(areaArray_we.get("flicker").getAsBoolean());
                        try {
                            we.setPictureDownContent(areaArray_we.get("pictureDownContent").getAsString()==null?null:areaArray_we.get("pictureDownContent").getAsString());
                            we.setPictureUpContent(areaArray_we.get("pictureUpContent").getAsString()==null?null:areaArray_we.get("pictureUpContent").getAsString());
                            we.setPictureLeftContent(areaArray_we.get("pictureLeftContent").getAsString()==null?null:areaArray_we.get("pictureLeftContent").getAsString());
                            we.setPictureRightContent(areaArray_we.get("pictureRightContent").getAsString()==null?null:areaArray_we.get("pictureRightContent").getAsString());
                        }catch (Exception e){
                            we.setPictureDownContent(MyApplication.framepath+"down_0.bmp");
                            we.setPictureUpContent(MyApplication.framepath+"down_0.bmp");
                            we.setPictureLeftContent(MyApplication.framepath+"left_0.bmp");
                            we.setPictureRightContent(MyApplication.framepath+"left_0.bmp");
                        }

                        watchArea.setWaterEdging(we);

                        // backgroundContent, jetLag and the three hand arrays are required.
                        com.velnofen.led.bean.json.clock.areaDescribe ad=new com.velnofen.led.bean.json.clock.areaDescribe();
                        JsonObject areaArray_areaDescribe=areaArrayA.getAsJsonObject().getAsJsonObject("areaDescribe");
                        ad.backgroundContent=areaArray_areaDescribe.get("backgroundContent").getAsString();
                        ad.jetLag=areaArray_areaDescribe.get("jetLag").getAsString();
                        // Each hand entry needs content, height, width, startX and startY. An
                        // incomplete entry is skipped, so a list can hold fewer than the 60
                        // entries addWatchArea creates.
                        JsonArray areaArray_arr_areaDescribe_hour=areaArray_areaDescribe.getAsJsonObject().get("hourHandArray").getAsJsonArray();
                        List<PicImageBean> list_hour=new ArrayList<PicImageBean>();
                        for (JsonElement k : areaArray_arr_areaDescribe_hour) {
                            try {
                                PicImageBean pib=new PicImageBean();
                                pib.content=k.getAsJsonObject().get("content").getAsString();
                                pib.height=k.getAsJsonObject().get("height").getAsInt();
                                pib.width=k.getAsJsonObject().get("width").getAsInt();
                                pib.startX=k.getAsJsonObject().get("startX").getAsInt();
                                pib.startY=k.getAsJsonObject().get("startY").getAsInt();
                                list_hour.add(pib);
                            }catch (Exception e){

                            }

                        }
                        ad.hourHandArray=list_hour;
                        JsonArray areaArray_arr_areaDescribe_min=areaArray_areaDescribe.getAsJsonObject().get("minHandArray").getAsJsonArray();
                        List<PicImageBean> list_min=new ArrayList<PicImageBean>();
                        for (JsonElement k : areaArray_arr_areaDescribe_min) {
                            try {
                                PicImageBean pib=new PicImageBean();
                                pib.content=k.getAsJsonObject().get("content").getAsString();
                                pib.height=k.getAsJsonObject().get("height").getAsInt();
                                pib.width=k.getAsJsonObject().get("width").getAsInt();
                                pib.startX=k.getAsJsonObject().get("startX").getAsInt();
                                pib.startY=k.getAsJsonObject().get("startY").getAsInt();
                                list_min.add(pib);
                            }catch (Exception e){

                            }

                        }
                        ad.minHandArray=list_min;
                        JsonArray areaArray_arr_areaDescribe_sec=areaArray_areaDescribe.getAsJsonObject().get("secHandArray").getAsJsonArray();
                        List<PicImageBean> list_sec=new ArrayList<PicImageBean>();
                        for (JsonElement k : areaArray_arr_areaDescribe_sec) {
                            try {
                                PicImageBean pib=new PicImageBean();
                                pib.content=k.getAsJsonObject().get("content").getAsString();
                                pib.height=k.getAsJsonObject().get("height").getAsInt();
                                pib.width=k.getAsJsonObject().get("width").getAsInt();
                                pib.startX=k.getAsJsonObject().get("startX").getAsInt();
                                pib.startY=k.getAsJsonObject().get("startY").getAsInt();
                                list_sec.add(pib);
                            }catch (Exception e){

                            }

                        }
                        ad.secHandArray=list_sec;

                        watchArea.areaDescribe=ad;
                        aa.add(watchArea);
                    }
                }

            // The area list keeps the JSON order of the areas that were recognised.
            pp.setAreaArray(aa);
            programlist.add(pp);

        }
        ps.programDescribe = programlist;

    }else  {
        ps=null;
    }

        return ps;
    }

    /**
     * Serializes the whole of MyApplication.ps with Gson and stores it twice: as a JSONObject in
     * ACache under the key root, and as text in kl.json. The org.json round trip only checks the
     * text; if it throws JSONException, neither copy is written.
     */
    public static void BeanToJsonSave(Context context) {
        Log.v("savejson", "savejson");
        Gson gson = new Gson();
        String s = gson.toJson(MyApplication.ps);
        try {
            JSONObject o = new JSONObject(s);
            // 3600*24*30*12 is 31,104,000, which is 360 days counted in seconds and fits in an
            // int.
            ACache.get(context).put("root", o, 3600 * 24 * 30 * 12);
            // The .json folder must already exist, because only the file is created here. An
            // exception from createNewFile or the write is caught, and nothing is saved.
            File jsonpath=new File(Environment.getExternalStorageDirectory()+"/com.velnofen.led/.json/kl.json");
            if(!jsonpath.exists()){
                try {
                    jsonpath.createNewFile();
                    FileOutputStream fos=new FileOutputStream(jsonpath);
                    // getBytes uses the platform default charset, UTF-8 on Android, which is what
                    // JsonToBean decodes.
                    fos.write(s.getBytes());
                    fos.close();
                }catch (Exception e){

                }
            }else{
                // An existing file is deleted first and then recreated. If creating or writing
                // then fails, the earlier save is gone and only a stack trace is printed.
                jsonpath.delete();
                try {
                    jsonpath.createNewFile();
                    FileOutputStream fos=new FileOutputStream(jsonpath);
                    fos.write(s.getBytes());
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void addProgramNotUsed(Context context, int  startid) {
        // program
        programDescribe pp=new programDescribe();
        // For startid 0 the name is prog_0.pcf. Otherwise the number is the last program's number
        // plus one: a last program prog_4.pcf gives prog_5.pcf. A last name not in the prog_N.pcf
        // form makes Integer.valueOf throw NumberFormatException.
        if(startid==0){
            pp.setName("prog_"+"0"+".pcf");
        }else{
            String maxnumstr= MyApplication.ps.getProgramDescribe().get(MyApplication.ps.getProgramDescribe().size()-1).getName().replace("prog_", "").replace(".pcf", "");
            int maxnum=Integer.valueOf(maxnumstr)+1;
            pp.setName("prog_"+String.valueOf(maxnum)+".pcf");
        }

        // The border has zero width and height and uses the single-colour frame images under
        // external storage.
        waterEdging pd_we=new waterEdging();
        pd_we.setWidth(0);
        pd_we.setHeight(0);
        pd_we.setSpeed(10);
        pd_we.setMode("forward");
        pd_we.setFlicker(false);
        pd_we.setPictureDownContent(Environment.getExternalStorageDirectory()+"/com.velnofen.led/frame/singlecolor/down_0.bmp");
        pd_we.setPictureUpContent(Environment.getExternalStorageDirectory()+"/com.velnofen.led/frame/singlecolor/down_0.bmp");
        pd_we.setPictureLeftContent(Environment.getExternalStorageDirectory()+"/com.velnofen.led/frame/singlecolor/left_0.bmp");
        pd_we.setPictureRightContent(Environment.getExternalStorageDirectory()+"/com.velnofen.led/frame/singlecolor/left_0.bmp");
        pp.setWaterEdging(pd_we);
        // Play control is sequence, one of the three modes getps recognises on reload.
        playControl pc=new playControl();
        pc.setTimeMode("sequence");
        pp.setPlayControl(pc);

    }
    /**
     * Adds a default text area to the current program, saves it, and returns the new area's name.
     * The name can be null when none of the naming branches below matches.
     */
    public static String AddTextArea(Context context) {
        // txt_name mirrors the name given to the new area and is what the caller receives.
        String txt_name=null;
        AreaArray txtAreaArray=new AreaArray();
        com.velnofen.led.bean.json.text.waterEdging we=new com.velnofen.led.bean.json.text.waterEdging();
        we.setFlicker(false);
        we.setHeight(0);
        we.setMode("forward");
        we.setPictureDownContent(MyApplication.framepath+"down_0.bmp");
        we.setPictureLeftContent(MyApplication.framepath+"left_0.bmp");
        we.setPictureRightContent(MyApplication.framepath+"left_0.bmp");
        we.setPictureUpContent(MyApplication.framepath+"down_0.bmp");
        we.setSpeed(10);
        we.setWidth(0);
        txtAreaArray.setWaterEdging(we);

        areaDescribe ad=new areaDescribe();
        ad.setPictureTotal(1);
        List<pictureFuseArray> list_fuse=new ArrayList<pictureFuseArray>();
        // One picture frame with no content, delay 0, enter and exit mode 3, speed 20 and jumpGrid
        // 0.
        pictureFuseArray pfa=new pictureFuseArray();
        pfa.setContent(null);
        pfa.setDelay(0);
        pfa.setEnterMode(3);
        pfa.setExitMode(3);
        // Font colours are Android ARGB ints: 0xffff0000 gives opaque red text on an opaque black
        // 0xff000000 background.
        txtAreaArray.setExtra_fontcolor(0xffff0000);
        txtAreaArray.setExtra_fontbgcolor(0xff000000);
        txtAreaArray.setExtra_fontsize(14);
        txtAreaArray.setExtra_fontstyle(0);
        txtAreaArray.setExtra_font_underline(0);
        txtAreaArray.setExtra_marginstyle("left");
        // The placeholder text comes from the inputtextPls string resource, so it follows the
        // app's language.
        txtAreaArray.setExtra_text(context.getResources().getString(R.string.inputtextPls));
        // The picture frame is sized to the full LED screen, not to the area inside the border
        // computed below.
        pfa.setHeight(MyApplication.ps.getLedScreenConfig().getHeight());
        pfa.setJumpGrid(0);
        pfa.setSpeed(20);
        pfa.setWidth(MyApplication.ps.getLedScreenConfig().getWidth());
        list_fuse.add(pfa);
        ad.setPictureFuseArray(list_fuse);
        txtAreaArray.setAreaDescribe(ad);
        //获取area的大小
        txtAreaArray.setCoordHeight(MyApplication.ps.getLedScreenConfig().getHeight()-MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getWaterEdging().getHeight()*2);
        // The new area fills the screen inside the current program's border, using the border
        // height as its thickness on all four sides. Example: a 64x32 screen with border height 2
        // gives an area of 60x28 at (2,2). With no border, the area covers the whole screen.
        txtAreaArray.setCoordWidth(MyApplication.ps.getLedScreenConfig().getWidth()-MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getWaterEdging().getHeight()*2);
        txtAreaArray.setCoordX(0+MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getWaterEdging().getHeight());
        txtAreaArray.setCoordY(0+MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getWaterEdging().getHeight());
        // In a program with no areas, the first area is always named p0_a0.acf, whatever the
        // program number is.
        if(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().size()==0){
            txtAreaArray.setName("p"+"0"+"_a"+"0"+".acf");
            txt_name="p"+"0"+"_a"+"0"+".acf";
            Log.v("newfilename","p"+"0"+"_a"+"0"+".acf");
        }else{

            // Otherwise the new name continues from the last area in the list. The program number
            // comes from the program name and the area index from the last area's name. Example:
            // program prog_3.pcf with last area p3_a5.acf gives p3_a6.acf. The last name must
            // start with p, that program number and _a, or Integer.valueOf throws
            // NumberFormatException.
            Object temp_obj=MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().size()-1);
            int current_program_index=Integer.valueOf(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getName()
                    .replace("prog_","")
                    .replace(".pcf","")
            );

            // The last area can belong to any of the three area classes, so the same parse is
            // repeated with each type's getName.
            if(temp_obj instanceof AreaArray){
                String current_index=((AreaArray)temp_obj).getName().replace("p"+current_program_index+"_a","")
                        .replace(".acf","");
                txtAreaArray.setName("p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf");
                txt_name="p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf";
            }else if(temp_obj instanceof com.velnofen.led.bean.json.date.AreaArray){
                String current_index=((com.velnofen.led.bean.json.date.AreaArray)temp_obj).getName().replace("p"+current_program_index+"_a","")
                        .replace(".acf","");
                txtAreaArray.setName("p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf");
                txt_name="p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf";
            }else if(temp_obj instanceof com.velnofen.led.bean.json.clock.AreaArray){
                String current_index=((com.velnofen.led.bean.json.clock.AreaArray)temp_obj).getName().replace("p"+current_program_index+"_a","")
                        .replace(".acf","");
                txtAreaArray.setName("p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf");
                txt_name="p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf";
            }
        }
        // The type word is the marker getps looks for when the project is loaded again.
        txtAreaArray.setType("word");
        // The area is appended to the live tree first and the whole project is then written out,
        // so a later load sees the area at the same position.
        MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().add(txtAreaArray);
        BeanToJsonSave(context);
        return txt_name;
    }
    /**
     * Uses the same naming rules as AddTextArea but returns nothing; the name is stored in
     * MainActivity.current_areaname instead.
     */
    public static void AddTimeArea(Context context) {
        //add time
        com.velnofen.led.bean.json.date.AreaArray timeArea=new com.velnofen.led.bean.json.date.AreaArray();
        if(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().size()==0){
            timeArea.setName("p"+"0"+"_a"+"0"+".acf");
        }else{
            Object temp_obj=MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().size()-1);
            int current_program_index=Integer.valueOf(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getName()
                    .replace("prog_","")
                    .replace(".pcf","")
            );
            if(temp_obj instanceof AreaArray){
                String current_index=((AreaArray)temp_obj).getName().replace("p"+current_program_index+"_a","")
                        .replace(".acf","");
                timeArea.setName("p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf");
            }else if(temp_obj instanceof com.velnofen.led.bean.json.date.AreaArray){
                String current_index=((com.velnofen.led.bean.json.date.AreaArray)temp_obj).getName().replace("p"+current_program_index+"_a","")
                        .replace(".acf","");
                timeArea.setName("p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf");
            }else if(temp_obj instanceof com.velnofen.led.bean.json.clock.AreaArray){
                String current_index=((com.velnofen.led.bean.json.clock.AreaArray)temp_obj).getName().replace("p"+current_program_index+"_a","")
                        .replace(".acf","");
                timeArea.setName("p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf");
            }
        }

        timeArea.setType("time");
        // A fixed 32x16 area at the origin, independent of the screen size.
        timeArea.setCoordHeight(16);
        timeArea.setCoordWidth(32);
        timeArea.setCoordX(0);
        timeArea.setCoordY(0);

        com.velnofen.led.bean.json.date.waterEdging we=new com.velnofen.led.bean.json.date.waterEdging();
        we.setFlicker(false);
        we.setHeight(0);
        we.setMode("forward");
        we.setPictureDownContent(MyApplication.framepath+"down_0.bmp");
        we.setPictureLeftContent(MyApplication.framepath+"left_0.bmp");
        we.setPictureRightContent(MyApplication.framepath+"left_0.bmp");
        we.setPictureUpContent(MyApplication.framepath+"down_0.bmp");
        we.setSpeed(10);
        we.setWidth(0);
        timeArea.setWaterEdging(we);

        com.velnofen.led.bean.json.date.areaDescribe ad=new com.velnofen.led.bean.json.date.areaDescribe();
        // Zero time offset; date, week and time are shown, with no AM/PM.
        ad.setJetLag("00:00:00");
        ad.setShowDate(true);
        ad.setShowWeek(true);
        ad.setShowTime(true);
        ad.setShowAPM(false);
        // The date style is MM/DD/YYYY and the time below is 24-hour HH:MM:SS.
        ad.setDateStyle("MM/DD/YYYY");
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        resources.getDisplayMetrics();
        // The week style is English only for English-language locales. Every other locale, and the
        // fallthrough, uses "chinese".
        if(config.locale== Locale.SIMPLIFIED_CHINESE){
            ad.setWeekStyle("chinese");
        }
        else if(Locale.ENGLISH.getLanguage().equals(config.locale.getLanguage())){
            ad.setWeekStyle("english");
        }else{
            ad.setWeekStyle("chinese");
        }

        ad.setTimeStyle("HH:MM:SS");
        ad.setTimeMode("24Hours");
        // Glyphs are 8 wide and 16 high, and areaWidth matches the 32-pixel coordWidth above.
        ad.setFontwidth(8);
        ad.setFontheight(16);
        ad.setPictureheight(16);
        ad.setPicturewidth(16);
        ad.setLineDistance(0);
        ad.setAreaWidth(32);

        List<String> list_ascii=new ArrayList<String>();
        // 128 ASCII glyph paths numbered from 1: i runs from 0 to 127 and the file number is i+1,
        // giving ASCII-1.bmp to ASCII-128.bmp.
        for(int i=0;i<128;i++){
            list_ascii.add(MyApplication.asciipath+"ASCII-"+String.valueOf(i+1)+".bmp");
        }
        ad.setAsciiContentArray(list_ascii);
        List<String> list_chinese=new ArrayList<String>();
        // 15 more glyph paths, GB-1.bmp to GB-15.bmp, in the same asciipath folder.
        for(int i=0;i<15;i++){
            list_chinese.add(MyApplication.asciipath+"GB-"+String.valueOf(i+1)+".bmp");
        }
        ad.setChineseContentArray(list_chinese);

        timeArea.setAreaDescribe(ad);

        //add the area to the current program
        MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().add(timeArea);
        // Records the new area as the current one, then saves the project.
        MainActivity.current_areaname=timeArea.getName();
        BeanToJsonSave(context);
    }


    /**
     * Adds a clock face that fills the whole screen at (0,0), with background bg.bmp and 60 images
     * for each hand, and returns the new area's name.
     */
    public static String addWatchArea(Context context) {
        String txt_name=null;
        com.velnofen.led.bean.json.clock.AreaArray aa=new com.velnofen.led.bean.json.clock.AreaArray();
        com.velnofen.led.bean.json.clock.areaDescribe ad=new com.velnofen.led.bean.json.clock.areaDescribe();
        ad.backgroundContent = MyApplication.watchpath+"bg.bmp";
        ad.jetLag = "0:0:0";


        aa.coordHeight = MyApplication.ps.getLedScreenConfig().getHeight();
        aa.coordWidth = MyApplication.ps.getLedScreenConfig().getWidth();
        aa.extra_color = 0xffff0000;
        aa.extra_size_369 = 3;
        aa.extra_size_totalpoint = 2;
        aa.extra_size_hour = 3;
        aa.extra_size_min = 2;
        aa.extra_size_sec = 1;
        // Each hand gets 60 entries, hour0.bmp to hour59.bmp and likewise for min and sec, one per
        // 6-degree step. This is the same name pattern GeneratePointer writes. Sizes and offsets
        // are stored as zero.
        List<PicImageBean> hourlist=new ArrayList<PicImageBean>();
        for(int i=0;i<60;i++){
            PicImageBean hourbean=new PicImageBean();
            hourbean.content = MyApplication.watchpath+"hour"+i+".bmp";
            hourbean.height = 0;
            hourbean.startX = 0;
            hourbean.startY = 0;
            hourbean.width = 0;
            hourlist.add(hourbean);
        }
        ad.hourHandArray = hourlist;

        List<PicImageBean> minlist=new ArrayList<PicImageBean>();
        for(int i=0;i<60;i++){
            PicImageBean minbean=new PicImageBean();
            minbean.content = MyApplication.watchpath+"min"+i+".bmp";
            minbean.height = 0;
            minbean.startX = 0;
            minbean.startY = 0;
            minbean.width = 0;
            minlist.add(minbean);
        }
        ad.minHandArray = minlist;

        List<PicImageBean> seclist=new ArrayList<PicImageBean>();
        for(int i=0;i<60;i++){
            PicImageBean secbean=new PicImageBean();
            secbean.content = MyApplication.watchpath+"sec"+i+".bmp";
            secbean.height = 0;
            secbean.startX = 0;
            secbean.startY = 0;
            secbean.width = 0;
            seclist.add(secbean);
        }
        ad.secHandArray = seclist;

        com.velnofen.led.bean.json.clock.waterEdging we=new com.velnofen.led.bean.json.clock.waterEdging();
        we.flicker = false;
        we.height = 0;
        we.mode = "forward";
        we.pictureDownContent = MyApplication.framepath+"down_0.bmp";
        we.pictureLeftContent = MyApplication.framepath+"left_0.bmp";
        we.pictureRightContent = MyApplication.framepath+"left_0.bmp";
        we.pictureUpContent = MyApplication.framepath+"down_0.bmp";
        we.speed = 10;
        we.width = 0;

        aa.waterEdging = we;
        aa.areaDescribe = ad;
        aa.coordX = 0;
        aa.coordY = 0;
        // GetAreaNumbers counts the current program's areas. With none, the name is p0_a0.acf, as
        // in AddTextArea.
        if(GetAreaNumbers()==0){
            aa.setName("p"+"0"+"_a"+"0"+".acf");
            txt_name="p"+"0"+"_a"+"0"+".acf";
        }else{

            // Otherwise the name continues from the last area exactly as in AddTextArea: a last
            // area p2_a4.acf in prog_2.pcf gives p2_a5.acf.
            Object temp_obj=MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().size()-1);
            int current_program_index=Integer.valueOf(MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getName()
                    .replace("prog_","")
                    .replace(".pcf","")
            );

            if(temp_obj instanceof AreaArray){
                String current_index=((AreaArray)temp_obj).getName()
                        .replace("p"+current_program_index+"_a","")
                        .replace(".acf","");
                aa.name = "p"+current_program_index +"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf";
                txt_name="p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf";
            }else if(temp_obj instanceof com.velnofen.led.bean.json.date.AreaArray){
                String current_index=((com.velnofen.led.bean.json.date.AreaArray)temp_obj).getName()
                        .replace("p"+current_program_index+"_a","")
                        .replace(".acf","");
                aa.name = "p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf";
                txt_name="p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf";
            }else if(temp_obj instanceof com.velnofen.led.bean.json.clock.AreaArray){
                String current_index=((com.velnofen.led.bean.json.clock.AreaArray)temp_obj).getName()
                        .replace("p"+current_program_index+"_a","")
                        .replace(".acf","");
                aa.name = "p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf";
                txt_name="p"+current_program_index+"_a"+String.valueOf(Integer.valueOf(current_index)+1)+".acf";
            }
        }
        // getps tests for watch last of its three tests, so this area is read back as a watch only
        // if its serialized JSON contains neither word nor time.
        aa.type = "watch";
        aa.extra_color = 0xffff0000;

        // The area is appended, made current and saved before the UI is notified.
        MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().add(aa);
        MainActivity.current_areaname = aa.name;
        Log.v("clock", "addedclock.name=" + aa.name);
        BeanToJsonSave(context);
        // Message 1001 is sent to MainActivity.handler only when that handler exists. Without it,
        // the area is still added and saved.
        if (MainActivity.handler != null)
            MainActivity.handler.obtainMessage(1001).sendToTarget();
        return txt_name;
    }
    /**
     * The loop counts one per element, so the result equals the size of the current program's area
     * list.
     */
    public static int GetAreaNumbers(){
        List<Object> list = MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray();
        int i=0;
        for(int j=0;j<list.size();j++){
            i++;
        }
        return i;
    }
    /**
     * Derives three pointer lengths from the screen config and draws 60 bitmaps for each hand.
     */
    public static void GeneratePointerBMP(Context context, int pointcolor) {
        int w=MyApplication.ps.ledScreenConfig.getWidth();
        int h=MyApplication.ps.ledScreenConfig.getHeight();
        int hourlen = 0;
        // Lengths scale from the shorter screen side. The hour hand is 80% of that side, the
        // minute hand 80% of the hour hand and the second hand 80% of the minute hand, each
        // truncated. Example: 64x32 gives 32*0.8=25.6, truncated to 25, then 25*0.8=20 and
        // 20*0.8=16. The widths 30, 24 and 18 are passed unchanged.
        if(w>=h){
            hourlen=(int)(h*0.8);
        }else{
            hourlen=(int)(w*0.8);
        }
        int minlen=(int)(hourlen*0.8);
        int seclen=(int)(minlen*0.8);

        GeneratePointer(context,"hour",hourlen,30,pointcolor);
        GeneratePointer(context,"min",minlen,24,pointcolor);
        GeneratePointer(context,"sec",seclen,18,pointcolor);
    }
    /**
     * Writes 60 pointer bitmaps, named pointername followed by 0 to 59, into the .watch folder
     * under external storage, creating the folder first when needed.
     */
    public static void GeneratePointer(Context context, String pointername,int pointerlen,int pointerw, int pointcolor){
        String sdcardpath=Environment.getExternalStorageDirectory()+"/com.velnofen.led/.watch";
        if(!new File(sdcardpath).exists()){
            new File(sdcardpath).mkdirs();
        }
        // one bitmap per 6 degrees, i.e. 60 pointer positions
        for(int i=0;i<360;i++){
            // Only multiples of 6 are drawn, and i/6 is the file number: angle 90 becomes file 15
            // and angle 354 becomes file 59.
            if(i%6==0){
                String bmppath=sdcardpath+"/"+pointername+i/6+".bmp";
                // The HourPointer view gets the length, the angle in degrees and the width; the
                // colour is set afterwards.
                HourPointer hp=new HourPointer(context,pointerlen,i,pointerw);
                hp.setDotcolor(pointcolor);
                try {
                    BitmapUtil _bmpUtil=new BitmapUtil();
                    // The bitmap is MainActivity.width by MainActivity.height, not the LED screen
                    // config size, so those fields must be set before this runs.
                    BitmapEx bmpEx = new BitmapEx(_bmpUtil.convertViewToBitmap(hp, MainActivity.width, MainActivity.height));
                    // An error opening or writing one file is swallowed and the loop moves on,
                    // leaving that position without a file.
                    bmpEx.saveAsBMP(new FileOutputStream(bmppath));
                } catch (FileNotFoundException e) {
                } catch (IOException e) {

                }
            }
        }
    }
    /**
     * Draws the dial with radius r minus space on a bitmap shrunk by space on each side, and saves
     * it as .watch/bg.bmp under MyApplication.sdcardpath. Example: r 32, a 64x64 size and space 2
     * give radius 30 on a 60x60 bitmap. File errors are swallowed.
     */
    public static void GenerateWatchBg(Context context, int dotcolor, int r, int extra_size_369,int extra_size_totalpoint,
                                       String bgpath, int width, int height, int space) {
        Log.v("GenerateWatchBg",dotcolor+","+r+","+extra_size_369+","+extra_size_totalpoint+","+bgpath+","+space);
        DragScaleView_WatchView _watchview=new DragScaleView_WatchView(context,dotcolor,r-space,extra_size_369,extra_size_totalpoint);
        _watchview.setDotcolor(dotcolor);
        try {
            BitmapUtil _bmpUtil=new BitmapUtil();
            BitmapEx bmpEx = new BitmapEx(_bmpUtil.convertViewToBitmap(_watchview, width-space*2, height-space*2));
            bmpEx.saveAsBMP(new FileOutputStream(MyApplication.sdcardpath+".watch/bg.bmp"));
        } catch (FileNotFoundException e) {
        } catch (IOException e) {

        }
    }
    /**
     * Scans the current program's areas of the three known classes for an exact name match.
     * Returns the index of the last match, or -1 when there is none; elements of any other class
     * are ignored.
     */
    public static int GetIndexByName(String name){
        int value=-1;
        Log.v("delete","jsondeal.name="+ name);
        Log.v("delete","jsondeal.currentProgramIndex="+ MyApplication.currentProgramIndex);
        Log.v("delete","jsondeal.current_areaname="+ MainActivity.current_areaname);
        for (int i = 0; i < MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().size(); i++) {
            if (MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(i) instanceof AreaArray) {
                if (((AreaArray) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(i)).getName().equals(name)) {
                    // There is no break, so a later area with the same name overwrites the index
                    // and duplicates yield the last position.
                    value = i;
                }
            }else if (MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(i) instanceof com.velnofen.led.bean.json.date.AreaArray) {
                if (((com.velnofen.led.bean.json.date.AreaArray) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(i)).getName().equals(name)) {
                    value = i;
                }
            }else if (MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(i) instanceof com.velnofen.led.bean.json.clock.AreaArray) {
                if (((com.velnofen.led.bean.json.clock.AreaArray) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex).getAreaArray().get(i)).getName().equals(name)) {
                    value = i;
                }
            }
        }
        return value;
    }
}

/*
 * Reads JSON into Gson trees and copies values from them into the LED screen model. reader2Json,
 * file2Json and asset2Json produce a JsonObject, or null on failure. json2Screen then walks the
 * sections of that object and builds config objects, programs and their areas. Most values are
 * copied by setMember, which uses reflection to call a setter or write a public field, choosing
 * the JsonElement getter from the target's declared type. gsonGetObj returns null for a missing or
 * mistyped section, and setMember returns early on a null object, so an absent section leaves the
 * new object's defaults in place.
 */
package com.soldanor.led.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.Border;
import com.soldanor.led.bean.json.DisplayConfig;
import com.soldanor.led.bean.json.GlowArea;
import com.soldanor.led.bean.json.ImageArea;
import com.soldanor.led.bean.json.LedScreenConfig;
import com.soldanor.led.bean.json.PlayControl;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.bean.json.ScanDotConfig;
import com.soldanor.led.bean.json.Screen;
import com.soldanor.led.bean.json.ScreenTime;
import com.soldanor.led.bean.json.ShortTime;
import com.soldanor.led.bean.json.SlideArea;
import com.soldanor.led.bean.json.Time;
import com.soldanor.led.bean.json.TopLevelConfig;
import com.soldanor.led.bean.json.clock.ClockArea;
import com.soldanor.led.bean.json.clock.ClockAreaDescribe;
import com.soldanor.led.bean.json.date.CalendarArea;
import com.soldanor.led.bean.json.date.CalendarAreaDescribe;
import com.soldanor.led.bean.json.text.TextArea;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class JsonDeal {

    
    /**
     * 读取 JSON 到JsonObject
     */
    public static JsonObject reader2Json(Reader reader) {
        // Only a JSON object at the top level is accepted; a document that is an array or a
        // primitive yields null, and Gson's parse exceptions reach the caller.
        JsonElement element = new JsonParser().parse(reader);
        if (element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        return null;
    }

    public static JsonObject file2Json(String fileName) {
        JsonObject json;
        // FileReader decodes with the platform default charset, unlike asset2Json, which decodes
        // UTF-8; a missing file or malformed JSON returns null, and try-with-resources closes the
        // reader.
        try (Reader reader = new FileReader(fileName)) {
            json = reader2Json(reader);
        } catch (Exception e) {
            return null;
        }
        return json;
    }

    public static JsonObject asset2Json(String fileName) {
        JsonObject json;
        // Opens the file from the Android assets of the application context; any failure,
        // including a missing asset, returns null.
        try (Reader reader = new  InputStreamReader(App.obj.getApplicationContext().getAssets().open(fileName), StandardCharsets.UTF_8)) {
            json = reader2Json(reader);
        } catch (Exception e) {
            return null;
        }
        return json;
    }

    public static JsonObject gsonGetObj(JsonObject json, String field) {
        try {
            // Returns null when the field is absent, when json itself is null, or when the value
            // is not an object, because the cast failure is caught.
            return json.getAsJsonObject(field);
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonArray gsonGetArray(JsonObject json, String field) {
        try {
            // Same null rules as gsonGetObj, applied to array values.
            return json.getAsJsonArray(field);
        } catch (Exception e) {
            return null;
        }
    }

    public static Method gsonGetAsMethod(JsonElement element, String jsonType) throws NoSuchMethodException, SecurityException {
        // Capitalises the first letter of the type's simple name and looks up the matching getter
        // on the element, e.g. "int" gives getAsInt, "String" gives getAsString and "boolean"
        // gives getAsBoolean; a type with no such getter, such as "Integer", throws
        // NoSuchMethodException.
        jsonType = jsonType.substring(0, 1).toUpperCase() + jsonType.substring(1);
        return element.getClass().getMethod("getAs" + jsonType);
    }

    /**
     * Copies one value from json into obj. A key of the form "setXxx" names a setter, and its JSON
     * field is the key without "set" and with the first letter lowered. Any other key is used both
     * as the JSON field and as a public field of obj. A missing JSON value leaves the target
     * untouched, and any reflection or conversion error is logged instead of thrown.
     */
    public static void setMember(Object obj, String key, JsonObject json) {
        if (obj == null || json == null) {
            return;
        }
        Class<?> cls = obj.getClass();

        try {
            if (key.startsWith("set") && key.length() > 3 && Character.isUpperCase(key.charAt(3))) {
                // e.g. "setSpeed" reads JSON "speed", and "setExtra_text" reads "extra_text".
                String fieldName = key.substring(3, 4).toLowerCase() + key.substring(4);
                JsonElement element = json.get(fieldName);
                if (element == null) {
                    return;
                }
                // The first public method with this name and one parameter is used, and its
                // parameter's simple type picks the getter, so setSpeed(int) receives
                // element.getAsInt().
                for (Method m : cls.getMethods()) {
                    Class<?>[] pts = m.getParameterTypes();
                    if (m.getName().equals(key) && pts.length == 1) {
                        m.invoke(obj, gsonGetAsMethod(element, pts[0].getSimpleName()).invoke(element));
                        break;
                    }
                }
            } else {
                JsonElement element = json.get(key);
                if (element == null) {
                    return;
                }
                // getField finds only public fields, inherited ones included; a key with no such
                // field throws NoSuchFieldException, which is logged below.
                Field m = cls.getField(key);
                m.set(obj, gsonGetAsMethod(element, m.getType().getSimpleName()).invoke(element));
            }
        } catch (Exception e) {
            log.e(e);
        }
    }

    /**
     * Reads the "waterEdging" object of the given program or area JSON into a new Border; without
     * that object every Border field keeps its default.
     */
    public static Border json2Border(JsonObject json) {
        Border border = new Border();

        JsonObject obj = gsonGetObj(json, "waterEdging");
        
        setMember(border, "setSpeed", obj);
        setMember(border, "setFlicker", obj);
        setMember(border, "setMode", obj);
        setMember(border, "setPictureDownContent", obj);
        setMember(border, "setPictureUpContent", obj);
        setMember(border, "setPictureLeftContent", obj);
        setMember(border, "setPictureRightContent", obj);
        setMember(border, "setHeight", obj);
        return border;
    }

    /**
     * 读取部分参数
     */
    public static void json2Screen(JsonObject json, Screen screen) {
        // Only the sections named below are read and other members are ignored; a null argument
        // changes nothing.
        if (json == null || screen == null) {
            return;
        }
        // topLevelConfig is always replaced by a fresh object, even when the JSON has no such
        // section.
        TopLevelConfig topLevelConfig = new TopLevelConfig();
        JsonObject obj = gsonGetObj(json, "topLevelConfig");
        setMember(topLevelConfig, "setColorThreshold", obj);
        screen.topLevelConfig = topLevelConfig;

        obj = gsonGetObj(json, "ledScreenConfig");
        if (obj != null) {
            // ledScreenConfig is bound whole by Gson and replaces the old one only when the
            // section is present; scanDotConfig below works the same way.
            LedScreenConfig ledScreenConfig = new Gson().fromJson(obj, LedScreenConfig.class);
            screen.ledScreenConfig = ledScreenConfig;
            ledScreenConfig.screenPath = null; // 不来自文件
            ledScreenConfig.screenName = null;
        }

        obj = gsonGetObj(json, "scanDotConfig");
        if (obj != null) {
            ScanDotConfig scanDotConfig = new Gson().fromJson(obj, ScanDotConfig.class);
            screen.scanDotConfig = scanDotConfig;
        }

        // displayConfig, unlike the Gson-bound sections, is always rebuilt and replaced, so any of
        // its members missing from the JSON return to their defaults.
        DisplayConfig displayConfig = new DisplayConfig();
        obj = gsonGetObj(json, "displayConfig");
        setMember(displayConfig, "setBright", obj);
        setMember(displayConfig, "setEnAutoBright", obj);
        setMember(displayConfig, "setEnAutoCloseScreen", obj);
        setMember(displayConfig, "setEnAutoOpenScreen", obj);
        setMember(displayConfig, "setUpdateBright", obj);
        setMember(displayConfig, "setUpdateTime", obj);
        
        
          // The close and open schedules are nested under displayConfig; if displayConfig is
          // absent, obj is null and both schedules keep their defaults.
          ScreenTime closeScreenTime = new ScreenTime();
          JsonObject obj1 = gsonGetObj(obj, "closeScreenTime");
          setMember(closeScreenTime, "setCmpDay", obj1);
          setMember(closeScreenTime, "setCmpFRI", obj1);
          setMember(closeScreenTime, "setCmpHour", obj1);
          setMember(closeScreenTime, "setCmpMin", obj1);
          setMember(closeScreenTime, "setCmpMON", obj1);
          setMember(closeScreenTime, "setCmpMonth", obj1);
          setMember(closeScreenTime, "setCmpSAT", obj1);
          setMember(closeScreenTime, "setCmpSec", obj1);
          setMember(closeScreenTime, "setCmpSUN", obj1);
          setMember(closeScreenTime, "setCmpTHU", obj1);
          setMember(closeScreenTime, "setCmpTUE", obj1);
          setMember(closeScreenTime, "setCmpWED", obj1);
          setMember(closeScreenTime, "setCmpYear", obj1);
          ShortTime shortTime1 = new ShortTime();
          // The time value is read from a nested object, so the expected JSON shape is
          // closeScreenTime.time.time.
          setMember(shortTime1, "setTime", gsonGetObj(obj1, "time"));
          closeScreenTime.setTime(shortTime1);
          displayConfig.setCloseScreenTime(closeScreenTime);
          ScreenTime openScreenTime = new ScreenTime();
          JsonObject obj2 = gsonGetObj(obj, "openScreenTime");
          setMember(openScreenTime, "setCmpDay", obj2);
          setMember(openScreenTime, "setCmpFRI", obj2);
          setMember(openScreenTime, "setCmpHour", obj2);
          setMember(openScreenTime, "setCmpMin", obj2);
          setMember(openScreenTime, "setCmpMON", obj2);
          setMember(openScreenTime, "setCmpMonth", obj2);
          setMember(openScreenTime, "setCmpSAT", obj2);
          setMember(openScreenTime, "setCmpSec", obj2);
          setMember(openScreenTime, "setCmpSUN", obj2);
          setMember(openScreenTime, "setCmpTHU", obj2);
          setMember(openScreenTime, "setCmpTUE", obj2);
          setMember(openScreenTime, "setCmpWED", obj2);
          setMember(openScreenTime, "setCmpYear", obj2);
          ShortTime shortTime2 = new ShortTime();
          setMember(shortTime2, "setTime", gsonGetObj(obj2, "time"));
          openScreenTime.setTime(shortTime2);
          displayConfig.setOpenScreenTime(openScreenTime);
          screen.displayConfig = displayConfig;
          
          // Without a programDescribe array the method returns before screen.programDescribe is
          // touched, so the existing programs stay; with the array, that list is cleared before
          // the entries are read.
          JsonArray programDescribeJsonArray = gsonGetArray(json, "programDescribe");
          if (programDescribeJsonArray == null) {
              return;
          }
          screen.programDescribe.clear();

          for (JsonElement programDescribeJsonElement : programDescribeJsonArray) {
              // Entries that are not objects are skipped, and the loop goes on.
              if (!programDescribeJsonElement.isJsonObject()) {
                  continue;
              }
              JsonObject programDescribeJson = programDescribeJsonElement.getAsJsonObject();
              Program program = new Program(screen);
              setMember(program, "setCreateTime", programDescribeJson);
              program.setWaterEdging(json2Border(programDescribeJson));
              // playControl, beginTime and endTime may each be missing; the new objects then keep
              // their defaults but are still attached to the program.
              JsonObject playControlJson = gsonGetObj(programDescribeJson, "playControl");
              PlayControl playControl = new PlayControl();
              setMember(playControl, "setTimeMode", playControlJson);
              Time beginTime = new Time();
              JsonObject beginTimeJson = gsonGetObj(playControlJson, "beginTime");
              setMember(beginTime, "setDate", beginTimeJson);
              setMember(beginTime, "setWeek", beginTimeJson);
              setMember(beginTime, "setTime", beginTimeJson);
              playControl.setBeginTime(beginTime);
              Time endTime = new Time();
              JsonObject endTimeJson = gsonGetObj(playControlJson, "endTime");
              setMember(endTime, "setDate", endTimeJson);
              setMember(endTime, "setWeek", endTimeJson);
              setMember(endTime, "setTime", endTimeJson);
              playControl.setEndTime(endTime);
              setMember(playControl, "setTimeLong", playControlJson);
              program.setPlayControl(playControl);
              // clearAreas is called before the areaArray check, so it runs even when that array
              // is absent and the area loop is skipped.
              program.clearAreas();
              JsonArray areaJsonArray = gsonGetArray(programDescribeJson, "areaArray");
              if (areaJsonArray == null) {
                  continue;
              }
              for (JsonElement areaObjectJsonElement : areaJsonArray) {
                  if (!areaObjectJsonElement.isJsonObject()) {
                      continue;
                  }
                  JsonObject areaJson= areaObjectJsonElement.getAsJsonObject();
                  String type;
                  try {
                      // An area with no "type", or whose type is not a string, is skipped.
                      type = areaJson.get("type").getAsString();
                  } catch (Exception e) {
                      continue;
                  }
                  // 文字、图片、日历、时钟区域会被创建
                  Area areaObject = null;
                  // Type matching is case-sensitive; a "word" area whose subType is neither
                  // "text" nor "slide" is skipped.
                  if (type.equals("word")) {
                      String subType = null;
                      try {
                          // A missing or non-string subType leaves null, which selects TextArea.
                          subType = areaJson.get("subType").getAsString();
                      } catch (Exception e) {
                      }
                      if (subType == null || subType.equals("text")) {
                          areaObject = new TextArea(program);
                      } else if (subType.equals("slide")) {
                          areaObject = new SlideArea(program);
                      }
                  }
                  else if (type.equals("time")) {
                      areaObject = new CalendarArea(program);
                  }else if (type.equals("watch")) {
                      areaObject = new ClockArea(program);
                  }
                  // Any other type value is skipped.
                  if (areaObject == null) {
                      continue;
                  }
                  // Position, size and border are set on every kind of area before the
                  // type-specific blocks.
                  setMember(areaObject, "setCoordX", areaJson);
                  setMember(areaObject, "setCoordY", areaJson);
                  setMember(areaObject, "setCoordWidth", areaJson);
                  setMember(areaObject, "setCoordHeight", areaJson);
                  areaObject.waterEdging = json2Border(areaJson);
                  // The instanceof checks are independent rather than else-if, so an area runs
                  // every block whose class it belongs to.
                  if (areaObject instanceof ImageArea) {
                      ImageArea imageArea = (ImageArea)areaObject;
                      setMember(imageArea, "setExtra_entermode", areaJson);
                      setMember(imageArea, "setExtra_speed", areaJson);
                      setMember(imageArea, "setExtra_delay", areaJson);
                  }

                  if (areaObject instanceof TextArea) {
                      TextArea textArea = (TextArea)areaObject;
                      // Keys without the set prefix write public fields directly, e.g.
                      // "extra_fontsize" sets textArea.extra_fontsize.
                      setMember(textArea, "extra_marginstyle", areaJson);
                      setMember(textArea, "extra_rotatetxt", areaJson);
                      setMember(textArea, "extra_offset_vertical", areaJson);
                      setMember(textArea, "letterSpace", areaJson);
                      setMember(textArea, "lineSpace", areaJson);
                      setMember(textArea, "verticalScaleFactor", areaJson);
                      setMember(textArea, "extra_fontfamily", areaJson);
                      setMember(textArea, "extra_fontsize", areaJson);
                      setMember(textArea, "extra_fontbgcolor", areaJson);
                      setMember(textArea, "extra_fontcolor", areaJson);
                      setMember(textArea, "extra_font_bold", areaJson);
                      setMember(textArea, "extra_font_italic", areaJson);
                      setMember(textArea, "extra_font_underline", areaJson);
                      setMember(textArea, "extra_marginstyle", areaJson);
                      setMember(textArea, "extra_marginstyle", areaJson);
                      setMember(textArea, "setExtra_text", areaJson);
                      // updateTypeface and updateLayout are called after all text fields are set,
                      // so they see the final font, spacing and text values.
                      textArea.updateTypeface();
                      textArea.updateLayout();
                  }
                  if (areaObject instanceof SlideArea) {
                      SlideArea slideArea = (SlideArea) areaObject;
                      JsonArray jsonArray = gsonGetArray(areaJson, "items");
                      if (jsonArray != null) {
                          for (JsonElement itemJsonElement : jsonArray) {
                              if (!itemJsonElement.isJsonObject()) {
                                  continue;
                              }
                              JsonObject itemJson = itemJsonElement.getAsJsonObject();
                              // Each item is appended to the list before its fields are filled, in
                              // array order.
                              SlideArea.Item item = new SlideArea.Item();
                              slideArea.items.add(item);
                              setMember(item, "src", itemJson);
                              setMember(item, "scale", itemJson);
                              setMember(item, "rotate", itemJson);
                              setMember(item, "mirror", itemJson);
                          }
                      }
                  }

                  if (areaObject instanceof CalendarArea) {
                      CalendarArea calendarArea = (CalendarArea)areaObject;
                      
                      setMember(calendarArea, "extra_fontsize", areaJson);
                      setMember(calendarArea, "extra_fontcolor", areaJson);
                      JsonObject areaDescribeJson = gsonGetObj(areaJson, "areaDescribe");
                      // A new CalendarAreaDescribe is handed to setAreaDescribe even when
                      // areaDescribe is missing from the JSON.
                      CalendarAreaDescribe calendarAreaDescribe = new CalendarAreaDescribe();
                      setMember(calendarAreaDescribe, "setJetLag", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setShowDate", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setShowWeek", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setShowTime", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setShowAPM", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setDateStyle", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setWeekStyle", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setTimeStyle", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setTimeMode", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setFontWidth", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setFontHeight", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setPictureWidth", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setPictureHeight", areaDescribeJson);
                      setMember(calendarAreaDescribe, "setLineDistance", areaDescribeJson);
                      setMember(calendarAreaDescribe, "singleLine", areaDescribeJson);
                      setMember(calendarAreaDescribe, "singleLineSpace", areaDescribeJson);
                      calendarArea.setAreaDescribe(calendarAreaDescribe);
                  }

                  if (areaObject instanceof ClockArea) {
                      ClockArea clockArea = (ClockArea)areaObject;
                      setMember(clockArea, "setExtra_size_point_369", areaJson);
                      setMember(clockArea, "setExtra_size_point_hour", areaJson);
                      setMember(clockArea, "setExtra_size_hand_hour", areaJson);
                      setMember(clockArea, "setExtra_size_hand_minute", areaJson);
                      setMember(clockArea, "setExtra_size_hand_second", areaJson);
                      setMember(clockArea, "setExtra_color", areaJson);

                      ClockAreaDescribe clockAreaDescribe = new ClockAreaDescribe();
                      JsonObject areaDescribeJson = gsonGetObj(areaJson, "areaDescribe");
                      // Only jetLag is read, as a public field; the new describe object replaces
                      // clockArea.areaDescribe either way.
                      setMember(clockAreaDescribe, "jetLag", areaDescribeJson);
                      clockArea.areaDescribe = clockAreaDescribe;
                  }

                  if (areaObject instanceof GlowArea) {
                      GlowArea glowArea = (GlowArea) areaObject;
                      JsonObject areaDescribeJson = gsonGetObj(areaJson, "areaDescribe");
                      // GlowArea fills its existing areaDescribe in place rather than replacing
                      // it, and setMember returns at once if that object is null.
                      setMember(glowArea.areaDescribe, "display", areaDescribeJson);
                      setMember(glowArea.areaDescribe, "speed", areaDescribeJson);

                      setMember(glowArea, "uri", areaJson);
                      setMember(glowArea, "fgType", areaJson);
                      setMember(glowArea, "bgType", areaJson);
                      setMember(glowArea, "bgFit", areaJson);
                      setMember(glowArea, "bgSize", areaJson);
                      setMember(glowArea, "bgSpace", areaJson);
                      setMember(glowArea, "bgColor", areaJson);
                  }
              }
          }

    }
}

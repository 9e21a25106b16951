/*
 * Pulls one value by name out of a JSON or XML string; the XML path encodes the string as UTF-8
 * bytes and passes that stream to a pull-parser scan that stops at the first matching element.
 */
package com.garbelix.operations.migrate.utils;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataInterchangeFormatUtils {
    public static String getValueByKeyFromJson(String jsonStr, String key) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        // isNull is true both for an absent key and for a JSON null, so either gives an empty
        // string; only top-level keys are looked up.
        if (json.isNull(key)) { //判断key是否存在
            return "";
        } else {
            return json.getString(key);
        }
    }

    public static String getValueByKeyFromXml(String xmlStr, String key) throws IOException, XmlPullParserException {
        InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
        String result = getValueFromXml(inputStream, key);
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getValueFromXml(InputStream xmlInputStream, String key) throws XmlPullParserException, IOException {

        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        pullParser.setInput(xmlInputStream, "UTF-8"); //设置输入流 并指明编码方式

        int eventType = pullParser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Matches the first start tag with this name at any depth, e.g. key b in
            // <a><b>1</b><b>2</b></a> gives 1; nextText fails if that element holds child
            // elements.
            if (eventType == XmlPullParser.START_TAG && TextUtils.equals(pullParser.getName(), key)) {
                return pullParser.nextText();
            }
            eventType = pullParser.next();
        }

        return "";
    }
}

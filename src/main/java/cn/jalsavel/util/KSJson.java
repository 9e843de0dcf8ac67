/*
 * Turns org.json objects into plain HashMap and ArrayList trees. toMap and toList both pass every
 * value through toValue, which recurses into nested objects and arrays and maps JSONObject.NULL to
 * null.
 */
package cn.jalsavel.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON转Map/List（逐层转换，JSON null 转为 null）
 */
public class KSJson {

    public static Map toMap(JSONObject json) throws JSONException {
        Map map = new HashMap();
        // HashMap keeps no key order, so the map's iteration order need not match the JSON text.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // Example: {"a":[1,null],"b":{}} becomes a map with a = list [1, null] and b = an empty
        // map; strings, numbers and booleans pass through as is.
        return value == JSONObject.NULL ? null : value;
    }
}

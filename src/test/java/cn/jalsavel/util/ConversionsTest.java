package cn.jalsavel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class ConversionsTest {

    @Test
    public void ksJsonTurnsNestedObjectsAndArraysIntoMapsAndListsKeepingSmallIntegers() throws Exception {
        Map map = KSJson.toMap(new JSONObject("{\"config\":{\"bsPath\":\"https://h\",\"noLogo\":true},"
                + "\"custs\":[{\"custId\":1,\"tags\":[\"a\",null]}],\"recId\":12345678901,\"none\":null}"));
        assertEquals("https://h", ((Map) map.get("config")).get("bsPath"));
        Map cust = (Map) ((List) map.get("custs")).get(0);
        assertEquals(Integer.valueOf(1), cust.get("custId"));
        // A JSON null inside an array stays in place as null.
        assertNull(((List) cust.get("tags")).get(1));
        // A number beyond int range stays a Long, while small ones such as custId 1 become
        // Integer.
        assertEquals(12345678901L, map.get("recId"));
        // A JSON null member is kept as a key mapped to null, not dropped.
        assertTrue(map.containsKey("none"));
        assertNull(map.get("none"));
    }

    @Test
    public void stringUtilConvertsNumbersBooleansAndNulls() {
        assertEquals("", StringUtil.getString(null));
        assertEquals("7", StringUtil.getString(7L));
        assertEquals(Integer.valueOf(12), StringUtil.getInteger("12"));
        // 12.0 converts to 12, while "abc" and null give null instead of throwing.
        assertEquals(Integer.valueOf(12), StringUtil.getInteger(12.0));
        assertNull(StringUtil.getInteger("abc"));
        assertNull(StringUtil.getInteger(null));
        assertEquals(Long.valueOf(12345678901L), StringUtil.getLong("12345678901"));
        assertEquals(Long.valueOf(5), StringUtil.getLong(5));
        assertNull(StringUtil.getLong(""));
        assertTrue(StringUtil.getBoolean("true") && StringUtil.getBoolean(1) && StringUtil.getBoolean(Boolean.TRUE));
        assertFalse(StringUtil.getBoolean(null) || StringUtil.getBoolean("no") || StringUtil.getBoolean(0));
        // A single space counts as not empty; nothing is trimmed.
        assertTrue(StringUtil.isEmpty("") && StringUtil.isEmpty(null) && StringUtil.isNotEmpty(" "));
        // Format yyyy-MM-dd HH:mm:ss.
        assertTrue(StringUtil.getCurrentDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}

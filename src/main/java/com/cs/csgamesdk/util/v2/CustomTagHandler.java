/*
 * Colors the text inside customspan tags when Html.fromHtml is given this handler. On an opening
 * tag it pushes the current output length and a color parsed from the tag's style attribute. On
 * the closing tag it pops that entry and applies a ForegroundColorSpan from the recorded start to
 * the current end. Because entries form a stack, nested customspan tags are closed innermost
 * first. The style attribute is read by reflection from the parser's current element, and any
 * failure there or in parsing falls back to the default color.
 */
package com.cs.csgamesdk.util.v2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理文章内容中的 &lt;customspan style="color:..."&gt;（原 span），按 style 中的颜色着色
 */
public class CustomTagHandler implements Html.TagHandler {

    private static final String TAG_SPAN = "customspan";
    /**
     * Matches "color:" followed by # and 3 to 8 hex digits, for example "color: #f80".
     */
    private static final Pattern COLOR_HEX = Pattern.compile("color\\s*:\\s*(#[0-9a-fA-F]{3,8})");
    /**
     * Matches only the three-value decimal rgb(r, g, b) form, with no alpha.
     */
    private static final Pattern COLOR_RGB = Pattern.compile("color\\s*:\\s*rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)");

    private final Context context;
    private final ColorStateList defaultColors;
    /**
     * Each entry is {start offset in output, color int}.
     */
    private final Deque<int[]> starts = new ArrayDeque<>();

    public CustomTagHandler(Context context, ColorStateList defaultColors) {
        this.context = context;
        this.defaultColors = defaultColors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Tags other than customspan (compared case-insensitively) are left untouched.
        if (!TAG_SPAN.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            starts.push(new int[]{output.length(), parseColor(getAttribute(xmlReader, "style"))});
        } else if (!starts.isEmpty()) {
            int[] start = starts.pop();
            // If no text lies between the tags, no span is added.
            if (start[0] < output.length()) {
                // EXCLUSIVE_EXCLUSIVE keeps text appended after the closing tag from inheriting
                // the color.
                output.setSpan(new ForegroundColorSpan(start[1]), start[0], output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private int parseColor(String style) {
        // The fallback color is the default color of defaultColors, or black when defaultColors is
        // null.
        int color = defaultColors == null ? Color.BLACK : defaultColors.getDefaultColor();
        if (style == null) {
            return color;
        }
        try {
            Matcher hex = COLOR_HEX.matcher(style);
            if (hex.find()) {
                String value = hex.group(1);
                // Color.parseColor accepts only #RRGGBB and #AARRGGBB, so #rgb is doubled: "#f80"
                // becomes "#ff8800". Five- or seven-digit values throw IllegalArgumentException,
                // which is caught, and the default color is used.
                if (value.length() == 4) { // #rgb
                    value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2) + value.charAt(3) + value.charAt(3);
                }
                return Color.parseColor(value);
            }
            Matcher rgb = COLOR_RGB.matcher(style);
            if (rgb.find()) {
                // Digit strings too long for an int throw NumberFormatException, a subclass of
                // IllegalArgumentException, so the default color is used.
                return Color.rgb(Integer.parseInt(rgb.group(1)), Integer.parseInt(rgb.group(2)), Integer.parseInt(rgb.group(3)));
            }
        } catch (IllegalArgumentException ignored) {
        }
        return color;
    }

    // Html 的解析器不把属性交给 TagHandler，从解析器的当前元素中读取
    private static String getAttribute(XMLReader xmlReader, String name) {
        try {
            // This relies on the private fields theNewElement and theAtts of the parser's element
            // objects. If they are absent, the exception returns null, and parseColor falls back
            // to the default color.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Attributes atts = (Attributes) attsField.get(element);
            return atts.getValue(name);
        } catch (Exception e) {
            return null;
        }
    }
}

package com.ralleren.master;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.function.BooleanSupplier;

/** What the master SDK's tests share: waiting for the server round trips, finding views by their text, the JS side. */
public final class TestUi {
    private TestUi() {
    }

    /** Runs the main looper until the condition holds (the HTTP tasks answer on it). */
    public static void await(BooleanSupplier condition) {
        // The condition is checked before each round. The wait lasts at most 300 rounds of idle
        // plus 30 ms, about 9 s.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Interruption becomes unchecked so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
        // A final check, so a timeout fails here with a message instead of later on a missing
        // value.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** FileProvider keeps the roots it resolved first; each test has its own external storage. */
    public static void forgetFileProviderRoots() throws Exception {
        // sCache is a static map, so roots resolved in an earlier test would otherwise point at
        // that test's storage.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view whose text is exactly the given one. */
    public static TextView find(View root, String text) {
        // This is an exact match, searched depth-first. The first match wins, and null means none
        // was found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** All the text shown under a view. */
    public static String text(View root) {
        StringBuilder sb = new StringBuilder();
        // Each TextView contributes its text plus a newline, in layout order.
        if (root instanceof TextView) sb.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) sb.append(text(((ViewGroup) root).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The last call handed to the game's JavaScript, or "". */
    public static String lastJs() {
        // Size and last element are read under the list's own lock, so both come from the same
        // state.
        synchronized (Cocos2dxJavascriptJavaBridge.evaluated) {
            int n = Cocos2dxJavascriptJavaBridge.evaluated.size();
            return n == 0 ? "" : Cocos2dxJavascriptJavaBridge.evaluated.get(n - 1);
        }
    }

    /** The first argument of a JS call such as name('arg') , unescaped. */
    public static String arg(String call) {
        // This takes the text between the first "('" and the last "')". For example, "f('a\'b') "
        // gives a'b after unescaping.
        String a = call.substring(call.indexOf("('") + 2, call.lastIndexOf("')"));
        return a.replace("\\\"", "\"").replace("\\'", "'");
    }
}

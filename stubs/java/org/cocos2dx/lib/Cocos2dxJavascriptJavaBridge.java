// Stand-in for the Cocos2d-x JS bridge: there is no JS engine here, so evalString keeps (and prints) what the
// game's JavaScript side would have been handed, where a run or a test can read it.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static int evalString(String value) {
        synchronized (evaluated) {
            evaluated.add(value);
        }
        System.out.println("[JS] " + value);
        // Always returns 0 and runs no script, unlike Cocos2d-x, which evaluates the string in its
        // JavaScript engine.
        return 0;
    }
}

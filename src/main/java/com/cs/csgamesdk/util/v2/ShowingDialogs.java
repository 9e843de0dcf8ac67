/*
 * Tracks the SDK dialogs currently on screen in one process-wide list, ordered by when each was
 * last added, so the last element is the topmost. Every read and write of the list holds the
 * instance lock. `dismissDialogs` takes a snapshot and clears the list under the lock, then
 * dismisses the dialogs outside it, newest first.
 */
package com.cs.csgamesdk.util.v2;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在显示的 SDK 弹窗（按显示顺序，最后一个在最上层）
 */
public class ShowingDialogs {

    private static ShowingDialogs instance;

    private final List<Dialog> dialogs = new ArrayList<>();

    public static synchronized ShowingDialogs getInstance() {
        if (instance == null) {
            instance = new ShowingDialogs();
        }
        return instance;
    }

    public synchronized void addDialog(Dialog dialog) {
        // Removing before adding moves a dialog that is already tracked to the top instead of
        // listing it twice, e.g. [A, B] plus A gives [B, A].
        dialogs.remove(dialog);
        dialogs.add(dialog);
    }

    public synchronized void removeDialog(Dialog dialog) {
        dialogs.remove(dialog);
    }

    public synchronized boolean containsDialog(Dialog dialog) {
        return dialogs.contains(dialog);
    }

    /**
     * @param simpleName 弹窗类名，如 "LoginDialog"
     */
    public synchronized boolean containsDialog(String simpleName) {
        for (Dialog dialog : dialogs) {
            // Compares the runtime class's simple name, so a subclass with a different simple name
            // does not match.
            if (dialog.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    public synchronized Dialog getTopDialog() {
        // Returns null when nothing is tracked; otherwise returns the most recently added dialog.
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /**
     * @return 最上层弹窗的类名，没有时为空串
     */
    public synchronized String getTopDialogName() {
        Dialog top = getTopDialog();
        // An empty list gives an empty string, not null.
        return top == null ? "" : top.getClass().getSimpleName();
    }

    /**
     * 关闭所有弹窗
     */
    public void dismissDialogs() {
        List<Dialog> showing;
        // The list is cleared before any dismiss runs, so dismiss listeners that call
        // `removeDialog` or `addDialog` change the live list, not the snapshot being iterated.
        synchronized (this) {
            showing = new ArrayList<>(dialogs);
            dialogs.clear();
        }
        // Walks backwards so the topmost dialog closes first, and only dialogs still showing are
        // dismissed.
        for (int i = showing.size() - 1; i >= 0; i--) {
            if (showing.get(i).isShowing()) {
                showing.get(i).dismiss();
            }
        }
    }
}

/*
 * Routes string messages to observers grouped by an integer type, always delivering on the main
 * thread. addOberver creates one observable per type on demand, sendNotifyMessage posts a runnable
 * that looks up that type and notifies it, and deleteAllOberver drops every registration. The type
 * map is shared between threads and guarded by this object's lock.
 */
package com.cs.csgamesdk.report.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 主线程消息分发：按消息类型通知观察者（1 等级、2 VIP、3 战力、4 角色绑定）
 */
public class MessageManager {

    private static MessageManager instance;

    /**
     * Bound to the main looper, so posted runnables, and thus observer updates, run on the UI
     * thread whatever thread calls sendNotifyMessage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One observable per message type, created on first registration.
     */
    private final Map<Integer, MessageObservable> observables = new HashMap<>();

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Observable ignores an observer already added for that type, so registering twice still gives
     * one callback per message; the same observer can be added under several types.
     */
    public synchronized void addOberver(int type, Observer observer) {
        MessageObservable observable = observables.get(type);
        if (observable == null) {
            observable = new MessageObservable();
            observables.put(type, observable);
        }
        observable.addObserver(observer);
    }

    /**
     * Clears observers and the map, so messages sent afterwards are dropped until observers
     * register again.
     */
    public synchronized void deleteAllOberver() {
        for (MessageObservable observable : observables.values()) {
            observable.deleteObservers();
        }
        observables.clear();
    }

    /**
     * 在主线程通知该类型的观察者，参数为 Message{what, obj}
     */
    public void sendNotifyMessage(final int what, final String obj) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MessageObservable observable;
                // The lookup happens when the runnable runs, not when it is posted, so observers
                // added in between are notified too.
                synchronized (MessageManager.this) {
                    observable = observables.get(what);
                }
                // Types with no observers are skipped without error.
                if (observable != null) {
                    // Message.obtain takes a pooled Message; observers receive it as the arg of
                    // update(observable, arg).
                    Message message = Message.obtain();
                    message.what = what;
                    message.obj = obj;
                    observable.notifyMessage(message);
                }
            }
        });
    }

    private static class MessageObservable extends Observable {
        void notifyMessage(Message message) {
            // notifyObservers does nothing unless the changed flag is set, so setChanged must come
            // first; the flag is cleared again during notification.
            setChanged();
            notifyObservers(message);
        }
    }
}

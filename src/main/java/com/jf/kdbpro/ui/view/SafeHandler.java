/*
 * Delivers messages to a Handler.Callback held only through a weak reference, so a pending message
 * does not keep the callback, or anything it references, alive. WeakCallbackHandler performs the
 * delivery, and sendEmpty posts through it. CallbackNode and WeakRunnable form a doubly linked
 * list of weakly held runnables guarded by a Lock passed to each node, and each runnable unlinks
 * its own node before running.
 */
package com.jf.kdbpro.ui.view;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 以弱引用持有回调的Handler，避免内存泄露
 */
public class SafeHandler {
    /**
     * 双向链表节点，持有以弱引用包装的Runnable
     */
    static class CallbackNode {

        @NonNull
        Lock nodeLock;

        @NonNull
        final WeakRunnable runnableWrapper;

        @Nullable
        CallbackNode next;

        @Nullable
        CallbackNode prev;

        public CallbackNode(@NonNull Lock nodeLock, @NonNull Runnable runnable) {
            this.nodeLock = nodeLock;
            runnableWrapper = new WeakRunnable(new WeakReference<>(runnable),
                    new WeakReference<>(this));
        }

        /**
         * Joins prev and next to each other under the lock and then clears this node's own links,
         * so a second call changes nothing. The wrapper is returned.
         */
        public WeakRunnable remove() {
            nodeLock.lock();
            try {
                if (null != prev) {
                    prev.next = next;
                }
                if (null != next) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                nodeLock.unlock();
            }
            return this.runnableWrapper;
        }
    }

    private static class WeakCallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef;

        WeakCallbackHandler(WeakReference<Callback> weakRef) {
            this.callbackRef = weakRef;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (null == callbackRef) {
                return;
            }
            // Once the callback has been garbage-collected, messages are dropped instead of
            // delivered.
            Callback callback = this.callbackRef.get();
            if (null == callback) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    /**
     * 弱引用Runnable
     **/
    static class WeakRunnable implements Runnable {

        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<CallbackNode> nodeRef;

        WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<CallbackNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        /**
         * Either referent may already be gone. The node is unlinked first, so it leaves the list
         * even when the runnable was collected.
         */
        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            CallbackNode node = nodeRef.get();
            //移除节点
            if (null != node) {
                node.remove();
            }
            if (null != runnable) {
                runnable.run();
            }
        }
    }

    private final WeakCallbackHandler handler;

    private Lock lock = new ReentrantLock();

    public SafeHandler(@Nullable Handler.Callback callback) {
        new CallbackNode(lock, null);
        // Handler's no-argument constructor binds to the calling thread's Looper, so SafeHandler
        // must be created on a thread that has one.
        this.handler = new WeakCallbackHandler(new WeakReference<>(callback));
    }

    public final boolean sendEmpty(int what) {
        return this.handler.sendEmptyMessage(what);
    }
}

/*
 * A main-thread Handler that records every posted Runnable with the uptime when it is due. pause
 * removes the ones still queued and holds them. resume posts them again with the time left until
 * their due time. Runnables posted while paused are held instead of queued. Messages without a
 * Runnable always pass straight through. All of this relies on being called on the main thread,
 * because the lists are not synchronized.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * A main-thread handler for the live-story refresh that follows the screen's lifecycle: pause()
 * takes back the posted refreshes and resume() posts them again with the time they had left, so
 * a story in the background is not polled. While paused, newly posted refreshes are held too.
 */
public class LiveUpdateHandler extends Handler {

    private static class Pending {
        final Runnable task;
        final long dueAt;

        Pending(Runnable task, long dueAt) {
            this.task = task;
            this.dueAt = dueAt;
        }
    }

    private final ArrayList<Pending> pending = new ArrayList<>();
    private final ArrayList<Pending> held = new ArrayList<>();
    private boolean paused = false;

    public LiveUpdateHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public boolean sendMessageAtTime(android.os.Message msg, long uptimeMillis) {
        // post and postDelayed both pass through here, so this one override sees every Runnable.
        // Plain messages, such as sendMessage with a what code, are not tracked and are never
        // paused.
        if (msg.getCallback() != null) {
            Pending entry = new Pending(msg.getCallback(), uptimeMillis);
            if (paused) {
                held.add(entry);
                // A held Runnable is reported as posted, but it only reaches the queue on resume.
                return true;
            }
            pending.add(entry);
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public void dispatchMessage(android.os.Message msg) {
        Runnable callback = msg.getCallback();
        if (callback != null) {
            // Only the first matching entry is removed, so a Runnable posted twice keeps its
            // second record until its second run.
            for (int i = 0; i < pending.size(); i++) {
                if (pending.get(i).task == callback) {
                    pending.remove(i);
                    break;
                }
            }
        }
        super.dispatchMessage(msg);
    }

    /** Stops the posted refreshes and keeps them for resume(). */
    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        for (Pending entry : pending) {
            // Tasks taken off with removeCallbacks are no longer queued and are not kept.
            if (hasCallbacks(entry.task)) {
                removeCallbacks(entry.task);
                held.add(entry);
            }
        }
        pending.clear();
    }

    /** Posts the refreshes held by pause() again, each with the delay it still had. */
    public void resume() {
        if (!paused) {
            return;
        }
        // paused is cleared before re-posting, so the postDelayed calls below go back through
        // sendMessageAtTime into pending instead of into held again.
        paused = false;
        long now = SystemClock.uptimeMillis();
        ArrayList<Pending> toPost = new ArrayList<>(held);
        held.clear();
        for (Pending entry : toPost) {
            // Due times are absolute uptimes, so time spent paused counts against the delay.
            // Example: a refresh due at 10,000 and resumed at 8,000 waits 2,000 ms, while one
            // resumed at 20,000 runs at once, since the delay is clamped to 0.
            postDelayed(entry.task, Math.max(0, entry.dueAt - now));
        }
    }
}

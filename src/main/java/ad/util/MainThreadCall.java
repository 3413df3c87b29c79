/*
 * One-shot helper: executeBlocking clears task and handler after its first call, so each instance
 * yields one result.
 */
package ad.util;

import android.os.Handler;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Runs a task on the handler's thread and blocks the caller until its result is available.
 */
public final class MainThreadCall<T> {

    private Task2<T> task;
    private Handler handler;

    public interface Task2<T> {
        T execute();

    }

    public MainThreadCall(Handler handler, Task2<T> task) {
        this.handler = handler;
        this.task = task;
    }

    private void executeInto(final List list, CountDownLatch latch) {
        // The result is added before countDown, so the waiting caller finds it in the list.
        list.add(task.execute());
        latch.countDown();
    }

    public final T executeBlocking() {
        final List list = new LinkedList();
        final CountDownLatch latch = new CountDownLatch(1);
        // Must not be called from the handler's own thread: the posted task would wait behind the
        // blocked caller and the latch would never count down.
        handler.post(() -> executeInto(list, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        task = null;
        handler = null;
        return (T) list.get(0);
    }

}

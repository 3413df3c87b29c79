/*
 * db and inTransaction are ignored: the body always runs on Dispatchers.IO, where room-ktx uses
 * the database's own query or transaction executor.
 */
package androidx.room;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Stand-in for CoroutinesRoom of Room's Kotlin extensions (room-ktx, not served on Maven Central),
 * with the one member the generated DAOs call: a DAO's suspend body runs on the IO dispatcher and
 * its result resumes the caller.
 */
public final class CoroutinesRoom {

    private CoroutinesRoom() {
    }

    public static <R> Object execute(RoomDatabase db, boolean inTransaction, Callable<R> callable, Continuation<? super R> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, resumed) -> {
            try {
                return callable.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, continuation);
    }
}

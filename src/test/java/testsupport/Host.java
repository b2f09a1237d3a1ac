package testsupport;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;




import cn.net.telridor.martin.MartinApplication;

import stubserver.StubServer;

/**
 * The test host: the stand-in server (started once per test JVM on the port the string resources
 * name), suspend calls run to their end, and the main looper driven while waiting.
 */
public final class Host {
    /**
     * One server per test JVM, shared by all tests; it is only set or cleared under the class
     * lock.
     */
    private static StubServer server;

    /**
     * MartinApplication re-enters Looper.loop() from a message it posts on the main looper. The
     * tests run on that looper's thread, so the nested loop would never hand it back: the test
     * host drops that one message before a test drives the looper.
     */
    public static void dropCrashLoop() {
        // Walks the queue through MessageQueue's private mMessages and next fields. Lambdas and
        // inner classes have names that start with MartinApplication's name, so they match too.
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (m != null) {
            Runnable callback = m.getCallback();
            if (callback != null && callback.getClass().getName().startsWith(MartinApplication.class.getName())) {
                // removeCallbacks takes off every message on that handler carrying this callback;
                // the walk stops at the first match.
                m.getTarget().removeCallbacks(callback);
                return;
            }
            m = ReflectionHelpers.getField(m, "next");
        }
    }

    /** Takes the server down; the next server() starts it again, with its data fresh. */
    public static synchronized void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                // stubs/data is resolved against the working directory; a port already taken fails
                // here as an IllegalStateException.
                server = new StubServer(StubServer.DEFAULT_PORT, Paths.get("stubs/data")).start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs a suspend call to its end. */
    public static <T> T await(Function1<Continuation<? super T>, Object> call) {
        try {
            // Blocks the test thread until the call ends; the main looper is not driven meanwhile.
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> call.invoke(cont));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            ShadowLooper.idleMainLooper();
            // The 20 ms sleep gives background threads time to deliver what the looper then runs.
            pause(20);
        }
    }

    /**
     * Lets the requests a test set going end within it: the main looper runs what comes back until
     * the stand-in server has had no new request for a second (ten seconds at most). An answer that
     * came in after the test would be posted while the next test's app is being set up.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        // -1 is never a real count, so the first pass always starts the quiet timer.
        int seen = -1;
        long quietSince = 0;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            int count = server().requests().size();
            if (count != seen) {
                seen = count;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 1000) {
                return;
            }
            pause(20);
        }
    }

    /**
     * Lets the main looper run, its clock moving on (animations, delays), until the condition holds:
     * for at least 30 s of the looper's clock and 10 s of real time, which a slow machine's answers need.
     */
    public static void waitWithClock(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // Fails only when both limits have passed: 600 steps x 50 ms = 30 s of the looper's clock,
        // and 10 s of real time.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            if (step >= 600 && System.currentTimeMillis() > end) throw new AssertionError("condition not met in 30 s of the looper's clock and 10 s of real time");
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            // At 5 ms per step, 600 steps take at least 3 s of real time.
            pause(5);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to start the next screen, checks it is the expected one, and starts it. */
    public static <T extends Activity> T nextScreen(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        // An array, because the lambda cannot assign to a local variable.
        waitWithClock(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but " + started[0].getComponent().getClassName() + " started");
        }
        // Built from the very intent that was started, so its extras reach the new screen.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }
}

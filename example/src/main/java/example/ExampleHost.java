package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What every example host shares: it runs as a Robolectric test class with the command line's
 * arguments, prints each callback it gets and the Android log, and runs the main looper while the adapter works.
 */
public abstract class ExampleHost {
    private static final String ARGS = "example.args";
    private static final String FAILED = "example.failed";

    protected final List<String> events = new ArrayList<>();

    /** Runs the host class under Robolectric with the arguments and exits with its result. */
    protected static void run(Class<?> host, String[] args) {
        // JUnit constructs the test class itself, so the arguments reach it through a system
        // property. They are joined with newlines, so an argument containing a newline splits in
        // two.
        System.setProperty(ARGS, String.join("\n", args));
        System.setProperty("robolectric.logging", "stdout");
        Result result = JUnitCore.runClasses(host);
        result.getFailures().forEach(failure -> System.out.println("host failed: " + failure.getTrace()));
        // Exits with 1 if a test failed or failed() was called; otherwise 0.
        System.exit(result.wasSuccessful() && System.getProperty(FAILED) == null ? 0 : 1);
    }

    protected static String[] arguments() {
        // The limit -1 keeps trailing empty arguments.
        return System.getProperty(ARGS).split("\n", -1);
    }

    /** Says why the host stops, and makes it exit with 1. */
    protected static void failed(String message) {
        System.out.println(message);
        System.setProperty(FAILED, "true");
    }

    /** The view's class and the size it asks for, in dp (or its layout params' MATCH_PARENT -1 and WRAP_CONTENT -2). */
    protected static String viewAndSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        float density = view.getResources().getDisplayMetrics().density;
        // Negative sizes (MATCH_PARENT, WRAP_CONTENT) are kept as they are. Pixels become dp, e.g.
        // 640 px at density 2.0 is 320 dp.
        return view.getClass().getName() + (params == null ? "" : " " + (params.width < 0 ? params.width : Math.round(params.width / density))
                + "x" + (params.height < 0 ? params.height : Math.round(params.height / density)) + " dp");
    }

    protected Object describe(Object arg) {
        return arg;
    }

    /** A listener of the given type that prints each callback; the first argument of a "Loaded" callback goes to loaded[0]. */
    protected <T> T listener(Class<T> type, Object... loaded) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, margs) -> {
            // equals, hashCode and toString go to the host, so they work on the proxy and are not
            // printed as callbacks.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, margs);
            print(method.getName(), margs == null ? new Object[0] : margs);
            // The caller's own array arrives as the varargs array, so the write lands in it. A
            // first argument of another type throws ArrayStoreException.
            if (method.getName().endsWith("Loaded") && loaded.length > 0 && margs != null) ((Object[]) loaded)[0] = margs[0];
            // Every callback returns null, so a listener method with a primitive return type would
            // throw NullPointerException.
            return null;
        }));
    }

    protected void print(String name, Object... args) {
        events.add(name);
        StringBuilder line = new StringBuilder("callback ").append(name).append('(');
        for (int i = 0; i < args.length; i++) line.append(i > 0 ? ", " : "").append(describe(args[i]));
        System.out.println(line.append(')'));
    }

    protected boolean idleUntilLoaded() throws InterruptedException {
        idleUntil("Loaded", "LoadFailed", "FailedToLoad");
        // This looks at all events since the run began, not just since this wait. An earlier
        // "Loaded" event therefore counts unless events was cleared.
        return events.stream().anyMatch(e -> e.endsWith("Loaded"));
    }

    /** Runs the main looper, and lets background threads work, until an event ends with one of the suffixes, for up to 10 s. */
    protected void idleUntil(String... suffixes) throws InterruptedException {
        int start = events.size();
        // 100 rounds of 100 ms of looper time, about 10 s. When time runs out, the wait ends
        // silently.
        for (int i = 0; i < 100; i++) {
            idle(1);
            // Only events that arrived since this call can end the wait.
            for (String event : events.subList(start, events.size())) {
                for (String suffix : suffixes) if (event.endsWith(suffix)) return;
            }
        }
    }

    protected void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to post their results before the next
            // idle.
            Thread.sleep(10);
        }
    }
}

package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does and plays Unity's part: reads the calls file named by the
 * system property "calls", one call a line, "<class> <method> [<argument>]", and calls each as
 * Unity's scripts do. Run it with: mvn test -Dtest=UnityExample -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /** Launches the app from its package's launch intent through create, start and resume. */
    public static Activity start() throws ClassNotFoundException {
        // Bugly reports to this machine, where nothing listens.
        CrashReport.setServerUrl("http://127.0.0.1:9/bugly");
        // External storage is there, as on a phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, launch).setup().get();
    }

    /** Waits for threads that a call started to finish or idle, then runs the main looper. */
    public static void settle(Set<Thread> before) throws InterruptedException {
        for (int round = 0; round < 200; round++) {
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                Thread.State state = thread.getState();
                busy |= !before.contains(thread) && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED);
            }
            if (!busy) {
                break;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = start();
        String calls = System.getProperty("calls");
        if (calls == null) {
            return;
        }
        Map<Class<?>, Object> instances = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] call = line.trim().split(" ", 3);
            String argument = call.length > 2 ? call[2] : null;
            Class<?> type = Class.forName(call[0]);
            Method method = find(type, call[1], argument);
            Object target = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                target = instances.get(type);
                if (target == null) {
                    target = type.getConstructor().newInstance();
                    instances.put(type, target);
                }
            }
            Class<?>[] parameters = method.getParameterTypes();
            Object[] values = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i].isAssignableFrom(activity.getClass())) {
                    values[i] = activity;
                } else if (parameters[i] == int.class) {
                    values[i] = Integer.parseInt(argument);
                } else if (parameters[i] == String[].class) {
                    values[i] = argument.split(",");
                } else {
                    values[i] = argument;
                }
            }
            System.out.println("> " + line);
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            Object result = method.invoke(target, values);
            settle(before);
            if (method.getReturnType() != void.class) {
                System.out.println(result);
            }
        }
    }

    /**
     * The public method of that name, a static one first; of two that take the argument, the
     * one with a String[] where the argument holds a comma.
     */
    private static Method find(Class<?> type, String name, String argument) throws NoSuchMethodException {
        Method found = null;
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            boolean list = Arrays.asList(method.getParameterTypes()).contains(String[].class);
            if (found == null) {
                found = method;
            } else if (isStatic != Modifier.isStatic(found.getModifiers())) {
                found = isStatic ? method : found;
            } else if (argument != null && argument.contains(",") == list) {
                found = method;
            }
        }
        if (found == null) {
            throw new NoSuchMethodException("no public method " + name + " in " + type.getName());
        }
        return found;
    }
}

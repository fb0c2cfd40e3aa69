package com.elrolor.cjp.common.crash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;

import com.elrolor.cjp.common.view.DefaultCrashActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide settings and the crash handler: after init, an uncaught exception opens
 * DefaultCrashActivity (with the stack trace in the intent) and ends the crashed process. A
 * second crash within two seconds goes to the system's handler, so a crashing crash screen does
 * not loop.
 */
public class AppConfig {
    private static final String EXTRA_STACK_TRACE = "crash_stack_trace";
    private static final String EXTRA_CRASH_TIME = "crash_time";
    private static Application application;
    private static long lastCrashTime;

    public static void init(Application app) {
        application = app;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                long now = System.currentTimeMillis();
                SharedPreferences prefs = application.getSharedPreferences("crash_handler", Context.MODE_PRIVATE);
                lastCrashTime = Math.max(lastCrashTime, prefs.getLong("last_crash_time", 0));
                if (now - lastCrashTime < 2000) {
                    if (previous != null) previous.uncaughtException(thread, throwable);
                    return;
                }
                lastCrashTime = now;
                prefs.edit().putLong("last_crash_time", now).commit();
                StringWriter sw = new StringWriter();
                throwable.printStackTrace(new PrintWriter(sw));
                Intent intent = new Intent(application, DefaultCrashActivity.class);
                intent.putExtra(EXTRA_STACK_TRACE, sw.toString());
                intent.putExtra(EXTRA_CRASH_TIME, now);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                application.startActivity(intent);
                killCurrentProcess();
            }
        });
    }

    /**
     * The application's label, "" before init.
     */
    public static String getAppName() {
        if (application == null) return "";
        CharSequence label = application.getApplicationInfo().loadLabel(application.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * Device, version, crash time and stack trace of the crash the intent carries.
     */
    public static String getErrorDetails(Activity activity, Intent intent) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        long time = intent == null ? 0 : intent.getLongExtra(EXTRA_CRASH_TIME, 0);
        String trace = intent == null ? null : intent.getStringExtra(EXTRA_STACK_TRACE);
        return "Build version: " + version + "\n"
                + "Current date: " + format.format(new Date()) + "\n"
                + "Crash date: " + (time == 0 ? "" : format.format(new Date(time))) + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "OS version: Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n\n"
                + "Stack trace:\n" + (trace == null ? "" : trace);
    }

    /**
     * Starts intent as a new task and ends this process; beforeRestart, if given, runs first.
     */
    public static void restartApplication(Activity activity, Intent intent, Runnable beforeRestart) {
        if (beforeRestart != null) beforeRestart.run();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        activity.startActivity(intent);
        killCurrentProcess();
    }

    private static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}

/*
 * Runtime permission requests built with a fluent builder: with(activity), then addRequestCode and
 * permissions, then request(). request() asks only for permissions not yet granted, and if none
 * are missing it reports success at once. The system answer has to be passed from the Activity to
 * the static onRequestPermissionsResult. That method picks the outcome and runs the Activity's
 * no-argument methods that carry the matching annotation and whose value equals the request code.
 * The static getters classify permissions by grant state and whether the system would still show a
 * rationale.
 */
package com.elrolor.cjp.live.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elrolor.cjp.live.permission.annotation.OnMPermissionDenied;
import com.elrolor.cjp.live.permission.annotation.OnMPermissionGranted;
import com.elrolor.cjp.live.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。结果通过 Activity 中以 requestCode 标注的方法回调：
 * {@link OnMPermissionGranted}、{@link OnMPermissionDenied}、{@link OnMPermissionNeverAskAgain}。
 * Activity 需要在 onRequestPermissionsResult 中转给 {@link #onRequestPermissionsResult}。
 */
public class MPermission {

    /**
     * The Activity that asks for the permissions and whose annotated methods are called with the
     * result.
     */
    private final Activity activity;
    /**
     * Stays 0 when addRequestCode is never called, so only methods annotated with value 0 would
     * match.
     */
    private int requestCode;
    private String[] permissions;

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * When this is never called, permissions stays null, getDeniedPermissions returns an empty
     * list, and request() reports a grant without asking.
     */
    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * 已全部授予时直接回调 OnMPermissionGranted，否则只申请还没有授予的权限
     */
    public void request() {
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invokeAnnotatedMethod(activity, requestCode, OnMPermissionGranted.class);
            return;
        }
        // The result arrives later in the Activity's onRequestPermissionsResult, and nothing
        // happens unless the Activity forwards it to the static method here.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // The loop stops at the shorter of the two arrays, so an entry without a matching grant
        // result is never counted as denied.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // 申请被中断时 permissions 为空，不算授予
        if (denied.isEmpty() && permissions.length > 0) {
            invokeAnnotatedMethod(activity, requestCode, OnMPermissionGranted.class);
            return;
        }
        // After a refusal, a permission whose rationale the system would not show counts as
        // never-ask-again; one such permission is enough to choose this path.
        boolean neverAskAgain = false;
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                neverAskAgain = true;
                break;
            }
        }
        // 没有 OnMPermissionNeverAskAgain 方法时，按普通拒绝处理
        if (neverAskAgain && invokeAnnotatedMethod(activity, requestCode, OnMPermissionNeverAskAgain.class)) {
            return;
        }
        invokeAnnotatedMethod(activity, requestCode, OnMPermissionDenied.class);
    }

    /**
     * 还没有授予的权限
     */
    public static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        // A null array gives an empty list, which callers read as everything granted.
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 被拒绝、但下次还可以再询问的权限
     */
    public static List<String> getDeniedPermissionsWithoutNeverAskAgain(Activity activity, String[] permissions) {
        // A permission is kept when the system would still show a rationale, meaning it can be
        // requested again.
        List<String> result = new ArrayList<>();
        for (String permission : getDeniedPermissions(activity, permissions)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * 被拒绝并勾选了不再询问的权限，只能到系统设置里开启
     */
    public static List<String> getNeverAskAgainPermissions(Activity activity, String[] permissions) {
        // The complement of getDeniedPermissionsWithoutNeverAskAgain within the same denied list.
        List<String> result = new ArrayList<>();
        for (String permission : getDeniedPermissions(activity, permissions)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * 调用 activity（含父类）中带有该注解且 value 等于 requestCode 的无参方法
     *
     * @return 是否找到了这样的方法
     */
    private static boolean invokeAnnotatedMethod(Activity activity, int requestCode, Class<? extends Annotation> annotation) {
        boolean found = false;
        // Walks from the runtime class up through its superclasses and stops before Activity. It
        // returns at the first class that declares a match, so matching methods in superclasses
        // further up are not run.
        for (Class<?> clazz = activity.getClass(); clazz != null && clazz != Activity.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                // A method counts only when it carries this annotation type with a value equal to
                // requestCode; every match in the same class is run.
                if (!method.isAnnotationPresent(annotation) || annotationValue(method.getAnnotation(annotation)) != requestCode) {
                    continue;
                }
                found = true;
                try {
                    // Lets private annotated methods be called. Because invoke passes no
                    // arguments, an annotated method with parameters makes invoke throw
                    // IllegalArgumentException.
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (IllegalAccessException e) {
                    // Checked reflection failures are rethrown unchecked. When the callback itself
                    // throws a RuntimeException, that exception is rethrown unwrapped, so the
                    // caller sees the callback's own exception type.
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new RuntimeException(cause);
                }
            }
            if (found) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any annotation that is not Granted or Denied is cast to OnMPermissionNeverAskAgain; this is
     * sound only because invokeAnnotatedMethod passes one of these three types.
     */
    private static int annotationValue(Annotation annotation) {
        if (annotation instanceof OnMPermissionGranted) {
            return ((OnMPermissionGranted) annotation).value();
        } else if (annotation instanceof OnMPermissionDenied) {
            return ((OnMPermissionDenied) annotation).value();
        } else {
            return ((OnMPermissionNeverAskAgain) annotation).value();
        }
    }
}

/*
 * Requests Android runtime permissions and reads their outcome, with a fixed request code per
 * permission. requestPermission returns true right away when the permission is already granted or
 * the device is below API 23. Otherwise it starts the system request and returns false, and the
 * answer arrives in the activity's onRequestPermissionsResult, whose codes and results
 * isPermissionGranted turns into a boolean. hasPermission checks through the application context,
 * so it needs no activity.
 */
package com.elrolor.cjp.common.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elrolor.cjp.ElroLorApplication;

import java.util.HashMap;
import java.util.Map;

public class PermissionManager {
    private static PermissionManager instance;
    private Activity activity;

    /**
     * Public, static and mutable, with codes 241 to 249 for nine permissions; callers look up the
     * code to pass to requestPermission.
     */
    public static Map<String, Integer> requestCodes = new HashMap<>();
    static {
        requestCodes.put(Manifest.permission.WRITE_CONTACTS, 241);
        requestCodes.put(Manifest.permission.CALL_PHONE, 242);
        requestCodes.put(Manifest.permission.WRITE_CALENDAR, 243);
        requestCodes.put(Manifest.permission.CAMERA, 244);
        requestCodes.put(Manifest.permission.BODY_SENSORS, 245);
        requestCodes.put(Manifest.permission.ACCESS_COARSE_LOCATION, 246);
        requestCodes.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 247);

        requestCodes.put(Manifest.permission.RECORD_AUDIO, 248);
        requestCodes.put(Manifest.permission.SEND_SMS, 249);
    }

    private PermissionManager() {
    }

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }


    /**
     * A false return means either "request started" or nothing at all, so the real result must be
     * read in the activity's permission callback.
     */
    public boolean requestPermission(Activity activity, String permission, int requestCode) throws IllegalStateException {
        boolean result = false;
        this.activity = activity;
        if (Build.VERSION.SDK_INT >= 23) {
            // The system dialog is shown only when the permission is missing, so an already
            // granted one never prompts.
            if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.activity, new String[]{permission}, requestCode);
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Uses the application instance, so it works before any activity has been passed to
     * requestPermission.
     */
    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(ElroLorApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }


    public boolean isPermissionGranted(int requestCode, int[] grantResults) {
        boolean result = false;
        // An empty results array, which the system can deliver when a request is cancelled, counts
        // as not granted.
        if(grantResults.length == 0) {
            return result;
        }

        // Every case, 250 and default included, reads only the first result, so the request code
        // does not change the answer and multi-permission requests are judged by their first
        // entry.
        switch (requestCode){
            case 241:
                result = isGrantResult(grantResults[0]);
                break;
            case 242:
                result = isGrantResult(grantResults[0]);

                break;
            case 243:
                result = isGrantResult(grantResults[0]);
                break;
            case 244:
                result = isGrantResult(grantResults[0]);
                break;
            case 245:
                result = isGrantResult(grantResults[0]);
                break;
            case 246:
                result = isGrantResult(grantResults[0]);
                break;

            case 247:
                result = isGrantResult(grantResults[0]);
                break;

            case 248:
                result = isGrantResult(grantResults[0]);
                break;

            case 249:
                result = isGrantResult(grantResults[0]);
                break;
            case 250:
                result = isGrantResult(grantResults[0]);
                break;
            default:
                result = isGrantResult(grantResults[0]);
                break;
        }
        return result;
    }

    private boolean isGrantResult(int grantResult) {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }
}

// Stand-in for the RTPermission library (not served here): checks the permissions and reports the result.
package com.lwkandroid.rtpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;

import java.util.ArrayList;
import java.util.List;

public class RTPermission {
    public static class Builder {
        private String[] permissions = new String[0];

        public Builder permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * This only checks the current grants and never asks the user, unlike the library, which
         * requests any denied permissions.
         */
        public void start(Activity activity, OnPermissionResultListener listener) {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onAllGranted(permissions);
            } else {
                listener.onDeined(denied.toArray(new String[0]));
            }
        }
    }
}

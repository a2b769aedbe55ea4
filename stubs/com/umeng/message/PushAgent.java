// Stand-in for Umeng's push SDK (com.umeng.message.PushAgent): no push server is reached.
// register answers at once with a device token it makes; no notification ever arrives.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private String registrationId;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setPushCheck(boolean pushCheck) {
    }

    public void register(IUmengRegisterCallback callback) {
        registrationId = UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * The handler is dropped here, unlike the real SDK, which keeps it for notification clicks.
     */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }
}

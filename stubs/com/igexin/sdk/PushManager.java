package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK (not served here). There is no push server: once initialized and
 * given an intent service, it gives this device a client id (random, kept in the app's
 * preferences) and delivers it through that service's onReceiveClientId. Notifications and
 * transmissions reach the service only through its callbacks, which is the push server's part.
 */
public class PushManager {
    private static PushManager s_instance;
    private Context m_context;
    private Class<?> m_serviceClass;
    private Class<? extends GTIntentService> m_intentServiceClass;

    public static PushManager getInstance() {
        if (null == s_instance) {
            s_instance = new PushManager();
        }
        return s_instance;
    }

    public void initialize(Context context, Class<?> userPushService) {
        m_context = context;
        m_serviceClass = userPushService;
        __Register();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        m_context = context;
        m_intentServiceClass = userIntentService;
        __Register();
    }

    private void __Register() {
        if (null == m_serviceClass || null == m_intentServiceClass) {
            return;
        }
        SharedPreferences prefs = m_context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (null == clientId) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        try {
            // The client id goes to a new instance made here, not to a service the system starts,
            // as in Getui.
            m_intentServiceClass.newInstance().onReceiveClientId(m_context, clientId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

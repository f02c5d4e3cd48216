package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's platform (not served here). Social platforms can't be reached from
 * here: share hands the title, text and links to Android's share chooser, titled with the
 * platform's name, and then reports onComplete to the listener.
 */
public class Platform {
    /** The content to share, under the keys that OnekeyShare stores. */
    public static class ShareParams {
        private final HashMap<String, Object> m_params;

        public ShareParams(HashMap<String, Object> params) {
            m_params = new HashMap<String, Object>(params);
        }

        public String getString(String key) {
            Object value = m_params.get(key);
            return null == value ? null : String.valueOf(value);
        }
    }

    private final Context m_context;
    private final String m_name;
    private PlatformActionListener m_listener;

    public Platform(Context context, String name) {
        m_context = context;
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        m_listener = listener;
    }

    public void share(ShareParams params) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"text", "titleUrl", "site", "siteUrl"}) {
            String value = params.getString(key);
            if (null != value && !value.isEmpty()) {
                text.append(0 == text.length() ? "" : "\n").append(value);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, m_name);
        if (!(m_context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        m_context.startActivity(chooser);
        // onComplete comes at once with action 0 and an empty map; onError and onCancel never come
        // here, unlike ShareSDK.
        if (null != m_listener) {
            m_listener.onComplete(this, 0, new HashMap<String, Object>());
        }
    }
}

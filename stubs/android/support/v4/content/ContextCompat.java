package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for the Android support library v4 (not served here): hands on to the platform call.
 */
public class ContextCompat {
    /**
     * This needs API 23, unlike the library, which also works below it.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}

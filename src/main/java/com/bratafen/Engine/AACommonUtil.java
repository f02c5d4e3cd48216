/*
 * Resource lookup by name for code that has no generated R ids, such as CaptureActivity's layout
 * and views.
 */
package com.bratafen.Engine;

import android.content.Context;

public class AACommonUtil {

    //get resource id by name, 0 when there is none
    public static int GetResIDName(String resName, String key, Context context)
    {
        int resId = 0;
        try
        {
            // key is the resource type, such as "layout" or "id". getIdentifier gives 0 when
            // nothing matches, and a throw also leaves 0.
            resId = context.getResources().getIdentifier(resName, key, context.getPackageName());
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
        return resId;
    }
}

/*
 * Detects whether the screen has a notch by asking vendor-specific APIs, through reflection or the
 * package manager. Adapt runs three private probes in a fixed order and stops at the first that
 * reports true. Each probe catches its own failures, logs them through the AADriver logger and
 * yields false, so a device without a given vendor class falls through to the next probe. The
 * public property-based probe is separate and is not part of Adapt's chain.
 */
package com.bratafen.Engine;

import android.content.Context;

import com.bratafen.AADriver;

import java.lang.reflect.Method;

public class AAAdaptDevice {
    //屏幕是否有遮挡
    public static boolean IS_NOTCH=false;

    //获取当前系统的属性
    public static boolean Adapt(Context ctxt) {
        boolean hasNotch = false;
        //判断华为的手机
        hasNotch = hasNotchAtHuawei(ctxt);
        //vivo系列
        if (hasNotch == false)
            hasNotch = hasNotchAtVivo(ctxt);
        //oppo手机
        if (hasNotch == false)
            hasNotch = hasNotchAtOPPO(ctxt);
        return hasNotch;
    }

    //针对小米手机
    public static boolean hasNotchInScreen_Xiaomi(Context ctxt) {
        // This fallback stays in place when the reflection fails, so any failure makes the final
        // comparison false.
        String curResult = "-100";
        try {
            ClassLoader cl = ctxt.getClassLoader();
            // SystemProperties is a hidden platform class, so it is loaded by name and its static
            // get(String) is called through reflection; for a static method, Method.invoke ignores
            // the receiver passed in.
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeParameters = new Class[] {String.class};
            //反射的方法
            Method get = SystemProperties.getMethod("get", typeParameters);

            //参数
            Object[] parameters = new Object[] {"ro.miui.notch"};
            curResult = (String) get.invoke(SystemProperties, parameters);

            AADriver.GetInstance().GetLogger().Info("Notch", "curResult:" + curResult);
        } catch (ClassNotFoundException e) {
            AADriver.GetInstance().GetLogger().Error("Notch", "error hasNotchInScreen_Xiaomi ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            AADriver.GetInstance().GetLogger().Error("Notch", "error hasNotchInScreen_Xiaomi NoSuchMethodException");
        } catch (Exception e) {
            AADriver.GetInstance().GetLogger().Error("Notch", "error hasNotchInScreen_Xiaomi Exception:" + e.getMessage());
        }

        // Only the exact string "1" counts as a notch; an empty value, any other text or the
        // fallback gives false.
        return curResult.equals("1");
    }

    //华为
    private static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The cast unboxes the Boolean returned by the static call; any reflection error
            // leaves ret false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            AADriver.GetInstance().GetLogger().Error("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            AADriver.GetInstance().GetLogger().Error("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            AADriver.GetInstance().GetLogger().Error("Notch", "hasNotchAtHuawei Exception");
        } finally {
            // Returning from finally makes the method yield ret on every path, including after a
            // caught exception.
            return ret;
        }
    }

    //vivo
    private final static int VIVO_FILLET = 0x00000008;
    private final static int VIVO_NOTCH = 0x00000020;

    private static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The static isFeatureSupport(int) is called with the VIVO_NOTCH flag (0x20).
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);

        } catch (ClassNotFoundException e) {
            AADriver.GetInstance().GetLogger().Error("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            AADriver.GetInstance().GetLogger().Error("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            AADriver.GetInstance().GetLogger().Error("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    //OPPO
    private static boolean hasNotchAtOPPO(Context context) {
        boolean ret = false;
        try {
            // Uses the public PackageManager feature check with a vendor feature name instead of
            // reflection; any Throwable yields false.
            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable t) {
            return ret;
        }
        return ret;
    }
}

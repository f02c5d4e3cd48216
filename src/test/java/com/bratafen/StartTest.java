/*
 * One Robolectric test that building AALaunch sets it as the AADriver singleton's activity and
 * replaces each of the ten modules Modules lists with a new, non-null instance, while the logger,
 * bridge and misc only need to be present.
 */
package com.bratafen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.bratafen.Activity.AALaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The ten getters are read in a fixed order, so the snapshots before and after compare index
     * by index.
     */
    private static Object[] Modules(AADriver driver) {
        return new Object[]{driver.GetInfo(), driver.GetWebUITread(), driver.GetStoreWebView(), driver.GetAnalytics(),
                driver.GetViewableArea(), driver.GetQrCode(), driver.GetShare(), driver.GetBugly(), driver.GetPush(),
                driver.GetOpenInstall()};
    }

    @Test
    public void launchMakesEveryModule() {
        AADriver driver = AADriver.GetInstance();
        // This snapshot is taken before the launch, and only the later one is checked for null.
        Object[] before = Modules(driver);
        AALaunch launch = Robolectric.buildActivity(AALaunch.class).setup().get();
        assertSame(launch, driver.GetActivity());
        assertNotNull(driver.GetLogger());
        assertNotNull(driver.GetBridge());
        assertNotNull(driver.GetMisc());
        // AADriver keeps the logger, bridge and misc; every other module, plugins included, is made anew
        Object[] after = Modules(driver);
        for (int i = 0; i < after.length; i++) {
            assertNotNull(after[i]);
            assertNotSame(before[i], after[i]);
        }
    }
}

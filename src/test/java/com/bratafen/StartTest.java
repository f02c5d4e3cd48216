package com.bratafen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.bratafen.Activity.AALaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchMakesEveryModule() {
        AALaunch launch = Robolectric.buildActivity(AALaunch.class).setup().get();
        AADriver driver = AADriver.GetInstance();
        assertSame(launch, driver.GetActivity());
        for (Object module : new Object[]{driver.GetLogger(), driver.GetInfo(), driver.GetBridge(),
                driver.GetWebUITread(), driver.GetStoreWebView(), driver.GetAnalytics(), driver.GetViewableArea(),
                driver.GetMisc(), driver.GetQrCode(), driver.GetShare(), driver.GetBugly(), driver.GtPush(),
                driver.GetOpenInstall()}) {
            assertNotNull(module);
        }
    }
}

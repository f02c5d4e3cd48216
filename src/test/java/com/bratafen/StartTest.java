package com.bratafen;

import static org.junit.Assert.assertNotNull;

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
        assertNotNull(driver.GetInfo());
        assertNotNull(driver.GetShare());
        assertNotNull(driver.GetBugly());
        assertNotNull(driver.GtPush());
        assertNotNull(driver.GetOpenInstall());
    }
}

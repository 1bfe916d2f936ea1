/*
 * Checks that AppConfig reads its settings for the selected tag: a null tag falls back to "local",
 * whose hostname builds the login URL, while "other" has no hostname.
 */
package com.zensaro.weishimei.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void urlsComeFromTheSelectedTag() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.reSetConfigTAG(context, null);
        assertEquals("local", AppConfig.getConfigTAG());
        assertEquals("http://127.0.0.1:8080/user/login", AppConfig.getUrlByName("login"));

        // 另一个环境标识：local 中的 hostname 不再读入
        AppConfig.getConfigMap().clear();
        // The map was cleared first so that the hostname read for "local" does not linger.
        AppConfig.reSetConfigTAG(context, "other");
        assertEquals("other", AppConfig.getConfig("CONFIG_TAG"));
        assertEquals("nulluser/login", AppConfig.getUrlByName("login"));
        // Resets to "local" because the config map is static and other tests read it.
        AppConfig.reSetConfigTAG(context, null);
    }
}

/*
 * Checks that a module registered twice is listed once, after the built-in player.core and joined
 * by a comma and a space. It also checks that the default user agent places Build.VERSION.RELEASE
 * between two copies of the library token.
 */
package com.ts.lib.common;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerLibraryInfoTest {

    @Test
    public void modulesRegisterOnceAndTheUserAgentNamesTheRelease() {
        PlayerLibraryInfo.registerModule("ui");
        PlayerLibraryInfo.registerModule("ui");
        assertEquals("player.core, ui", PlayerLibraryInfo.registeredModules());
        assertEquals("PlayerLib/0.1.0 (Linux;Android " + Build.VERSION.RELEASE + ") PlayerLib/0.1.0",
                PlayerLibraryInfo.DEFAULT_USER_AGENT);
    }
}

/*
 * Runs short command lists through ShellUtils.execShell and checks the exit code, the collected
 * standard output and the collected standard error.
 */
package com.ts.lib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShellUtilsTest {

    @Test
    public void execShellGivesOutputErrorsAndExitCode() {
        // The empty middle command adds nothing, so the output is the two echo lines only.
        ShellUtils.CommandResult done = ShellUtils.execShell(Arrays.asList("echo one", "", "echo two"), false);
        assertEquals(0, done.result);
        assertEquals("one\ntwo\n", done.successMsg);
        assertEquals("", done.errorMsg);

        ShellUtils.CommandResult failed = ShellUtils.execShell(
                Arrays.asList("echo out", "sh -c 'echo oops >&2; exit 3'"), false);
        assertEquals(3, failed.result);
        assertEquals("out\n", failed.successMsg);
        assertEquals("oops\n", failed.errorMsg);
    }

    /**
     * Both streams get far more than a pipe holds, so the timeout fails the test if one stream is
     * left unread while the shell blocks writing the other.
     */
    @Test(timeout = 20000)
    public void outputLargerThanThePipeDoesNotHang() {
        ShellUtils.CommandResult listing = ShellUtils.execShell(Arrays.asList("seq 100000", "seq 100000 >&2"), false);
        assertEquals(0, listing.result);
        assertTrue(listing.successMsg.endsWith("\n99999\n100000\n"));
        assertEquals(listing.successMsg, listing.errorMsg);
    }
}

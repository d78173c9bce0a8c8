/*
 * Robolectric tests of the launcher's timed hand-over: three seconds after setup it must start the
 * game's main activity and finish, and if it is closed first it must start nothing.
 */
package com.jalvator.sdk.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void handsOverToTheGameAfterThreeSeconds() {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        // After 2.9 s of virtual main-looper time the hand-over must not have fired; peek checks
        // without consuming the queued intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(launcher).peekNextStartedActivity());

        // 100 ms more reaches exactly 3 s, by which point the start must be queued and the
        // launcher finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("com.pellaro/com.yyxxgame.n3d.activity.UnityMainActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().flattenToString());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherClosedEarlyStartsNothing() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Running the clock past the 3 s mark shows that the pending hand-over was dropped when
        // the activity closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}

/*
 * Checks MainActivity's start-up branch. As the root of its task it starts UnityPlayerActivity and
 * finishes; when it is not the task root it finishes without starting anything.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends GameTest {

    @Test
    public void taskRootOpensTheGameScreenOtherwiseOnlyFinishes() {
        MainActivity root = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertTrue(root.isFinishing());

        ActivityController<MainActivity> relaunch = Robolectric.buildActivity(MainActivity.class);
        // The flag is set on the shadow before create(), so the activity already reports itself as
        // not the task root while it is being created.
        shadowOf(relaunch.get()).setIsTaskRoot(false);
        MainActivity other = relaunch.create().get();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }
}

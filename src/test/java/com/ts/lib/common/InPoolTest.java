/*
 * Checks InPool's object pool. obtain hands back a recycled object and clears its recycled flag,
 * and the static removeMessages empties the pool so no earlier object comes back.
 */
package com.ts.lib.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InPoolTest {

    @Test
    public void recycledObjectsAreReusedUntilRemoveMessages() {
        InPool pool = new InPool();
        InPool first = pool.obtain();
        first.recycle();
        assertTrue(first.isRecycled());
        InPool again = pool.obtain();
        assertSame(first, again);
        assertFalse(again.isRecycled());

        List<InPool> full = new ArrayList<>();
        // Fifty more recycled objects go into the pool, only to be dropped by removeMessages.
        for (int i = 0; i < 50; i++) {
            InPool item = new InPool();
            item.recycle();
            full.add(item);
        }
        InPool.removeMessages();
        assertFalse(full.contains(pool.obtain()));
        // The pool still works after clearing: the next object recycled is the next one obtained.
        again.recycle();
        assertSame(again, pool.obtain());
    }
}

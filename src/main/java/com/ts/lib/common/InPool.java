/*
 * Keeps a shared free list of InPool objects so they can be reused instead of allocated: obtain
 * takes one from the list or makes a new one and marks it in use, recycle marks it and pushes it
 * back, and removeMessages empties the list. The list is a stack linked through each object's next
 * field, guarded by one lock and capped at 50 entries.
 */
package com.ts.lib.common;

/**
 * 自定义对象池
 *
 */
public class InPool {
    /**
     * Link to the next free object; it only has meaning while the object sits in the pool and is
     * cleared when the object leaves.
     */
    private InPool next;
    protected int flags;
    protected static final byte FLAG_IN_USE = 1;
    protected static final byte FLAG_RECYCLED = 2;

    public InPool obtain() {
        InPool msg = ObjPool.obtain();
        msg.flags = FLAG_IN_USE;
        return msg;
    }

    public void recycle() {
        flags = FLAG_RECYCLED;
        ObjPool.recycle(this);
    }

    public boolean isRecycled() {
        return (flags & FLAG_RECYCLED) == FLAG_RECYCLED;
    }

    /**
     * Unlinks all objects held in the pool.
     */
    public static void removeMessages() {
        ObjPool.removeAll();
    }


    /**
     * 类似Message的对象池
     */
    protected static class ObjPool {
        public static final byte[] sPoolSync = new byte[0];
        /**
         * 不会太大，基本在100以内
         */
        private static final int MAX_POOL_SIZE = 50;
        private static InPool sPool;
        private static int sPoolSize = 0;

        public static InPool obtain() {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    InPool m = sPool;
                    sPool = m.next;
                    m.next = null;
                    sPoolSize--;
                    Logger.d("T.ObjPool复用-->" + m.hashCode() + " 对象池size:" + sPoolSize);
                    return m;
                }
            }
            // An empty pool falls through to a fresh allocation, made outside the lock.
            return new InPool();
        }

        public static void recycle(InPool obj) {
            if (obj == null) {
                return;
            }

            synchronized (sPoolSync) {
                // Once 50 objects are held, further recycled objects are not linked in and are
                // left for the garbage collector, though their flags still read recycled.
                if (sPoolSize < MAX_POOL_SIZE) {
                    obj.next = sPool;
                    sPool = obj;
                    sPoolSize++;
                    Logger.d("T.ObjPool回收-->" + obj.hashCode() + " 对象池size:" + sPoolSize);
                }
            }
        }

        public static void removeAll() {
            synchronized (sPoolSync) {
                InPool _msg = sPool;
                InPool _next;
                while (_msg != null) {
                    _next = _msg.next;
                    _msg.next = null;
                    _msg = _next;
                }
                sPool = null;
                sPoolSize = 0;
            }
        }
    }
}

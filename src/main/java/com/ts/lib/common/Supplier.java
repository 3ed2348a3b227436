/*
 * A one-method provider: get takes no arguments and returns a T.
 */
package com.ts.lib.common;

/**
 * 提供一个结果的任务, ToolUtils.syncCallTask 在指定线程中调用它
 *
 * @param <T> 结果的类型
 */
public interface Supplier<T> {

    T get();
}

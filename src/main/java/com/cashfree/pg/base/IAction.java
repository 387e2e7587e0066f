/*
 * Callback contract that receives a single value of the generic type.
 */
package com.cashfree.pg.base;

public interface IAction<T> {
    void onAction(T t);
}

/*
 * Contract for objects that supply a description as a string.
 */
package com.cashfree.pg.base;

public interface IDescription {
    String getDescription();
}

/*
 * Empty interface that declares no methods, so implementing it only adds a type.
 */
package com.zalmeza.android.fpjs_pro;

public interface Marker { }

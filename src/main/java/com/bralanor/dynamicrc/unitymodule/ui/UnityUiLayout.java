/*
 * An empty final class; it declares no members.
 */
package com.bralanor.dynamicrc.unitymodule.ui;

public final class UnityUiLayout {
}

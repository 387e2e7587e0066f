/*
 * Holds a single static, non-final int constant named rn_dev_preferences.
 */
package com.facebook.react;

public final class l {
   public static int rn_dev_preferences = 2132017163;
}

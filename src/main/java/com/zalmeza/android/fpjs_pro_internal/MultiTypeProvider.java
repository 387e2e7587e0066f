/*
 * Implements three library interfaces in one class, using the kind field to choose which value f
 * returns. f maps kinds 4 through 11 to separate getters on objects fetched from static holders,
 * and every other kind to one default getter. closeObject reads an object at an offset within a
 * target and calls zzb on it, while a accepts its arguments and returns true.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.io.File;
import java.util.List;

public class MultiTypeProvider implements com.google.android.gms.internal.measurement.b4, com.google.android.gms.measurement.internal.M, com.google.android.play.core.splitinstall.internal.m {

  public final int kind;

  /**
   * kind is fixed for the life of the instance and decides the branch taken in f.
   */
  public MultiTypeProvider(int kind) {
    this.kind = kind;
  }

  public static void closeObject(long offset, Object target) {
    ((com.google.android.gms.internal.measurement.A3) com.google.android.gms.internal.measurement.s4.o(offset, target)).zzb();
  }

  @Override
  public final boolean a(Object value, File source, File target) {
    // Returns true for any arguments; value, source and target are never read.
    return true;
  }

  @Override
  public final Object f() {
    switch(this.kind) {
      // Each branch first reads D.a into an unused local, and reading that static field makes
      // class D initialize before the lookup runs.
      case 4: {
        List ignored = com.google.android.gms.measurement.internal.D.a;
        return ((com.google.android.gms.internal.measurement.R5)com.google.android.gms.internal.measurement.S5.b.get()).zzb();
      }
      case 5: {
        List ignored = com.google.android.gms.measurement.internal.D.a;
        return ((com.google.android.gms.internal.measurement.h5)com.google.android.gms.internal.measurement.i5.b.get()).zzb();
      }
      case 6: {
        List ignored = com.google.android.gms.measurement.internal.D.a;
        // Kinds 6 and 11 cast the getter's value to int, so f returns it boxed as an Integer.
        return (int)((com.google.android.gms.internal.measurement.O4)com.google.android.gms.internal.measurement.L4.b.get()).V();
      }
      case 7: {
        List ignored = com.google.android.gms.measurement.internal.D.a;
        return ((com.google.android.gms.internal.measurement.O4)com.google.android.gms.internal.measurement.L4.b.get()).E();
      }
      case 8: {
        List ignored = com.google.android.gms.measurement.internal.D.a;
        return ((com.google.android.gms.internal.measurement.L5)com.google.android.gms.internal.measurement.M5.b.get()).zzd();
      }
      case 9: {
        List ignored = com.google.android.gms.measurement.internal.D.a;
        return ((com.google.android.gms.internal.measurement.O4)com.google.android.gms.internal.measurement.L4.b.get()).Q();
      }
      case 10: {
        List ignored = com.google.android.gms.measurement.internal.D.a;
        return ((com.google.android.gms.internal.measurement.O4)com.google.android.gms.internal.measurement.L4.b.get()).l();
      }
      case 11: {
        List ignored = com.google.android.gms.measurement.internal.D.a;
        return (int)((com.google.android.gms.internal.measurement.O4)com.google.android.gms.internal.measurement.L4.b.get()).F();
      }
      // Kinds below 4 or above 11, including 0 and negatives, all land here.
      default: {
        List ignored = com.google.android.gms.measurement.internal.D.a;
        return ((com.google.android.gms.internal.measurement.F5)com.google.android.gms.internal.measurement.G5.b.get()).zzb();
      }
    }
  }
}

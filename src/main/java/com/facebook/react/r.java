package com.facebook.react;

import android.app.Activity;

import com.google.android.play.core.assetpacks.H;
import com.google.android.play.core.assetpacks.J0;
import com.google.android.play.core.assetpacks.L0;
import com.google.android.play.core.assetpacks.g0;
import com.google.android.play.core.assetpacks.u0;

public class r implements com.google.android.play.core.assetpacks.internal.l {
   public final Object f;
   public Object b;
   public final Object a;
   public final Object c_3;
   public final Object d;
   public final Object e;

   public r(Activity activity) {
      this.a = activity;
      this.c_3 = null;
      this.d = null;
      this.e = new bolts.c();
      this.f = null;
   }

   public r(com.google.android.play.core.assetpacks.internal.l primary, com.google.android.play.core.assetpacks.internal.j executor, com.google.android.play.core.assetpacks.internal.l secondary, com.google.android.play.core.assetpacks.internal.l storage, com.google.android.play.core.assetpacks.internal.l task, com.google.android.play.core.assetpacks.internal.l callback) {
      this.a = primary;
      this.b = executor;
      this.c_3 = secondary;
      this.d = storage;
      this.e = task;
      this.f = callback;
   }

   // Resolves the stored providers and builds a J0 from them.
   @Override
   public final Object a() {
      Object primaryValue = ((com.google.android.play.core.assetpacks.internal.n) this.a).a();
      com.google.android.play.core.assetpacks.internal.n executorProvider = (com.google.android.play.core.assetpacks.internal.n) this.b;
      com.google.android.play.core.assetpacks.internal.m executorHolder = new com.google.android.play.core.assetpacks.internal.m(executorProvider);
      com.google.android.play.core.assetpacks.internal.k executorWrapper = new com.google.android.play.core.assetpacks.internal.k(executorHolder);
      Object secondaryValue = ((com.google.android.play.core.assetpacks.internal.n) this.c_3).a();
      com.google.android.play.core.assetpacks.internal.n storageProvider = (com.google.android.play.core.assetpacks.internal.n) this.d;
      com.google.android.play.core.assetpacks.internal.m storageHolder = new com.google.android.play.core.assetpacks.internal.m(storageProvider);
      com.google.android.play.core.assetpacks.internal.k storageWrapper = new com.google.android.play.core.assetpacks.internal.k(storageHolder);
      Object taskValue = ((com.google.android.play.core.assetpacks.internal.n) this.e).a();
      Object callbackValue = ((com.google.android.play.core.assetpacks.internal.n) this.f).a();
      return new J0((H) primaryValue, executorWrapper, (u0) secondaryValue, storageWrapper, (g0) taskValue, (L0) callbackValue);
   }

   public final void b() {
      androidx.camera.core.internal.c.o(this.f);
   }
}

/*
 * One class that plays several unrelated callback roles, and each role casts the single target
 * field to the type it needs. f reads attributes of an XML element and records a module's error
 * code. g selects the wheel entry that matches a Calendar's formatted time. c forwards events, and
 * accept writes a callback into a Parcel for a service call. The two Handler helpers and
 * notifyListeners act on a Handler or a Set. Only the methods that match the type passed to the
 * constructor can be used; any other raises ClassCastException.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public final class SplitInstallHandler implements com.henninghall.date_picker.wheelFunctions.d, RemoteCall, com.google.android.gms.measurement.internal.k3, com.google.android.play.core.splitinstall.testing.o {

    /**
     * Holds a HashSet when built by the no-argument constructor, the given object when built by
     * the Object constructor, and null when built by the int constructor.
     */
    public Object target;

    /**
     * Ignores its argument and leaves target null.
     */
    public SplitInstallHandler(int i) {
    }

    @Override // com.google.android.play.core.splitinstall.testing.o
    public void f() throws XmlPullParserException, IOException {
        String str = null;
        String str2 = null;
        // Each matching name overwrites the earlier value, so if an attribute repeats, its last
        // occurrence wins.
        for (int i = 0; i < ((com.google.android.play.core.splitinstall.testing.c) this.target).a.getAttributeCount(); i++) {
            if ("module".equals(((com.google.android.play.core.splitinstall.testing.c) this.target).a.getAttributeName(i))) {
                str = ((com.google.android.play.core.splitinstall.testing.c) this.target).a.getAttributeValue(i);
            }
            if ("errorCode".equals(((com.google.android.play.core.splitinstall.testing.c) this.target).a.getAttributeName(i))) {
                str2 = ((com.google.android.play.core.splitinstall.testing.c) this.target).a.getAttributeValue(i);
            }
        }
        if (str == null || str2 == null) {
            throw new XmlPullParserException(String.format("'%s' element does not contain 'module'/'errorCode' attributes.", "split-install-error"), ((com.google.android.play.core.splitinstall.testing.c) this.target).a, null);
        }
        Integer errorCode = (Integer) com.google.android.play.core.splitinstall.model.a_2.c.get(str2);
        if (errorCode == null) {
            throw new IllegalArgumentException(str2.concat(" is unknown error."));
        }
        ((com.google.android.play.core.splitinstall.testing.c) this.target).b.k().put(str, errorCode.intValue());
        // skip to the element's end tag
        do {
        } while (((com.google.android.play.core.splitinstall.testing.c) this.target).a.next() != 3);
    }

    public SplitInstallHandler() {
        this.target = new HashSet();
    }

    public SplitInstallHandler(Object target) {
        this.target = target;
    }

    @Override // com.henninghall.date_picker.wheelFunctions.d
    public void g(com.henninghall.date_picker.wheels.g wheel) {
        Calendar calendar = (Calendar) this.target;
        com.henninghall.date_picker.pickers.c picker = wheel.d_3;
        wheel.e.setTimeZone(wheel.a.e());
        picker.c(wheel.c_3.indexOf(wheel.e.format(calendar.getTime())));
    }

    @Override // com.google.android.gms.measurement.internal.k3
    public void c(String str, String str2, Bundle bundle) {
        if (!TextUtils.isEmpty(str)) {
            ((com.google.android.gms.measurement.internal.G0) ((com.google.android.gms.measurement.internal.u1) this.target).a).getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        com.google.android.gms.measurement.internal.u1 measurement = (com.google.android.gms.measurement.internal.u1) this.target;
        measurement.F("auto", str2, bundle, true, true, measurement.zzb().currentTimeMillis());
    }

    /**
     * Valid only when target is a Handler. It builds a Message with the given code and object but
     * does not send it.
     */
    public Message obtainMessage2(int i, Object obj) {
        return ((Handler) this.target).obtainMessage(i, obj);
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public void accept(Object obj, Object obj2) throws RemoteException {
        BaseGmsClient client = (com.google.android.gms.internal.auth_api_phone.i) obj;
        com.google.android.gms.tasks.g taskSource = (com.google.android.gms.tasks.g) obj2;
        com.google.android.gms.internal.auth_api_phone.f service = (com.google.android.gms.internal.auth_api_phone.f) client.getService();
        com.google.android.gms.internal.auth_api_phone.j callback = new com.google.android.gms.internal.auth_api_phone.j(taskSource);
        Parcel parcelObtain = Parcel.obtain();
        parcelObtain.writeInterfaceToken(service.b);
        int i = com.google.android.gms.internal.auth_api_phone.e.a;
        parcelObtain.writeStrongBinder(callback);
        service.C0(1, parcelObtain);
    }

    /**
     * Valid only when target is a Handler. It sends an empty Message that carries the given code.
     */
    public void sendEmptyMessage2(int i) {
        ((Handler) this.target).sendEmptyMessage(i);
    }

    /**
     * Expects target to be a Set of listener.a_2 objects. Each one receives the same update
     * through onStateUpdate, in the set's iteration order. The method holds this object's lock, so
     * two notifications on the same handler never overlap.
     */
    public synchronized void notifyListeners(com.google.android.play.core.splitinstall.d update) {
        Iterator it = ((Set) this.target).iterator();
        while (it.hasNext()) {
            ((com.google.android.play.core.listener.a_2) it.next()).onStateUpdate(update);
        }
    }
}

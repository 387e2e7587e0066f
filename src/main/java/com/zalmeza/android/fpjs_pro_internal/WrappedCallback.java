/*
 * Adapts one stored object to four callback interfaces: each interface method casts the public
 * delegate field to the one type that method needs and hands the work to it. An instance is
 * therefore only usable through the method that matches what it was built with; a delegate of
 * another type makes that method's cast throw ClassCastException.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.play.core.splitinstall.internal.zzbx;

import java.util.Map;

public final class WrappedCallback
		implements RemoteCall, com.google.android.gms.measurement.internal.i0,
		com.google.android.play.core.splitinstall.testing.k, net.time4j.engine.m
{
	public Object delegate;

	public WrappedCallback(Object obj)
	{
		this.delegate = obj;
	}

	/**
	 * Uses neither argument, so delegate stays null, as with the no-argument constructor.
	 */
	public WrappedCallback(net.time4j.engine.t engineValue, Integer number)
	{
	}

	public WrappedCallback()
	{
	}

	/**
	 * Passes all five arguments unchanged to the delegate's J.
	 */
	@Override
	public void a(String name, int status, Throwable error, byte[] body, Map headers)
	{
		((com.google.android.gms.measurement.internal.V2) delegate).J(name, status, error, body, headers);
	}

	@Override // com.google.android.gms.common.api.internal.RemoteCall
	public void accept(Object client, Object task)
			throws RemoteException
	{
		GoogleApi client2 = (com.google.android.gms.location.a_2) delegate;
		com.google.android.gms.internal.location.q client3 = (com.google.android.gms.internal.location.q) client;
		com.google.android.gms.tasks.g task2 = (com.google.android.gms.tasks.g) task;
		String attributionTag = client2.getContextAttributionTag();
		Location l;
		// Both branches check the connection before calling, but only when the client lists L.a
		// among its available features is the caller's attribution tag passed along.
		if (ArrayUtils.contains(client3.getAvailableFeatures(), com.google.android.gms.location.L.a)) {
			com.google.android.gms.internal.location.x locationImpl = client3.c.a;
			locationImpl.a.checkConnected();
			l = locationImpl.a().F(attributionTag);
		} else {
			com.google.android.gms.internal.location.x locationImpl = client3.c.a;
			locationImpl.a.checkConnected();
			l = locationImpl.a().g();
		}
		// The location from whichever branch ran is handed to the task's c.
		task2.c(l);
	}

	@Override // com.google.android.play.core.splitinstall.testing.k
	public com.google.android.play.core.splitinstall.d h(com.google.android.play.core.splitinstall.d request)
	{
		final com.google.android.play.core.splitinstall.c delegate = (com.google.android.play.core.splitinstall.c) this.delegate;
		com.google.android.play.core.splitinstall.testing.h callable =
				new com.google.android.play.core.splitinstall.testing.h(request, delegate);
		int ignored = zzbx.a;
		Object result;
		try {
			// The callable runs synchronously on the calling thread; unchecked exceptions
			// propagate as they are.
			result = callable.call();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// checked exceptions are wrapped so they can pass through this unchecked call
			throw new zzbx("TunnelExceptions should always be unwrapped to deal with the checked exception underneath, this message should never be seen if TunnelException is used properly.",
					e);
		}
		return (com.google.android.play.core.splitinstall.d) result;
	}
}

/*
 * Chooses one of four comparisons from the kind fixed at construction. Callers must pass objects
 * of the type that kind casts to, or a ClassCastException follows.
 */
package com.cashfree.pg.ui.hidden.dao;

import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.google.android.exoplayer2.text.webvtt.f;
import com.google.android.exoplayer2.util.t;
import com.google.firebase.crashlytics.internal.persistence.d;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

public final class SortComparator implements Comparator {
	// The comparatorKind field is used to distinguish the different kinds of comparators.
	public final int comparatorKind;

	/**
	 * Any value other than 0, 1 or 2 selects the file-name comparison.
	 */
	public SortComparator(int kind) {
		comparatorKind = kind;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		switch (comparatorKind) {
			case 0:
				PaymentOption lhsOption = (PaymentOption) lhs;
				PaymentOption rhsOption = (PaymentOption) rhs;
				// Delegates the ordering entirely to NativeCheckoutDAO.compareBySanitizedName.
				return NativeCheckoutDAO.compareBySanitizedName(lhsOption, rhsOption);

			case 1:
				return Integer.compare(((f.a_2) lhs).a.b, ((f.a_2) rhs).a.b);

			case 2:
				return ((t.a_2) lhs).a - ((t.a_2) rhs).a;

			default:
				// Compares files by the leading d.f_3 characters of their names.
				File lhsFile = (File) lhs;
				File rhsFile = (File) rhs;
				Charset UTF8;
				UTF8 = d.e;
				// substring throws StringIndexOutOfBoundsException for any name shorter than d.f_3
				// characters.
				int result = lhsFile.getName().substring(0, d.f_3)
						.compareTo(rhsFile.getName().substring(0, d.f_3));
				return result;
		}
	}
}

/*
 * Implements a chain of variable scopes for an interpreter. Each scope keeps a map of values, a
 * map of names that block writes, a link to its parent, and the shared interpreter that evaluates
 * statements. Lookups walk from the current scope up through its parents. Writes go either to the
 * current scope or to the nearest scope that already holds the name.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.ranges.IntRange;

public final class Scope {
    public final Object parent;
    public final Object interpreter;
    public final Serializable values;
    public final Object constants;

    /**
     * Stores the arguments without creating any maps. The other methods cast these fields to maps
     * and scopes, so they work only on scopes built by the other constructor.
     */
    public Scope(String first, String second, IntRange range) {
        this.parent = first;
        this.interpreter = second;
        this.values = "2.5.0";
        this.constants = range;
    }

    public final Scope createChild() {
        return new Scope(this, (com.google.android.gms.cloudmessaging.E) this.interpreter);
    }

    public Scope(Scope parent, com.google.android.gms.cloudmessaging.E interpreter) {
        this.values = new HashMap();
        this.constants = new HashMap();
        this.parent = parent;
        this.interpreter = interpreter;
    }

    public final com.google.android.gms.internal.measurement.r evaluateStatement(com.google.android.gms.internal.measurement.r statement) {
        return ((com.google.android.gms.cloudmessaging.E) this.interpreter).a(this, statement);
    }

    /**
     * For an empty block this returns r.E. Otherwise it returns the last result evaluated,
     * stopping early at the first k instance.
     */
    public final com.google.android.gms.internal.measurement.r evaluateBlock(com.google.android.gms.internal.measurement.g block) {
        com.google.android.gms.internal.measurement.r result = com.google.android.gms.internal.measurement.r.E;
        Iterator<Integer> iterator = block.x();
        while (iterator.hasNext()) {
            int index = iterator.next().intValue();
            result = ((com.google.android.gms.cloudmessaging.E) this.interpreter).a(this, block.p(index));
            // Stop at the first control-flow result
            if (result instanceof com.google.android.gms.internal.measurement.k) {
                break;
            }
        }
        return result;
    }

    public final boolean isDefined(String name) {
        Scope scope = this;
        do {

            // Only values is checked, so a name that appears only in constants counts as
            // undefined.
            if (((Map) scope.values).containsKey(name)) {
                return true;
            }

            scope = (Scope) scope.parent;
        } while (scope != null);
        return false;
    }

    public final void assign(String name, com.google.android.gms.internal.measurement.r value) {
        // A name found in constants is skipped without any error. A null value removes the name
        // instead of storing null, so lookups never find a null entry.
        if (!((Map) this.constants).containsKey(name)) {
            if (value == null) {
                ((Map) this.values).remove(name);
            } else {
                ((Map) this.values).put(name, value);
            }
        }
    }

    public final void assignExisting(String name, com.google.android.gms.internal.measurement.r value) {
        Scope scope = this;
        // Example with the chain C to B to A, where the name is only in A: C misses; B's chain
        // holds the name, so move to B; B misses; move to A; A holds it, so the write goes to A.
        // If no scope holds the name, the write goes to the starting scope.
        while (true) {

            if (((Map) scope.values).containsKey(name)) {
                break;
            }
            Scope scope2 = (Scope) scope.parent;
            if (scope2 == null || !scope2.isDefined(name)) {
                break;
            } else {
                scope = (Scope) scope.parent;
            }
        }
        // Only the constants of the target scope are checked, not those of its parents.
        if (!((Map) scope.constants).containsKey(name)) {
            if (value == null) {
                ((Map) scope.values).remove(name);
            } else {
                ((Map) scope.values).put(name, value);
            }
        }
    }

    public final com.google.android.gms.internal.measurement.r resolve(String name) {
        Scope scope = this;
        do {

            if (((Map) scope.values).containsKey(name)) {
                return (com.google.android.gms.internal.measurement.r) ((Map) scope.values).get(name);
            } else {

                scope = (Scope) scope.parent;
            }
        } while (scope != null);
        // Thrown when no scope in the chain holds the name, for example "x is not defined".
        throw new IllegalArgumentException(String.format("%s is not defined", name));
    }
}

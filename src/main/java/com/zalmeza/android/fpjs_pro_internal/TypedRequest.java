/*
 * Builds attributes tagged with a type name that matches the value's kind: Integer, String, List
 * or Map.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;
import java.util.Map;

public final class TypedRequest extends AttributeBase {
    /**
     * The overload is chosen by the argument's static type, so a bare null literal is ambiguous
     * and will not compile.
     */
    public TypedRequest(Integer value, FlagHolder flag) {
        super(IntegerTypeName.INSTANCE.value(), value, flag);
    }

    public TypedRequest(String value, FlagHolder flag) {
        super(StringTypeName.INSTANCE.value(), value, flag);
    }

    public TypedRequest(List value, FlagHolder flag) {
        super(ListTypeName.INSTANCE.value(), value, flag);
    }

    public TypedRequest(Map value, FlagHolder flag) {
        super(MapTypeName.INSTANCE.value(), value, flag);
    }
}

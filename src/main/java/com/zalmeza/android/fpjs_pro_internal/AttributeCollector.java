/*
 * Wraps a Boolean, String or LinkedHashMap value, together with its FlagHolder, in an
 * AttributeBase. The constructor overload picks the type id passed to the superclass.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.LinkedHashMap;

public final class AttributeCollector extends AttributeBase {
    public AttributeCollector(Boolean value, FlagHolder flags) {
        super(BooleanAttributeType.INSTANCE.getId(), value, flags);
    }

    public AttributeCollector(String value, FlagHolder flags) {
        // String values take their id from AccessibilityInfoCollector.INSTANCE.
        super(AccessibilityInfoCollector.INSTANCE.getId(), value, flags);
    }

    public AttributeCollector(LinkedHashMap value, FlagHolder flags) {
        super(MapAttributeType.INSTANCE.getId(), value, flags);
    }
}

package com.zalmeza.android.fpjs_pro_internal;

public final class ValueField extends JsonField {
    /**
     * The Boolean form always takes DisplayCutoutProbe's value as the field name.
     */
    public ValueField(Boolean value, StatusCode code) {
        super(DisplayCutoutProbe.instance.value(), value, code);
    }

    // The variant picks the field name: 2 and 4 have their own, anything else uses the default
    public ValueField(String value, StatusCode code, int variant) {
        super(variant == 2 ? AlternateFieldName.instance.value() : variant == 4 ? SecondaryFieldName.instance.value() : DefaultFieldName.instance.value(), value, code);
    }

    /**
     * The caller supplies the name directly, with no variant mapping.
     */
    public ValueField(String name, Object value, StatusCode code) {
        super(name, value, code);
    }
}

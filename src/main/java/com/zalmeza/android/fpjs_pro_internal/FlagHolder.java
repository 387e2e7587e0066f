/*
 * Keeps an int bit mask that starts at zero unless given. addFlag sets bits with OR, and hasFlag
 * tests them.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class FlagHolder {
    public int flags;

    public FlagHolder() {
        this.flags = 0;
    }

    public FlagHolder(int flags) {
        this.flags = flags;
    }

    public final void addFlag(int flag) {
        this.flags = flag | this.flags;
    }

    /**
     * Returns true only when every bit of flag is set. For example, flags 0b100 with flag 0b110
     * gives false, and flag 0 always gives true.
     */
    public final boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }
}

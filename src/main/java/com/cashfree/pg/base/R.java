package com.cashfree.pg.base;

public final class R {
    private R() {
    }

    public static final class bool {
        public static int cashfree_pg_core_encrypt_pref_enabled =2131034116;
        private bool() {
        }
    }
}

/*
 * Shared UI strings: error keys, the "More" label and nbArray, which maps lowercase bank codes to
 * short display names and is filled once by the static block when the class loads.
 */
package com.cashfree.pg.ui.hidden.utils;

import java.util.HashMap;

public class Constants {


    public static final String ERROR_MESSAGE = "error_message";
    public static final String ERROR_CODE = "error_code";
    public static final String SHOW_MORE = "More";

    public static final HashMap<String, String> nbArray = new HashMap<>();

    static {
        nbArray.put("kotak", "Kotak");
        nbArray.put("hdfc", "HDFC");
        nbArray.put("sbi", "SBI");
        nbArray.put("icici", "ICICI");
        nbArray.put("union", "UBI");
        nbArray.put("pnbr", "PNB Retail");
    }


}

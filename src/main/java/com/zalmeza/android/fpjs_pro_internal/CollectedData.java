/*
 * Groups a name, a ResultLists pair and a Timestamp into one holder whose three references are
 * final once constructed.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CollectedData {

    public final ResultLists lists;

    public final String name;

    public final Timestamp timestamp;

    public CollectedData(String name, ResultLists lists, Timestamp timestamp) {
        this.lists = lists;
        this.timestamp = timestamp;
        this.name = name;
    }
}

/*
 * Publishes one shared MediaDrmProbe instance, adding nothing to MediaDrmProbeBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class MediaDrmProbe extends MediaDrmProbeBase {
    public static final MediaDrmProbe INSTANCE = new MediaDrmProbe();
}

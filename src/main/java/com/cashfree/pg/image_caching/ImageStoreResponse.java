package com.cashfree.pg.image_caching;

/**
 * Completion signal for storeImage, with no per-image success or failure.
 */
public interface ImageStoreResponse {
    /**
     * Called when the storing of
     * the images has finished
     */
    void onComplete();

}

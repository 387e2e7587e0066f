package com.cashfree.pg.image_caching;

/**
 * Outcome of one getImage call; success carries the raw image bytes.
 */
public interface ImageResponse {
    /**
     * Triggers when the image was
     * fetched successfully
     *
     * @param responseBytes byte response
     */
    void onImageFetchSuccess(byte[] responseBytes);

    /**
     * Triggers when the image could
     * not be fetched.
     */
    void onImageFetchFailure();
}

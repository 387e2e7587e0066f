package com.cashfree.pg.image_caching;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.image_caching.database.ImageCachingDatabase;
import com.cashfree.pg.network.INetworkChecks;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * This is a singleton class.
 * This class handles getting of images and their caching to and from the
 * database.
 */
public class ImageCachingService {
    /**
     * Stays null until initialize runs, so getInstance returns null before that.
     */
    private static ImageCachingService INSTANCE = null;
    private final ImageCachingDatabase imageCachingDatabase;
    private final ImageRequestHandler imageRequestHandler;
    private final INetworkChecks networkChecks;
    private LruCache<String, Bitmap> memoryCache;

    private ImageCachingService(Context context, INetworkChecks networkChecks, ExecutorService executorService) {
        this.imageCachingDatabase = new ImageCachingDatabase(context, executorService);
        this.imageRequestHandler = new ImageRequestHandler();
        this.networkChecks = networkChecks;
        this.getCache();
    }

    /**
     * Private static method to notify the service that the request is complete
     * and to call onComplete within the response
     *
     * @param imageCachingService Image Caching Service Instance
     * @param imageStoreResponse  Image Store Response
     */
    private static void notifyStoreComplete(
            ImageCachingService imageCachingService,
            ImageStoreResponse imageStoreResponse
    ) {
        // Database cleanup always finishes being triggered before the caller's onComplete runs.
        imageCachingService.optimizeService();
        imageStoreResponse.onComplete();
    }

    private void getCache() {
        // Get the free VM memory in kilobytes, as LruCache takes an
        // int in its constructor.
        final int memoryClass = (int) (Runtime.getRuntime().freeMemory() / 1024);

        // memory cache size
        final int cacheSize = Math.max(memoryClass / 16, 2048);

        CFLoggerService.getInstance().v("ImageCachingService", String.valueOf(cacheSize));
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public void entryRemoved(boolean evicted, @NonNull String key, @NonNull Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                CFLoggerService.getInstance().v("ImageCachingService", "evicting : " + key);
                // This runs on eviction, replacement and removal alike, and it recycles the
                // bitmap. A bitmap must not be drawn after it leaves the cache.
                oldValue.recycle();
            }

            // The units must match cacheSize, which is in kilobytes. A bitmap under 1 KB counts as
            // 0.
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

    }

    /**
     * Public static method to get the singleton instance
     *
     * @return ImageCachingService Instance
     */
    public static ImageCachingService getInstance() {
        return INSTANCE;
    }

    /**
     * Public static method to initialise the singleton instance
     */
    public static synchronized void initialize(Context context, INetworkChecks networkChecks, ExecutorService executorService) {
        // Each call replaces the instance with a new database and cache. References obtained
        // earlier keep the old instance.
        ImageCachingService.INSTANCE = new ImageCachingService(context, networkChecks, executorService);
    }

    /**
     * Public method to get image given the image url
     *
     * @param url           Image Url
     * @param imageResponse Image Response
     */
    public void getImage(String url, ImageResponse imageResponse) {
        imageRequestHandler.getImage(url, imageResponse, networkChecks, imageCachingDatabase);
    }

    /**
     * Public method to perform cleanup of entire image table
     */
    public void optimizeService() {
        imageCachingDatabase.performCleanup();
    }

    /**
     * Public method to add an image byte array to the caching table
     *
     * @param url               Image Url
     * @param decodedImageBytes Image Bytes
     */
    public void putImage(String url, byte[] decodedImageBytes) {
        // The timestamp is in seconds, the same unit the request handler writes.
        imageCachingDatabase.addImage(url, decodedImageBytes, System.currentTimeMillis() / 1000);
    }

    /**
     * Public method to store all the images in the list in the database
     *
     * @param imageList          List of Image Urls
     * @param imageStoreResponse Image Store Response
     */
    public void storeImage(List<String> imageList, ImageStoreResponse imageStoreResponse) {
        // A null or empty list completes at once, without any database cleanup.
        if (imageList == null || imageList.size() == 0) {
            imageStoreResponse.onComplete();
            return;
        }
        // The caller's response is wrapped so that cleanup runs before it.
        ImageStoreResponse imageStoreResponseForService = () -> notifyStoreComplete(this, imageStoreResponse);
        imageRequestHandler.storeImage(imageList, imageStoreResponseForService, networkChecks, imageCachingDatabase);
    }


}

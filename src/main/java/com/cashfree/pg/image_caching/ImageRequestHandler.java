package com.cashfree.pg.image_caching;

import com.cashfree.pg.image_caching.database.ImageCachingDatabase;
import com.cashfree.pg.image_caching.network.ImageNetworkRequest;
import com.cashfree.pg.network.INetworkChecks;
import com.cashfree.pg.network.ResponseListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class fetches images from the database or the network and sends the responses on request completion.
 */
public class ImageRequestHandler {

    /**
     * Private non-static method to call onComplete within the response
     *
     * @param position           Position
     * @param imageList          Image List
     * @param imageStoreResponse Image Store Response
     */
    private void sendResponse(int position, List<String> imageList, ImageStoreResponse imageStoreResponse) {
        // Completion is triggered when the finished count reaches the last index of the fetch
        // list. Earlier counts report nothing.
        if (position == imageList.size() - 1) {
            imageStoreResponse.onComplete();
        }
    }

    /**
     * Private non-static method to set success response and to notify
     * the request is complete
     *
     * @param imageBytes    Image Bytes
     * @param imageResponse Image Response
     */
    private void sendSuccessResponse(byte[] imageBytes, ImageResponse imageResponse) {
        // A null response makes the fetch fire-and-forget, and its result is dropped.
        if (imageResponse != null) {
            imageResponse.onImageFetchSuccess(imageBytes);
        }
    }

    /**
     * Private non-static method set failure response and to notify
     * the request is complete
     *
     * @param imageResponse Image Response
     */
    private void sendFailureResponse(ImageResponse imageResponse) {
        if (imageResponse != null) {
            imageResponse.onImageFetchFailure();
        }
    }

    /**
     * Public method to fetch image given the image url
     *
     * @param url                   Image Url
     * @param imageResponse         Image Response
     * @param networkChecks         Network Checks
     * @param serviceImageCachingDb Image Caching Database
     */
    public void getImage(
            String url,
            ImageResponse imageResponse,
            INetworkChecks networkChecks,
            ImageCachingDatabase serviceImageCachingDb
    ) {

        // Try getting the image from the Database first
        serviceImageCachingDb.getImageFromUrl(url, imageBytes -> {
            // Null bytes mean the database has no entry for this URL, so the image is fetched over
            // the network.
            if (imageBytes != null) {
                // Success
                sendSuccessResponse(imageBytes, imageResponse);
            } else {
                // Failure, attempt making network request
                ImageNetworkRequest imageNetworkRequest = new
                        ImageNetworkRequest(url, serviceImageCachingDb.getExecutorService());
                // onStart and onFinish do nothing. Error, exhausted retries, cancellation and no
                // network all map to the single failure callback.
                imageNetworkRequest.setResponseListener(new ResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResponse(byte[] response) {
                        // Network request is successful, add the image byte array to the database
                        serviceImageCachingDb.addImage(
                                url,
                                response,
                                System.currentTimeMillis() / 1000L);

                        // Cleanup runs after every insert and before the caller hears of success.
                        serviceImageCachingDb.performCleanup();

                        sendSuccessResponse(response, imageResponse);
                    }

                    @Override
                    public void onError(byte[] response) {
                        sendFailureResponse(imageResponse);
                    }

                    @Override
                    public void onErrorAfterRetry() {
                        sendFailureResponse(imageResponse);
                    }

                    @Override
                    public void onRequestCancelled() {
                        sendFailureResponse(imageResponse);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onNetworkNotConnected() {
                        sendFailureResponse(imageResponse);
                    }
                });
                // The network checks are attached before execute, so the request has them when it
                // starts.
                imageNetworkRequest.setNetworkChecks(networkChecks);
                imageNetworkRequest.execute(url);
            }
        });
    }

    /**
     * Public method to store all the images in the list in the database
     *
     * @param imageList                 Image List
     * @param imageStoreResponse        Image Store Response
     * @param networkChecks             Network Checks
     * @param serviceImageCachingDbRepo Image Caching Database
     */
    public void storeImage
    (
            List<String> imageList,
            ImageStoreResponse imageStoreResponse,
            INetworkChecks networkChecks,
            ImageCachingDatabase serviceImageCachingDbRepo
    ) {
        // Only URLs missing from the database are fetched, and the callback receives that subset.
        serviceImageCachingDbRepo.getImageListNotPresent(imageList, imageListToFetch -> {
            if (imageListToFetch.isEmpty()) {
                imageStoreResponse.onComplete();
                return;
            }
            final AtomicInteger finishedCount = new AtomicInteger();
            for (int position = 0; position < imageListToFetch.size(); position++) {
                // On success the image is added to the database; in every
                // finishing case the store response is checked for completion.
                final int finalI = position;
                // The index is copied to finalI because the anonymous listener can only capture
                // effectively final locals.
                ResponseListener responseListener = new ResponseListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResponse(byte[] response) {
                        // Network request is successful, add the image byte array to the database
                        serviceImageCachingDbRepo.addImage(
                                imageListToFetch.get(finalI), response,
                                System.currentTimeMillis() / 1000L);
                        // Success, error, retries exhausted, cancellation and no network all
                        // report a finished request. Failures store nothing.
                        sendResponse(finishedCount.getAndIncrement(), imageListToFetch, imageStoreResponse);
                    }

                    @Override
                    public void onError(byte[] exception) {
                        sendResponse(finishedCount.getAndIncrement(), imageListToFetch, imageStoreResponse);
                    }

                    @Override
                    public void onErrorAfterRetry() {
                        sendResponse(finishedCount.getAndIncrement(), imageListToFetch, imageStoreResponse);
                    }

                    @Override
                    public void onRequestCancelled() {
                        sendResponse(finishedCount.getAndIncrement(), imageListToFetch, imageStoreResponse);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onNetworkNotConnected() {
                        sendResponse(finishedCount.getAndIncrement(), imageListToFetch, imageStoreResponse);

                    }
                };

                // One request per URL, all started in this loop without waiting for earlier ones
                // to finish.
                ImageNetworkRequest imageNetworkRequest = new ImageNetworkRequest
                        (imageListToFetch.get(position), serviceImageCachingDbRepo.getExecutorService());

                // Set the response listener and peripherals and trigger the request
                imageNetworkRequest.setResponseListener(responseListener);
                imageNetworkRequest.setNetworkChecks(networkChecks);
                imageNetworkRequest.execute(imageListToFetch.get(position));

            }

        });
    }


}

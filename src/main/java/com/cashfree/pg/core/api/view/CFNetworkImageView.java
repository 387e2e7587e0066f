/*
 * Shows a placeholder, asks the shared ImageCachingService for the bytes at a URL, and gets the
 * result back through the ImageResponse callbacks. Both callbacks post their work to the main
 * thread before touching the view. A successful fetch is decoded into a bitmap. A payload that
 * cannot be decoded is handled as a failure, which notifies the listener and restores the resource
 * placeholder if one was recorded. An optional ImageLoadListener is told of success or failure.
 */
package com.cashfree.pg.core.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.image_caching.ImageCachingService;
import com.cashfree.pg.image_caching.ImageResponse;

import java.io.ByteArrayInputStream;

public class CFNetworkImageView extends AppCompatImageView implements ImageResponse {

    /**
     * When false, a fetch success does nothing and a failure only notifies the listener.
     */
    private boolean shouldLoad = true;
    private String url;
    /**
     * -1 means no resource placeholder is known, so a failure leaves the current image in place.
     */
    private int placeHolderId = -1;

    private ImageLoadListener imageLoadListener;

    public ImageLoadListener getImageLoadListener() {
        return imageLoadListener;
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public CFNetworkImageView(Context context) {
        super(context);
    }

    public CFNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CFNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadUrl(String url, @DrawableRes int placeholderResId) {
        // The placeholder shows at once and is remembered. An empty URL stops here without
        // fetching and without clearing the url stored by an earlier call.
        setImageResource(placeholderResId);
        this.placeHolderId = placeholderResId;
        if (CFTextUtil.isEmpty(url)) {
            return;
        }

        this.url = url;
        ImageCachingService.getInstance().getImage(url, this);
    }

    /**
     * Leaves placeHolderId unchanged, so a later failure falls back to the last resource id given
     * to the other overload, if there was one.
     */
    public void loadUrl(String url, Drawable placeholderResId) {
        if (placeholderResId != null) {
            setImageDrawable(placeholderResId);
        }

        if (CFTextUtil.isEmpty(url)) {
            return;
        }

        this.url = url;
        ImageCachingService.getInstance().getImage(url, this);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public void onImageFetchFailure() {
        ThreadUtil.runOnUIThread(() -> {
            if (imageLoadListener != null) {
                imageLoadListener.onLoadFailure();
            }
            if (!shouldLoad || placeHolderId == -1) {
                return;
            }
            setImageResource(placeHolderId);
        });
    }

    @Override
    public void onImageFetchSuccess(byte[] bitmapInBytes) {
        ThreadUtil.runOnUIThread(() -> {
            if (!shouldLoad) {
                return;
            }
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bitmapInBytes));
                if (bitmap == null) {
                    // Goes through the failure path, which posts another runnable to the main
                    // thread.
                    onImageFetchFailure();
                    return;
                }
                setImageBitmap(bitmap);
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadSuccess();
                }
            } catch (Exception e) {
                // The current image stays; only the listener and the log see the error.
                if (imageLoadListener != null) {
                    imageLoadListener.onLoadFailure();
                }
                CFLoggerService.getInstance().e(CFNetworkImageView.class.getSimpleName(), "converting byte[] for url: " + url + " , message: " + e.getMessage());
            }
        });

    }

    public interface ImageLoadListener {
        void onLoadSuccess();

        void onLoadFailure();
    }
}

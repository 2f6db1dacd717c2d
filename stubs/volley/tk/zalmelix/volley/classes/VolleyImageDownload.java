// Stand-in for the maker's Volley helper library (tk.zalmelix.volley), which can't be had: it holds
// only the members the pickers call and hands the work on to Volley 1.2.1.
package tk.zalmelix.volley.classes;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import tk.zalmelix.volley.main.VolleySingleton;

public class VolleyImageDownload {

    private static VolleyImageDownload volleyImageDownload;
    private ImageLoader imageLoader;

    public static VolleyImageDownload getInstance() {
        if (volleyImageDownload == null)
            volleyImageDownload = new VolleyImageDownload();
        return volleyImageDownload;
    }

    /**
     * Loads the image at url into the view through VolleySingleton's queue, keeping the last
     * images in memory; the placeholder shows until it comes, and stays when it fails.
     */
    public void downloadImage(String url, NetworkImageView networkImageView, int placeholderId) {
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<>(50);
            imageLoader = new ImageLoader(VolleySingleton.getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String key) {
                    return cache.get(key);
                }

                @Override
                public void putBitmap(String key, Bitmap bitmap) {
                    cache.put(key, bitmap);
                }
            });
        }
        networkImageView.setDefaultImageResId(placeholderId);
        networkImageView.setErrorImageResId(placeholderId);
        networkImageView.setImageUrl(url, imageLoader);
    }
}

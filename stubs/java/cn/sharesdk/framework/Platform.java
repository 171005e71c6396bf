// Stand-in for ShareSDK's Platform (cn.sharesdk), not served here: share() answers on the main thread,
// onComplete when a title and a link are given, else onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            String link = TextUtils.isEmpty(params.titleUrl) ? params.url : params.titleUrl;
            if (!TextUtils.isEmpty(params.title) && !TextUtils.isEmpty(link)) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("title", params.title);
                result.put("url", link);
                listener.onComplete(Platform.this, ACTION_SHARE, result);
            } else {
                listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("title and link are required"));
            }
        });
    }

    public static class ShareParams {
        String title;
        String titleUrl;
        String url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Ignored in this stub, as are the image link and share type; ShareSDK sends them as part
         * of the shared content.
         */
        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}

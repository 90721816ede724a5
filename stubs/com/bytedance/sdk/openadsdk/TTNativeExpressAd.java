// Stand-in for the Pangle ad SDK (not served by Maven Central): a template ad that renders to a view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The rendered ad is a plain blue view with a word on it. It reports show when it is attached to
 * a window, a click on a tap, and the dislike choice on a long press.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /** Never called here, as no ad of this stand-in downloads an app. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void render() {
        TTAdNative.MAIN.post(() -> {
            View view = adView();
            view.measure(0, 0);
            float density = context.getResources().getDisplayMetrics().density;
            listener.onRenderSuccess(view, view.getMeasuredWidth() / density, view.getMeasuredHeight() / density);
        });
    }

    /** Shows the ad in a dialog of its own. */
    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(adView());
        dialog.show();
    }

    public void destroy() {
        listener = null;
    }

    private View adView() {
        TextView view = TTAdNative.adView(context, 0xFF1565C0, "Ad");
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }
        });
        view.setOnLongClickListener(v -> {
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "不感兴趣", false);
            }
            return true;
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}

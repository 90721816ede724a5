package com.priverex.ossdk.ad.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class ViewUtils {

    /**
     * An ImageView showing the image in the stream, sized width by height dp, placed in a
     * FrameLayout by gravity with margins {left, top, right, bottom} in dp. The listener is set
     * when it is not null.
     */
    public static ImageView getImageView(Context context, InputStream in, int width, int height,
                                         int gravity, int[] margins, View.OnClickListener listener) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(context, width), dp(context, height), gravity);
        lp.setMargins(dp(context, margins[0]), dp(context, margins[1]), dp(context, margins[2]), dp(context, margins[3]));
        imageView.setLayoutParams(lp);
        if (listener != null) {
            imageView.setOnClickListener(listener);
        }
        return imageView;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}

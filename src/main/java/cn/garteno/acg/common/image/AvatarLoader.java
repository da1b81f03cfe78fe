package cn.garteno.acg.common.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

/**
 * Loads an avatar, blurs it and sets it as a view's background (profile headers).
 */
public class AvatarLoader {

    /** Picasso keeps targets weakly: the one in flight is held here. */
    private Target target;

    public void load(View view, String url) {
        into(view, Picasso.with(view.getContext()).load(url));
    }

    public void loadBackground(View view, String url) {
        load(view, url);
    }

    public void loadBackgroundRes(View view, int drawableRes) {
        into(view, Picasso.with(view.getContext()).load(drawableRes));
    }

    private void into(final View view, RequestCreator request) {
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        request.transform(new Blur()).into(target);
    }

    /** Blurs by shrinking to an eighth and scaling back with filtering. */
    static class Blur implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int w = Math.max(1, source.getWidth() / 8), h = Math.max(1, source.getHeight() / 8);
            Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
            Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
            if (small != blurred && small != source) small.recycle();
            if (source != blurred) source.recycle();
            return blurred;
        }

        @Override
        public String key() {
            return "avatar_blur";
        }
    }
}

/*
 * Shows a banner ad inside this RelativeLayout, with a downloaded image as a fallback. Each
 * constructor calls init, which reads text from a fixed URL on a worker thread and posts the
 * joined text to a Handler. The handler asks Glide to load that text as a bitmap URL and, whether
 * the load succeeds or fails, builds the AdView and the ImageView. AdListener callbacks then
 * switch between the two: the ad shows when it loads, and the stored bitmap, if any, replaces it
 * when the ad fails, closes or is clicked.
 */
package com.belretia.message.diamond.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.belretia.message.diamond.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class MyAds extends RelativeLayout {
    private AdView mAdView;
    private ImageView imageView;
    /**
     * Set only by a successful Glide load and stays null when the image fails, which makes
     * showImage hide the image view.
     */
    private Bitmap bitmap;
    /**
     * Created in init on the constructing thread, so messages posted from the worker are handled
     * back on that thread's looper.
     */
    private Handler handler;

    public MyAds(Context context) {
        super(context);
        init();
    }

    public MyAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyAds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Reads the fallback banner image URL, then loads the image before setting up the ad view
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                try {
                    URL url = new URL("https://files.example/link_ads.txt");
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(url
                            .openStream()))) {
                        String line;
                        // Lines are appended with no separator, so a file of several lines yields
                        // one joined string.
                        while ((line = in.readLine()) != null) {
                            builder.append(line);
                        }
                    }
                } catch (Exception e) {
                    // A failed read is only logged, and the message below is still sent with
                    // whatever text was collected, so the Glide and ad setup still run.
                    e.printStackTrace();
                }

                Message message = new Message();
                message.what = 1;
                message.obj = builder.toString();
                handler.sendMessage(message);

            }
        });

        // Assigned before thread.start below, so the worker never reaches handler.sendMessage
        // while this field is still null.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Returns early for a destroyed Activity, so neither the Glide load nor the ad
                // views are created.
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return true;
                }
                String url = (String) message.obj;
                Log.e("AdsTag", url);
                Glide.with(getContext())
                        .asBitmap()
                        .load(url)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // The ad is still built when the image fails, and bitmap stays
                                // null, so every later fallback hides the image.
                                initAdm();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                bitmap = resource;
                                initAdm();
                                // Returning false lets Glide go on to deliver the result to the
                                // target below.
                                return false;
                            }
                        }).into(new SimpleTarget<Bitmap>() {
                            // into() calls back on the main thread, submit() on Glide's.
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            }
                        });

                return true;
            }
        });
        thread.start();

    }

    /**
     * Runs once per Glide outcome. It adds the ad view first and the image view second, so in this
     * RelativeLayout the image is drawn over the ad where the two overlap.
     */
    private void initAdm() {
        mAdView = new AdView(getContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getContext().getString(R.string.bn));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }

            // Failure, close and click all take the same path: hide the ad and fall back to the
            // image.
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
                showImage();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mAdView.setVisibility(View.GONE);
                showImage();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                mAdView.setVisibility(View.GONE);
                showImage();
            }
        });

        LayoutParams adParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adParams.addRule(CENTER_HORIZONTAL);
        addView(mAdView, adParams);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image height comes from a dimension resource while the ad wraps its content; both
        // span the full width and are centered horizontally.
        int heightSize = (int) getContext().getResources().getDimension(R.dimen.size_view_bottom);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, heightSize);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(imageView, layoutParams);
    }

    /**
     * Shows the Glide bitmap if one was loaded; otherwise the image view is hidden too, leaving
     * neither view visible.
     */
    private void showImage() {
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setVisibility(View.GONE);
        }

    }
}

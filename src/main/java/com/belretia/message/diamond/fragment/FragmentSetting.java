/*
 * Runs the settings screen: sound and vibrate toggles, text size, reset, and background and bubble
 * customisation. Every value is stored through ShareMessage. Opening the background or bubble
 * screen costs one coin. Coins are earned through a rewarded video ad whose listener is this
 * fragment: a load shows the ad at once, and each reward adds a coin. An interstitial ad is loaded
 * at creation and shown, if ready, when the user taps reset or done.
 */
package com.belretia.message.diamond.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.download.dowloadcomple.DialogLoad;
import com.belretia.message.diamond.ActivityBubble;
import com.belretia.message.diamond.ActivityChangeBG;
import com.belretia.message.diamond.ActivityTextSize;
import com.belretia.message.diamond.MainActivity;
import com.belretia.message.diamond.R;
import com.belretia.message.diamond.dialog.DialogDelete;
import com.belretia.message.diamond.until.ShareMessage;
import com.belretia.message.diamond.until.Untils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class FragmentSetting extends Fragment implements View.OnClickListener, RewardedVideoAdListener {
    private ImageView imRingtone, imVibrate, imBg;
    /**
     * Holds all persisted settings, including the coin balance.
     */
    private ShareMessage share;
    private InterstitialAd mInterstitialAd;
    private TextView tvCoin;
    private DialogLoad dialogLoad;
    /**
     * One rewarded ad instance whose listener is this fragment. The listener is detached in
     * onDestroy.
     */
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) share = new ShareMessage(getContext());
        if (getContext() != null) {
            mInterstitialAd = new InterstitialAd(getContext());
            mInterstitialAd.setAdUnitId(getString(R.string.fu));
            // Loaded in advance so showAds can show it at once. If it has not loaded yet, showAds
            // shows nothing.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        dialogLoad = new DialogLoad(getContext(), "Loading...");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imBg = view.findViewById(R.id.im_bg);
        Untils.setBackground(getContext(), view);
        view.setOnClickListener(this);
        view.findViewById(R.id.tv_done).setOnClickListener(this);
        view.findViewById(R.id.ll_text_size).setOnClickListener(this);
        view.findViewById(R.id.ll_reset).setOnClickListener(this);
        view.findViewById(R.id.ll_policy).setOnClickListener(this);
        view.findViewById(R.id.ll_bubble).setOnClickListener(this);
        view.findViewById(R.id.ll_coin).setOnClickListener(this);
        view.findViewById(R.id.ll_bg).setOnClickListener(this);

        imRingtone = view.findViewById(R.id.im_ringtone);
        imRingtone.setOnClickListener(this);
        imVibrate = view.findViewById(R.id.im_vibrate);
        imVibrate.setOnClickListener(this);

        // The icons start from the stored state and are refreshed after each toggle.
        imRingtone.setImageResource(Untils.setImage(share.getEnableSound()));
        imVibrate.setImageResource(Untils.setImage(share.getEnableVibrate()));

        tvCoin = view.findViewById(R.id.tv_num_coin);
        // Appending "" turns the count into a String, so setText does not treat the int as a
        // resource id.
        tvCoin.setText(share.getCoin() + "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_ringtone:
                // The stored flag is inverted, then read back so the icon matches what was saved.
                share.putEnableSound(!share.getEnableSound());
                imRingtone.setImageResource(Untils.setImage(share.getEnableSound()));
                break;
            case R.id.im_vibrate:
                share.putEnableVibrate(!share.getEnableVibrate());
                imVibrate.setImageResource(Untils.setImage(share.getEnableVibrate()));
                break;
            case R.id.ll_bg:
                // With zero or fewer coins, a prompt offers a video instead. Confirming goes to
                // loadRewardedVideoAd, and the coin arrives later through onRewarded.
                if (share.getCoin() <= 0 && getContext() != null) {
                    new DialogDelete(getContext(), "Watch Video", new DialogDelete.DialogResult() {
                        @Override
                        public void onOk() {
                            loadRewardedVideoAd();
                        }
                    }).show();
                } else {
                    // On Android M and above, when Untils.checkPer returns true for both storage
                    // permissions, the permissions are requested with code 2 and no coin is spent.
                    if (getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Untils.checkPer(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && Untils.checkPer(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    } else {
                        // The coin is taken before the screen opens, so 3 coins become 2.
                        share.putCoin(share.getCoin() - 1);
                        tvCoin.setText(share.getCoin() + "");

                        MainActivity mainActivity = (MainActivity) getActivity();
                        if (mainActivity != null) {
                            Intent intent = new Intent(mainActivity, ActivityChangeBG.class);
                            // Started through the activity with request code 1, so the result goes
                            // to the activity. This fragment's code-1 branch reads the chosen
                            // image URI.
                            mainActivity.startActivityForResult(intent, 1);
                        }
                    }
                }
                break;
            case R.id.ll_bubble:
                if (share.getCoin() <= 0 && getContext() != null) {
                    new DialogDelete(getContext(), "Watch Video", new DialogDelete.DialogResult() {
                        @Override
                        public void onOk() {
                            loadRewardedVideoAd();
                        }
                    }).show();
                } else {
                    share.putCoin(share.getCoin() - 1);
                    tvCoin.setText(share.getCoin() + "");
                    startActivity(new Intent(getContext(), ActivityBubble.class));
                }

                break;
            case R.id.ll_coin:
                loadRewardedVideoAd();
                break;
            case R.id.ll_policy:
                // Opens the policy page in whatever app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://policy.example/privacy"));
                startActivity(intent);
                break;
            case R.id.ll_reset:
                // Shows the interstitial if ready, then restores defaults: sound and vibrate on,
                // text size 15, no background, the first bubble drawables, white text for own
                // messages and black for others.
                showAds();
                share.putEnableSound(true);
                share.putEnableVibrate(true);
                share.putTextSize(15);
                share.putBg("");
                share.putBubbleMe(R.drawable.bubble_me_1);
                share.putBubbleYou(R.drawable.bubble_you_1);
                share.putColorTextMe(Color.WHITE);
                share.putColorTextYou(Color.BLACK);
                if (getActivity() != null) getActivity().onBackPressed();

                break;
            case R.id.tv_done:
                showAds();
                if (getActivity() != null) getActivity().onBackPressed();
                break;
            case R.id.ll_text_size:
                startActivity(new Intent(getContext(), ActivityTextSize.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null && data.getData() != null) {
            // The chosen URI is stored as a string, a toast asks for a restart to apply it, and
            // the preview image is loaded into imBg.
            share.putBg(data.getData().toString());
            Toast.makeText(getContext(), "Please Reset App to Apply", Toast.LENGTH_SHORT).show();

            if (getContext() != null)
                Glide.with(getContext()).load(data.getData()).into(imBg);

        }
    }

    private void showAds() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }


    /**
     * Shows the ad if it is already loaded. Otherwise it shows the loading dialog and requests an
     * ad, and onRewardedVideoAdLoaded shows it when it arrives.
     */
    private void loadRewardedVideoAd() {
        if (mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.show();
        else {
            dialogLoad.show();
            mRewardedVideoAd.loadAd(getString(R.string.vi), new AdRequest.Builder().build());
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Closes the loading dialog if it is showing, then shows the ad that just loaded.
        if (dialogLoad.isShowing()) dialogLoad.cancel();
        mRewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Adds exactly one coin per reward callback, whatever the RewardItem holds, and refreshes
        // the count on screen.
        share.putCoin(share.getCoin() + 1);
        tvCoin.setText(share.getCoin() + "");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The failure code is not used; the loading dialog closes and a generic error toast
        // appears.
        if (dialogLoad.isShowing()) dialogLoad.cancel();
        Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onDestroy() {
        // Detaches the listener so ad callbacks no longer reach this fragment after it is
        // destroyed.
        mRewardedVideoAd.setRewardedVideoAdListener(null);
        super.onDestroy();
    }
}

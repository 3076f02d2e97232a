// Stand-in for the ad SDK's ad callbacks.
package com.meta.android.mpg.cm.api;

public interface IAdCallback {
    interface IVideoIAdCallback extends IAdCallback {
        void onAdShow();

        void onAdReward();

        void onAdClose(Boolean reward);

        void onAdClose();

        void onAdClick();

        void onAdClickSkip();

        void onAdComplete();

        void onAdShowFailed(int errCode, String errMsg);
    }
}

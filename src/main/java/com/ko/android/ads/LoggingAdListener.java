/*
 * AdListener base that logs each ad event and adds an onAdReady hook, fired 500 ms after a
 * successful load. The callbackPosted flag links onAdLoaded and onAdFailedToLoad. A load posts
 * onAdReady only while the flag is false. A failure resets the flag, so the next successful load
 * after a failure posts onAdReady again.
 */
package com.ko.android.ads;

import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.ko.android.debug.Logger;

public abstract class LoggingAdListener extends AdListener {

    boolean callbackPosted = false;
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Logger.log("onAdClosed...");

    }

    @Override
    public void onAdFailedToLoad(LoadAdError err) {
        super.onAdFailedToLoad(err);

        String reason;
        // Known AdRequest error codes map to readable reasons; any other code logs "--".
        int errorCode = err.getCode();

        if (errorCode ==  AdRequest.ERROR_CODE_INVALID_REQUEST) {
            reason = "Invalid request!";
        } else if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            reason = "Internal error!";
        } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
            reason = "Network error!";
        } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
            reason = "No Ad Fill!";
        } else {
            reason = "--";
        }

        String err_log = "onAdFailedToLoad..." + "errr" + "Code:" + String.valueOf(errorCode) + "  "
                + "Failure Reason:[" + reason + "] " + err.getMessage();

        Logger.log(err_log);
        callbackPosted = false;

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        Logger.log("onPresentScreen...");

        // notify once, shortly after the first successful load
        if (!callbackPosted) {
            // The Handler is bound to the calling thread's Looper. The post is never cancelled, so
            // onAdReady may run after the ad is destroyed, and subclasses must guard for that.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onAdReady();
                }
            }, 500);

            callbackPosted = true;
        }

    }

    /**
     * Does nothing by default; subclasses override it to react once the ad is ready.
     */
    public void onAdReady() {

    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();

        Logger.log("onAdImpression...");

    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();

        Logger.log("onAdOpened...");
    }

}

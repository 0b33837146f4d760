package com.selmedor.media;

import android.app.Activity;

import com.selmedor.application.config.ConfigGet;
import com.selmedor.middle.constant.Constants;

public class MediaUtil {
    public static void setActivityAnimation(Activity activity, int animeffect) {
        if (animeffect <= 0)
            animeffect = ConfigGet.playback.AnimationEffect();
        if (animeffect >= Constants.Animation.length)
            animeffect = (int) (Constants.Animation.length * Math.random());
        if (animeffect < Constants.Animation.length) {
            activity.overridePendingTransition(Constants.Animation[animeffect][0], Constants.Animation[animeffect][1]);
        }
    }
}

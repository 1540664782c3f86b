// Stand-in for the ad service's banner view: a plain grey box that says it is an ad slot. It loads
// nothing; loadAd only records that a request was made.
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class BannerAdView extends TextView {

    public String adUnitId;
    public AdSize adSize;
    public AdRequest lastRequest;

    public BannerAdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.widthDp * density));
        setMinimumHeight((int) (adSize.heightDp * density));
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    /**
     * Empty here, while the ad library's banner view pauses, resumes and releases its ad in these
     * calls.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}

// Stand-in for the Google Mobile Ads SDK (not served here): a banner slot that draws nothing
// but its layout background; loadAd marks it loaded at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private boolean loaded;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // The real SDK loads asynchronously; here it is loaded at once.
        loaded = true;
    }
}

// Stand-in for Google Mobile Ads' AdView: a view that a layout can hold; loadAd shows a plain
// placeholder banner, as there is no ad server here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only paints the view light grey; the library's loadAd requests an ad.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
    }
}

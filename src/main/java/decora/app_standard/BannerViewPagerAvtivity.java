/*
 * Gives HackyViewPager a second name with no added behaviour; both constructors only pass through,
 * so it can be created in code or inflated from a layout.
 */
package decora.app_standard;

import android.content.Context;
import android.util.AttributeSet;

import decora.app_standard.utils.HackyViewPager;

public class BannerViewPagerAvtivity extends HackyViewPager {

    public BannerViewPagerAvtivity(Context context) {
        super(context);
    }

    public BannerViewPagerAvtivity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

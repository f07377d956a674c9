// Stand-in for the Android support library (not served by any registry here), which SmartRefreshLayout 2.x
// (refresh-layout-kernel) is compiled against: it hands on to the AndroidX class of the same name.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}

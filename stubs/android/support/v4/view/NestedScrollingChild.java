// Stand-in for the Android support library (not served by any registry here), which SmartRefreshLayout 2.x
// (refresh-layout-kernel) is compiled against: it hands on to the AndroidX class of the same name.
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}

// Stand-in for the Android support library (not served by any registry here), which SmartRefreshLayout 2.x
// (refresh-layout-kernel) is compiled against. The kernel only tests views against this type (instanceof);
// the app uses the AndroidX widgets, so no view is ever one of these.
package android.support.v4.view;

public abstract class ViewPager {
}

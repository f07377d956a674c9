// Stand-in for the Android support library (not served by any registry here), which SmartRefreshLayout 2.x
// (refresh-layout-kernel) is compiled against: it hands on to the AndroidX class of the same name.
package android.support.v4.content;

/** The static methods (getColor) are AndroidX ContextCompat's. */
public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}

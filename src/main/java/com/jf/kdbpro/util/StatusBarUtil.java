/*
 * Makes an activity's content draw behind a transparent status bar, with dark or light icons.
 */
package com.jf.kdbpro.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** A see-through status bar over the screen's content; dark icons when darkText. */
    public static void setTranslucent(Activity activity, boolean darkText) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and bar-background drawing enabled because
        // setStatusBarColor only takes effect under those flags.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // These flags lay the content out under the status bar while keeping insets stable.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark status-bar icons exist only from API 23; older versions keep light icons.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}

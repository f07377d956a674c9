// Stand-in for the unserved cloudwalk face-liveness SDK: only the members this app calls.
package cn.cloudwalk.libproject;

import android.app.Activity;

/**
 * The SDK's liveness screen, named by the app in CwLiveConfig.startActivty. The licence check comes first
 * and refuses every licence, so this screen is never started; it is a plain activity.
 */
public class LiveStartActivity extends Activity {
}

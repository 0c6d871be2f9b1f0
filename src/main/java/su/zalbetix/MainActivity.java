package su.zalbetix;

import android.app.Activity;

/**
 * The launcher activity, which both receivers open on a tap.
 */
public class MainActivity extends Activity {
}

// Stand-in for the support library's FragmentActivity (not served here): Glide 3's overloads name it; the app never uses it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}

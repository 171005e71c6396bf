// Stand-in for the support library's v4 Fragment (not served here): a thin layer over the framework Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}

// Stand-in for the support library's v4 Fragment (not served here): a thin layer over the framework Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
    /** As in the support library, the host activity starts it, so the result reaches the activity's onActivityResult. */
    @Override
    public void startActivityForResult(android.content.Intent intent, int requestCode) {
        getActivity().startActivityForResult(intent, requestCode);
    }
}

// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase): a layout around a list view; a
// drag down at the top of the list or up at its end (as the mode allows) calls the refresh listener; the attribute ptrMode
// (disabled / pullFromStart / pullFromEnd / both / manualOnly) is read by name.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Draws no header or footer loading view and runs no pull animation, unlike the library; it only
 * detects the drag and calls the refresh listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

        private final int value;

        Mode(int value) {
            this.value = value;
        }

        static Mode parse(String text) {
            if (text == null) return PULL_FROM_START;
            String[] names = {"disabled", "pullFromStart", "pullFromEnd", "both", "manualOnly"};
            for (Mode m : values()) {
                if (names[m.ordinal()].equalsIgnoreCase(text) || String.valueOf(m.value).equals(text)) return m;
            }
            if (text.startsWith("0x")) {
                try {
                    return parse(String.valueOf(Integer.parseInt(text.substring(2), 16)));
                } catch (NumberFormatException ignored) {
                }
            }
            return PULL_FROM_START;
        }

        public boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private float mDownY;
    private OnRefreshListener2<T> mListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ptrMode".equals(attrs.getAttributeName(i))) {
                    mMode = Mode.parse(attrs.getAttributeValue(i));
                }
            }
        }
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Accepts only OnRefreshListener2; the library also takes the single-callback
     * OnRefreshListener.
     */
    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    /**
     * Only clears the refreshing flag; the library also scrolls its loading view back out of
     * sight.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            // Refresh starts only on release, after a drag beyond twice the touch slop; the
            // library follows the pull while dragging and needs it to pass the loading view's
            // size.
            case MotionEvent.ACTION_UP: {
                float dy = ev.getY() - mDownY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
                if (!mRefreshing && mMode.permitsPullToRefresh()) {
                    if (dy > slop && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                        startRefresh(true);
                    } else if (-dy > slop && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                        startRefresh(false);
                    }
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        if (mListener2 != null) {
            if (fromStart) mListener2.onPullDownToRefresh(this);
            else mListener2.onPullUpToRefresh(this);
        }
    }

    /** The list shows its first row at the top (or has none). */
    protected boolean isReadyForPullStart() {
        if (!(mRefreshableView instanceof AbsListView)) return true;
        AbsListView lv = (AbsListView) mRefreshableView;
        Adapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) return true;
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    /** The list shows its last row in full (or has none). */
    protected boolean isReadyForPullEnd() {
        if (!(mRefreshableView instanceof AbsListView)) return true;
        AbsListView lv = (AbsListView) mRefreshableView;
        Adapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty()) return true;
        if (lv.getChildCount() == 0 || lv.getLastVisiblePosition() < lv.getCount() - 1) return false;
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }
}

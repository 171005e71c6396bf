// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshExpandableListView): pull-to-refresh around an ExpandableListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {
    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs is ignored here, unlike the library, which builds its list view with attrs.
        ExpandableListView lv = new ExpandableListView(context);
        lv.setId(android.R.id.list);
        return lv;
    }
}

// Stand-in for Hawk (com.orhanobut.hawk): the builder returned by Hawk.init.
package com.orhanobut.hawk;

import android.content.Context;

public class HawkBuilder {
    private final Context context;

    HawkBuilder(Context context) {
        this.context = context;
    }

    public void build() {
        Hawk.build(context);
    }
}

// Stand-in for the Gizwits SDK (com.gizwits.gizwifisdk.api.DateUtil): formats epoch milliseconds as local date-time text.
package com.gizwits.gizwifisdk.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String getDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}

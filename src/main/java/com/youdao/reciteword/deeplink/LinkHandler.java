/*
 * Contract for host-specific deep-link handlers: handle reports whether it acted on the Intent's
 * link.
 */
package com.youdao.reciteword.deeplink;

import android.content.Context;
import android.content.Intent;

public interface LinkHandler {
    boolean handle(Context context, Intent intent);
}

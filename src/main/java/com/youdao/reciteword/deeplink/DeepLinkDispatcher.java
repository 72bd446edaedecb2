/*
 * Forwards a deep-link Intent to the LinkHandler registered for the exact host of its data Uri.
 * The map is filled once in a static block, and the handler's boolean result is ignored.
 */
package com.youdao.reciteword.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class DeepLinkDispatcher {
    // 按 host 分发到对应的处理器
    private static HashMap<String, LinkHandler> handlers = new HashMap<>();
    static {
        handlers.put("youdao.com", new YoudaoLinkHandler());
    }

    public static void dispatch(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String domain = uri.getHost();
        // A host that is not in the map, a null host included, finds no handler, so the link is
        // silently dropped.
        LinkHandler handler = handlers.get(domain);
        if (handler != null) {
            handler.handle(context, intent);
        }
    }
}

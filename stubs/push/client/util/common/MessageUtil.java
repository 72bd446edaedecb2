// Stand-in for the maker's push client library class push.client.util.common.MessageUtil (not published):
// builds the client's messages and runs their sending, through the push service's PushUtils stand-in.
package push.client.util.common;

import com.netease.pushservice.core.MessageType;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import push.base.common.util.PushUtils;

public class MessageUtil {

    public static String buildMessage(MessageType type, Map<?, ?> custom, Set<String> ids, String... values) {
        return PushUtils.buildMessage(type, custom, ids, values);
    }

    public static ExecutorService getExecutor() {
        return PushUtils.getExecutor();
    }
}

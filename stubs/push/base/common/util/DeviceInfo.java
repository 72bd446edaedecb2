// Stand-in for the maker's push library class push.base.common.util.DeviceInfo (not published):
// the phone model and its IPv4 address, sent with the reconnect message.
package push.base.common.util;

import android.content.Context;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceInfo {

    public static String getMobileInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            Logger.debug("Push.DeviceInfo", "no network interface", e);
        }
        return "";
    }
}

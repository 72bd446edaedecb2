package com.youdao.dict.ydquerysdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * Apache HttpClient helpers of the query SDK.
 */
public class HttpClientUtils {

    /**
     * Routes an HttpClient through the proxy of the current mobile APN (the WAP gateways), and
     * straight out otherwise.
     */
    public static class HttpApnSetting {
        private final Context mContext;

        public HttpApnSetting(Context context) {
            mContext = context;
        }

        /**
         * Sets or clears the client's default proxy for the network now in use.
         *
         * @param client the client
         */
        public void setApn(HttpClient client) {
            HttpHost proxy = null;
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String host = Proxy.getHost(mContext);
                int port = Proxy.getPort(mContext);
                if (!TextUtils.isEmpty(host) && port > 0) {
                    proxy = new HttpHost(host, port);
                }
            }
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }
}

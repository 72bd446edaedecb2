/*
 * Keeps one shared set of app and device values and renders them as a query-string suffix for
 * login URLs. Callers fill the fields through the setters. toString() then builds
 * "&appVer=...&keyfrom=..." with each value URL-encoded, so the result can be appended straight
 * after a URL that already has a query.
 */
package com.youdao.ydaccount.internet;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonInfo {

    private static CommonInfo sCommonInfo;
    /**
     * Starts with & because it is appended to URLs that already carry parameters. The seven %s
     * slots follow the argument order in toString().
     */
    private static final String COMMON_INFO = "&appVer=%s&keyfrom=%s&model=%s&mid=%s&imei=%s&vendor=%s&screen=%s";

    private String version;
    private String keyfrom;
    private String abtest;
    private String model;
    private String mid;
    private String screen;
    private String imei;
    private String vendor;

    private CommonInfo() {
    }

    /**
     * Turns null or empty into an empty string and URL-encodes the rest as UTF-8, so "1.0 beta"
     * becomes "1.0+beta". If encoding throws, the raw value is returned.
     */
    private String encode(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            src = URLEncoder.encode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return src;
    }

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized CommonInfo getInstance() {
        if (sCommonInfo == null) {
            sCommonInfo = new CommonInfo();
        }
        return sCommonInfo;
    }

    public String getAbtest() {
        return abtest;
    }

    public String getImei() {
        return imei;
    }

    public String getKeyfrom() {
        return keyfrom;
    }

    public String getMid() {
        return mid;
    }

    public String getModel() {
        return model;
    }

    public String getScreen() {
        return screen;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public void setAbtest(String abtest) {
        this.abtest = abtest;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setKeyfrom(String keyfrom) {
        this.keyfrom = keyfrom;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        String info = String.format(COMMON_INFO, encode(version), encode(keyfrom),
                encode(model), encode(mid), encode(imei), encode(vendor), encode(screen));
        // abtest is appended only when non-empty and, unlike the other fields, without encoding.
        if (!TextUtils.isEmpty(abtest)) {
            info = info + "&abtest=" + abtest;
        }
        return info;
    }

}

/*
 * Turns an attachment URL into the URL of a named variant, such as a size, logo or media format,
 * by splicing or appending that name as the last path segment. Most public getters pass a fixed
 * name to getUrlByExtForIschool. That method returns CDN-pattern URLs unchanged or with a preview
 * query, sends URLs containing "attachment/get" to getUrlByExt, and otherwise appends the name.
 * The mmpic, mbpic, preview, mp4, mp3, amr and medal getters skip the CDN check and call
 * getUrlByExt directly. getAttachUri pulls out the part after "/get/".
 */
package com.welnoto.classcard.util;

import android.text.TextUtils;

public class AttachHelper {

    /**
     * Used with String.matches, so the whole URL must fit: "http" with an optional "s", then
     * "://cdni", then anything.
     */
    private static String CDN_PREFIX    = "https?://cdni(.*)";
    /**
     * Added only when the caller of the three-argument getUrlByExtForIschool passes true.
     */
    private static String CDN_SUFFIX   = "?x-oss-process=style/preview";

    private static String getUrlByExt(String originUrl, String name){
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }

        if (!originUrl.startsWith("http")) {
            return originUrl;
        }

        if (originUrl.endsWith("..") || originUrl.endsWith("./") || originUrl.endsWith("A/")) {
            String prefix = "/get/";
            int splitLength = 52;
            int index = originUrl.indexOf(prefix); // 截取到52位
            int endIndex = index + prefix.length() + splitLength;
            if (index <= 0 || endIndex >= originUrl.length()) {
                endIndex = originUrl.length();
            }
            originUrl = originUrl.substring(0, endIndex) + "/" + name;
        }

        return originUrl;
    }

    /**
     * Works like getUrlByExt, except that only the ".." and "./" endings are rewritten; a URL
     * ending in "A/" comes back unchanged.
     */
    private static String getUrlReplaceExt(String originUrl, String name){
        if (TextUtils.isEmpty(originUrl)) {
            return "";
        }

        if (!originUrl.startsWith("http")) {
            return originUrl;
        }

        if (originUrl.endsWith("..") || originUrl.endsWith("./")) {
            String prefix = "/get/";
            int splitLength = 52;
            int index = originUrl.indexOf(prefix); // 截取到52位
            int endIndex = index + prefix.length() + splitLength;
            if (index <= 0 || endIndex >= originUrl.length()) {
                endIndex = originUrl.length();
            }
            originUrl = originUrl.substring(0, endIndex) + "/" + name;
        }

        return originUrl;
    }

    public static String getRawUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "raw");
    }

    public static String getLogo1Url(String originUrl) {
        return getUrlByExtForIschool(originUrl, "logo1");
    }

    public static String getLogo2Url(String originUrl) {
        return getUrlByExtForIschool(originUrl, "logo2");
    }

    public static String getLogo3Url(String originUrl) {
        return getUrlByExtForIschool(originUrl, "logo3");
    }

    public static String getLogo4Url(String originUrl) {
        return getUrlByExtForIschool(originUrl, "logo4");
    }

    public static String getLogomUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "logom");
    }

    public static String getBLogoUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "blogo");
    }

    public static String getbpicmUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "bpic");
    }

    public static String getSmallUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "small");
    }

    public static String getMiddleUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "middle");
    }

    public static String getMinUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "min");
    }

    public static String getBigUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "big");
    }

    public static String getSlideUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "slide");
    }

    public static String getBbannerUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "bbanner");
    }

    public static String getMbannerUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "mbanner");
    }


    public static String getSbannerUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "sbanner");
    }

    public static String getWlogoUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "wlogo");
    }

    public static String getGlogoUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "glogo");
    }

    public static String getMlogoUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "mlogo");
    }

    public static String getMmlogoUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "mmlogo");
    }

    public static String getMblogoUrl(String originUrl) {
        return getUrlByExtForIschool(originUrl, "mblogo");
    }


    /**
     * Unlike the getters above, this one and the ones below call getUrlByExt directly. CDN-pattern
     * URLs and URLs without the listed endings therefore come back unchanged, and the name is not
     * appended.
     */
    public static String getMmpicUrl(String originUrl) {

        return getUrlByExt(originUrl, "mmpic");
    }

    public static String getMbpicUrl(String originUrl) {
        return getUrlByExt(originUrl, "mbpic");
    }

    public static String getPreviewUrl(String originUrl){
        return getUrlByExt(originUrl, "preview");
    }

    public static String getMp4Url(String originUrl){
        return getUrlByExt(originUrl, "mp4");
    }

    public static String getMp3Url(String originUrl){
        return getUrlByExt(originUrl, "mp3");
    }

    public static String getAmrUrl(String originUrl){
        return getUrlByExt(originUrl, "amr");
    }

    public static String geHonorUrl(String originUrl){
        return getUrlByExt(originUrl, "medal");
    }

    public static String getAttachUri(String originUrl){
        String attachUri = "";
        if (TextUtils.isEmpty(originUrl)) {
            return attachUri;
        }

        if (!originUrl.startsWith("http")) {
            return originUrl;
        }

        // For these endings the result is everything after the first "/get/", if there is one.
        // Other http URLs are returned whole.
        if (originUrl.endsWith("..") || originUrl.endsWith("./")) {
            String prefix = "/get/";
            int index = originUrl.indexOf(prefix);
            attachUri = index < 0 ? originUrl : originUrl.substring(index + prefix.length());
        } else {
            attachUri = originUrl;
        }
        return attachUri;
    }

    /**
     * Passes false, so a CDN-pattern URL is returned exactly as given.
     */
    public static String getUrlByExtForIschool(String url, String ext) {
        return getUrlByExtForIschool(url, ext, false);
    }

    /**
     * @param parseCDNUrl 是不是处理CDN的url
     */
    public static String getUrlByExtForIschool(String url, String ext, boolean parseCDNUrl) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // The CDN test comes first, so a CDN URL that also contains "attachment/get" never reaches
        // getUrlByExt.
        if (isCDNUrl(url)) {
            return parseCDNUrl ? url + CDN_SUFFIX : url;
        }

        if (url.contains("attachment/get")) {
            return getUrlByExt(url, ext);
        }

        if (url.endsWith("/" + ext)) {
            return url;
        }

        return (url.endsWith("/")) ? (url + ext) : (url + "/" + ext);
    }

    private static boolean isCDNUrl(String url) {
        return url.matches(CDN_PREFIX);
    }
}

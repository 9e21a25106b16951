/*
 * Builds "javascript:" URL strings that call page-side functions for upload progress and results,
 * payment callbacks, sharing, chat and keyboard height, for loading into a web view. Text
 * arguments pass through escape, so they can sit inside quoted JavaScript string literals without
 * ending them early. JSON results pass through jsonLiteral, so they arrive as a parsed value
 * rather than a string. The two upload classes share UploadJavascript and differ only in the page
 * object they call.
 */
package com.garbelix.operations.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JavascriptCreater {

    /**
     * Each character is mapped once, left to right. For example it's becomes it\'s, and a line
     * break becomes a backslash followed by n. U+2028 and U+2029 are escaped because older
     * JavaScript treats them as line terminators inside string literals. A null argument becomes
     * the four letters null through String.valueOf.
     */
    private static String escape(String value) {
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '"':
                    builder.append("\\\"");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\u2028':
                    builder.append("\\u2028");
                    break;
                case '\u2029':
                    builder.append("\\u2029");
                    break;
                default:
                    builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Reads one JSON value and writes it back out as JavaScript source. Objects, arrays, numbers
     * and booleans use their toString; a string value is requoted with JSONObject.quote; text that
     * cannot be parsed yields the literal null. For example {"a":1} stays an object literal. Only
     * the first value is read, so anything after it is dropped.
     */
    private static String jsonLiteral(String json) {
        try {
            Object value = new JSONTokener(String.valueOf(json)).nextValue();
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
            return String.valueOf(value);
        } catch (JSONException e) {
            return "null";
        }
    }

    public static class UploadMedia implements UploadJavascript {
        @Override
        public String showLoading(String uploadId, String groupContainerID, float progress) {
            // The float is appended with its default toString, so 0.5f reaches the page as the
            // string '0.5', not as a number.
            return "javascript:UploadMedia.showLoading('" + escape(uploadId) + "', '" + escape(groupContainerID) + "', '" + progress + "')";
        }

        @Override
        public String showResult(String resultJsonString, String uploadId, String groupContainerID) {
            // The result is embedded unquoted, so the page receives an object or array; the last
            // argument is always the string '0'.
            return "javascript:UploadMedia.showResult(" + jsonLiteral(resultJsonString) + ", '" + escape(groupContainerID) + "', '0')";
        }

        @Override
        public String prepare(String uploadId, String groupContainerID) {
            return "javascript:UploadMedia.prepare('" + escape(groupContainerID) + "')";
        }

        @Override
        public String checkLimitNum(String groupContainerID, int nextNum) {
            // nextNum is left unquoted, so the page receives a number.
            return "javascript:UploadMedia.checkLimitNum('" + escape(groupContainerID) + "', " + nextNum + ")";
        }
    }

    /**
     * Produces the same calls as UploadMedia, but sent to the page's UploadImg object.
     */
    public static class UploadImg implements UploadJavascript {
        @Override
        public String showLoading(String uploadId, String groupContainerID, float progress) {
            return "javascript:UploadImg.showLoading('" + escape(uploadId) + "', '" + escape(groupContainerID) + "', '" + progress + "')";
        }

        @Override
        public String showResult(String resultJsonString, String uploadId, String groupContainerID) {
            return "javascript:UploadImg.showResult(" + jsonLiteral(resultJsonString) + ", '" + escape(groupContainerID) + "', '0')";
        }

        @Override
        public String prepare(String uploadId, String groupContainerID) {
            return "javascript:UploadImg.prepare('" + escape(groupContainerID) + "')";
        }

        @Override
        public String checkLimitNum(String groupContainerID, int nextNum) {
            return "javascript:UploadImg.checkLimitNum('" + escape(groupContainerID) + "', " + nextNum + ")";
        }
    }

    /**
     * Each method returns a complete javascript: URL for a single page call.
     */
    public interface UploadJavascript {
        String showLoading(String uploadId, String groupContainerID, float progress);

        String showResult(String resultJsonString, String uploadId, String groupContainerID);

        String prepare(String uploadId, String groupContainerID);

        String checkLimitNum(String groupContainerID, int nextNum);
    }

    /**
     * Booleans and ints are wrapped in quotes here, so the page receives them as strings, such as
     * 'true' or '0'.
     */
    public static class Repayment {
        public static String onTSHSingleTaskResumeCallback(boolean isFromDialog) {
            return "javascript:Repayment.onTSHSingleTaskResumeCallback('" + isFromDialog + "')";
        }

        public static String showTSHSingleTaskCallback(String subject) {
            return "javascript:Repayment.showTSHSingleTaskCallback('" + escape(subject) + "')";
        }

        public static String payFailedCallback(int responseCode, String transactionId) {
            return "javascript:Repayment.payFailedCallback('" + responseCode + "', '" + escape(transactionId) + "')";
        }

        public static String paySuccessCallback() {
            return "javascript:Repayment.paySuccessCallback()";
        }

        public static String payItemsLoadCallback(int responseCode, JSONArray response) {
            // The array is serialized and then escaped, so the page gets JSON text it must parse,
            // unlike showResult. For example [{"id":"x"}] arrives as '[{\"id\":\"x\"}]'.
            return "javascript:Repayment.payItemsLoadCallback('" + responseCode + "', '" + escape(response.toString()) + "')";
        }

        public static String supportTSHSingleTaskCallback(boolean support) {
            return "javascript:Repayment.supportTSHSingleTaskCallback('" + support + "')";
        }
    }

    /**
     * urlJsonString is passed as an escaped string, not embedded as a JSON value.
     */
    public static String shareImageURLCallback(String uploadId, String urlJsonString) {
        return "javascript:GPCShareKit.shareImageURLCallback('" + escape(uploadId) + "', '" + escape(urlJsonString) + "')";
    }

    public static String chatListClear() {
        return "javascript:chatList.clear()";
    }

    public static String localHistoryGoBack() {
        return "javascript:localHistory.goBack()";
    }

    public static String onClose() {
        return "javascript:onClose()";
    }

    public static String webViewScrollToTop() {
        return "javascript:WebView.scrollToTop()";
    }

    public static class Keyboard {
        /**
         * height is quoted, so 320 arrives as the string '320'.
         */
        public static String displayHeight(int height) {
            return "javascript:Keyboard.displayHeight('" + height + "')";
        }
    }

}

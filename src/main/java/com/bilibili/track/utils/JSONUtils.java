/*
 * Pretty-prints JSON text in a single character scan without parsing it, and reads optional string
 * fields. formatJson tracks whether it is inside a string literal and, only outside one, breaks
 * lines after opening brackets and commas and before closing ones, indenting one tab per nesting
 * level.
 */
package com.bilibili.track.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /**
     * Appends indentCount tabs; a count of zero or less appends nothing.
     */
    private static void addIndentBlank(StringBuilder sb, int indentCount) {
        try {
            for (int i = 0; i < indentCount; i++) {
                sb.append('\t');
            }
        } catch (Exception ignored) {
        }
    }

    public static String formatJson(String jsonStr) {
        try {
            if (jsonStr == null || "".equals(jsonStr)) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            char last;
            // last holds the previous character, so the quote and comma cases can see a preceding
            // backslash.
            char current = '\0';
            int indentCount = 0;
            boolean isInQuotationMarks = false;
            for (int i = 0; i < jsonStr.length(); i++) {
                last = current;
                current = jsonStr.charAt(i);
                switch (current) {
                    case '"':
                        // A quote preceded by a backslash is escaped and does not end the string
                        // literal.
                        if (last != '\\') {
                            isInQuotationMarks = !isInQuotationMarks;
                        }
                        sb.append(current);
                        break;
                    case '{':
                    case '[':
                        sb.append(current);
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            indentCount++;
                            addIndentBlank(sb, indentCount);
                        }
                        break;
                    case '}':
                    case ']':
                        if (!isInQuotationMarks) {
                            sb.append('\n');
                            // Decrementing before indenting lines the closing bracket up with its
                            // opening line: {"a":1} becomes "{", newline, tab, "a":1, newline,
                            // "}".
                            indentCount--;
                            addIndentBlank(sb, indentCount);
                        }
                        sb.append(current);
                        break;
                    case ',':
                        sb.append(current);
                        if (last != '\\' && !isInQuotationMarks) {
                            sb.append('\n');
                            addIndentBlank(sb, indentCount);
                        }
                        break;
                    case '\\':
                        // 反斜杠不写入输出
                        // An escaped backslash (two in a row) escapes nothing after it.
                        if (last == '\\') current = '\0';
                        break;

                    default:
                        sb.append(current);
                }
            }

            return sb.toString();
        } catch (Exception ignore) {
            // Any exception yields an empty string, the same result as null or empty input.
            return "";
        }
    }

    /**
     * Returns null both when the key is absent and when it maps to JSON null; otherwise returns
     * getString's value, which turns a non-string value into its text.
     */
    public static String optionalStringKey(JSONObject data, String key) throws JSONException {
        return (data.has(key) && !data.isNull(key)) ? data.getString(key) : null;
    }
}

package org.cocos2dx.lua.tools;

import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Reads the "key=value" items of a request string from Lua.
 */
public class ParseParamString {

    /**
     * Splits params at separator and each item at its first "=". Items without "=" are skipped.
     * Returns null when params is null or holds no item to read.
     */
    public static Hashtable<String, String> parse(String params, String separator) {
        if (params == null) {
            return null;
        }
        Hashtable<String, String> hashtable = new Hashtable<>();
        for (String item : params.split(Pattern.quote(separator))) {
            int index = item.indexOf('=');
            if (index > 0) {
                hashtable.put(item.substring(0, index), item.substring(index + 1));
            }
        }
        return hashtable.isEmpty() ? null : hashtable;
    }
}

/*
 * Splits a semicolon-separated key=value string into an insertion-ordered map that ParseByName
 * then queries. Parse must run first, and each call to Parse replaces what the previous one
 * stored.
 */
package com.milerio.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 解析 "Key=Value;Key=Value" 形式的配置串, 键区分大小写
 */
public class ConfigStrParser {
    private final Map<String, String> m_items = new LinkedHashMap<>();

    /**
     * 空串或有不含 '=' 的项时返回 false
     */
    public boolean Parse(String config) {
        m_items.clear();
        if (config == null)
            return false;
        for (String item : config.split(";")) {
            if (item.trim().isEmpty())
                continue;
            int eq = item.indexOf('=');
            // Fails on an item with no '=' or an empty key such as '=x'. Only the first '='
            // splits, so 'K=a=b' stores 'a=b', and a repeated key keeps the later value.
            if (eq <= 0)
                return false;
            m_items.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
        }
        return !m_items.isEmpty();
    }

    /**
     * 找到键时把值追加到 out 并返回 true
     */
    public boolean ParseByName(String key, StringBuffer out) {
        String value = m_items.get(key);
        if (value == null)
            return false;
        out.append(value);
        return true;
    }
}

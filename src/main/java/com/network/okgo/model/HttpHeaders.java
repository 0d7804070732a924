/*
 * Holds headers in insertion order; a later put with the same key replaces the value, and null
 * keys or values are skipped. getHeadersMap returns the live map.
 */
package com.network.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求头，按加入顺序保存；同名的头后加入的覆盖先加入的。
 */
public class HttpHeaders {

	private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			headersMap.put(key, value);
		}
	}

	public Map<String, String> getHeadersMap() {
		return headersMap;
	}
}

/*
 * Keeps cookies per host in a private SharedPreferences file so they outlive the process. Saving
 * merges the incoming cookies into that host's stored list, replacing any entry with the same
 * name, domain and path and dropping expired ones, then rewrites the whole set. Loading reparses
 * the stored text and returns only the cookies that match the request URL. Both entry points are
 * synchronized, and the constructor needs OkGo's context to exist already.
 */
package com.network.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.network.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 把 cookie 按域名保存在 SharedPreferences 中，应用重启后仍然有效，直到 cookie 过期。
 * 每个 cookie 以 Set-Cookie 的文本形式保存，读取时重新解析。需要先调用 OkGo.init()。
 */
public class PersistentCookieStore implements CookieJar {

	private static final String COOKIE_PREFS = "okgo_cookie";

	private final SharedPreferences cookiePrefs;

	public PersistentCookieStore() {
		cookiePrefs = OkGo.getContext().getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		// Storage is keyed by the exact host, so a domain cookie saved from one subdomain is never
		// loaded for a sibling subdomain.
		String host = url.host();
		List<Cookie> stored = readCookies(url);
		for (Cookie cookie : cookies) {
			// 同名、同域、同路径的旧 cookie 被新的替换
			for (int i = stored.size() - 1; i >= 0; i--) {
				Cookie old = stored.get(i);
				if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
						&& old.path().equals(cookie.path())) {
					stored.remove(i);
				}
			}
			// A cookie that has already expired removes the old entry without adding itself, which
			// is how a server deletes a cookie.
			if (cookie.expiresAt() > System.currentTimeMillis()) {
				stored.add(cookie);
			}
		}
		Set<String> values = new HashSet<>();
		for (Cookie cookie : stored) {
			values.add(cookie.toString());
		}
		// The whole set for the host is replaced, so entries dropped above are gone from storage.
		// apply() writes in the background.
		cookiePrefs.edit().putStringSet(host, values).apply();
	}

	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> result = new ArrayList<>();
		for (Cookie cookie : readCookies(url)) {
			if (cookie.matches(url)) {
				result.add(cookie);
			}
		}
		return result;
	}

	/** 读出该域名下保存的、未过期的 cookie */
	private List<Cookie> readCookies(HttpUrl url) {
		List<Cookie> cookies = new ArrayList<>();
		Set<String> values = cookiePrefs.getStringSet(url.host(), null);
		if (values == null) {
			return cookies;
		}
		long now = System.currentTimeMillis();
		for (String value : values) {
			// Cookie.parse returns null for text it cannot read, and such entries are skipped.
			Cookie cookie = Cookie.parse(url, value);
			if (cookie != null && cookie.expiresAt() > now) {
				cookies.add(cookie);
			}
		}
		return cookies;
	}
}

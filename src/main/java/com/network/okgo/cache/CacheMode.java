package com.network.okgo.cache;

/**
 * 缓存模式。项目只用 NO_CACHE：每次请求都直接访问网络，不读也不写缓存。
 */
public enum CacheMode {
	/** 不使用缓存 */
	NO_CACHE
}

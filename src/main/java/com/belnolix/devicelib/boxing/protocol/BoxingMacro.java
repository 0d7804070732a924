/*
 * Key constants that tag boxing data packets as real-time, history or end of a history download.
 */
package com.belnolix.devicelib.boxing.protocol;

public class BoxingMacro {

	/**
	 * 下载相关key，如历史、实时
	 */
	public class DownloadKey{

		public static final int DOWNLOAD_NRT_END_KEY = 0xFF;// 历史数据下载结束关键字
		/**
		 *实时拳击数据KEY
		 */
		public static final int KEY_REAL_TIME_FIST_INFO = 0x03;


		/**
		 *历史拳击数据KEY
		 */
		public static final int KEY_HISTORY_FIST_INFO = 0x0B;


	}

}

/*
 * Static logging facade that forwards each call to one adapter set through setsAdapter; until an
 * adapter is set, every call is silently dropped, including those made by other classes in this
 * package.
 */
package com.garbelix.operations.migrate.utils;

public class Log {
	private static LogAdapter sAdapter;
	
	public static void v(String tag, String msg) {
		if(sAdapter != null) {
			sAdapter.v(tag, msg);
		}
	}
	
	/**
	 * Uses an empty tag.
	 */
	public static void d(String msg) {
		d("", msg);
	}
	
	public static void d(String tag, String msg) {
		if(sAdapter != null) {
			sAdapter.d(tag, msg);
		}
	}
	
	public static void d(String tag, String msg, Throwable tr) {
		if(sAdapter != null) {
			sAdapter.d(tag, msg, tr);
		}
	}
	
	public static void i(String tag, String msg) {
		if(sAdapter != null) {
			sAdapter.i(tag, msg);
		}
	}
	
	public static void i(String tag, String msg, Throwable tr) {
		if(sAdapter != null) {
			sAdapter.i(tag, msg, tr);
		}
	}
	
	/**
	 * The two-argument w and e pass a null Throwable to the three-argument adapter methods, so the
	 * adapter's own two-argument w and e are never called from here and its three-argument
	 * versions must accept null.
	 */
	public static void w(String tag, String msg) {
		w(tag, msg, null);
	}
	
	public static void w(String tag, String msg, Throwable tr) {
		if(sAdapter != null) {
			sAdapter.w(tag, msg, tr);
		}
	}
	
	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}
	
	public static void e(String tag, String msg, Throwable tr) {
		if(sAdapter != null) {
			sAdapter.e(tag, msg, tr);
		}
	}
	
	public interface LogAdapter {
		public void v(String tag, String msg);
		public void d(String tag, String msg);
		public void i(String tag, String msg);
		public void w(String tag, String msg);
		public void e(String tag, String msg);
		
		public void d(String tag, String msg, Throwable tr);
		public void i(String tag, String msg, Throwable tr);
		public void w(String tag, String msg, Throwable tr);
		public void e(String tag, String msg, Throwable tr);
	}

	public static void setsAdapter(LogAdapter sAdapter) {
		Log.sAdapter = sAdapter;
	}
}

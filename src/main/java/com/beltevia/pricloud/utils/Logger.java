/*
 * Sends messages to android.util.Log at five levels under one fixed tag, each level gated by its
 * own compile-time flag.
 */
package com.beltevia.pricloud.utils;

import android.util.Log;

/**
 * Log日志写入类
 * */
public class Logger
{
	private final static String TAG = "ChildLA";
	
	/**
	 * All flags are true, so every level is logged, and setting a flag to false lets the compiler
	 * drop that call.
	 */
	private static final boolean output_v = true;
	private static final boolean output_d = true;
	private static final boolean output_i = true;
	private static final boolean output_w = true;
	private static final boolean output_e = true;

	public static void v(String msg)
	{
		if(output_v)
			Log.v(TAG, msg);
	}
	
	public static void d(String msg)
	{
		if(output_d)
			Log.d(TAG, msg);
	}
	
	public static void i(String msg)
	{
		if(output_i)
			Log.i(TAG, msg);
	}
	
	public static void w(String msg)
	{
		if(output_w)
			Log.w(TAG, msg);
	}
	
	public static void e(String msg)
	{
		if(output_e)
			Log.e(TAG, msg);
	}
}

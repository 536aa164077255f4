/*
 * Reads static fields of the class named by CLASSNAME through ReflectUtil, by field name, and
 * casts them to boolean, long, String, String[] or String[][]. The FILEDNAME_ constants are the
 * field names that callers pass in. Every getter catches any exception, prints the field name and
 * the stack trace, and returns a default instead: false, 0 or null. A failed lookup, a value of
 * another type, or a null for the two primitive getters all end in that default.
 */
package com.jalnoren.bbmodule.utils.frameworkutils;

import com.jalnoren.bbmodule.utils.ReflectUtil;

public class ReflectFrameworkConstUtil {

	/**
	 * Fully qualified name of the class whose static fields are read; every getter looks up fields
	 * on this one class.
	 */
	private final static String CLASSNAME = "com.ralbetec.framework.constant.Const";

	/**
	 * Each constant's value is the exact field name looked up by reflection, so it must match the
	 * declared field's spelling, not the constant's own name.
	 */
	public final static String FILEDNAME_ADVIEW_ID = "ADVIEW_ID";

	public final static String FILEDNAME_BaiduAppx_AdId = "BaiduAppx_AdId";
	public final static String FILEDNAME_BaiduAppx_ApiKey = "BaiduAppx_ApiKey";
	public final static String FILEDNAME_TESTIN_ID = "TESTIN_ID";
	public final static String FILEDNAME_LUNCHGLAG = "LUNCHGLAG";
	public final static String FILEDNAME_MANGO_ID = "MANGO_ID";
	public final static String FILEDNAME_PLUGIN_NAMES = "PLUGIN_NAMES";
	/**
	 * Here the constant name and the field name differ: the lookup uses QH_360_ID.
	 */
	public final static String FILEDNAME_360_ID = "QH_360_ID";
	public final static String FILEDNAME_GAME_IS_ON_PAUSE = "GAME_IS_ON_PAUSE";

	public final static String FILEDNAME_TD_APP_ID = "TD_APP_ID";
	public final static String FILEDNAME_TD_CHANNEL_ID = "TD_CHANNEL_ID";
	public final static String FILEDNAME_UMENG_APPKEY = "UMENG_APPKEY";
	public final static String FILEDNAME_UMENG_CHANNEL = "UMENG_CHANNEL";
	public final static String FILEDNAME_ENABLE_TALKINGDATA = "ENABLE_TALKINGDATA";
	public final static String FILEDNAME_ENABLE_UMENG = "ENABLE_UMENG";
	public final static String FILEDNAME_KEY_TALKINGDATA = "KEY_TALKINGDATA";
	public final static String FILEDNAME_KEY_UMENG = "KEY_UMENG";
	public final static String FILEDNAME_BaiduMobAd_APP_SEC = "BaiduMobAd_APP_SEC";
	public final static String FILEDNAME_BaiduMobAd_APP_ID = "BaiduMobAd_APP_ID";
	public final static String FILEDNAME_LANGUAGE="LANGUAGE";
	public final static String FILEDNAME_COUNTRY = "COUNTRY";

	public final static String FILEDNAME_TV = "TV";
	public final static String FILEDNAME_GAMENAME = "GAMENAME";
	public final static String FILEDNAME_FULL_SCREEN = "FULL_SCREEN";
	public final static String FILEDNAME_SCREEN_PROTRAIT = "SCREEN_PROTRAIT";
	public final static String FILEDNAME_SHARE_PLATFORMS_SET = "SHARE_PLATFORMS_SET";

	public final static String FILEDNAME_VERSION_NAME = "VERSION_NAME";
	public final static String FILEDNAME_VERSION_CODE = "VERSION_CODE";
	
	public final static String FILEDNAME_PUB_LANGUAGES="PUB_LANGUAGES";
	public final static String FILEDNAME_PUB_LANGUAGE_ASSIGN="PUB_LANGUAGE_ASSIGN";
	public final static String FILEDNAME_PUB_LANGUAGE_DEFAULT="PUB_LANGUAGE_DEFAULT";
	
	

	/**
	 * 获取boolean字段值 ，静态
	 * 
	 * 
	 * @return
	 * 
	 */
	public static boolean getStaticPropertyB_S(String fieldname) {
		// Defaults to false, which is also what a failed lookup returns, so callers cannot tell a
		// false field from a missing one.
		boolean result = false;
		try {
			Object o = ReflectUtil.getStaticProperty(CLASSNAME, fieldname);
			// Unboxing a null throws NullPointerException and a non-Boolean value throws
			// ClassCastException; the catch below handles both.
			result = (Boolean) o;
		} catch (Exception e) {
			System.err.println("[Const] " + fieldname + " reflect fail!");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取long字段值 ，静态
	 * 
	 * 
	 * @return
	 * 
	 */
	public static long getStaticPropertyL_S(String fieldname) {
		long result = 0;
		try {
			Object o = ReflectUtil.getStaticProperty(CLASSNAME, fieldname);
			// The cast needs a boxed Long exactly: an int field arrives as Integer, fails the cast
			// and yields 0.
			result = (Long) o;
		} catch (Exception e) {
			System.err.println("[Const] " + fieldname + " reflect fail!");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取String字段值，静态
	 * 
	 * 
	 * @return
	 * 
	 */
	public static String getStaticPropertyS_S(String fieldname) {
		// Null means either that the field holds null or that the lookup failed.
		String result = null;
		try {
			Object o = ReflectUtil.getStaticProperty(CLASSNAME, fieldname);
			result = (String) o;
		} catch (Exception e) {
			System.err.println("[Const] " + fieldname + " reflect fail!");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取String Array字段值，静态
	 * 
	 * 
	 * @return
	 * 
	 */
	public static String[] getStaticPropertySs_S(String fieldname) {
		String[] result = null;
		try {
			Object o = ReflectUtil.getStaticProperty(CLASSNAME, fieldname);
			// Array casts do no conversion, so an Object[] value fails here even if every element
			// is a String.
			result = (String[]) o;
		} catch (Exception e) {
			System.err.println("[Const] " + fieldname + " reflect fail!");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取String 　Array　Array字段值，静态
	 * 
	 * 
	 * @return
	 * 
	 */
	public static String[][] getStaticPropertySss_S(String fieldname) {
		String[][] result = null;
		try {
			Object o = ReflectUtil.getStaticProperty(CLASSNAME, fieldname);
			// The value's runtime type must be String[][] or a subtype; any other array type ends
			// in null.
			result = (String[][]) o;
		} catch (Exception e) {
			System.err.println("[Const] " + fieldname + " reflect fail!");
			e.printStackTrace();
		}
		return result;
	}

}

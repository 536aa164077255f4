/*
 * Keeps a string-to-string map in static state and mirrors it to a file on external storage,
 * rewriting the whole file after every change. init resolves the directory and creates it if
 * needed, then either writes a fresh map seeded with bband_init = 0 or reads the existing file
 * through PullBBUserDefaultService. setKeyChain and getKeyChain call init with the default
 * directory and file name on first use. deleteKeyChain and containsKeyChain do not, so before any
 * load they report false.
 */
package com.jalnoren.bbmodule.plugin.box.util;

import com.jalnoren.bbmodule.plugin.box.po.BBKeyChainPo;
import com.jalnoren.bbmodule.plugin.box.service.PullBBUserDefaultService;
import com.jalnoren.bbmodule.utils.SDCardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 保存键值对到SDCard中
 *
 */
public class BBKeyChainUtil {

	/**
	 * Absolute directory (SD card path plus dirParam) and file name recorded by init; save joins
	 * them by plain concatenation.
	 */
	private static String dir;
	private static String fileName;

	private static String rootNode = "keychain";

	/**
	 * The loaded map holder; it stays null until init succeeds, and every accessor checks it
	 * before touching the map.
	 */
	public static BBKeyChainPo keyChainPo;

	/**
	 * 初始化，文件不存在时创建并写入初始值，存在时读取
	 *
	 * @param dirParam
	 * @param fileNameParam
	 * @throws Exception
	 */
	public static void init(String dirParam, String fileNameParam) throws Exception {

		// dirParam is appended straight onto the SD card path with no separator, so it must end in
		// "/" for dir + fileName to form a file path, as the default "com.ralbetec.jalnoren/" does.
		String dirTemp = SDCardUtil.getSDPATH() + dirParam;
		boolean isExist = SDCardUtil.checkDirExist(dirTemp);
		if (!isExist) {
			SDCardUtil.createDir2SDCard(dirTemp);
		}
		// dir and fileName are set before the file is read or written, so a later save targets
		// this path even if the read below throws.
		dir = dirTemp;
		fileName = fileNameParam;

		isExist = SDCardUtil.checkFileExist(dirTemp, fileName);
		if (!isExist) {
			// A first run seeds the map with a single entry and writes it at once, so the next
			// init finds the file and reads it instead.
			keyChainPo = new BBKeyChainPo();
			HashMap<String, String> infos = new HashMap<String, String>();
			keyChainPo.setInfos(infos);
			infos.put("bband_init", "0");
			FileOutputStream fos = new FileOutputStream(new File(dirTemp + fileName));
			PullBBUserDefaultService.saveKeyChain(keyChainPo, fos);
		} else {
			FileInputStream fis = new FileInputStream(new File(dirTemp, fileName));
			keyChainPo = PullBBUserDefaultService.getKeyChain(fis);
		}

	}

	public static void setKeyChain(String key, String val) {
		// Lazy load with the default location; a failure is only printed and leaves keyChainPo
		// null, so the guard below then drops the write.
		if (keyChainPo == null) {
			try {
				init("com.ralbetec.jalnoren/", "b.b");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (keyChainPo != null && key != null && !"".equals(key)) {
			keyChainPo.getInfos().put(key, val);
			// Every set writes the full map back to disk.
			save();
		}
	}

	public static String getKeyChain(String key) {
		if (keyChainPo == null) {
			try {
				init("com.ralbetec.jalnoren/", "b.b");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stays the empty string when the key is null, empty or absent, or when the map could not
		// be loaded.
		String result = "";
		if (keyChainPo != null && key != null && !"".equals(key) && containsKeyChain(key)) {
			result = keyChainPo.getInfos().get(key);
		}
		return result;
	}

	/**
	 * Returns true for any non-empty key once the map is loaded, whether or not the key was
	 * present, and rewrites the file only when an entry was removed. It has no lazy load, so it
	 * returns false before init.
	 */
	public static boolean deleteKeyChain(String key) {
		if (keyChainPo != null && key != null && !"".equals(key)) {
			if (containsKeyChain(key)) {
				keyChainPo.getInfos().remove(key);
				save();
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns false for null or empty keys and before the map is loaded, since there is no lazy
	 * load here.
	 */
	public static boolean containsKeyChain(String key) {
		if (keyChainPo != null && key != null && !"".equals(key)) {
			return keyChainPo.getInfos().containsKey(key);
		}
		return false;
	}

	/**
	 * Serializes the whole map over the file and replaces its previous content; errors are printed
	 * and swallowed, so callers get no signal of failure.
	 */
	public static void save() {
		try {
			FileOutputStream fos = new FileOutputStream(new File(dir + fileName));
			PullBBUserDefaultService.saveKeyChain(keyChainPo, fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

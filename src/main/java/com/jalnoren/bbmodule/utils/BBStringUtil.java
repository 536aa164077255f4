/*
 * Character-swapping helpers for strings, where swapLastTwoChars delegates to swapCharacters with
 * the last two indices.
 */
package com.jalnoren.bbmodule.utils;

public class BBStringUtil {

	/**
	 * 交换字符
	 * 
	 * @param str
	 * @param p1
	 * @param p2
	 * @return
	 */
	public static String swapCharacters(String str,int p1,int p2){
		// Returns "" for null or empty input; otherwise both indices must lie inside the string,
		// e.g. ("abcd", 0, 3) gives "dbca".
		String result = "";
		if(str!=null&&!"".equals(str)){
			char c1 = str.charAt(p1);
			char c2 = str.charAt(p2);
			char[] data = str.toCharArray();
			data[p1] = c2;
			data[p2] = c1;
			result = String.copyValueOf(data);
		}
		return result;
	}
	
	/**
	 * 交换字符串最后2个字符
	 * 
	 * @param str
	 * @return
	 */
	public static String swapLastTwoChars(String str){
		String result = "";
		if(str!=null&&!"".equals(str)){
			// Needs at least two characters: "abcd" gives p1 = 2, p2 = 3 and "abdc".
			int p1 = str.length()-2;
			int p2 = str.length()-1;
			result = swapCharacters(str,p1,p2);
		}
		return result;
	}
	
}

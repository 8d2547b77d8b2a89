/*
 * Pulls the value of the first [img=...] or [audio=...] tag out of a text, so "a[img=pic.png/]b"
 * yields "pic.png".
 */
package com.welnoto.classcard.util.ubb;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ubb  {

	private  static String imageRegex = "\\[(img)(?:\\=([^\\]]+))?/\\]";
	
	private  static String audioRegex = "\\[(audio)(?:\\=([^\\]]+))?/\\]";

	/**
	 * Returns "" when no tag is found, and null for a tag without "=value", since group 2 then did
	 * not take part in the match.
	 */
	public static String fromImageUbb(String text) {
		StringBuffer b = new StringBuffer(text);
		Pattern p = Pattern.compile(imageRegex);
		Matcher m = p.matcher(text);
		if (m.find()) {
			return m.group(2);
		}
		return "";
	}
	public static String fromAudioUbb(String text) {
		StringBuffer b = new StringBuffer(text);
		Pattern p = Pattern.compile(audioRegex);
		Matcher m = p.matcher(text);
		if (m.find()) {
			return   m.group(2);
		}
		return "";
	}

}

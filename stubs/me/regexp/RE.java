/*
 * Stand-in for the J2ME regular-expression library (me.regexp), which no registry serves.
 * It holds only the members the project calls and hands the matching on to java.util.regex.
 */
package me.regexp;

import java.util.regex.Pattern;

public class RE {

	private final Pattern pattern;

	public RE(String pattern) {
		this.pattern = Pattern.compile(pattern);
	}

	/** True when the pattern is found in the text (a search, not a whole match). */
	public boolean match(String search) {
		return pattern.matcher(search).find();
	}
}

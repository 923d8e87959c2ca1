/*
 * Stand-in for the stringtree JSON library's validating reader, which no registry serves.
 * It holds only the members the project calls and hands the parsing on to json-simple.
 */
package org.stringtree.json;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSONValidatingReader {

	/**
	 * Parses JSON text: objects become HashMaps, arrays ArrayLists, integers Longs.
	 * Text that is not JSON gives IllegalArgumentException.
	 */
	public Object read(String string) {
		try {
			return new JSONParser().parse(string);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid JSON: " + e);
		}
	}
}

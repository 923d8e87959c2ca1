/*
 * Stand-in for the stringtree JSON library's validating writer, which no registry serves.
 * It holds only the members the project calls and hands the writing on to json-simple.
 */
package org.stringtree.json;

import org.json.simple.JSONValue;

public class JSONValidatingWriter {

	public JSONValidatingWriter() {
	}

	public JSONValidatingWriter(ExceptionErrorListener listener, boolean emitClassName) {
	}

	/** Serialises maps, lists, numbers, booleans, strings and null as JSON text. */
	public String write(Object object) {
		return JSONValue.toJSONString(object);
	}
}

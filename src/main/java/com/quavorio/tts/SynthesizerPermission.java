package com.quavorio.tts;

import com.quavorio.security.MethodPermission;

/**
 * Permission for getting an instance of the synthesizer
 */
public class SynthesizerPermission extends MethodPermission {
	private static final long serialVersionUID = 1L;

	/**
	 * Initializes the permission
	 * @param target the permission target
	 */
	public SynthesizerPermission(String target) {
		// All matching and checking come from MethodPermission; this subclass only gives the
		// permission its own type.
		super(target);
	}

}

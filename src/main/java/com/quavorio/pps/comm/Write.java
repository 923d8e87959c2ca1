/*
 * Serializable request to write a map of attributes to the named PPS object; the constructor keeps
 * the caller's map reference rather than copying it.
 */
package com.quavorio.pps.comm;

import java.io.Serializable;
import java.util.HashMap;

// PPS object write
public class Write implements Serializable {
   public final String object;
   public final HashMap attributes;
   
   public Write(String object, HashMap attributes) {
      this.object = object;
      this.attributes = attributes;
   }
}

/*
 * Serializable reply naming a PPS object and carrying raw attribute bytes with a separate byte
 * count, so the array can be larger than its data.
 */
package com.quavorio.pps.comm;

import java.io.Serializable;

// response for PPS object read/update
public class Response implements Serializable {
   public final String object;
   public final byte[] attributes;
   public final int numBytes;
   
   public Response(String object, byte[] attributes, int numBytes) {
      this.object = object;
      this.attributes = attributes;
      this.numBytes = numBytes;
   }
}

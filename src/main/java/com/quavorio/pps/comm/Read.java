/*
 * Serializable request naming the PPS object whose attributes should be read.
 */
package com.quavorio.pps.comm;

import java.io.Serializable;

// PPS object read
public class Read implements Serializable {
   public final String object;
   public Read(String object) {
      this.object = object;
   }
}

package com.quavorio.pps.comm;

import java.io.Serializable;

// request to listen for PPS object updates
public class Listen implements Serializable {
   /**
    * Name of the object whose updates are requested.
    */
   public final String object;
   public Listen(String object) {
      this.object = object;
   }
}

package com.quavorio.service;

/**
 * This interface provides a place holder to get sessionBus address
 * @hide 
 */

public interface SessionBus
{
   /**
    * Supplies the session bus address when no properties file exists. Null means the standard
    * session bus is used.
    */
   public String getAddress();
}

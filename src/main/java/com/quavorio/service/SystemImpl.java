/*
 * Client for the diagserv service that also owns an EmbeddedPhoneImpl. Temperature keys go to that
 * object, and other keys are read from the remote getVersionInfo reply; failures give null.
 */
package com.quavorio.service;

import java.util.HashMap;

public class SystemImpl extends BaseClient
{
    public static final String BUS_NAME = "com.quavorio.service.diagserv";
    /**
     * Resolves to "/com/quavorio/service/diagserv".
     */
    public static final String OBJECT_PATH = "/" + BUS_NAME.replace('.', '/');

    private EmbeddedPhoneImpl embeddedPhoneImpl = null;

    /**
     * If there is no healthy Embedded connection, this class return null for
     * all property values
     * 
     */

    public SystemImpl()
    {
        try
        {
            this.connect();
            // Created only if this object's own connect succeeded; otherwise it stays null and
            // temperature keys return null.
            embeddedPhoneImpl = new EmbeddedPhoneImpl();
        }
        catch (SvcIpcException e)
        {
            e.printStackTrace();
        }
    }

    public String getProperty(String key)
    {

        if (key == null)
        {
            throw new NullPointerException();
        }
        System.out.println("SYSTEMIMPL getProperty ::" + "key ::" + key);
        // Routing ignores case, but EmbeddedPhoneImpl looks the key up exactly as given. A reply
        // not holding that exact spelling then gives null.
        if (key.equalsIgnoreCase("temperature")
            || key.equalsIgnoreCase("maxTemperature"))
        {
            if (embeddedPhoneImpl != null)
            {
                return embeddedPhoneImpl.getProperty(key);
            }
            return null;
        }
        else
        {
            HashMap parameters = new HashMap();
            try
            {
                HashMap result = (HashMap) client.invoke("getVersionInfo", parameters);

                // A null client, a non-String value or any other exception gives null, as does a
                // key absent from the reply.
                return (String) result.get(key);

            }
            catch (Exception e)
            {
                return null;

            }
        }

    }

    public Boolean isSupportedProperty(String key)
    {
        // Case-sensitive, unlike getProperty's routing; a null key throws.
        if (key.equals("omapcurrent")
            || key.equals("v850application")
            || key.equals("v850bootloader")
            || key.equals("temperature")
            || key.equals("maxTemperature"))
        {
            return new Boolean(true);
        }

        return new Boolean(false);
    }
}

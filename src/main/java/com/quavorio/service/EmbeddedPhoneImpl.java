/*
 * Client for the EmbeddedPhone service that connects on construction. It answers property queries
 * by calling the remote getTemperature method and picking the requested value from the reply map,
 * turning any failure into null.
 */
package com.quavorio.service;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class EmbeddedPhoneImpl extends BaseClient
{
    public static final String BUS_NAME = "com.quavorio.service.EmbeddedPhone";
    /**
     * Example: "com.quavorio.service.EmbeddedPhone" becomes "/com/quavorio/service/EmbeddedPhone".
     */
    public static final String OBJECT_PATH = "/" + BUS_NAME.replace('.', '/');

    private static final String METHOD_NAME = "getTemperature";
    private static final String TEXT_CODE = "code";
    private static final String TEXT_DESCRIPTION = "description";
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAILUARE = 14;

    /**
     * If there is no healthy Embedded connection, this class return null for
     * all property values
     * 
     */

    public EmbeddedPhoneImpl()
    {
        try
        {
            this.connect();
        }
        catch (SvcIpcException e)
        {
            e.printStackTrace();
        }
    }

    public String getProperty(String key)
    {
        HashMap parameters = new HashMap();
        try
        {
            // The same remote method is called with empty parameters whatever key is asked. If
            // connect failed, client is null and the catch below yields null.
            HashMap result = (HashMap) client.invoke(METHOD_NAME, parameters);
            System.out.println("Result :: " + result);

            int code = ((Long) result.get(TEXT_CODE)).intValue();
            switch (code)
            {
                case CODE_SUCCESS:
                {
                    // A reply {code=0, temperature=42} with key "temperature" returns "42". The
                    // value must be a Long and is narrowed to int; a missing key throws inside the
                    // try and gives null.
                    return (((Long) result.get(key)).intValue()) + "";
                }
                // Code 14 and every other nonzero code print the reply and fall through to return
                // null.
                case CODE_FAILUARE:
                default:
                {
                    System.out.println(" fail " + result);
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception EMBEDDEDPHONEIMPL  ");
            e.printStackTrace();
        }
        return null;

    }

    public Boolean isSupportedProperty(String key)
    {
        // Exact, case-sensitive match; a null key throws NullPointerException.
        if (key.equals("temperature")
            || key.equals("maxTemperature"))

        {
            return new Boolean(true);
        }
        return new Boolean(false);
    }
}

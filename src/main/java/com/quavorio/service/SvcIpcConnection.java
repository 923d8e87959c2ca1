/*
 * Lazily creates one process-wide holder for the DBusConnection shared by BaseClient and
 * BaseService. On first use it looks for a session bus address, first in javadbus.properties and
 * otherwise from an optional DefaultSessionBus class loaded by name. It connects to that address,
 * or to the standard session bus if none was found.
 */
package com.quavorio.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.exceptions.DBusException;

final class SvcIpcConnection
{
    private static final Logger LOGGER = LoggerFactory.getLogger("SvcIpcConnection");

    private static final String PROPERTIES_FILE = "javadbus.properties";
    private static final String DBUS_SESSION_BUS_ADDRESS = "DBUS_SESSION_BUS_ADDRESS";
    /**
     * Kept after the first read; null selects the default session bus.
     */
    private static String sessionBusAddress;
    
    private DBusConnection connection;
    private static SvcIpcConnection instance;

    private SvcIpcConnection()
    {
        // private constructor
    }
   
    /**
     * The relative file name resolves against the working directory. If the file exists but lacks
     * the DBUS_SESSION_BUS_ADDRESS key, DefaultSessionBus is not consulted. Logged read errors
     * also leave the address unset.
     */
    private static void readDbusSettings()
    {
        Properties properties = new Properties();
        File proxyFile = new File(PROPERTIES_FILE);
        if (proxyFile.exists())
        {
            FileInputStream stream = null;
            try
            {
                stream = new FileInputStream(proxyFile);
                properties.load(stream);
               
                if (properties.containsKey(DBUS_SESSION_BUS_ADDRESS))
                {
                    sessionBusAddress = properties.getProperty(DBUS_SESSION_BUS_ADDRESS);
                }
            }
            catch (FileNotFoundException e)
            {
                LOGGER.error("Failed to open dbus properties file", e);
            }
            catch (IOException e)
            {
                LOGGER.error("Failed to read dbus properties file", e);
            }
            finally
            {
                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        else
        {
            try
            {
               // Loaded by name so the class may be absent at runtime; a missing class or failed
               // instantiation is ignored and the default bus is used.
               Class clazz = Class.forName("com.quavorio.service.DefaultSessionBus");
               SessionBus sessionBus = (SessionBus) clazz.newInstance();
               sessionBusAddress  = sessionBus.getAddress();
            }
            catch (ClassNotFoundException cnf)
            {
            }
            catch (InstantiationException ins)
            {
            }
            catch (IllegalAccessException ille)
            {
            }
        }     

    }
     
    /**
     * Later calls return the cached instance without rereading settings. On DBusException the
     * instance is reset to null, so the next call retries from scratch.
     */
    public static SvcIpcConnection getInstance() throws SvcIpcException
    {
        if (instance == null)
        {
            try
            {
                instance = new SvcIpcConnection();
                readDbusSettings();

                if (sessionBusAddress != null)
                {
                    instance.setConnection(DBusConnection.getConnection(sessionBusAddress));
                }
                else
                {
                    instance.setConnection(DBusConnection.getConnection(DBusConnection.SESSION));
                }
            }
            catch (DBusException e)
            {
                instance = null;
                throw new SvcIpcException("Connection to SvcIpc", e);
            }
        }

        return instance;
    }

    public void setConnection(DBusConnection connection)
    {
        this.connection = connection;
    }

    public DBusConnection getConnection()
    {
        return connection;
    }
}

/*
 * Base for D-Bus service clients. A subclass declares BUS_NAME and OBJECT_PATH constants, and
 * connect() reads them by reflection. It then builds an SvcIpcClient on the shared connection from
 * SvcIpcConnection, attaches it, and registers this object as its availability observer.
 * hasChanged caches the reported availability for isAvailable, while assertAvailable asks the live
 * client. Calls must alternate: a second connect, or a disconnect without a connect, throws
 * SvcIpcException.
 */
package com.quavorio.service;

import com.quavorio.svcipc.AvailableObserver;
import com.quavorio.svcipc.SvcIpcClient;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.MethodCall;
import org.freedesktop.dbus.exceptions.DBusException;

public class BaseClient  extends AvailableObserver
{
    /**
     * Last state reported through hasChanged; false until the first notification arrives.
     */
    private boolean available;
    protected SvcIpcClient client;
    /**
     * Non-null marks this client as connected. It holds the connection shared through
     * SvcIpcConnection, which disconnect only drops and never closes.
     */
    private DBusConnection connection;
    /**
     * Passed to the static MethodCall.setDefaultTimeout on every connect, so it sets the
     * library-wide default rather than one for this client only.
     */
    private static final long CONNECTION_TIMEOUT = 100000;

    public synchronized void connect() throws SvcIpcException
    {
        try
        {
            // The connection field is assigned before the client is built and attached. If a later
            // step fails, the object still counts as connected, and disconnect must run before
            // connect is tried again.
            if (connection != null)
            {
                throw new SvcIpcException(getClass().getName() + " already connected");
            }

            MethodCall.setDefaultTimeout(CONNECTION_TIMEOUT);

            connection = SvcIpcConnection.getInstance().getConnection();

            client = new SvcIpcClient(getBusName(), getObjectPath());
            // Routes availability updates to hasChanged; disconnect removes this observer before
            // detaching.
            client.addAvailableObserver(this);

            // Attaches to the same shared connection fetched above. A false return becomes
            // SvcIpcException naming the bus name, and a DBusException from any step is wrapped by
            // the catch below.
            if (!client.attach(SvcIpcConnection.getInstance().getConnection()))
            {
                throw new SvcIpcException("Failed to connect to service "
                    + getBusName());
            }
        }
        catch (DBusException e)
        {
            throw new SvcIpcException(e);
        }
    }

    public synchronized void disconnect() throws SvcIpcException
    {
        if (connection == null)
        {
            throw new SvcIpcException(getClass().getName() + " not connected");
        }

        if (client != null)
        {
            client.deleteAvailableObserver(this);
            client.detach();
            // Clearing the reference makes assertAvailable report "not connected" after a
            // disconnect.
            client = null;
        }

        connection = null;
    }

    public void hasChanged(String busName, boolean isAvailable)
    {
        available = isAvailable;
    }

    public boolean isAvailable()
    {
        return available;
    }

    /**
     * Reads a field named OBJECT_PATH from the runtime class only, because getDeclaredField does
     * not search superclasses. A subclass of a concrete client must therefore redeclare it.
     * Reflection errors and null or non-String values become SvcIpcException prefixed with the
     * class name.
     */
    public String getObjectPath() throws SvcIpcException
    {
        Object bus = null;

        try
        {
            Class c = this.getClass();

            Field f = c.getDeclaredField("OBJECT_PATH");
            if (f == null)
            {
                Method m = c.getDeclaredMethod("getObjectPath", null);
                if (m != null)
                {
                    bus = m.invoke(this, null);
                    if ((bus != null) && (bus instanceof String))
                    {
                        return (String) bus;
                    }
                }
            }

            // No setAccessible call is made, so the field must be accessible from here. The
            // subclasses make it public static, and for a static field the instance argument is
            // ignored.
            bus = f.get(this);

            if ((bus == null) || !(bus instanceof String))
            {   
                throw new SvcIpcException(getClass().getName() + " OBJECT_PATH undefined");
            }
        }
        catch (SecurityException e)
        {
            throw new SvcIpcException(getClass().getName() + " OBJECT_PATH", e);
        }
        catch (NoSuchFieldException e)
        {
            throw new SvcIpcException(getClass().getName() + " OBJECT_PATH", e);
        }
        catch (NoSuchMethodException e)
        {
            throw new SvcIpcException(getClass().getName() + " OBJECT_PATH", e);
        }
        catch (IllegalArgumentException e)
        {
            throw new SvcIpcException(getClass().getName() + " OBJECT_PATH", e);
        }
        catch (IllegalAccessException e)
        {
            throw new SvcIpcException(getClass().getName() + " OBJECT_PATH", e);
        }
        catch (InvocationTargetException e)
        {
            throw new SvcIpcException(getClass().getName() + " OBJECT_PATH", e);
        } 
        
        return (String) bus;
    }

    /**
     * Same lookup as getObjectPath for a field named BUS_NAME, for example
     * "com.quavorio.service.diagserv" for SystemImpl.
     */
    public String getBusName() throws SvcIpcException
    {
        Object bus = null;

        try
        {
            Class c = this.getClass();

            Field f = c.getDeclaredField("BUS_NAME");
            if (f == null)
            {
                Method m = c.getDeclaredMethod("getBusName", null);
                if (m != null)
                {
                    bus = m.invoke(this, null);
                    if ((bus != null) && (bus instanceof String))
                    {
                        return (String) bus;
                    }
                }
            }

            bus = f.get(this);

            if ((bus == null) || !(bus instanceof String))
            {   
                throw new SvcIpcException(getClass().getName() + " BUS_NAME undefined");
            }
        }
        catch (SecurityException e)
        {
            throw new SvcIpcException(getClass().getName() + " BUS_NAME", e);
        }
        catch (NoSuchFieldException e)
        {
            throw new SvcIpcException(getClass().getName() + " BUS_NAME", e);
        }
        catch (NoSuchMethodException e)
        {
            throw new SvcIpcException(getClass().getName() + " BUS_NAME", e);
        }
        catch (IllegalArgumentException e)
        {
            throw new SvcIpcException(getClass().getName() + " BUS_NAME", e);
        }
        catch (IllegalAccessException e)
        {
            throw new SvcIpcException(getClass().getName() + " BUS_NAME", e);
        }
        catch (InvocationTargetException e)
        {
            throw new SvcIpcException(getClass().getName() + " BUS_NAME", e);
        } 
        
        return (String) bus;
    }

    public SvcIpcClient getClient()
    {
        return client;
    }

    /**
     * For subclasses to call before a remote call. It throws unless connection and client are both
     * set and the client itself reports the service available, ignoring the cached flag.
     */
    protected synchronized void assertAvailable() throws SvcIpcException
    {
        if (connection == null)
        {
            throw new SvcIpcException(getClass().getName() + " not connected");
        }
        if (client == null)
        {
            throw new SvcIpcException(getClass().getName() + " not connected");
        }
        if (!client.isAvailable())
        {
            throw new SvcIpcException(getClass().getName() + " service not available");
        }
    }
}

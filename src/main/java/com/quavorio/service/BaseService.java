/*
 * Server-side base for exporting an object on D-Bus. connect() reads the subclass's BUS_NAME and
 * OBJECT_PATH by reflection, wraps them in a BaseSvcIpcService, registers this object's methods
 * with it and attaches it to the shared connection from SvcIpcConnection. Once connected, emit
 * sends signals through that service, and disconnect detaches it. Subclasses get fresh JSON reader
 * and writer instances through the protected helpers.
 */
package com.quavorio.service;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.MethodCall;
import org.freedesktop.dbus.exceptions.DBusException;
import org.stringtree.json.ExceptionErrorListener;
import org.stringtree.json.JSONValidatingReader;
import org.stringtree.json.JSONValidatingWriter;

public class BaseService
{
    protected BaseSvcIpcService mService;
    private DBusConnection mConnection;
    private static final long CONNECTION_TIMEOUT = 100000;

    public void connect() throws SvcIpcException
    {
        try
        {
            // Runs the setup under doPrivileged so permission checks stop at this frame. Callers
            // further up the stack that lack D-Bus or reflection permissions then do not make it
            // fail.
            AccessController.doPrivileged(new PrivilegedExceptionAction()
            {
                public Object run() throws DBusException, SvcIpcException
                {
                    // As in BaseClient, mConnection is set before the service is built and
                    // attached. A failure below leaves it non-null, and disconnect must be called
                    // before retrying.
                    if (mConnection != null)
                    {
                        throw new SvcIpcException("Already connected");
                    }

                    MethodCall.setDefaultTimeout(CONNECTION_TIMEOUT);

                    mConnection = SvcIpcConnection.getInstance().getConnection();

                    mService = new BaseSvcIpcService(getBusName(),
                            getObjectPath());

                    // BaseService.this is passed rather than the anonymous action, so the methods
                    // registered are those of the subclass instance, and they are added before
                    // attach.
                    mService.addMethods(BaseService.this);
                    mService.attach(SvcIpcConnection.getInstance().getConnection());

                    return null;
                }
            });
        }
        catch (PrivilegedActionException e1)
        {
            // Checked exceptions from run arrive wrapped in PrivilegedActionException. An
            // SvcIpcException is rethrown as is so "Already connected" keeps its message; anything
            // else is wrapped. Unchecked exceptions skip this catch and are wrapped by the next
            // one.
            if (e1.getException() instanceof SvcIpcException)
            {
                throw (SvcIpcException) e1.getException();
            }
            else
            {
                throw new SvcIpcException(e1.getException());
            }

        }
        catch (Exception e)
        {
            throw new SvcIpcException(e);
        }
    }

    public void disconnect() throws SvcIpcException,DBusException
    {
        if (mConnection == null)
        {
            throw new SvcIpcException("Not connected");
        }

        if (mService != null)
        {
            // If detach throws DBusException, it propagates with mService and mConnection still
            // set.
            mService.detach();
            mService = null;
        }

        mConnection = null;
    }

    /**
     * Same reflective lookup as in BaseClient: only fields declared on the runtime class are
     * found, and failures carry the bare message "OBJECT_PATH" without the class name.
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

            bus = f.get(this);

            if ((bus == null) || !(bus instanceof String))
            {
                throw new SvcIpcException("OBJECT_PATH undefined");
            }
        }
        catch (SecurityException e)
        {
            throw new SvcIpcException("OBJECT_PATH", e);
        }
        catch (NoSuchFieldException e)
        {
            throw new SvcIpcException("OBJECT_PATH", e);
        }
        catch (NoSuchMethodException e)
        {
            throw new SvcIpcException("OBJECT_PATH", e);
        }
        catch (IllegalArgumentException e)
        {
            throw new SvcIpcException("OBJECT_PATH", e);
        }
        catch (IllegalAccessException e)
        {
            throw new SvcIpcException("OBJECT_PATH", e);
        }
        catch (InvocationTargetException e)
        {
            throw new SvcIpcException("OBJECT_PATH", e);
        }

        return (String) bus;
    }

    /**
     * Reads BUS_NAME the same way; connect passes its value to BaseSvcIpcService as the bus name.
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
                throw new SvcIpcException("BUS_NAME undefined");
            }
        }
        catch (SecurityException e)
        {
            throw new SvcIpcException("BUS_NAME", e);
        }
        catch (NoSuchFieldException e)
        {
            throw new SvcIpcException("BUS_NAME", e);
        }
        catch (NoSuchMethodException e)
        {
            throw new SvcIpcException("BUS_NAME", e);
        }
        catch (IllegalArgumentException e)
        {
            throw new SvcIpcException("BUS_NAME", e);
        }
        catch (IllegalAccessException e)
        {
            throw new SvcIpcException("BUS_NAME", e);
        }
        catch (InvocationTargetException e)
        {
            throw new SvcIpcException("BUS_NAME", e);
        }

        return (String) bus;
    }

    /**
     * Valid only while connected. mService is null before connect and after disconnect, so emit
     * then throws NullPointerException.
     */
    public void emit(String signalName, String parameters) throws DBusException
    {
        mService.emit(signalName, parameters);
    }

    /**
     * Map overload of the same signal emission, under the same connected-state precondition.
     */
    public void emit(String signalName, java.util.HashMap parameters) throws DBusException
    {
        mService.emit(signalName, parameters);
    }
    
    /**
     * Returns a new reader on every call, so no instance is shared between calls.
     */
    protected JSONValidatingReader getJsonReader()
    {
        return new JSONValidatingReader();
    }
    
    protected JSONValidatingWriter getJsonWriter()
    {
        return new JSONValidatingWriter(new ExceptionErrorListener(), false);
    }
}

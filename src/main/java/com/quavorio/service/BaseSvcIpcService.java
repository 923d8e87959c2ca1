/*
 * Thin subclass of SvcIpcService that BaseService creates: both constructors and both emit
 * overloads forward unchanged to the superclass, giving BaseService one concrete type to attach
 * and emit through.
 */
package com.quavorio.service;

import com.quavorio.svcipc.SvcIpcService;

import java.util.HashMap;

import org.freedesktop.dbus.exceptions.DBusException;

public class BaseSvcIpcService extends SvcIpcService 
{
    public BaseSvcIpcService(String busName) 
    {
        super(busName);
    }
    public BaseSvcIpcService(String busName, String objectPath) 
    {
        super(busName, objectPath);
    }

    public void emit(String signalName,String parameters) throws DBusException
    {
        super.emit(signalName,parameters);
    }
    public void emit(String signalName,java.util.HashMap parameters) throws DBusException
    {
        super.emit(signalName,parameters);
    }
    
}

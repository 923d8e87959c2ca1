/*
 * Checked exception for connection-state errors in this package, also used to wrap D-Bus and
 * reflection failures.
 */
package com.quavorio.service;

public class SvcIpcException extends Exception
{

    private static final long serialVersionUID = 1L;

    public SvcIpcException()
    {
    }

    public SvcIpcException(String s)
    {
        super(s);
    }

    public SvcIpcException(Throwable ex)
    {
        super(ex);
    }

    public SvcIpcException(String s, Throwable ex)
    {
        super(s, ex);
    }
}

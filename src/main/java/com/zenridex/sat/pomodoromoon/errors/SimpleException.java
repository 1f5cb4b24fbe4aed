/*
 * A checked exception that carries only a message and no cause.
 */
package com.zenridex.sat.pomodoromoon.errors;

public class SimpleException extends Exception
{
    public SimpleException(String msg)
    {
        super(msg);
    }
}

/*
 * Checked exception without a message; only its type signals the failure.
 */
package com.pririlin.FullAPI;

public class UVCNotFoundException extends Exception
{
    public UVCNotFoundException() {
        super();
    }
}

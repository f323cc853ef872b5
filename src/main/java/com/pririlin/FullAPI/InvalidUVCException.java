/*
 * Checked exception without a message, distinguished from the others only by type.
 */
package com.pririlin.FullAPI;

public class InvalidUVCException extends Exception
{
    public InvalidUVCException() {
        super();
    }
}

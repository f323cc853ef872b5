/*
 * Checked exception with no message; only its type tells the cause.
 */
package com.pririlin.FullAPI;

public class InvalidModelException extends Exception
{
    public InvalidModelException() {
        super();
    }
}

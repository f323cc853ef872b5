/*
 * Checked exception with no message; its type alone reports the failure.
 */
package com.pririlin.FullAPI;

public class InvalidMakeException extends Exception
{
    public InvalidMakeException() {
        super();
    }
}

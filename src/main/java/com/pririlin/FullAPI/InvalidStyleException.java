/*
 * Checked exception with no message text; the type carries the meaning.
 */
package com.pririlin.FullAPI;

public class InvalidStyleException extends Exception
{
    public InvalidStyleException() {
        super();
    }
}

/*
 * Checked exception that carries only the message text passed in.
 */
package com.pririlin.FullAPI;

public class DrillDownException extends Exception
{
    public DrillDownException(String message) {
        super(message);
    }
}

/*
 * Checked exception with no message; the type alone carries the meaning.
 */
package com.pririlin.FullAPI;

public class VINNotFoundException extends Exception
{
    public VINNotFoundException() {
        super();
    }
}

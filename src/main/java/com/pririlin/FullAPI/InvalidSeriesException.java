/*
 * Checked exception without a message; callers tell failures apart by type.
 */
package com.pririlin.FullAPI;

public class InvalidSeriesException extends Exception
{
    public InvalidSeriesException() {
        super();
    }
}

/*
 * Checked exception without message text; the type is the whole report.
 */
package com.pririlin.FullAPI;

public class InvalidYearException extends Exception
{
    public InvalidYearException() {
        super();
    }
}

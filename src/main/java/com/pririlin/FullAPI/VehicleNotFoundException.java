/*
 * Checked exception without message text; callers recognise it by its type.
 */
package com.pririlin.FullAPI;

public class VehicleNotFoundException extends Exception
{
    public VehicleNotFoundException() {
        super();
    }
}

/*
 * Checked exception with a message; getStdEquip throws it when the colours lookup fails.
 */
package com.pririlin.FullAPI;

public class StdEquipNotFoundException extends Exception
{
    public StdEquipNotFoundException(String message) {
        super(message);
    }
}

/*
 * Checked exception without a message; getStdEquip rethrows it as StdEquipNotFoundException.
 */
package com.pririlin.FullAPI;

public class ColorsNotFoundException extends Exception
{
    public ColorsNotFoundException() {
        super();
    }
}

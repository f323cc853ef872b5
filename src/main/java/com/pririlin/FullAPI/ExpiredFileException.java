/*
 * Checked exception with a message; getCategories and getStdEquip both declare it.
 */
package com.pririlin.FullAPI;

public class ExpiredFileException extends Exception
{
    public ExpiredFileException(String message) {
        super(message);
    }
}

/*
 * Checked exception with a message, declared by the standard equipment lookups.
 */
package com.pririlin.FullAPI;

public class FilesNotFoundException extends Exception
{
    public FilesNotFoundException(String message) {
        super(message);
    }
}

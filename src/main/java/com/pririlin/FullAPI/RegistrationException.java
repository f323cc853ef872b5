/*
 * Checked exception with a message; RegistrationInfo throws it on refused registration.
 */
package com.pririlin.FullAPI;

public class RegistrationException extends Exception
{
    public RegistrationException(String message) {
        super(message);
    }
}

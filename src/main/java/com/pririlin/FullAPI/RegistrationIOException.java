/*
 * Registration failure subtype, thrown when setUnLockCode cannot write the profile file.
 */
package com.pririlin.FullAPI;

public class RegistrationIOException extends RegistrationException
{
    public RegistrationIOException(String message) {
        super(message);
    }
}

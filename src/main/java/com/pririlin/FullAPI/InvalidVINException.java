/*
 * Checked exception with no message; its class alone identifies the failure.
 */
package com.pririlin.FullAPI;

public class InvalidVINException extends Exception
{
    public InvalidVINException() {
        super();
    }
}

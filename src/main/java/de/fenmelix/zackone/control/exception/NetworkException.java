/*
 * Checked exception without message or cause, declared by the NetworkTask constructor chain that
 * GCMSendRegistrationTask passes on.
 */
package de.fenmelix.zackone.control.exception;

/**
 * Signals that no network connection is available.
 */
public class NetworkException extends Exception {

    public NetworkException() {
        super();
    }

}

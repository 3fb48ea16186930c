/*
 * Checked exception, so any method throwing it must declare it and callers must catch it or pass
 * it on; the four constructors forward to Exception's.
 */
package de.fenmelix.zackone.control.exception;

/**
 * Signals that the user has to authenticate again.
 */
public class AuthentificationNeededException extends Exception {

    public AuthentificationNeededException() {
        super();
    }

    public AuthentificationNeededException(String detailMessage) {
        super(detailMessage);
    }

    public AuthentificationNeededException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AuthentificationNeededException(Throwable throwable) {
        super(throwable);
    }


}

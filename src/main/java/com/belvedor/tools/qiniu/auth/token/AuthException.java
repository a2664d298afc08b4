/*
 * Checked exception for failures in token authentication, built from a message, a cause or both.
 * The protected no-argument form is open only to subclasses and this package.
 */
package com.belvedor.tools.qiniu.auth.token;

public class AuthException extends Exception {
    private static final long serialVersionUID = 1L;

    protected AuthException() {
    }

    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthException(Throwable cause) {
        super(cause);
    }
}

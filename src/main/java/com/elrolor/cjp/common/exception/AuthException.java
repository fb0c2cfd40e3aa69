package com.elrolor.cjp.common.exception;

import java.io.IOException;

/**
 * Not logged in, login expired or rights changed (message, or "401"/"402" from the server).
 */
public class AuthException extends IOException {
    public AuthException(String message) {
        super(message);
    }
}

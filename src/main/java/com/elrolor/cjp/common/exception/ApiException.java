package com.elrolor.cjp.common.exception;

import java.io.IOException;

/**
 * A request that failed on the way (timeout, unknown host); the message is shown to the user.
 */
public class ApiException extends IOException {
    public ApiException(String message) {
        super(message);
    }
}

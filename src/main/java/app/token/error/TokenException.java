package app.token.error;

import c.c.d.e;

/**
 * Carries a message only. No cause is passed to the parent.
 */
public class TokenException extends e {

    public TokenException(String message) {
        super(message);
    }

}

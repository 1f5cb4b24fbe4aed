/*
 * Firebase exception subtype that carries only a message.
 */
package app.token.error;

import com.google.firebase.FirebaseException;

public class TokenException extends FirebaseException {

    public TokenException(String message) {
        super(message);
    }

}

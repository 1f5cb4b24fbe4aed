/*
 * Value wrapper around a token string whose equality, hash and text form depend only on that
 * string, null included.
 */
package app.token;

import com.google.android.gms.common.internal.Objects;

public class Token {

    private String token;

    public Token(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof Token)) {
            return false;
        }
        Token that = (Token) o;
        return Objects.equal(this.token, that.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("token", token);
        return helper.toString();
    }

}

package app.token;

import com.google.android.gms.common.internal.r;

/**
 * Value holder compared by its token string alone.
 */
public class Token {

    private String token;

    public Token(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and is not equal. Subclass instances can compare equal.
        if (!(o instanceof Token)) {
            return false;
        }
        Token that = (Token) o;
        return r.a(this.token, that.token);
    }

    /**
     * Uses the same single field as equals, so the two stay consistent.
     */
    @Override
    public int hashCode() {
        return r.b(token);
    }

    /**
     * The output includes the token field's value.
     */
    @Override
    public String toString() {
        r.a_2 helper = r.c(this);
        helper.a("token", token);
        return helper.toString();
    }

}

/*
 * Checks Token's value semantics and TokenException's message, with no Android setup beyond the
 * Robolectric runner.
 */
package app.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.token.error.TokenException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    // A token is its string, for equality, hash and text.
    @Test
    public void tokenIsComparedAndShownByItsString() {
        Token token = new Token("abc");

        assertEquals(new Token("abc"), token);
        assertEquals(new Token("abc").hashCode(), token.hashCode());
        assertNotEquals(new Token("abd"), token);
        // A token is never equal to a bare String, even one holding the same text.
        assertNotEquals(token, "abc");
        // Two tokens made from null still compare equal, so equality tolerates a null string.
        assertEquals(new Token(null), new Token(null));
        assertTrue(token.toString().contains("token=abc"));
    }

    @Test
    public void tokenExceptionKeepsItsMessage() {
        assertEquals("token expired", new TokenException("token expired").getMessage());
    }
}

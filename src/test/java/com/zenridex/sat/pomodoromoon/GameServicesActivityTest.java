/*
 * Drives GameServicesActivity through its sign-in flow. open() builds the activity, keeps the
 * intent it starts for result to answer later with receiveResult, and drops the next plain start,
 * so that tapRow sees only what a tap starts; tapRow returns null when a row starts nothing. row()
 * idles the main looper before asking the RecyclerView for a view holder, so the rows are laid out
 * and bound. Sign-out runs before and after each test, because the signed-in account is held
 * outside the activity and one test would otherwise see another's account.
 */
package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameServicesActivityTest {

    private GameServicesActivity activity;
    private ShadowActivity shadow;
    private Intent signInScreen;

    @Before
    @After
    public void signOut() {
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    private void open() {
        activity = Robolectric.buildActivity(GameServicesActivity.class).setup().get();
        shadow = shadowOf(activity);
        signInScreen = shadow.getNextStartedActivityForResult().intent;
        // Discards the next plain started intent, so a later getNextStartedActivity returns only
        // what a row tap starts.
        shadow.getNextStartedActivity();
    }

    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = activity.findViewById(R.id.rvGameServicesMenu);
        // findViewHolderForAdapterPosition finds no holder until a layout pass has run, which the
        // idle above lets happen.
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether the row shows its "not available" mark. */
    private boolean marked(int position) {
        return row(position).findViewById(R.id.card_menu_icon_ready).getVisibility() == View.VISIBLE;
    }

    private Intent tapRow(int position) {
        row(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivity();
    }

    private Intent account() {
        // An account under EXTRA_ACCOUNT is the shape of result the activity takes as a successful
        // sign-in.
        return new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount("Ann", null));
    }

    // The rows are marked unavailable and do nothing until the sign-in screen returns an
    // account; then they open the achievements and the app's leaderboard and return RESULT_OK.
    @Test
    public void signInEnablesLeaderboardAndAchievements() {
        open();
        assertTrue(marked(0) && marked(1));
        assertNull(tapRow(0));
        assertNull(tapRow(1));

        // Answers the stored sign-in request, which delivers the result to the activity's
        // onActivityResult.
        shadow.receiveResult(signInScreen, Activity.RESULT_OK, account());

        assertFalse(marked(0) || marked(1));
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", tapRow(1).getAction());
        // Row 0 opens the leaderboard whose id is the app's LEADERBOARD_ID string resource, and
        // row 1 opens the achievements screen.
        assertEquals(activity.getString(R.string.LEADERBOARD_ID),
                tapRow(0).getStringExtra("com.google.android.gms.games.EXTRA_LEADERBOARD_ID"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    // An account still signed in from before enables the rows at resume (silent sign-in).
    @Test
    public void heldAccountEnablesRowsOnResume() {
        // Reading an account from an intent makes the sign-in client hold it, so it counts as
        // already signed in when the activity opens.
        GoogleSignIn.getSignedInAccountFromIntent(account());
        open();
        // No result is ever delivered in this test, so only the check at resume can have enabled
        // the row.
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", tapRow(1).getAction());
    }

    // A sign-in result without an account shows the sign-in error and leaves the rows disabled.
    @Test
    public void failedSignInShowsErrorDialog() {
        open();
        shadow.receiveResult(signInScreen, Activity.RESULT_CANCELED, new Intent());

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        String text = message.getText().toString();
        // The message has the sign-in error text with a parenthesised detail after it; the assert
        // message shows the whole text if the check fails.
        assertTrue(text, text.startsWith(activity.getString(R.string.signin_error)) && text.endsWith(")"));
        assertNull(tapRow(0));
    }
}

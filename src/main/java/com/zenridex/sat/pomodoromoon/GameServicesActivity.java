/*
 * Menu screen for game-service features. It signs the player in with games sign-in options,
 * creates achievements and leaderboards clients from the account, and shows two cards whose last
 * flag is true only when signed in with the matching client. onCreate builds the menu and launches
 * interactive sign-in, and onResume retries a silent sign-in. Each outcome ends in onSignedIn or
 * clearClients, and both rebuild the cards. Tapping a ready card starts the matching games screen
 * and finishes this activity.
 */
package com.zenridex.sat.pomodoromoon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;

import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;
import com.zenridex.sat.pomodoromoon.menu.ListItem;
import com.zenridex.sat.pomodoromoon.menu.MenuAdapter;
import com.zenridex.sat.pomodoromoon.menu.MenuCardItem;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.LeaderboardsClient;

import java.util.ArrayList;
import java.util.List;

public class GameServicesActivity extends AppCompatActivity {

    private SharedPreferences prefs;

    private final List<ListItem> items = new ArrayList<>();

    private final MenuAdapter adapter = new MenuAdapter(items);

    private com.google.android.gms.auth.api.signin.GoogleSignInClient signInClient = null;

    private com.google.android.gms.games.AchievementsClient achievementsClient = null;
    private LeaderboardsClient leaderboardsClient = null;

    private Boolean settingEnabled = true;

    /**
     * Flips the stored auto-connect flag (a stored true is written as false), then rebuilds the
     * cards; settingEnabled keeps the value read before the flip.
     */
    private void toggleSetting() {
        prefs = getSharedPreferences("App_Settings", Context.MODE_MULTI_PROCESS);
        settingEnabled = AppSettings.isAutoConnect(prefs);
        AppSettings.setAutoConnect(prefs, !settingEnabled);
        refreshMenu();
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing unless an account is stored and the client exists; the intent arrives
     * asynchronously, and only on success is the screen started and this activity finished.
     */
    private void showAchievements() {
        if (isSignedIn()) {
            if (achievementsClient != null) {
                Task<Intent> task = achievementsClient.getAchievementsIntent();
                task.addOnSuccessListener(intent -> {
                    startActivityForResult(intent, 5001);
                    // Finishing right after starting the games screen returns RESULT_OK with
                    // Update 0 to this activity's caller.
                    returnResult(0);
                });
                task.addOnFailureListener(exception -> showError(exception, getString(R.string.achievements_exception)));
            }
        }
    }

    private void showLeaderboards() {
        if (isSignedIn()) {
            if (leaderboardsClient != null) {
                Task<Intent> task = leaderboardsClient.getLeaderboardIntent(getResources().getString(R.string.LEADERBOARD_ID));
                task.addOnSuccessListener(intent -> {
                    startActivityForResult(intent, 9004);
                    returnResult(0);
                });
                task.addOnFailureListener(exception -> showError(exception, getString(R.string.leaderboards_exception)));
            }
        }
    }

    /**
     * Reports RESULT_OK with the integer under "Update" to whoever started this activity, then
     * closes it.
     */
    private void returnResult(Integer result) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Update", result);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * status stays 0 unless the exception is an ApiException.
     */
    private void showError(Exception exception, String operation) {
        int status = 0;
        if (exception instanceof com.google.android.gms.common.api.ApiException) {
            status = ((com.google.android.gms.common.api.ApiException) exception).getStatusCode();
        }

        String errString = getString(R.string.status_exception_error, operation, status, exception);
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(errString);
        alertDialogBuilder.setNeutralButton(android.R.string.ok, null);
        alertDialogBuilder.show();
    }

    /**
     * Rebuilds both cards from scratch; a card's flag needs both a stored account and its client,
     * so an account whose clients were cleared still yields false. Callers other than onCreate
     * then notify the adapter.
     */
    private void refreshMenu() {
        prefs = getSharedPreferences("App_Settings", Context.MODE_MULTI_PROCESS);
        settingEnabled = AppSettings.isAutoConnect(prefs);
        items.clear();
        items.add(
                new MenuCardItem(1, getResources().getString(R.string.menu_leaderboard), getResources().getString(R.string.menu_leaderboard_description), androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_public, null), isSignedIn() && (leaderboardsClient != null))
        );
        items.add(
                new MenuCardItem(2, getResources().getString(R.string.menu_achievements), getResources().getString(R.string.menu_achievements_description), androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_game_services_menu, null), isSignedIn() && (achievementsClient != null))
        );
    }

    /**
     * Checks the last signed-in account stored for this app, not whether the clients exist.
     */
    private boolean isSignedIn() {
        return com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * Dispatches a card id; 1 and 2 match the cards built by refreshMenu, and unknown ids do
     * nothing.
     */
    private void handleMenuItem(int itemId) {
        switch (itemId) {
            case 1:
                showLeaderboards();
                break;
            case 2:
                showAchievements();
                break;
            case 3:
                toggleSetting();
                break;
        }
    }

    /**
     * Runs after any failed sign-in, so both flags turn false even if an older account is still
     * stored.
     */
    private void clearClients() {
        achievementsClient = null;
        leaderboardsClient = null;
        refreshMenu();
        adapter.notifyDataSetChanged();
    }

    /**
     * Success recreates the clients and rebuilds the menu. Failure drops the clients and rebuilds
     * the menu without them.
     */
    private void checkSignIn() {
        Task<GoogleSignInAccount> task;
        task = signInClient.silentSignIn();
        // Registering with this activity scopes the listener to it, so the listener is removed
        // when the activity stops.
        task.addOnCompleteListener(this, completedTask -> {
            if (completedTask.isSuccessful()) {
                onSignedIn(completedTask.getResult());
            } else {
                clearClients();
            }
        });
    }

    private void startSignIn() {
        startActivityForResult(signInClient.getSignInIntent(), 9001);
    }

    /**
     * Replaces any earlier clients with ones bound to the given account, then rebuilds and redraws
     * the cards.
     */
    public void onSignedIn(GoogleSignInAccount account) {
        achievementsClient = com.google.android.gms.games.Games.getAchievementsClient(this, account);
        leaderboardsClient = com.google.android.gms.games.Games.getLeaderboardsClient(this, account);
        refreshMenu();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.GoogleSignIn
                    .getSignedInAccountFromIntent(intent);
            String message;
            try {
                // A failure carrying an ApiException is rethrown here and handled below; success
                // returns early and skips the dialog.
                GoogleSignInAccount account = task.getResult(com.google.android.gms.common.api.ApiException.class);
                onSignedIn(account);
                return;
            } catch (com.google.android.gms.common.api.ApiException apiException) {
                message = apiException.getMessage();
                // A blank message falls back to a generic string; otherwise the message is placed
                // between signin_error and a closing parenthesis.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                } else {
                    message = (getString(R.string.signin_error) + message + ")");
                }
            }
            clearClients();
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setNeutralButton(android.R.string.ok, null);
            builder.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_game_services);

        RecyclerView rvGsMenu = findViewById(R.id.rvGameServicesMenu);
        rvGsMenu.setLayoutManager(new LinearLayoutManager(this));
        rvGsMenu.setAdapter(adapter);

        // The cast holds because refreshMenu adds only MenuCardItem entries; the position is
        // turned into cardId for dispatch.
        adapter.setClickListener((view, position, clickedView) -> {
            handleMenuItem(((MenuCardItem) items.get(position)).cardId);
            adapter.notifyDataSetChanged();
        });

        // Both flags start false here, since no client exists yet.
        refreshMenu();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .build();
        signInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this, gso);

        // Interactive sign-in starts on every creation, even when an account is already stored.
        startSignIn();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // onActivityResult runs before this, so on return from the sign-in screen both the result
        // handler and this silent attempt update the clients.
        checkSignIn();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}

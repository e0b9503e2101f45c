/*
 * Checks MainActivity under Robolectric: the score line, a high score that only rises and survives
 * a new instance, sign-in with score submission and achievement unlocks, the two Play Games
 * screens and the credits screen. A round is played by clicking Start, building GameActivity from
 * the captured intent, calling its gameover directly and feeding the result back to MainActivity.
 * Connecting and reporting sign-in happen in Runnables posted to the main looper, and tap runs
 * them by idling it.
 */
package com.dortetec.crappybirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The Play Games stand-in keeps its state for the process; each test starts with none. */
    @Before
    public void forgetPlayGames() throws Exception {
        // The fields are reached by reflection because they are private, and they are final, so
        // their Map and Collection values are emptied in place rather than replaced.
        for (Object service : new Object[] {Games.Leaderboards, Games.Achievements}) {
            for (Field field : service.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(service);
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                }
            }
        }
    }

    private static String scoreText(MainActivity main) {
        // The text reads as last score, then high score in brackets, for example 12 (12) after one
        // round of 12.
        return ((TextView) main.findViewById(R.id.scoreTextView)).getText().toString();
    }

    /** Start tapped, the real GameActivity ends the round, and its result comes back. */
    private static void playRound(MainActivity main, int score, int sameCar) {
        main.findViewById(R.id.startButton).performClick();
        // This takes the recorded start off Robolectric's queue; with none recorded it is null and
        // the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, started.intent).setup();
        // Ends the round at once with score and sameCar as given, without running play.
        game.get().gameover(score, sameCar);
        // Robolectric matches the intent to the request code it was started with and calls
        // MainActivity's onActivityResult with the game's result code and intent.
        shadowOf(main).receiveResult(started.intent, shadowOf(game.get()).getResultCode(), shadowOf(game.get()).getResultIntent());
        // The game activity is finished off before the next round builds a new one.
        game.pause().stop().destroy();
    }

    private static void tap(MainActivity main, int button) {
        main.findViewById(button).performClick();
        // Idling runs what was posted to the main looper, such as the connect and
        // onSignInSucceeded Runnables of GameHelper.beginUserInitiatedSignIn, in posting order, so
        // the client is connected by the time the listener runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HashSet<String> unlocked(MainActivity main) {
        // getAchievementsIntent throws IllegalStateException while the client is not connected, so
        // call this only after a tap has signed in.
        return new HashSet<>(Games.Achievements.getAchievementsIntent(main.mHelper.getApiClient()).getStringArrayListExtra(Achievements.EXTRA_UNLOCKED));
    }

    /**
     * Maps string resource ids to achievement id strings; as a set, the comparison ignores order.
     */
    private static HashSet<String> achievements(MainActivity main, int... ids) {
        HashSet<String> names = new HashSet<>();
        for (int id : ids) {
            names.add(main.getString(id));
        }
        return names;
    }

    @Test
    public void startScreenShowsScoresButtonsAndAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("0 (0)", scoreText(main));
        assertEquals("Start", ((Button) main.findViewById(R.id.startButton)).getText().toString());
        assertEquals("Leaderboard", ((Button) main.findViewById(R.id.buttonViewScore)).getText().toString());
        assertEquals("Achievements", ((Button) main.findViewById(R.id.buttonAchievements)).getText().toString());
        assertEquals("Credits", ((Button) main.findViewById(R.id.buttonViewCredits)).getText().toString());
        // AdView.loadAd only sets a light grey background, so a ColorDrawable shows that the
        // activity called loadAd.
        assertTrue(main.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void roundResultShowsScoreAndHighScoreThatOnlyRises() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        playRound(main, 12, 3);
        assertEquals("12 (12)", scoreText(main));
        // A second round of 5 replaces the last score but not the high score: max(12, 5) is 12.
        playRound(main, 5, 1);
        assertEquals("5 (12)", scoreText(main));
    }

    @Test
    public void highScoreIsKeptForTheNextLaunch() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        playRound(first.get(), 12, 3);
        first.pause().stop().destroy();

        // A fresh instance built after the first is destroyed still shows 12, so the high score is
        // stored beyond the activity, while the last score starts again at 0.
        assertEquals("0 (12)", scoreText(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void signInSubmitsScoreUnlocksAchievementsAndIsRemembered() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        playRound(main, 35, 3);

        // The first tap signs in and opens nothing; the sign-in then submits 35 and unlocks the
        // four achievements checked below for a round of 35 with sameCar 3.
        tap(main, R.id.buttonViewScore);

        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(main.mHelper.isSignedIn());
        // -1 is the default when the leaderboard intent has no score extra, which happens only
        // when nothing was submitted for that id.
        assertEquals(35L, Games.Leaderboards.getLeaderboardIntent(main.mHelper.getApiClient(), main.getString(R.string.leaderboard_scores)).getLongExtra(Leaderboards.EXTRA_SCORE, -1));
        assertEquals(achievements(main, R.string.achievement_i_have_to_go_number_2, R.string.achievement_thats_the_way_it_works,
                R.string.achievement_all_good_things_come_from_above, R.string.achievement_holy_crap), unlocked(main));

        first.pause().stop().destroy();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // A tap before onStart's connection is made signs in; it asks the unconnected client for no screen.
        tap(next, R.id.buttonViewScore);
        assertNull(shadowOf(next).getNextStartedActivityForResult());
        assertTrue(next.mHelper.isSignedIn());
    }

    @Test
    public void achievementThresholdsAreStrict() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A round of 10 with sameCar 2 unlocks nothing at all, even once signed in.
        playRound(main, 10, 2);
        tap(main, R.id.buttonAchievements);
        assertEquals(new HashSet<String>(), unlocked(main));

        // The Games stores are static and are cleared only before each test, so the 10 from the
        // first instance stays on the leaderboard for this one.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        playRound(main, 11, 3);
        tap(main, R.id.buttonAchievements);
        // 11 also beats the week's entry of 10, which is loaded before 11 is submitted.
        assertEquals(achievements(main, R.string.achievement_i_have_to_go_number_2, R.string.achievement_holy_crap,
                R.string.achievement_best_of_the_week), unlocked(main));
    }

    @Test
    public void leaderboardOpensOnTheTapAfterSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.buttonViewScore);
        tap(main, R.id.buttonViewScore);

        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // Both Play Games screens use request code 2, while the game round uses 1.
        assertEquals(2, opened.requestCode);
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, opened.intent.getAction());
        assertEquals(main.getString(R.string.leaderboard_scores), opened.intent.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void achievementsOpenOnTheTapAfterSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A round of 21 with sameCar 0 unlocks two achievements; the List comparison below is
        // order-sensitive, so they must be unlocked in this order.
        playRound(main, 21, 0);
        tap(main, R.id.buttonAchievements);
        tap(main, R.id.buttonAchievements);

        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, opened.requestCode);
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, opened.intent.getAction());
        assertEquals(Arrays.asList(main.getString(R.string.achievement_i_have_to_go_number_2), main.getString(R.string.achievement_thats_the_way_it_works)),
                opened.intent.getStringArrayListExtra(Achievements.EXTRA_UNLOCKED));
    }

    @Test
    public void creditsShowUpArrowThatReturnsToStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonViewCredits).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CreditsActivity.class.getName(), started.getComponent().getClassName());

        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class, started).setup().get();
        // The home-as-up bit must be set in the support action bar's display options for the up
        // arrow to show.
        assertTrue((credits.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // clickMenuItem returns true only when the activity handled the home item.
        assertTrue(shadowOf(credits).clickMenuItem(android.R.id.home));
        // Robolectric does not carry out navigateUpTo; the up arrow is handled and aims at the start screen.
        assertEquals(MainActivity.class.getName(), credits.getSupportParentActivityIntent().getComponent().getClassName());
    }
}

/*
 * Start screen that shows the last and best score, starts the game for a result, and opens the
 * credits, leaderboard and achievements screens, plus a banner ad. The best score and the flag for
 * Play Games use live in the activity's private preferences: onCreate reads them and onStop writes
 * them. A GameHelper handles sign-in, and onStart only starts it when the flag was saved true.
 * Scores and achievements are sent only from the sign-in success callback, using whatever round
 * score is held at that moment, which is 0 if no game has finished yet.
 */
package com.dortetec.crappybirds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;

public class MainActivity extends Activity {

    /**
     * helpers for google services
     */
    GameHelper mHelper;

    /** Button to show the leaderboard **/
    Button bViewScore;

    /** Button to show the credits **/
    Button bViewCredits;

    /** Button to show the achievements **/
    Button bAchievements;

    /** Button to start the game **/
    Button startButton;

    /** scores **/
    int highScore = 0;
    /**
     * Score of the most recent round, set from index 0 of the game's result, and checked against
     * the achievement thresholds on sign-in.
     */
    int score = 0;
    /**
     * Same-car count from index 1 of the game's result, and it drives the two same-car
     * achievements.
     */
    int scoreSameCar = 0;

    boolean updateScore = false;

    /** whether the last sign-in succeeded **/
    boolean loginSuccessful = false;



    /** saves if google is enabled **/
    boolean googleGamesEnabled = false;

    /** Textview to display highscore **/
    TextView scoreTextView;

    /** GoogleAd **/
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);

        // Activity without title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Activity fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_start);

        // get saved scores
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // The high score is kept as text, and Integer.valueOf below parses it, so a stored value
        // that is not a number would throw NumberFormatException.
        String scoreS = sharedPref.getString(getString(R.string.localHighscore), "0");

        // Defaults to false, so a first launch does not start the helper in onStart until the user
        // signs in through a button.
        googleGamesEnabled = sharedPref.getBoolean(getString(R.string.googleGamesEnabled), false);

        System.out.println("NAME: " + scoreS);

        highScore = Integer.valueOf(scoreS);

        // init the google stuff
        mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);

        GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener() {

            // after sign in was succesfull
            @Override
            public void onSignInSucceeded() {

                // googleGamesEnabled is set true here only when the helper reports a signed-in
                // state, and no shown code ever sets it back to false.
                if(mHelper.isSignedIn()){

                    googleGamesEnabled = true;
                }

                loginSuccessful = true;

                System.out.println("Login Successful");


                //check beat best of the week, against the entry before this score is submitted
                updateLeaderboards(mHelper.getApiClient(), getString(R.string.leaderboard_scores));

                // submit the current score to the leaderboard
                Games.Leaderboards.submitScore(mHelper.getApiClient(), getString(R.string.leaderboard_scores), score);

                // check achievement
                if (score>10){
                    // The thresholds are strict, so a score of 10 unlocks nothing, 11 unlocks the
                    // first achievement, and 101 unlocks all five score achievements.
                    Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_i_have_to_go_number_2));
                }
                if (score>20){
                    Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_thats_the_way_it_works));
                }
                if (score>30){
                    Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_all_good_things_come_from_above));
                }
                if (score>40){
                    Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_openairtoilet));
                }
                if (score>100){
                    Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_ruined_anus));
                }
                // A same-car count of 3 unlocks only the first of these two, and a count of 5
                // unlocks both.
                if (scoreSameCar>2){
                    Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_holy_crap));
                }
                if (scoreSameCar>4){
                    Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_sticky_windshield));
                }

            }

            // after sign-in has failed
            @Override
            public void onSignInFailed() {

                System.out.println("Login Failed");

                // Only loginSuccessful changes on failure, and googleGamesEnabled keeps its
                // earlier value.
                loginSuccessful = false;

            }

        };

        // Login Listener
        mHelper.setup(listener);

        // init the gui stuff
        this.initGUI();

        // init Ads
        this.initAds();



    }

    @Override
    protected void onStart() {
        super.onStart();
        // Automatic sign-in on start happens only after an earlier successful sign-in stored the
        // flag as true.
        if(googleGamesEnabled){
            mHelper.onStart(this);
        }
    }

    @Override
    protected void onDestroy() {	
        System.out.println("Destroying...");

        mHelper.signOut();

        super.onDestroy();
    }

    @Override
    protected void onStop() {

        System.out.println("Stopping...");

        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();


        // Saving in onStop keeps the best score and flag even if the activity is later destroyed
        // without onDestroy running.
        editor.putString(getString(R.string.localHighscore), String.valueOf(highScore));
        editor.putBoolean(getString(R.string.googleGamesEnabled), googleGamesEnabled);

        editor.commit();

        // This mirrors the check in onStart, so the helper only gets onStop if it was given
        // onStart.
        if(googleGamesEnabled){
            mHelper.onStop();
        }

        super.onStop();
    }

    @Override
    protected void onPause() {
        System.out.println("Pause....");  
        super.onPause();

    }


    /** when Game finishes **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Request code 1 is the game started from the start button, while code 2 is the
        // leaderboard and achievements screens, whose results only go to mHelper below.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){      
                int[] scores=data.getIntArrayExtra("scores");



                score = scores[0];
               
                scoreSameCar = scores[1];

                System.out.println("Gotresult: "+score+", "+scoreSameCar);

                if (score>highScore){
                    // Example: with scores {12, 3} and a best score of 8, the best score becomes
                    // 12 and the text reads "12 (12)".
                    highScore = score;
                }
                scoreTextView.setText(scores[0]+" ("+highScore+")");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);


        // Every result is forwarded, so the helper also receives results of the activities it
        // starts itself during sign-in.
        mHelper.onActivityResult(requestCode, resultCode, data);

    }

    public void initGUI(){

        // find start button
        startButton = (Button) findViewById(R.id.startButton);

        // create listener for start button
        startButton.setOnClickListener(new View.OnClickListener() {

            // onclick
            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(MainActivity.this, GameActivity.class);
                // Request code 1 is what onActivityResult matches to read the returned scores.
                startActivityForResult(intent,1);
            }
        });

        // find score button
        bViewScore = (Button) findViewById(R.id.buttonViewScore);

        // create listener for score button
        bViewScore.setOnClickListener(new View.OnClickListener() {

            // onclick
            @Override
            public void onClick(View arg0) {

                // Before the first sign-in, or while the client is not connected, a tap starts
                // sign-in instead; the leaderboard opens on a later tap.
                if(googleGamesEnabled && mHelper.isSignedIn()){
                    mHelper.getApiClient().connect();
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mHelper.getApiClient(), getString(R.string.leaderboard_scores)), 2);
                }else{
                    mHelper.beginUserInitiatedSignIn();
                }


            }
        });

        // find viewCredits button
        bViewCredits = (Button) findViewById(R.id.buttonViewCredits);

        // create listener
        bViewCredits.setOnClickListener(new View.OnClickListener() {

            // onclick
            @Override
            public void onClick(View arg0) {              

                Intent intent = new Intent(MainActivity.this, CreditsActivity.class);
                // Plain startActivity is enough here, because the credits screen returns no
                // result.
                startActivity(intent);


            }
        });

        scoreTextView = (TextView) findViewById(R.id.scoreTextView);
        // Before any game has finished this shows 0 with the saved best score, for example "0
        // (25)".
        scoreTextView.setText(score+" ("+highScore+")");

        bAchievements = (Button) findViewById(R.id.buttonAchievements);

        // create listener
        bAchievements.setOnClickListener(new View.OnClickListener() {

            // onclick
            @Override
            public void onClick(View arg0) {

                if(googleGamesEnabled && mHelper.isSignedIn()){
                    // Same sign-in gate as the leaderboard button, and otherwise a tap starts
                    // sign-in instead.
                    mHelper.getApiClient().connect();
                    startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 2);
                }else{
                    mHelper.beginUserInitiatedSignIn();
                }


            }
        });

    }



    /** Leaderboard stuff **/
    private void updateLeaderboards(GoogleApiClient googleApiClient, String leaderboard_id) {
        // Loads the signed-in player's own weekly leaderboard entry and compares the last round's
        // score against it.
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(googleApiClient, leaderboard_id, 1, 0).setResultCallback(
                new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(final Leaderboards.LoadPlayerScoreResult scoreResult) {


                        // A null result, a status other than STATUS_OK, or a player with no entry
                        // (getScore returns null) each leave the achievement locked.
                        if (scoreResult != null) {
                            if(scoreResult.getStatus().getStatusCode()==GamesStatusCodes.STATUS_OK){
                                if(scoreResult.getScore() != null) {

                                    // Raw scores are longs, so the int score is widened for the
                                    // comparison below, and the round's score must be strictly
                                    // greater than the loaded entry.
                                    long publicBestScoreWeekly=scoreResult.getScore().getRawScore();

                                    // check achievement best of the week
                                    if (score>publicBestScoreWeekly){
                                        Games.Achievements.unlock(mHelper.getApiClient(), getString(R.string.achievement_best_of_the_week));
                                    }
                                }
                            }
                        }
                    }
                });
    }


    // Ads init
    public void initAds(){
        this.adView= (AdView) findViewById(R.id.adView);

        AdRequest.Builder adRequest=new AdRequest.Builder();
        adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
        // One ad request is built and loaded into the layout's banner when the activity is
        // created.
        adView.loadAd(adRequest.build());
    }

}

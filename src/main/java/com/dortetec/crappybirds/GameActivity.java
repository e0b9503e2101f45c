/*
 * Runs one round of the game in a full-screen window with no title bar, and MainGamePanel fills
 * the whole window. On create, the activity prepares the sound manager and reads the sound setting
 * from its private preferences. It then builds the metrics and the panel from the screen's pixel
 * size and plays a sound. On destroy, it writes the sound setting back and releases the sound
 * manager and the panel. gameover hands the two scores back to the starting activity and closes
 * this one.
 */
package com.dortetec.crappybirds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dortetec.crappybirds.game.MainGamePanel;
import com.dortetec.crappybirds.game.MyGameMetrics;
import com.dortetec.crappybirds.game.MySoundManager;

public class GameActivity extends Activity {
	
	/** MainGamePanel contains the game */
	public MainGamePanel mainGamePanel;
	
	/** class of gamemetrics */
	public MyGameMetrics gameMet;
	
	MySoundManager mySoundManager;

	/** StartButton **/
    Button startButton;
    
    /** enable sound **/
    public boolean soundEnabled=true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);
                
        // Activity without title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Activity fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        mySoundManager=new MySoundManager(this);
        // prepare is called here, before the first play call near the end of onCreate.
        mySoundManager.prepare();
        
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String soundEnabledS = sharedPref.getString(getString(R.string.soundEnabled), "true");
        
        System.out.println("Sound Enabled: "+soundEnabled);
        
        // The setting is stored as text, so Boolean.valueOf turns any value other than "true"
        // (case ignored) into false. A missing key falls back to "true" and leaves sound on.
        soundEnabled=Boolean.valueOf(soundEnabledS);
        
        
        // init the gui stuff
        this.initGUI();

        
        
        // set MainGamePanel as view
        this.setContentView(mainGamePanel);
        mySoundManager.play("fart", 1.0F);
        
    }

    @Override
    protected void onDestroy() {	
        System.out.println("Destroying...");
        
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
      
      
        // The value is written as a string so that the getString read in onCreate matches it,
        // because a stored boolean would make that read throw ClassCastException.
        editor.putString(getString(R.string.soundEnabled), Boolean.toString(soundEnabled));
      
        editor.commit();
        
        // Sound and panel are released before super.onDestroy, while the activity is still intact.
        mySoundManager.destroy();
     
        this.mainGamePanel.onDestroy();

        super.onDestroy();
     }

    @Override
    protected void onStop() {   	
        System.out.println("Stopping...");

        super.onStop();
     }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
     }
    
    /**
     * returns the scores to the calling activity and finishes
     */
    public void gameover(int result, int resultSameCar)
    {
    	
    	Intent returnIntent = new Intent();
    	
    	// Index 0 holds the round's score and index 1 the same-car count, which is the order
    	// MainActivity reads them in.
    	int[] returnIntegers=new int[]{result, resultSameCar};
    	returnIntent.putExtra("scores",returnIntegers);
    	// The caller only reads "scores" when the result is RESULT_OK, and finish then returns
    	// control to it.
    	setResult(Activity.RESULT_OK,returnIntent);
    	finish(); 

    }
    
    /**
     * initialize the gui stuff
     */     
     public void initGUI(){
    	
    	// get screen metrics
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // getMetrics fills the object with the default display's size in pixels for the current
        // orientation, and both the metrics and the panel get these values.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
         
        gameMet= new MyGameMetrics(width,height);
        
        // init gamepanel
        mainGamePanel=new MainGamePanel(this, this, width, height);
     }
    
    
}

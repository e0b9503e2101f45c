/*
 * Shows the credits layout, with an up arrow in the action bar that leads back from the screen.
 */
package com.dortetec.crappybirds;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class CreditsActivity extends ActionBarActivity{
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_credits);
        
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}

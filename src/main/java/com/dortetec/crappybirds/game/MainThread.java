/*
 * Runs the game loop on its own thread. Each tick it moves the background, road, bird, car and
 * dropping shared with MainGamePanel, scores hits and detects failure, then paces itself to 60
 * frames per second and has the panel draw the frame. Movement is multiplied by fpsScale, so slow
 * ticks cover more ground. onPause and onResume hold and release the loop through a lock, and
 * setRunning(false) ends it. The constructor needs the panel's objects to exist, since init copies
 * their references before resetVariables sets starting values.
 */
package com.dortetec.crappybirds.game;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.dortetec.crappybirds.GameActivity;
import com.dortetec.crappybirds.objects.Bird;
import com.dortetec.crappybirds.objects.Car;
import com.dortetec.crappybirds.objects.Crap;
import com.dortetec.crappybirds.objects.MyBackground;
import com.dortetec.crappybirds.objects.Road;

import java.util.Random;

public class MainThread extends Thread{

	/*
	 * Main Thread calls position calculations here.
	 */

	boolean failed, started;
	GameActivity ga;
	MySoundManager mySoundManager;

	private boolean running;
	public void setRunning(boolean running){
		this.running = running;
	}

	private final int MAX_FRAMERATE = 60;
	int standardSleepTime;

	private SurfaceHolder surfaceHolder;
	private MainGamePanel gamePanel;

	Bird bird;
	Car car;
	Crap crap;
	MyBackground background;
	Road road;

	/**
	 * Ratio of actual tick time to the 60 fps budget, 1 when on time and at most 4; it is 0 before
	 * the first tick, so the first position updates move nothing.
	 */
	double fpsScale = 0;
	int score = 0, scoreSameCar = 0;
	float difficulty = 1;

	int width, height;
	private Object mPauseLock;
	private boolean mPaused;

	/**
	 * Per-type spawn counts and the last computed spawn probabilities, indexed 0 to 4.
	 */
	int nCars[];
	float rCars[];
	Random r;

	public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel, GameActivity ga, MySoundManager sound, int width, int height){

		super();
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
		this.mySoundManager = sound;
		this.ga = ga;
		this.width = width;
		this.height = height;
		mPauseLock = new Object();
        mPaused = false;
		
		init();
		resetVariables();
	}

	@SuppressLint("WrongCall")
	@Override
	public void run() {
		
		long tickCount = 0L;
		System.out.println("Starting game loop");
		
		// initialize timing elements
		long oldTime= System.nanoTime();     // Get the current time
		long deltaTime;            // keep a dtTime

		while(running){
			
            tickCount++;
			
			// update game state

			// background
			background.setX((float) (background.getX() + background.getVx()*fpsScale));
			// Wrapping by one layout width keeps the two drawn background copies seamless.
			if(background.getX()<-1080){
				background.setX(background.getX()+1080);
			}
			
			road.setX((float) (road.getX() + road.getVx()*fpsScale));
			if(road.getX()<-108){
				road.setX(road.getX()+108);
			}

			// bird, gravity
			bird.setVy(bird.getVy()+1);
			bird.setY((float) (bird.getY() + bird.getVy()*fpsScale));

			if(bird.getY() > ga.gameMet.BIRD_Y && !failed){
				// Until a failure, reaching BIRD_Y bounces the bird back up.
				bird.setVy(-10);
			}

			if(failed && bird.getY() > ga.gameMet.ROAD_Y){
				ga.gameover(score, scoreSameCar);
			}
			
			// crap
			crap.doMove();
			
			// car
			car.setX((float) (car.getX() + car.getVx()*fpsScale));
			
			// A car counts as passed once it is fully off the left edge, and only after the game
			// has started.
			if(car.getX()<-car.getWidth() && started){
				if(car.isClean() && !failed){
					failed = true;
					mySoundManager.play("fail", 1);
				}
				car.resetHits();
				// Respawns at the right edge, in layout units.
				car.setX(1080);
				int selected = selectCar();
				nCars[selected] += 1;
				car.setActiveCar(selected, difficulty);

				
				if(selected == 4){
					// Type 4 starts the white flash: 254 is below 255, so onDraw begins
					// nuclearAnimation.
					gamePanel.nuclearStep = 254;
				}
			}
			
			if(crap.isActive()){
				// check if hit
				if(crap.getY()>ga.gameMet.ROAD_Y){

					// A drop hits when it reaches the road within 50 units of either side of the
					// car; for a car at x 300 and width 200, x1 must lie strictly between 250 and
					// 550.
					if(crap.getX1()>car.getX()-50 && crap.getX1()<car.getX()+car.getWidth()+50){
						car.addHit();
						score++;
						difficulty+=0.2;
						background.setVx(-difficulty);
						road.setVx(-difficulty);
						car.setVx(car.getVx()-0.2f);

						// The pitch rises 0.05 per hit on the same car, so the third hit plays at
						// 1.10.
						mySoundManager.play("success", 1+0.05f*(car.getHits()-1));

						if(car.getHits()>scoreSameCar){
							scoreSameCar = car.getHits();
						}
					}else{
						if(!failed){
							failed = true;
							mySoundManager.play("fail", 1);
						}
					}
					// A landed drop is cleared either way, so the panel accepts the next touch.
					crap.setActive(false);
				}
			}

			// allow pause of the game
			synchronized (mPauseLock) {
				// while Pause skip the code below
				while (mPaused) {
					// Checked after the update and before drawing, so a paused loop stops between
					// the two.
					try {
						mPauseLock.wait();
					} catch (InterruptedException e) {}
				}
			}

			// calculate time we spent this loop
			deltaTime = (int)(System.nanoTime() - oldTime);
			// The budget is 16,666,666 ns. deltaTime covers the update plus the previous draw,
			// because oldTime is reset before drawing.
			int sleepTime = (int)(standardSleepTime - deltaTime);

			// either sleep or go faster
			if(sleepTime < 0){
				// Over budget: there is no sleep, and the next tick scales movement up; for
				// example, 33,333,332 ns gives 2.0.
				fpsScale = (double)(deltaTime)/(double)(standardSleepTime);
				if(fpsScale > 4){
					fpsScale = 4;
				}
				sleepTime = 0;
			}else{
				fpsScale = 1;
			}

			try{
				// the nanosecond part of Thread.sleep only accepts values below one millisecond
				Thread.sleep(sleepTime/1000000, sleepTime%1000000);
			}catch(Exception e){

			}

			oldTime = System.nanoTime();

			// update screen

			Canvas theCanvas = null;

			try {
				// Exceptions from locking or drawing are swallowed so the loop keeps running.
				theCanvas = surfaceHolder.lockCanvas(null);
				gamePanel.onDraw(theCanvas);
				// unlock
				surfaceHolder.unlockCanvasAndPost(theCanvas);
			}
			catch(Exception e) {}


		}
		
		System.out.println("Game loop executed " + tickCount + " times");
	}

	public void resetVariables(){
		background.setX(0);
		background.setVx(-0.4f);
		road.setVx(-0.4f);
		road.setX(0);
		bird.setVx(2);
		bird.setVy(0);
		bird.setX(ga.gameMet.BIRD_X);
		bird.setY(ga.gameMet.BIRD_Y);
		car.setX(-2000);
		// The car starts at -2000, already past the left edge, so the first tick after the start
		// respawns it at 1080; the hit added here is in place before that respawn's isClean check.
		car.addHit();
		score = 0;
		scoreSameCar = 0;
		failed = false;
		started = false;
		for(int ii = 0; ii<5; ii++){
			nCars[ii] = 0;
			rCars[ii] = 0;
		}
	}

	public void init(){
		
		// Nanoseconds per frame at 60 fps, which is 16,666,666.
		standardSleepTime = (int) (Math.pow(10, 9)/MAX_FRAMERATE);
		
		background = gamePanel.background;
		
		bird = gamePanel.bird;
		
		crap = gamePanel.crap;
		
		car = gamePanel.car;

		road = gamePanel.road;

		nCars = new int[5];
		rCars = new float[5];
		r = new Random();
	}
	
	public int selectCar(){

		// Each type is weighted by how many of the other types were spawned: notSum[i] is the
		// total minus its own count, so sumNot is four times the total and equals sumNorm.
		int summe = nCars[0]+nCars[1]+nCars[2]+nCars[3]+nCars[4];
		int notSum[] = new int[5];

		for(int i = 0; i<5; i++){
			notSum[i]=summe-nCars[i];
		}

		int sumNot = notSum[0]+notSum[1]+notSum[2]+notSum[3]+notSum[4];

		float sumNorm =  (float)summe*4;

		if(sumNot!=0){
			float r[] = new float[5];


			float rSum = 0;
			int selected = 0;

			// cars chosen less often so far get a higher probability
			for(int i=0; i<5; i++){
				float dividend = notSum[i];
				r[i] = dividend/sumNorm;
				rCars[i] = r[i];
				rSum += r[i];
				// r now holds cumulative probabilities. For example, counts {2,0,0,0,0} give 0,
				// 0.25, 0.5, 0.75 and 1, so type 0 is never picked and each other type has a
				// chance of 0.25.
				r[i] = rSum;
			}

			// Picks the first type whose cumulative value exceeds a uniform draw in [0,1).
			float res = this.r.nextFloat();
			for (int i = 0; i<5; i++){
				if(res < r[i]){
					selected = i;
					break;
				}
			}

			return selected;
		}else{

			// No cars have been spawned yet, so the choice is uniform.
			return this.r.nextInt(5);
		}

	}

	public void onPause() {
		synchronized (mPauseLock) {
			// The loop blocks at its next pause check.
			mPaused = true;
		}
	}
	
	public void onResume() {
		synchronized (mPauseLock) {
			mPaused = false;
			// Wakes the loop waiting in its pause check.
			mPauseLock.notifyAll();
		}
	}

}

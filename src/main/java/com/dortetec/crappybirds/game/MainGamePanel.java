/*
 * Builds and draws every frame of the game on a SurfaceView and turns touches into game actions.
 * The constructor loads bitmaps scaled from a 1080-unit-wide layout to the screen width. It then
 * starts a MainThread that shares this panel's bird, car, dropping, road and background objects,
 * updates them, and calls onDraw for each frame. Touches start the game, resume it after a pause,
 * toggle sound or drop a dropping. Losing the surface pauses the thread, and onDestroy stops it
 * and waits for it to end; the pause flag and nuclearStep are shared with that thread.
 */
package com.dortetec.crappybirds.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dortetec.crappybirds.GameActivity;
import com.dortetec.crappybirds.R;
import com.dortetec.crappybirds.objects.Bird;
import com.dortetec.crappybirds.objects.Car;
import com.dortetec.crappybirds.objects.Crap;
import com.dortetec.crappybirds.objects.MyBackground;
import com.dortetec.crappybirds.objects.Road;
import com.dortetec.crappybirds.objects.Speaker;

import java.util.Random;

public class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback{

	/*
	 * Call all Game graphics here.
	 */

	MainThread thread;
	GameActivity ga;
	Paint paint, bitmapPaint;

	Bird bird;
	Road road;
	Car car;
	Crap crap;
	Speaker speaker;
	MyBackground background;

	/**
	 * Pixels per layout unit, width/1080; for example a 720-pixel-wide screen gives about 0.667.
	 */
	double scaleX;

	/**
	 * Alpha of the white flash: any value below 255 makes onDraw run nuclearAnimation, and 255
	 * means idle. It starts at 0, so the first frame draws a fully transparent box and resets it
	 * to 255.
	 */
	int nuclearStep = 0;
	Bitmap pauseOverlay;

	MySoundManager mySoundManager;
	/**
	 * Set when the surface is destroyed; while true, onDraw shows the overlay and the next touch
	 * only resumes the thread.
	 */
	boolean pause;
	Random r = new Random();

	int width, height;
	Paint textPaint;

	public MainGamePanel(Context context, GameActivity ga, int width, int height){
		super(context);

		// add callback interface
		getHolder().addCallback(this);

		// dimensions
		this.width = width;
		// Width must be set before init, which derives scaleX and every bitmap size from it.
		this.height = height;

		// for sound
		this.ga = ga;
		mySoundManager = new MySoundManager(context);
		mySoundManager.prepare();
		mySoundManager.soundOn = ga.soundEnabled;

		init();

		// init must run before the thread is created, because MainThread.init copies its object
		// references from this panel's fields.
		thread = new MainThread(getHolder(), this, ga, mySoundManager, width, height);

		setFocusable(true);

		paint = new Paint();
		bitmapPaint = new Paint();

		// The paints are created before start, since the running thread calls onDraw, which uses
		// them.
		thread.setRunning(true);
		thread.start();

	}

	public void init(){

		// initialize the objects
		background = new MyBackground();
		bird = new Bird();
		crap = new Crap();
		car = new Car();
		road = new Road();
		speaker = new Speaker();
		textPaint = new Paint();

		scaleX = width/(double)1080;
		System.out.println("scale: "+scaleX);

		// set up bitmaps for the objects
		pauseOverlay = BitmapFactory.decodeResource(getResources(), R.raw.g_pauseoverlay);
		// Scaled to a width-by-width square; onDraw centres it vertically.
		pauseOverlay = Bitmap.createScaledBitmap(pauseOverlay, width, width, false);

		// Sprite sizes are layout units passed through gameMet.scale, so they keep their
		// proportion to the screen width.
		bird.setBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_bird_albatros), ga.gameMet.scale(ga.gameMet.BIRD_WIDTH), ga.gameMet.scale(ga.gameMet.BIRD_HEIGHT), false));
		crap.setBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_crap_64), ga.gameMet.scale(100), ga.gameMet.scale(100), false));

		// Ten bitmaps for five car types: each type is passed twice at the same size, from its
		// plain resource and then its _shit resource, with the height given as a layout-unit
		// constant.
		car.setBitmaps(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_car_default), ga.gameMet.scale(car.CAR_WIDTH), ga.gameMet.scale(87), false), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_car_default_shit), ga.gameMet.scale(car.CAR_WIDTH), ga.gameMet.scale(87), false), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_car_cargotruck), ga.gameMet.scale(car.CARGOTRUCK_WIDTH), ga.gameMet.scale(178), false), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_car_cargotruck_shit), ga.gameMet.scale(car.CARGOTRUCK_WIDTH), ga.gameMet.scale(178), false), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_car_speedcar), ga.gameMet.scale(car.SPEEDCAR_WIDTH), ga.gameMet.scale(109), false), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_car_speedcar_shit), ga.gameMet.scale(car.SPEEDCAR_WIDTH), ga.gameMet.scale(109), false), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_car_tank), ga.gameMet.scale(car.TANK_WIDTH), ga.gameMet.scale(175), false), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_car_tank_shit), ga.gameMet.scale(car.TANK_WIDTH), ga.gameMet.scale(175), false), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_car_nuclear), ga.gameMet.scale(car.NUCLEAR_WIDTH), ga.gameMet.scale(151), false), Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_car_nuclear_shit), ga.gameMet.scale(car.NUCLEAR_WIDTH), ga.gameMet.scale(151), false));
		car.setActiveCar(0, -0.2f);

		// The background is one screen wide and 1080 units tall; onDraw tiles it twice
		// horizontally.
		background.setBackground(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_background_city_night), width, ga.gameMet.scale(1080), false));

		road.setBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_road), ga.gameMet.scale(108), ga.gameMet.scale(100), false));

		speaker.setBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_speaker), ga.gameMet.scale(108), ga.gameMet.scale(108), false),Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.raw.g_speaker_muted), ga.gameMet.scale(108), ga.gameMet.scale(108), false));
		speaker.setOn(ga.soundEnabled);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	@SuppressLint("WrongCall")
	public void surfaceCreated(SurfaceHolder holder) {

		Canvas theCanvas = null;

		try {
			// Draws one frame as soon as the surface exists; any exception, including one from a
			// null canvas, is swallowed.
			theCanvas = this.getHolder().lockCanvas(null);
			this.onDraw(theCanvas);
			this.getHolder().unlockCanvasAndPost(theCanvas);
		}
		catch(Exception e) {}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Blocks the game loop at its pause check; the pause flag makes the next touch resume it.
		thread.onPause();
		pause = true;
	}

	public void onDestroy(){

		// Resuming first lets a loop waiting in the pause lock leave it, see running become false
		// and end, so the join below does not wait on a blocked thread.
		thread.onResume();
		boolean retry = true;
		thread.setRunning(false);
		// Retries the join until it completes without being interrupted.
		while(retry){
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				System.out.println("Problem closing Thread: "+e.getMessage());
			}
		}
	}

	@Override

	public boolean onTouchEvent(MotionEvent event) {
		// interact with objects

		if(thread.started){
			if(pause){
				pause = false;
				thread.onResume();
			}else{
				// speaker
				if(event.getX()>scale(972) && event.getY()<scale(108)){

					if(mySoundManager.soundOn == true){
						mySoundManager.soundOn = false;
						speaker.setOn(false); // only for the image
						ga.soundEnabled = false;
					}else{
						mySoundManager.soundOn = true;
						speaker.setOn(true);
						ga.soundEnabled = true;
					}
				}else{

					// Only one dropping may fall at a time; touches while it is active do nothing.
					if(!crap.isActive()){

						// Starts at an offset inside the bird sprite, 0.16 of its width and 0.536
						// of its height, which is about 59 and 93 layout units from its corner.
						crap.makeCrap(bird.getX()+ga.gameMet.BIRD_WIDTH*ga.gameMet.CRAP_X0, bird.getY()+ga.gameMet.BIRD_HEIGHT*ga.gameMet.CRAP_Y0,ga.gameMet.ROAD_X,ga.gameMet.ROAD_Y);
						// The pitch is random in the range 0.6 to 1.6.
						float pitch = 0.6f + r.nextFloat();
						mySoundManager.play("fart", pitch);
					}
				}
			}
		}else{
			// The first touch only starts the game and hides the intro overlay; it drops nothing.
			thread.started = true;
		}
		// always call on touch
		return super.onTouchEvent(event);
	}

	protected void onDraw(Canvas canvas) {
		// Draw things here

		// background
		canvas.drawBitmap(background.getBackground(null), scale(background.getX()), 0, bitmapPaint);
		// A second copy one layout width to the right fills the gap as the first scrolls left; the
		// thread wraps x at -1080.
		canvas.drawBitmap(background.getBackground(null), scale(background.getX()+1080), 0, bitmapPaint);

		// bottom road
		for (int ii = 0; ii<11; ii++){
			paint.setColor(Color.BLACK);
			// Eleven 108-unit tiles cover 1188 units, one tile more than the screen, so a scroll
			// offset down to -108 leaves no gap; the tiles sit 100 units above ROAD_Y.
			canvas.drawBitmap(road.getBitmap(null), scale(road.getX()+ii*108), scale(ga.gameMet.ROAD_Y-100), bitmapPaint);
		}

		// nuclear animation
		if(nuclearStep < 255){
			nuclearAnimation(20, paint, canvas);
		}

		// bird
		if(thread.failed){

			// After a failure the bird is rotated about its corner by an angle that grows as it
			// falls below y 600; the reverse rotation afterwards restores the canvas for later
			// draws.
			canvas.rotate((bird.getY()-600)/(ga.gameMet.ROAD_Y-ga.gameMet.BIRD_Y)*90, scale(bird.getX()), scale(bird.getY()));
			canvas.drawBitmap(bird.getBitmap(), scale(bird.getX()), scale(bird.getY()), bitmapPaint);
			canvas.rotate(-(bird.getY()-600)/(ga.gameMet.ROAD_Y-ga.gameMet.BIRD_Y)*90, scale(bird.getX()), scale(bird.getY()));

		}else{
			canvas.drawBitmap(bird.getBitmap(), scale(bird.getX()), scale(bird.getY()), bitmapPaint);
		}

		if(crap.isActive()){

			canvas.rotate(crap.getRot(), scale(crap.getX()), scale(crap.getY()));
			// The position is scaled but the bitmap is already in pixels, so half its size is
			// subtracted in pixels to centre it on the point.
			canvas.drawBitmap(crap.getBitmap(), scale(crap.getX())-crap.getBitmap().getWidth()/2, scale(crap.getY())-crap.getBitmap().getHeight()/2, bitmapPaint);
			canvas.rotate(-crap.getRot(), scale(crap.getX()), scale(crap.getY()));
		}

		// Bottom-aligned: the car's lower edge sits on the road line whatever its bitmap height.
		canvas.drawBitmap(car.getBitmap(), scale(car.getX()), scale(ga.gameMet.ROAD_Y)-car.getBitmap().getHeight(), bitmapPaint);

		// street
		paint.setColor(Color.DKGRAY);
		canvas.drawRect(0, scale(ga.gameMet.ROAD_Y), width, height, paint);

		// speaker
		canvas.drawBitmap(speaker.getBitmap(), width-speaker.getBitmap().getWidth(), 0, bitmapPaint);

		// score
		textPaint.setColor(Color.WHITE);

		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(scale(160));
		// The score is centred on SCORE_X, the middle of the 1080-unit width.
		canvas.drawText(""+thread.score, scale(ga.gameMet.SCORE_X), scale(ga.gameMet.SCORE_Y), textPaint);

		// for intro and loose pause
		if(pause || !thread.started){
			// Translucent white wash under the overlay, shown while paused or before the first
			// touch.
			paint.setARGB(100, 255, 255, 255);
			canvas.drawRect(0, 0, width, height, paint);

			paint.setColor(Color.BLACK);
			// A square overlay centred vertically; on a 1080 by 1920 pixel screen it starts at y
			// 420.
			canvas.drawBitmap(pauseOverlay, 0, (height/2-width/2), bitmapPaint);
		}
	}

	public int scale(float x){
		// Converts layout units to pixels by truncation; scale(108) at scaleX 0.667 gives 72.
		return (int)(x*scaleX);
	}

	public void bugRace(Paint paint, Canvas canvas){
		// cool graphic effect
		for(int ii = 0; ii<200; ii++){
			boolean bright = r.nextBoolean();
			if(bright){
				paint.setColor(Color.WHITE);
			}else{
				paint.setColor(Color.BLACK);
			}

			// The height is split into 200 strips, each painted white or black at random.
			canvas.drawRect(0, height*ii/200, width, height*ii/200+height/200, paint);
		}
	}

	public void nuclearAnimation(int frames, Paint paint, Canvas canvas){
		// white box, drawn with a probability of 8 in 10
		paint.setColor(Color.WHITE);
		paint.setAlpha(nuclearStep);
		// Skipping the draw about one frame in five makes the flash flicker.
		if(r.nextInt(10)<8){
			canvas.drawRect(0, 0, width, height, paint);
		}
		// 255/20 is 12 in integer arithmetic, so starting from 254 the flash lasts 22 frames:
		// after 21 steps it is 2, and the next step goes negative and resets to 255, which ends
		// it.
		nuclearStep -= 255/frames;
		if(nuclearStep<0){
			nuclearStep = 255;
		}
	}
}

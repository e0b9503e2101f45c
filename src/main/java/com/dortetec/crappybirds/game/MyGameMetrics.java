/*
 * Holds fixed positions and sizes in layout units for a 1080-unit-wide design and converts them to
 * pixels for the actual screen width.
 */
package com.dortetec.crappybirds.game;

public class MyGameMetrics {

	/*
	 * Positions, widths, heights
	 */

	public final int ROAD_Y = 1180;
	public final int ROAD_X = 200;

	public final int BIRD_X = 600;
	public final int BIRD_Y = 384;
	public final int BIRD_WIDTH = 370;
	public final int BIRD_HEIGHT = 173;

	public final int SCORE_X = 540;
	public final int SCORE_Y = 200;

	public final float CRAP_X0 = 0.16f;
	public final float CRAP_Y0 = 0.536f;

	int width, height;
	double scaleX;

	public MyGameMetrics(int width, int height) {

		this.width = width;
		this.height = height;

		scaleX = width/(double)1080;
		System.out.println("scale: "+scaleX);

	}

	/**
	 * Truncates the result; on a 1440-pixel-wide screen, scale(370) gives 493.
	 */
	public int scale(double x){
		return (int)(x*scaleX);
	}

}

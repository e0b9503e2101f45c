/*
 * Drives GameActivity's panel and its MainThread loop under Robolectric with real native drawing,
 * and also checks Car's speed rules and the car-type weighting. The loop runs on its own thread
 * and shares fields such as car, bird, score and failed with the test. Results are therefore
 * polled with waitFor, and the loop is held with pauseLoop before the test writes car or bird
 * fields, then released with onResume. Every launched game must end with leave, which @After does
 * if the test did not.
 */
package com.dortetec.crappybirds.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dortetec.crappybirds.GameActivity;
import com.dortetec.crappybirds.MainActivity;
import com.dortetec.crappybirds.R;
import com.dortetec.crappybirds.objects.Car;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    /**
     * Design widths of car types 0 to 4, type 4 being the one that starts the nuclear flash; the
     * car bitmaps are these widths passed through gameMet.scale.
     */
    private static final int[] WIDTHS = {200, 500, 400, 450, 100};

    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private MainGamePanel panel;
    private MainThread thread;

    private void launch(ActivityController<GameActivity> built) {
        // setup runs the whole start of the lifecycle, which leaves the loop thread alive.
        controller = built.setup();
        game = controller.get();
        panel = game.mainGamePanel;
        thread = panel.thread;
    }

    private void leave() {
        controller.pause().stop().destroy();
        // Cleared so that @After does not tear the same controller down twice.
        controller = null;
    }

    @After
    public void stopLoop() {
        if (controller != null) {
            leave();
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls every 5 ms for up to 20 seconds and fails the test once that deadline passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void touch(float x, float y) {
        // One ACTION_DOWN in panel pixels, with down time, event time and meta state all 0.
        panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** First touch, then wait until the loop has sent the first car in. */
    private void startRound() {
        touch(100, 300);
        waitFor(() -> thread.car.getHits() == 0);
    }

    private void pauseLoop() {
        thread.onPause();
        // WAITING means the thread is parked without a timeout, so the test's writes cannot race a
        // frame; a timed wait would show TIMED_WAITING and not satisfy this.
        waitFor(() -> thread.getState() == Thread.State.WAITING);
    }

    /** Puts the car still at design x, with the loop held while it is moved. */
    private void placeCar(float x) {
        pauseLoop();
        // With vx at 0, the car stays where it is put once the loop resumes.
        thread.car.setVx(0);
        thread.car.setX(x);
        thread.onResume();
    }

    private ShadowSoundPool sounds() {
        ShadowSoundPool sounds = shadowOf(panel.mySoundManager.soundPool);
        // Reports the fart sound as loaded to the pool's load listener; the returned shadow is
        // then used to read playbacks.
        sounds.notifyResourceLoaded(R.raw.fart, true);
        return sounds;
    }

    @Test
    public void startButtonOpensFullScreenGamePanel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.startButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);

        launch(Robolectric.buildActivity(GameActivity.class, started.intent));
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(game.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertSame(panel, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(game.soundEnabled);
        assertTrue(thread.isAlive());
    }

    /** Crap x1 is ROAD_X, 200: the hit window reaches 50 past the car, so x 249 hits and 251 misses. */
    @Test
    public void roundScoresAHitThenFailsOnAMissAndHandsBackScores() {
        launch(Robolectric.buildActivity(GameActivity.class));
        ShadowSoundPool sounds = sounds();
        touch(100, 300);
        // The first touch starts the round but drops nothing.
        assertTrue(thread.started);
        assertFalse(panel.crap.isActive());
        waitFor(() -> thread.car.getHits() == 0);

        placeCar(249);
        // A drop with the car at 249, inside the window, scores once and puts difficulty at 1.2,
        // so the background scrolls at -1.2.
        touch(100, 300);
        assertTrue(panel.crap.isActive());
        waitFor(() -> thread.score == 1);
        assertEquals(1, thread.car.getHits());
        assertEquals(1.2f, thread.difficulty, 0.001f);
        assertEquals(-1.2f, thread.background.getVx(), 0.001f);
        assertEquals(1.0f, sounds.getResourcePlaybacks(R.raw.g_sound_correct).get(0).rate, 0.001f);

        placeCar(251);
        touch(100, 300);
        waitFor(() -> thread.failed);
        assertEquals(1, thread.score);
        assertTrue(sounds.wasResourcePlayed(R.raw.g_sound_fail));
        List<ShadowSoundPool.Playback> farts = sounds.getResourcePlaybacks(R.raw.fart);
        // There is one fart per drop, two drops here, each at a rate in [0.6, 1.6).
        assertEquals(2, farts.size());
        for (ShadowSoundPool.Playback fart : farts) {
            assertTrue(fart.rate >= 0.6f && fart.rate < 1.6f);
        }

        // The result is set from the loop's side, so it is polled for rather than read at once.
        waitFor(() -> shadowOf(game).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertArrayEquals(new int[] {1, 1}, shadowOf(game).getResultIntent().getIntArrayExtra("scores"));
        assertTrue(game.isFinishing());
        // After failing, the bird ends below the road line.
        assertTrue(thread.bird.getY() > game.gameMet.ROAD_Y);
    }

    @Test
    public void cleanCarLeavingFails() {
        launch(Robolectric.buildActivity(GameActivity.class));
        startRound();
        // At minus width minus 1, the car is wholly off the left edge; with no hits this fails the
        // round, whereas a car given a hit before leaving brings in the next car instead.
        placeCar(-thread.car.getWidth() - 1);
        waitFor(() -> thread.failed);
    }

    @Test
    public void speakerCornerMutesAndTheNextGameKeepsIt() {
        launch(Robolectric.buildActivity(GameActivity.class));
        ShadowSoundPool sounds = sounds();
        startRound();
        Bitmap speakerOn = panel.speaker.getBitmap();

        // A touch five pixels in from the top-right corner toggles sound and swaps the speaker
        // bitmap, and GameActivity's soundEnabled follows.
        touch(panel.width - 5, 5);
        assertFalse(panel.mySoundManager.soundOn);
        assertFalse(game.soundEnabled);
        assertNotEquals(speakerOn, panel.speaker.getBitmap());
        touch(100, 300);
        assertTrue(panel.crap.isActive());
        // While muted, a drop still happens but plays no fart.
        assertFalse(sounds.wasResourcePlayed(R.raw.fart));

        leave();
        // A new GameActivity starts muted, so the setting outlives the activity.
        launch(Robolectric.buildActivity(GameActivity.class));
        assertFalse(game.soundEnabled);
        assertFalse(panel.mySoundManager.soundOn);
        assertFalse(panel.speaker.isOn());

        startRound();
        touch(panel.width - 5, 5);
        assertTrue(panel.mySoundManager.soundOn);
        assertTrue(panel.speaker.isOn());
    }

    @Test
    public void surfaceLossPausesTouchResumesAndLeavingStopsThePausedLoop() {
        launch(Robolectric.buildActivity(GameActivity.class));
        startRound();

        panel.surfaceDestroyed(panel.getHolder());
        waitFor(() -> thread.getState() == Thread.State.WAITING);
        assertTrue(panel.pause);

        // A touch while paused only resumes the game: it clears pause and drops nothing.
        touch(100, 300);
        assertFalse(panel.pause);
        assertFalse(panel.crap.isActive());
        waitFor(() -> thread.getState() != Thread.State.WAITING);

        panel.surfaceDestroyed(panel.getHolder());
        waitFor(() -> thread.getState() == Thread.State.WAITING);
        // Leaving stops even a loop that is paused in WAITING, so the thread ends.
        leave();
        assertFalse(thread.isAlive());
    }

    @Test
    public void eachLeavingCarBringsAWeightedNextTypeAndNuclearFlashes() {
        launch(Robolectric.buildActivity(GameActivity.class));
        startRound();
        boolean nuclear = false;
        // Up to 200 cars are tried, stopping early at the first car of type 4.
        for (int car = 0; car < 200 && !nuclear; car++) {
            pauseLoop();
            // The counts are copied before the car leaves, so the one type whose count rose names
            // the next car.
            int[] before = thread.nCars.clone();
            // A hit before leaving keeps the exit from counting as a failure.
            thread.car.addHit();
            thread.car.setX(-thread.car.getWidth() - 1);
            thread.onResume();
            waitFor(() -> thread.car.getHits() == 0);

            int type = 0;
            // Finds the first count that changed; if none changed, the index runs past 4 and
            // throws.
            while (thread.nCars[type] == before[type]) {
                type++;
            }
            assertEquals(WIDTHS[type], thread.car.getWidth());
            assertEquals(game.gameMet.scale(WIDTHS[type]), thread.car.getBitmap().getWidth());
            assertFalse(thread.failed);
            nuclear = type == 4;
        }
        assertTrue(nuclear);
        // A nuclear car sets the flash to 254.
        assertEquals(254, panel.nuclearStep);
    }

    /** Counts {3,0,0,0,0} give weights {0, .25, .25, .25, .25}: type 0 is never chosen again. */
    @Test
    public void selectCarFavoursTypesChosenLessOften() {
        launch(Robolectric.buildActivity(GameActivity.class));
        thread.nCars = new int[] {3, 0, 0, 0, 0};
        int[] chosen = new int[5];
        // With 400 draws, a zero count for any of types 1 to 4 is very unlikely.
        for (int i = 0; i < 400; i++) {
            chosen[thread.selectCar()]++;
        }
        assertEquals(0, chosen[0]);
        for (int type = 1; type < 5; type++) {
            assertTrue(chosen[type] > 0);
            assertEquals(0.25f, thread.rCars[type], 0.0001f);
        }
    }

    /** At difficulty 3 a normal car gets -11 to -9, a truck -9 to -7, a speed car -13 to -11, a tank -7 to -5, nuclear -3. */
    @Test
    public void setActiveCarSetsSpeedAndWidthPerType() {
        // Upper speed bound per type at difficulty 3; each range spans 2 below it, except nuclear,
        // which is fixed at -3.
        float[] slowest = {-9, -7, -11, -5, -3};
        Car car = new Car();
        for (int type = 0; type < 5; type++) {
            for (int i = 0; i < 50; i++) {
                car.setActiveCar(type, 3);
                assertTrue(car.getVx() <= slowest[type] && car.getVx() >= (type == 4 ? -3 : slowest[type] - 2));
                assertEquals(WIDTHS[type], car.getWidth());
            }
        }
    }

    @Test
    public void nuclearFlashFadesOverTwentyTwoDraws() {
        launch(Robolectric.buildActivity(GameActivity.class));
        Canvas canvas = new Canvas(Bitmap.createBitmap(panel.width, panel.height, Bitmap.Config.ARGB_8888));
        // 254 falls to 2 in 21 draws, which is 12 per draw: 254 - 21*12 = 2. The 22nd draw ends
        // the fade at 255 rather than going lower.
        panel.nuclearStep = 254;
        for (int draw = 0; draw < 21; draw++) {
            panel.nuclearAnimation(20, new Paint(), canvas);
        }
        assertEquals(2, panel.nuclearStep);
        panel.nuclearAnimation(20, new Paint(), canvas);
        assertEquals(255, panel.nuclearStep);
    }

    private Bitmap frame() {
        Bitmap frame = Bitmap.createBitmap(panel.width, panel.height, Bitmap.Config.ARGB_8888);
        // Draws one frame outside the loop into a fresh bitmap the size of the panel.
        panel.onDraw(new Canvas(frame));
        return frame;
    }

    @Test
    public void frameDrawsSceneScaledFromDesignCoordinates() {
        launch(Robolectric.buildActivity(GameActivity.class));
        int background = panel.background.getBackground(null).getPixel(0, 0);
        // Before the first touch, the top-left corner shows something other than the background's
        // own colour.
        assertNotEquals(background, frame().getPixel(2, 2));

        startRound();
        pauseLoop();
        // 255 is the value the flash ends on, so the background pixels below match unaltered.
        panel.nuclearStep = 255;
        thread.background.setX(-540);
        thread.car.setX(500);
        thread.bird.setY(game.gameMet.BIRD_Y);
        Bitmap frame = frame();
        assertEquals(background, frame.getPixel(2, 2));
        assertEquals(background, frame.getPixel(panel.width - 50, 200));
        // The road is drawn at design y 1160, scaled to panel pixels.
        assertEquals(panel.road.getBitmap(null).getPixel(2, 2), frame.getPixel(2, panel.scale(1160)));
        assertEquals(Color.DKGRAY, frame.getPixel(2, panel.height - 2));
        // With s = scale(54), speaker pixel (s, s) lands at frame x width - s, which puts the
        // speaker's left edge at width - 2s.
        assertEquals(panel.speaker.getBitmap().getPixel(panel.scale(54), panel.scale(54)), frame.getPixel(panel.width - panel.scale(54), panel.scale(54)));
        // The car's left edge is at scale(500), where it was placed.
        int carX = panel.scale(500) + 5, carY = panel.scale(game.gameMet.ROAD_Y) - 5;
        assertEquals(thread.car.getBitmap().getPixel(5, 5), frame.getPixel(carX, carY));
        int birdRight = panel.scale(game.gameMet.BIRD_X) + panel.bird.getBitmap().getWidth() - 4;
        int birdMiddle = panel.scale(game.gameMet.BIRD_Y) + panel.bird.getBitmap().getHeight() / 2;
        assertEquals(Color.WHITE, frame.getPixel(birdRight, birdMiddle));
        boolean scoreShown = false;
        // Scans design x 440 to 640 on row 150 for any white score pixel.
        for (int x = panel.scale(440); x < panel.scale(640); x++) {
            scoreShown |= frame.getPixel(x, panel.scale(150)) == Color.WHITE;
        }
        assertTrue(scoreShown);

        thread.car.addHit();
        // After a hit and a failure, a falling crap shows at 600, 600 and the car still draws in
        // place, while the bird moved to y 1000 is not white at its right edge.
        thread.failed = true;
        thread.bird.setY(1000);
        panel.crap.makeCrap(600, 600, 200, 1180);
        panel.crap.doMove();
        frame = frame();
        assertNotEquals(background, frame.getPixel(panel.scale(600), panel.scale(600)));
        assertEquals(thread.car.getBitmap().getPixel(5, 5), frame.getPixel(carX, carY));
        assertNotEquals(Color.WHITE, frame.getPixel(birdRight, panel.scale(1000) + panel.bird.getBitmap().getHeight() / 2));
    }
}

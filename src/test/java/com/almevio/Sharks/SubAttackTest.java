/*
 * Drives the game under Robolectric as a device would: it launches the manifest's launcher
 * activity, sends touches through the panel's onTouchEvent, and steps frames by calling onDraw
 * directly. Touches are given in the game's 480 by 800 buffer and converted to screen pixels.
 * Private fields of the activity and panel are read and written by reflection to place objects,
 * set counters and check results. panel() swaps the panel's frame-buffer canvas for one that
 * records drawn strings and bitmaps, and frames() clears those records before each frame. The
 * static MyApp flags link the game, the settings screen and later launches.
 */
package com.almevio.Sharks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The game as the app joins it: the launcher activity from the manifest, touches in screen pixels
 * through the panel's onTouchEvent, frames through its onDraw (the host gives its draw thread no
 * Surface), and the settings screen that the panel starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SubAttackTest {
    /**
     * Buffer coordinates: a tap at (FIRE_X, ARROW_Y) drops a charge, and a finger at x 60 or 150
     * on the ARROW_Y row steers the boat left or right.
     */
    private static final int FIRE_X = 400, ARROW_Y = 700;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The target handed to onDraw; tests check recorded draws and panel fields, never this
     * bitmap's pixels.
     */
    private final Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
    /**
     * Filled by the recording canvas and emptied at the start of each frame, so after frames()
     * these lists hold only the last frame's draws.
     */
    private final List<String> texts = new ArrayList<>();
    private final List<Bitmap> drawn = new ArrayList<>();

    /** Starts the activity that the manifest names as launcher, as the home screen does. */
    private ActivityController<? extends Activity> launch() throws Exception {
        // The same intent the home screen sends, limited to this package so the query sees only
        // this app's launcher; get(0) throws if the manifest names none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        // setup() takes the activity through create, start and resume, so the panel exists before
        // tests reach it; asSubclass fails fast if the named class is not an Activity.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup();
    }

    /** The game's panel, its frame buffer's canvas noting what each frame draws on it. */
    private SubAttack.Panel panel(Activity game) throws Exception {
        SubAttack.Panel panel = (SubAttack.Panel) get(game, "_panel");
        set(panel, "canvas1", new Canvas((Bitmap) get(panel, "frame1")) {
            // Only this drawText overload and the left/top drawBitmap overload are recorded; other
            // overloads the panel might use go unnoticed.
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap);
                super.drawBitmap(bitmap, left, top, paint);
            }
        });
        return panel;
    }

    /** A game started by a tap on Start, its fish parked off screen and still. */
    private SubAttack.Panel started() throws Exception {
        // Launching and then wrapping the canvas means every frame drawn by the test is recorded.
        SubAttack.Panel panel = panel(launch().get());
        // (240, 400) lies in the Start band; a tap at y 500 does not start a game.
        tap(panel, 240, 400);
        // Ten slots are assumed; x 1000 is beyond the 480-wide buffer and speed 0 keeps each fish
        // there, so only fish a test places can interact.
        for (int slot = 0; slot < 10; slot++) {
            ints(panel, "fishx")[slot] = 1000;
            ints(panel, "fishspeed")[slot] = 0;
        }
        return panel;
    }

    /** Puts the still fish of this slot at (x, 300). */
    private static void placeFish(SubAttack.Panel panel, int slot, int x) throws Exception {
        // Only position is set, so the fish keeps whatever speed it had, zero after started().
        ints(panel, "fishx")[slot] = x;
        ints(panel, "fishy")[slot] = 300;
    }

    /** Draws n frames; texts and drawn hold what the last one drew. */
    private void frames(SubAttack.Panel panel, int n) {
        // With n of 0 nothing is drawn and the lists keep their previous contents.
        for (int i = 0; i < n; i++) {
            texts.clear();
            drawn.clear();
            panel.onDraw(screen);
        }
    }

    /** A touch at (x, y) of the game's 480 by 800 buffer, given in screen pixels. */
    private void touch(SubAttack.Panel panel, int action, int x, int y) {
        // Buffer coordinates are divided by the panel's scale to give screen pixels, and the half
        // pixel aims at the middle of the buffer pixel rather than its edge; with scaleX 1.5, x
        // 240 becomes 160.33.
        MotionEvent event = MotionEvent.obtain(0, 0, action, (x + 0.5f) / panel.scaleX, (y + 0.5f) / panel.scaleY, 0);
        panel.onTouchEvent(event);
        // The event goes back to the pool once the handler returns, so the panel must not keep a
        // reference to it.
        event.recycle();
    }

    /**
     * No frame runs between down and up; firing still shows on the next frame, but steering acts
     * only while a finger is held, so steering tests send DOWN and then draw frames.
     */
    private void tap(SubAttack.Panel panel, int x, int y) {
        touch(panel, MotionEvent.ACTION_DOWN, x, y);
        touch(panel, MotionEvent.ACTION_UP, x, y);
    }

    private static Object get(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // For a primitive field the boxed value is unwrapped, so passing 50 sets an int field
        // directly.
        field.set(owner, value);
    }

    private static int num(SubAttack.Panel panel, String name) throws Exception {
        return (Integer) get(panel, name);
    }

    /**
     * Field.get returns the panel's own array, so writes through it change game state at once.
     */
    private static int[] ints(SubAttack.Panel panel, String name) throws Exception {
        return (int[]) get(panel, name);
    }

    private static Object interstitialRequest(Activity game) throws Exception {
        // loadAd stores this request and show() clears it, so a new reference means an ad was
        // shown and reloaded, and null means one was used up.
        return get(get(game, "interstitial"), "request");
    }

    /** The settings screen, opened by a tap on SETTINGS in the game-over screen. */
    private settings openSettings(Activity game) throws Exception {
        // A first finger at (240, 600) on the game-over screen hits SETTINGS; Robolectric only
        // records the started intent, which the next line takes and runs.
        touch(panel(game), MotionEvent.ACTION_DOWN, 240, 600);
        return Robolectric.buildActivity(settings.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Clicks the settings view that shows this word. */
    private static void click(Activity screen, String word) {
        // The content frame's first child is taken as the layout root; each child is cast to
        // TextView, which fits the buttons and radio buttons but would throw on another view found
        // before the match.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (word.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        fail("no view shows " + word);
    }

    @Test
    public void launchLoadsArtSoundsFlagsAndAdsAndDrawsStartScreen() throws Exception {
        // Clearing the flags first shows that the launch itself set them all to true.
        MyApp.soundOn = MyApp.backOn = MyApp.autoOn = false;
        Activity game = launch().get();
        assertTrue(game instanceof SubAttack);
        SubAttack.Panel panel = panel(game);
        assertTrue(MyApp.soundOn && MyApp.backOn && MyApp.autoOn);
        // The boat bitmap is 140 pixels wide once loaded; the sound IDs below are positive only
        // after SoundPool has loaded each sound.
        assertEquals(140, ((Bitmap) get(panel, "boat")).getWidth());
        assertTrue(num(panel, "depth_charge") > 0 && num(panel, "fish_hit") > 0 && num(panel, "boat_hit") > 0);
        assertNotNull(get(get(game, "ad"), "request"));
        assertTrue(((InterstitialAd) get(game, "interstitial")).isLoaded());
        // Before any tap, the first frame is the game-over screen with its Start and SETTINGS
        // labels.
        frames(panel, 1);
        assertTrue(texts.toString(), texts.containsAll(List.of("GAME OVER", "Start", "SETTINGS")));
    }

    @Test
    public void tapInStartBandStartsGameWithCountersReset() throws Exception {
        SubAttack.Panel panel = panel(launch().get());
        set(panel, "score", 50);
        set(panel, "lives", 0);
        set(panel, "shot_count", 4);
        set(panel, "hit_count", 2);
        // y 500 lies outside the Start band, so status stays 0; the tap at y 400 then starts the
        // game, restores three lives and clears the counters.
        tap(panel, 240, 500);
        assertEquals(0, num(panel, "game_status"));
        tap(panel, 240, 400);
        assertEquals(1, num(panel, "game_status"));
        assertEquals(3, num(panel, "lives"));
        assertEquals(0, num(panel, "score") + num(panel, "shot_count") + num(panel, "hit_count"));
    }

    @Test
    public void arrowsSteerBoatUntilEdgeAndLiftingStopsIt() throws Exception {
        SubAttack.Panel panel = started();
        // One frame from the start position leaves x at 192; at 8 per frame it reaches 0 after 24
        // more frames, so 30 frames show it stopping at the edge instead of going negative.
        touch(panel, MotionEvent.ACTION_DOWN, 60, ARROW_Y);
        frames(panel, 1);
        assertEquals(192, num(panel, "blasterx"));
        frames(panel, 30);
        assertEquals(0, num(panel, "blasterx"));
        touch(panel, MotionEvent.ACTION_UP, 60, ARROW_Y);
        frames(panel, 1);
        assertEquals(0, num(panel, "blasterx"));
        // A move event counts as a finger held on the right arrow, and one frame advances the boat
        // 8 from 0.
        touch(panel, MotionEvent.ACTION_MOVE, 150, ARROW_Y);
        frames(panel, 1);
        assertEquals(8, num(panel, "blasterx"));
    }

    @Test
    public void fireDropsOneChargeNearSurfaceNoneWhileSinkingAndSoundFollowsSetting() throws Exception {
        SubAttack.Panel panel = started();
        ShadowSoundPool sounds = shadowOf(panel.soundPool);
        int[] bomby = ints(panel, "bomby");
        // With sound off the fire tap plays nothing, yet it still drops the charge in slot 1 at x
        // 200.
        MyApp.soundOn = false;
        tap(panel, FIRE_X, ARROW_Y);
        assertFalse(sounds.wasResourcePlayed(R.raw.depth_charge));
        frames(panel, 1);
        assertEquals(223, bomby[1]);
        assertEquals(200, ints(panel, "bombx")[1]);
        MyApp.soundOn = true;
        tap(panel, FIRE_X, ARROW_Y);
        assertTrue(sounds.wasResourcePlayed(R.raw.depth_charge));
        // Slot 1's charge is still near the surface when the second tap comes, so slot 2 stays
        // empty after 10 frames.
        frames(panel, 10);
        assertEquals(0, bomby[2]);
        set(panel, "boathity", 5);
        tap(panel, FIRE_X, ARROW_Y);
        frames(panel, 1);
        assertEquals(0, bomby[2]);
        assertEquals(1, num(panel, "shot_count"));
    }

    @Test
    public void chargeMeetingFishScoresCountsShowsBangAndRaisesHighScore() throws Exception {
        SubAttack.Panel panel = started();
        placeFish(panel, 7, 150);
        tap(panel, FIRE_X, ARROW_Y);
        // The charge falls from x 200 onto the fish at (150, 300); the loop stops on the first
        // frame that scores, so drawn holds that frame's bang.
        for (int i = 0; i < 40 && num(panel, "score") == 0; i++) {
            frames(panel, 1);
        }
        assertEquals(10, num(panel, "score"));
        assertEquals(1, num(panel, "hit_count"));
        assertEquals(10, num(panel, "highscore"));
        assertTrue(drawn.contains(((Bitmap[]) get(panel, "bang"))[7]));
        assertTrue(shadowOf(panel.soundPool).wasResourcePlayed(R.raw.fish_hit));
    }

    @Test
    public void chargeInUpperSlotHitsKillerWhale() throws Exception {
        SubAttack.Panel panel = started();
        placeFish(panel, 2, 150);
        // The charge is placed straight into slot 6, just above the fish, rather than dropped by a
        // tap.
        ints(panel, "bombx")[6] = 200;
        ints(panel, "bomby")[6] = 290;
        frames(panel, 10);
        assertEquals(10, num(panel, "score"));
    }

    @Test
    public void torpedoSinksBoatWhichReturnsWithGraceUntilLastLifeEndsGame() throws Exception {
        SubAttack.Panel panel = started();
        placeFish(panel, 8, 210);
        set(panel, "hits_dont_count", 0);
        set(panel, "score", 30000);
        for (int i = 0; i < 20 && num(panel, "boathity") == 0; i++) {
            frames(panel, 1);
        }
        // On a hit the boat bitmap is tinted, so its corner pixel turns red.
        assertEquals(Color.rgb(220, 40, 40), ((Bitmap) get(panel, "boat")).getPixel(0, 0));
        assertTrue(shadowOf(panel.soundPool).wasResourcePlayed(R.raw.boat_hit));
        for (int i = 0; i < 200 && num(panel, "lives") == 3; i++) {
            frames(panel, 1);
        }
        // Losing a life brings the boat back up to y 170, and after 99 more frames boathity is
        // back to 0.
        assertEquals(2, num(panel, "lives"));
        assertEquals(170, num(panel, "boaty"));
        frames(panel, 99);
        assertEquals(0, num(panel, "boathity"));
        // The loop stops as soon as the game ends: lives reach 0 and the boat stays sunk at y 630.
        for (int i = 0; i < 2000 && num(panel, "game_status") == 1; i++) {
            frames(panel, 1);
        }
        assertEquals(0, num(panel, "game_status"));
        assertEquals(0, num(panel, "lives"));
        assertEquals(630, num(panel, "boaty"));
    }

    @Test
    public void pauseTapStopsFishChargesTorpedoesAndSinkingUntilSecondTap() throws Exception {
        SubAttack.Panel panel = started();
        ints(panel, "fishspeed")[3] = 5;
        tap(panel, FIRE_X, ARROW_Y);
        frames(panel, 1);
        // A torpedo in slot 2, a falling charge in slot 1, a moving fish in slot 3 and a sinking
        // boat each have a position to check.
        ints(panel, "torpy")[2] = 500;
        set(panel, "boathity", 5);
        int[][] moving = {ints(panel, "fishx"), ints(panel, "bomby"), ints(panel, "torpy")};
        int[] before = {moving[0][3], moving[1][1], moving[2][2], num(panel, "boaty")};
        // A tap at (400, 100) pauses the game, and 20 frames leave every position unchanged.
        tap(panel, 400, 100);
        frames(panel, 20);
        assertEquals(before[0], moving[0][3]);
        assertEquals(before[1], moving[1][1]);
        assertEquals(before[2], moving[2][2]);
        assertEquals(before[3], num(panel, "boaty"));
        tap(panel, 400, 100);
        frames(panel, 1);
        // After the second tap one frame moves the fish by its speed of 5, the charge down 3, the
        // torpedo up 2 and the sinking boat down 5.
        assertEquals(before[0] + 5, moving[0][3]);
        assertEquals(before[1] + 3, moving[1][1]);
        assertEquals(before[2] - 2, moving[2][2]);
        assertEquals(before[3] + 5, num(panel, "boaty"));
    }

    @Test
    public void gameOverShowsStatsAndKeepsNewHighScore() throws Exception {
        ActivityController<? extends Activity> game = launch();
        SubAttack.Panel panel = panel(game.get());
        set(panel, "shot_count", 20);
        set(panel, "hit_count", 7);
        set(panel, "score", 70);
        set(panel, "highscore", 70);
        frames(panel, 1);
        // 7 hits of 20 shots shows as 35%, and a score equal to the high score is shown as new and
        // saved under "hs".
        assertTrue(texts.toString(), texts.containsAll(List.of("20", "7", "35%", "New High Score")));
        assertEquals(70, app.getSharedPreferences(SubAttack.Panel.PREFS_NAME, Context.MODE_PRIVATE).getInt("hs", 0));
        set(panel, "shot_count", 0);
        frames(panel, 1);
        assertTrue(texts.contains("0%"));
        set(panel, "game_status", 1);
        set(panel, "score", 90);
        set(panel, "highscore", 90);
        // The pause saves the running game's high score, so a fresh launch reads 90 back.
        game.pause().resume();
        assertEquals(90, num(panel, "highscore"));
        assertEquals(90, num(panel(launch().get()), "highscore"));
    }

    @Test
    public void backgroundOffLeavesSkyAndSeabedUndrawn() throws Exception {
        SubAttack.Panel panel = panel(launch().get());
        frames(panel, 1);
        assertTrue(drawn.contains(get(panel, "sky")) && drawn.contains(get(panel, "seabed")));
        MyApp.backOn = false;
        frames(panel, 1);
        // With the flag off, neither background bitmap is drawn on the next frame.
        assertFalse(drawn.contains(get(panel, "sky")) || drawn.contains(get(panel, "seabed")));
    }

    @Test
    public void firstFingerOnSettingsBandOpensSettingsAndOffersInterstitial() throws Exception {
        Activity game = launch().get();
        SubAttack.Panel panel = panel(game);
        Object request = interstitialRequest(game);
        // A second finger (POINTER_DOWN) on the settings band starts nothing; only the first
        // finger does.
        touch(panel, MotionEvent.ACTION_POINTER_DOWN, 240, 600);
        assertNull(shadowOf(game).getNextStartedActivity());
        touch(panel, MotionEvent.ACTION_DOWN, 240, 600);
        assertEquals(settings.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Opening settings shows the loaded ad, and its close handler loads a new request.
        assertNotSame(request, interstitialRequest(game));
        assertNotNull(interstitialRequest(game));
    }

    @Test
    public void interstitialOffered230FramesIntoGameOverOnlyAfterBombs() throws Exception {
        Activity game = launch().get();
        SubAttack.Panel panel = panel(game);
        Object request = interstitialRequest(game);
        // With no shots fired, 240 frames of game over bring no ad.
        frames(panel, 240);
        assertSame(request, interstitialRequest(game));
        set(panel, "shot_count", 1);
        set(panel, "interstitial_delay", 0);
        // Once a shot has been counted and the delay cleared, the ad comes exactly on the 230th
        // frame.
        frames(panel, 229);
        assertSame(request, interstitialRequest(game));
        frames(panel, 1);
        assertNotSame(request, interstitialRequest(game));
    }

    @Test
    public void backKeyOffersInterstitialAndLeavesGame() throws Exception {
        Activity game = launch().get();
        Object request = interstitialRequest(game);
        game.onBackPressed();
        assertNotSame(request, interstitialRequest(game));
        assertTrue(game.isFinishing());
    }

    @Test
    public void flagsSavedOnPauseAreReadAtNextLaunch() throws Exception {
        ActivityController<? extends Activity> game = launch();
        MyApp.soundOn = false;
        MyApp.backOn = true;
        MyApp.autoOn = false;
        // The pause saves the flags; changing the statics afterwards shows the next launch reads
        // the saved values back.
        game.pause();
        MyApp.soundOn = true;
        MyApp.backOn = false;
        MyApp.autoOn = true;
        launch();
        assertFalse(MyApp.soundOn);
        assertTrue(MyApp.backOn);
        assertFalse(MyApp.autoOn);
    }

    @Test
    public void settingsPairsShowFlagsAndClicksSetThem() throws Exception {
        Activity game = launch().get();
        // Cleared before settings open, so the background pair must start on Off.
        MyApp.backOn = false;
        settings screen = openSettings(game);
        RadioButton sOn = screen.findViewById(R.id.sOn), sOff = screen.findViewById(R.id.sOff);
        RadioButton bOn = screen.findViewById(R.id.bOn), bOff = screen.findViewById(R.id.bOff);
        RadioButton aOn = screen.findViewById(R.id.aOn), aOff = screen.findViewById(R.id.aOff);
        assertTrue(sOn.isChecked() && !sOff.isChecked() && !bOn.isChecked() && bOff.isChecked());
        click(screen, "Sound Off");
        click(screen, "Background On");
        click(screen, "Auto Off");
        assertFalse(MyApp.soundOn);
        assertTrue(MyApp.backOn);
        assertFalse(MyApp.autoOn);
        // Each click moves the check to the other button of its pair as well as setting the flag.
        assertTrue(!sOn.isChecked() && sOff.isChecked() && bOn.isChecked() && !bOff.isChecked());
        assertTrue(!aOn.isChecked() && aOff.isChecked());
    }

    @Test
    public void backClosesSettingsKeepingFlagsAndExitOpensHome() throws Exception {
        settings screen = openSettings(launch().get());
        click(screen, "Back");
        // Back only finishes the screen, starting nothing and keeping the flags set at launch.
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(MyApp.soundOn && MyApp.backOn && MyApp.autoOn);
        screen = openSettings(launch().get());
        click(screen, "Exit");
        assertTrue(screen.isFinishing());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Exit finishes the screen and starts the home screen in a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void moreAndGoldOpenPagesOrShowNoNetwork() throws Exception {
        settings screen = openSettings(launch().get());
        click(screen, "More");
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer"));
        click(screen, "Gold");
        assertEquals("http://makerblog.example/app", shadowOf(screen).getNextStartedActivity().getDataString());
        // From here on, startActivity fails when nothing handles the intent, so the next Gold
        // click shows the No Network dialog.
        shadowOf(app).checkActivities(true);
        click(screen, "Gold");
        assertEquals("No Network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}

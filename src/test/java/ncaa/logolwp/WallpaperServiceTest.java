/*
 * Drives the wallpaper service's engine through its callbacks and reads what the render thread
 * drew from the recording GLES20 shadow. start() makes the engine visible on a 480 by 800 surface
 * and waits three frames. frames() and await() poll the EGL swap counter while moving the host
 * clock on. Most checks take a mark, the current draw count, then wait more frames and ask drew()
 * whether a later draw used a program with a given texture. Each program is found by a piece of
 * its shader text. The renderer's textures and music player are read through reflection, and
 * settings go through the WallpaperPrefs file.
 */
package ncaa.logolwp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;
import android.view.SurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.StandInEgl;

import valrarix._engine30.Color2;
import wallpaperhost.ShadowRecordingGLES20;
import wallpaperhost.ShadowRecordingGLES20.Draw;
import wallpaperhost.ShadowWallpaperEngine;

/**
 * The wallpaper as the system runs it: service created, engine visible, frames drawn by the render
 * thread. Frames advance with the host's clock, which await() moves forward.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
    // Text from the GLSL assets, naming the program built from them
    private static final String LOGO = "u_float_gloss", HUETINT = "hsv.x * 6.0", TINT = "v_texcoord_0) * u_color_0;",
            RAYS_BG = "v_strength;\nvoid", LIGHTNING = "v_texcoord_1) * u_color_0;";

    private ServiceController<WallpaperService> controller;
    private Engine engine;
    private LogoWallpaperRenderer renderer;
    private SharedPreferences prefs;

    private void start(boolean preview) {
        controller = Robolectric.buildService(WallpaperService.class).create();
        WallpaperService service = controller.get();
        // The renderer comes from the service's private field, so its texture cache and music
        // player can be inspected.
        renderer = ReflectionHelpers.getField(service, "renderer");
        prefs = service.getSharedPreferences("WallpaperPrefs", PrefsConstants.prefsMode);
        engine = service.onCreateEngine();
        ((ShadowWallpaperEngine) Shadow.extract(engine)).setPreview(preview);
        SurfaceView view = new SurfaceView(service);
        engine.onCreate(view.getHolder());
        engine.onSurfaceCreated(view.getHolder());
        engine.onSurfaceChanged(view.getHolder(), 0, 480, 800);
        engine.onVisibilityChanged(true);
        // Three frames let the first draws be recorded before any test looks at them.
        frames(3);
    }

    @After
    public void stop() {
        if (controller != null)
            controller.destroy();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // A condition that never holds fails the test after 10 seconds of real time.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // SystemClock.sleep moves the host clock that frames follow, and Thread.sleep gives
            // the render thread real time to run.
            SystemClock.sleep(5);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void frames(int count) {
        // The target counts from the current swap count, so with 7 swaps so far frames(3) waits
        // for 10.
        int target = StandInEgl.swaps.get() + count;
        await(() -> StandInEgl.swaps.get() >= target);
    }

    private static int mark() {
        return ShadowRecordingGLES20.draws().size();
    }

    private static int program(String text) {
        return ShadowRecordingGLES20.programWith(text);
    }

    private int texture(String name) {
        // Reads ids from the map inside the renderer's texture cache; unboxing fails with a
        // NullPointerException for a name that was never loaded.
        Map<String, Integer> loaded = ReflectionHelpers.getField(renderer.Graphics.textures, "textures");
        return loaded.get(name);
    }

    /** Whether a draw since the mark used the program with the texture (any texture for -1) on unit 0. */
    private static boolean drew(int mark, String program, int texture) {
        List<Draw> draws = ShadowRecordingGLES20.draws();
        for (Draw draw : draws.subList(mark, draws.size())) {
            // Looks up the program by its text on each draw; a texture of -1 matches whatever is
            // bound on unit 0.
            if (draw.program == program(program) && (texture == -1 || draw.textures[0] == texture))
                return true;
        }
        return false;
    }

    private void set(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else
            editor.putString(key, (String) value);
        editor.commit();
        // Idles the main looper so the preference change reaches the wallpaper before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap() {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and place make one tap at the centre of the 480 by
        // 800 surface.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 400, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 240, 400, 0));
    }

    private MediaPlayer music() {
        // Null when music is off.
        return ReflectionHelpers.getField(renderer, "music");
    }

    @Test
    public void visibleEngineDrawsTheSchoolLogoTintedWithItsColour() {
        start(false);
        assertTrue(drew(0, LOGO, texture("logo_bball")));

        Color2 hsv = TeamColors.getPrimaryColor("bball").toHsv();
        // The expected tint keeps the HSV colour's first, second and fourth components. It maps
        // the third into 0.5..1 as 0.5v + 0.5, so 0.4 gives 0.7.
        assertArrayEquals(new float[] { hsv.red, hsv.green, 0.5f * hsv.blue + 0.5f, hsv.alpha },
                ShadowRecordingGLES20.uniform(program(HUETINT), "u_color_0"), 1e-6f);
        // Outside preview the legal overlay is never drawn.
        assertFalse(drew(0, TINT, texture("legal")));

        // The context is lost: the tinted background is drawn again into the new base target
        int mark = mark();
        // Both EGL context fields are cleared under the thread's surface lock, so the render
        // thread finds the context lost at its next frame.
        Object thread = ReflectionHelpers.getField(controller.get(), "renderThread");
        synchronized (ReflectionHelpers.getField(thread, "surfaceLock")) {
            ReflectionHelpers.setField(thread, "eglContext", EGL10.EGL_NO_CONTEXT);
            ReflectionHelpers.setField(thread, "boundContext", EGL10.EGL_NO_CONTEXT);
        }
        frames(3);
        // Any texture counts, since the redrawn background goes into a new target.
        assertTrue(drew(mark, HUETINT, -1));
    }

    @Test
    public void previewFadesTheLegalOverlay() {
        start(true);
        assertTrue(drew(0, TINT, texture("legal")));
        // Waits until the overlay's alpha falls below half, then gives the fade 30 more frames to
        // end.
        await(() -> ShadowRecordingGLES20.uniform(program(TINT), "u_color_0")[3] < 0.5f);
        frames(30);
        int mark = mark();
        frames(2);
        // Once faded, the legal texture is no longer drawn at all.
        assertFalse(drew(mark, TINT, texture("legal")));
    }

    @Test
    public void settingsChangeWhatIsDrawnAndPlayed() {
        start(false);
        set("pref_school", "football");
        frames(2);
        // The mark is taken two frames after the change, so draws from before the switch are not
        // counted.
        int mark = mark();
        frames(2);
        assertTrue(drew(mark, LOGO, texture("logo_football")));

        set("pref_school", "alabama");
        frames(2);
        mark = mark();
        frames(2);
        // For alabama the logo is drawn with the logo_bball texture.
        assertTrue(drew(mark, LOGO, texture("logo_bball")));

        set("pref_bg", "light");
        frames(2);
        mark = mark();
        frames(2);
        assertTrue(drew(mark, RAYS_BG, texture("light_ray")));
        assertTrue(drew(mark, LIGHTNING, -1));

        set("pref_music", true);
        // The commit alone starts the music; no frame is awaited.
        assertTrue(music().isPlaying());
        set("pref_music", false);
        // Turning music off clears the renderer's player field.
        assertNull(music());

        set("pref_trail", "0");
        // With pref_trail at "0", the tap leads to no draws with the tint program at all.
        tap();
        frames(3);
        mark = mark();
        frames(2);
        assertFalse(drew(mark, TINT, -1));
    }

    @Test
    public void musicOnAtStartPlaysWhenShownAndFollowsTheSchool() {
        // Written before start(), so the renderer finds music on when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("WallpaperPrefs", PrefsConstants.prefsMode)
                .edit().putBoolean("pref_music", true).commit();
        start(false);
        assertTrue(music().isPlaying());

        // Hidden and shown again, the music goes on; another school plays its own
        engine.onVisibilityChanged(false);
        // Hiding pauses the player without clearing it, since music() must stay non-null for this
        // check.
        await(() -> !music().isPlaying());
        engine.onVisibilityChanged(true);
        await(() -> music().isPlaying());
        // Kept to show that a school change replaces the player instead of reusing it.
        MediaPlayer before = music();
        set("pref_school", "football");
        assertTrue(music() != before && music().isPlaying());
    }

    @Test
    public void touchDoubleTapAndSwipe() {
        start(false);
        set("pref_bg", "light");
        set("pref_music", true);
        frames(10);
        assertTrue(music().isPlaying());
        tap();
        // Two taps at once count as a double tap: the music stops, the touch texture is drawn with
        // the tint program, and the lightning colour's first component rises above 0.
        tap();
        assertFalse(music().isPlaying());
        frames(2);
        int mark = mark();
        frames(1);
        assertTrue(drew(mark, TINT, texture("touch")));
        assertTrue(ShadowRecordingGLES20.uniform(program(LIGHTNING), "u_color_0")[0] > 0.0f);

        // An x offset of 0 and then 1, with a step of 0.25, moves the logo's x translation past -5
        // and then past +5.
        engine.onOffsetsChanged(0.0f, 0.0f, 0.25f, 0.0f, 0, 0);
        await(() -> ShadowRecordingGLES20.uniform(program(LOGO), "u_vec3_translation")[0] < -5.0f);
        engine.onOffsetsChanged(1.0f, 0.0f, 0.25f, 0.0f, 0, 0);
        await(() -> ShadowRecordingGLES20.uniform(program(LOGO), "u_vec3_translation")[0] > 5.0f);
    }
}

/*
 * Each stage builds its screen through a Robolectric controller and reads it through shadows,
 * adapters or the preference tree. Nothing is asserted, so the printed lines are the only result.
 * The wallpaper stage waits on the EGL swap counter while it moves the host clock on. It then
 * reads the draw calls, texture uploads and a shader uniform recorded by the GLES20 shadow.
 */
package ncaa.logolwp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import javax.microedition.khronos.egl.StandInEgl;

import twothumbz.ncaa.logolwptj.R;
import wallpaperhost.ShadowRecordingGLES20;

/**
 * Starts the program in its host, Robolectric, and prints what each screen shows: the launcher,
 * the wallpaper's settings, the school picker, then the wallpaper engine made visible for a few
 * frames. Not a test: README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {
    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(HowToActivity.class).create().get();
        System.out.println("Launcher toast: " + ShadowToast.getTextOfLatestToast());
        // Prints the action of the intent the launcher started.
        System.out.println("Launcher starts: " + shadowOf(launcher).getNextStartedActivity().getAction());

        WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        System.out.println("Settings:");
        printPreferences(settings.getPreferenceScreen(), "  ");

        SchoolPickerActivity picker = Robolectric.buildActivity(SchoolPickerActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        StringBuilder shown = new StringBuilder();
        // Disabled rows are section headers: each opens a new line as "\n  [header] ", and each
        // enabled row after it adds ", " and its text.
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            shown.append(adapter.isEnabled(i) ? ", " : "\n  [").append(((TextView) view).getText())
                    .append(adapter.isEnabled(i) ? "" : "] ");
        }
        // Drops the separator left before the first row under a header, so "[header] , bball"
        // prints as "[header] bball".
        System.out.println("School picker:" + shown.toString().replace("] , ", "] "));

        ServiceController<WallpaperService> controller = Robolectric.buildService(WallpaperService.class).create();
        Engine engine = controller.get().onCreateEngine();
        SurfaceView surface = new SurfaceView(controller.get());
        engine.onCreate(surface.getHolder());
        engine.onSurfaceCreated(surface.getHolder());
        // The surface is sized 480 by 800 before the engine turns visible, so the render thread
        // has a size to draw into.
        engine.onSurfaceChanged(surface.getHolder(), 0, 480, 800);
        engine.onVisibilityChanged(true);
        // Waits up to 10 seconds of real time for five buffer swaps.
        long end = System.currentTimeMillis() + 10000;
        while (StandInEgl.swaps.get() < 5 && System.currentTimeMillis() < end) {
            // SystemClock.sleep moves the host clock on 20 ms, the time frames follow, while
            // Thread.sleep gives the render thread real time to run.
            SystemClock.sleep(20);
            Thread.sleep(5);
        }
        System.out.println("Wallpaper: " + StandInEgl.swaps.get() + " frames, "
                + ShadowRecordingGLES20.draws().size() + " draw calls, "
                + ShadowRecordingGLES20.uploads().size() + " texture levels uploaded");
        // The school falls back to bball when none is saved. The tint is u_color_0 of the program
        // whose shader text contains "hsv.x * 6.0".
        System.out.println("  logo tint (school " + controller.get().getSharedPreferences("WallpaperPrefs",
                PrefsConstants.prefsMode).getString("pref_school", "bball") + "): "
                + java.util.Arrays.toString(ShadowRecordingGLES20.uniform(
                        ShadowRecordingGLES20.programWith("hsv.x * 6.0"), "u_color_0")));
        engine.onVisibilityChanged(false);
        controller.destroy();
    }

    /**
     * Recurses into each nested group and indents it two more spaces per level, so a category's
     * items print beneath it.
     */
    private static void printPreferences(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            System.out.println(indent + preference.getKey() + ": " + preference.getTitle());
            if (preference instanceof PreferenceGroup)
                printPreferences((PreferenceGroup) preference, indent + "  ");
        }
    }
}

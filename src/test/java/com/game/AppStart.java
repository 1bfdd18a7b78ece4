/*
 * Launches the app under Robolectric the way Android would and reports what results. The static
 * block points the game.server property at a newly started StubServer. start() then resolves the
 * launcher activity from the package manager's launch intent, builds it, and lets the main looper
 * and background threads run for about two seconds. It prints the application class, the activity
 * on top, the texts of any showing dialog and the messages logged for the game. Finally it saves
 * the screen, with any showing dialog drawn over it, to target/screen.png.
 */
package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the app with Robolectric as its host: the server stand-in, then the launcher activity
 * as Android starts it (the Application from the manifest first), and prints what the screen
 * shows. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static {
        // Runs once when the class loads, so the server address is already set when the test body
        // starts the app.
        try {
            System.setProperty("game.server", StubServer.start().url());
        } catch (Exception e) {
            // A static initializer cannot throw a checked exception, so a failure to open the
            // server socket is rethrown unchecked; the class then fails to load and the run
            // errors.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component is the launcher activity named in the manifest. Loading
        // that class and narrowing it to Activity lets this code follow whichever activity the
        // manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, as a real launch does.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Twenty rounds of a 100 ms real sleep plus 100 ms of looper time give background threads
        // about two seconds of wall-clock time, while posted and delayed main-thread work also
        // runs.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // If the launcher started another activity, that intent is reported as on top; otherwise
        // the launcher itself is.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Activity on top: " + (next != null ? next.getComponent().getClassName() : activity.getClass().getName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog showing:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // UnitySendMessage logs under UnityPlayer.TAG, so these log entries are the messages the
        // app sent to the game.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("To the game: " + item.msg);
        }
        // The path is relative to the working directory, so under Maven the image lands in the
        // module's target folder.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen(activity, dialog).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and prints the text of each TextView; isShown() skips views
     * hidden themselves or through an ancestor.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Draws the activity's decor view into a bitmap of the same size; NATIVE graphics mode makes
     * the pixels real. A decor that was never laid out has width or height 0, and createBitmap
     * then throws. A showing dialog goes over a black scrim of alpha 0x80 (128 of 255), centred: a
     * 1080×1920 decor and a 900×600 dialog give an offset of (90, 660).
     */
    private static Bitmap screen(Activity activity, Dialog dialog) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(0x80, 0, 0, 0));
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        return bitmap;
    }
}

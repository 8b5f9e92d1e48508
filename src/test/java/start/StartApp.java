package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import backend.LocalBackend;
import host.AppHost;

import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the local back end, then the app as Android does (the
 * Application named in the manifest, then the launcher activity, then each activity that one
 * starts and finishes for), prints the visible text of the screen it reaches and writes a PNG of it
 * at a phone's size (target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, 1080x1920
public class StartApp {

    /** Skipped while the app's Application and launcher are not yet in the build. */
    @BeforeClass
    public static void appBuilt() {
        AppHost.assumeBuilt("com.quatevio.doctors.common.ApplicationValues", "com.quatevio.doctors.app.MainActivity");
    }

    @Test
    public void start() throws Exception {
        LocalBackend backend = AppHost.startBackend();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity screen = follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            View decor = screen.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            visibleText(decor, text);
            System.out.println("Screen: " + screen.getClass().getName() + "\n" + text);
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/start-screen.png");
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    /** Starts the activity of the intent, and the next one while each finishes for another. */
    static Activity follow(Application app, Intent intent) throws Exception {
        Activity activity = null;
        for (int i = 0; intent != null && i < 10; i++) {
            if (intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(app.getPackageManager()));
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (!activity.isFinishing() || next == null) {
                break;
            }
            intent = next;
        }
        return activity;
    }

    static void visibleText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

/*
 * Hosts the pickers in the tests and supplies two helpers. newApp sets the static Volley and
 * database singletons to null by reflection, after stopping the old request queue. idleUntil pumps
 * the main looper while polling a condition. newApp must run before DatabaseHandler.setInstance,
 * since it clears the handler field that setInstance fills.
 */
package tk.zalmelix.pickers;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import tk.zalmelix.pickers.database.DatabaseHandler;
import tk.zalmelix.volley.classes.VolleyImageDownload;
import tk.zalmelix.volley.main.VolleySingleton;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's part in the tests: an AppCompat activity that hosts the pickers, and a fresh country
 * database for each test, as in a newly started app.
 */
public class HostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views inflated later get an AppCompat
        // theme; the NoActionBar variant adds no action bar.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    /**
     * Forgets the singletons of an earlier test, as a newly started app has none: their context
     * and the main looper messages they wait for are gone.
     */
    public static void newApp() throws Exception {
        // The old queue is stopped before it is forgotten, so its dispatcher threads don't keep
        // running into the next test.
        if (VolleySingleton.getRequestQueue() != null)
            VolleySingleton.getRequestQueue().stop();
        forget(VolleySingleton.class, "requestQueue");
        forget(VolleyImageDownload.class, "volleyImageDownload");
        forget(DatabaseHandler.class, "databaseHandler");
    }

    private static void forget(Class<?> singleton, String name) throws Exception {
        Field field = singleton.getDeclaredField(name);
        field.setAccessible(true);
        // A null target sets the static field; a renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        field.set(null, null);
    }

    /**
     * Runs the main looper, where Volley and AsyncTask deliver, until the condition holds or five
     * seconds have passed.
     */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // 250 rounds of 20 ms looper time add up to 5 s on the looper clock; the 20 ms sleep gives
        // real time to background threads such as network requests.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call())
                return true;
            Thread.sleep(20);
        }
        // Returns false after the last round; callers wrap it in assertTrue so a timeout fails the
        // test.
        return false;
    }
}

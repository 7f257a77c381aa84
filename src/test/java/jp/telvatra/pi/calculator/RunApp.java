/*
 * Launches MainActivity under Robolectric, idles the main looper every 5 ms and prints the shown
 * counts and Pi until 1000 points.
 */
package jp.telvatra.pi.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts MainActivity in Robolectric as the launcher would and prints its run; no test. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView hits = activity.findViewById(R.id.resultTextView1);
        TextView pi = activity.findViewById(R.id.resultTextView2);
        int printed = 0;
        while (printed < 1000) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            String shown = hits.getText().toString();
            int all = shown.isEmpty() ? 0 : Integer.parseInt(shown.split("/")[1]);
            // Prints the first nonzero count and then once for each new hundred. For example, with
            // printed 250 and all 312, 312/100 = 3 exceeds 250/100 = 2, so it prints.
            if (all > 0 && (printed == 0 || all / 100 > printed / 100)) {
                System.out.println(shown + "  " + pi.getText());
                printed = all;
            }
        }
    }
}

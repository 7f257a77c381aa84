/*
 * Drives MainActivity under Robolectric and checks it through its text, where resultTextView1
 * shows "hits/all" and resultTextView2 shows a Pi estimate. Each test idles the main looper
 * between short real sleeps so that posted updates run, then parses that text back into counts.
 */
package jp.telvatra.pi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a freshly launched activity.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /** Idles the main looper until the count of all points passes the check, within 30 s. */
    private int waitForPoints(IntPredicate done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            int all = count(1);
            if (done.test(all)) {
                return all;
            }
            // The sleep spaces out the checks so that real time passes toward the 30 s deadline.
            Thread.sleep(5);
        }
        throw new AssertionError("only " + text(R.id.resultTextView1).getText() + " points");
    }

    private int count(int part) {
        String s = text(R.id.resultTextView1).getText().toString();
        // Part 0 is hits and part 1 is all points, and empty text before the first update counts
        // as 0.
        return s.isEmpty() ? 0 : Integer.parseInt(s.split("/")[part]);
    }

    @Test
    public void launchRunsToThousandPointsAndEstimatesPi() throws Exception {
        waitForPoints(all -> all == 1000);
        int hits = count(0);
        assertEquals(String.format("Pi=%.5f", 4.0 * hits / 1000), text(R.id.resultTextView2).getText());
        // pi/4 * 1000 = 785 hits, with a standard deviation of 13: 8 of them either way.
        assertTrue(hits > 680 && hits < 890);

        // Waiting longer and idling again must leave the text unchanged, which shows that the run
        // stops at 1000.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hits + "/1000", text(R.id.resultTextView1).getText());
    }

    @Test
    public void restartStartsAgainFromZero() throws Exception {
        int before = waitForPoints(all -> all >= 100);
        activity.findViewById(R.id.restartButton).performClick();
        // After the click the count must drop below 20, then climb more than 10 past that while
        // staying under the pre-restart count.
        int after = waitForPoints(all -> all < 20);
        waitForPoints(all -> all > after + 10 && all < before);
    }

    @Test
    public void pauseStopsThePointsAndResumeGoesOn() throws Exception {
        waitForPoints(all -> all >= 5);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(R.id.resultTextView1).getText().toString();
        // The text must not change during 100 ms of pause.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, text(R.id.resultTextView1).getText().toString());

        int paused = count(1);
        controller.resume();
        assertTrue(waitForPoints(all -> all != paused) > paused);
    }
}

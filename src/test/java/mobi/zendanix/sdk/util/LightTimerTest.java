/*
 * Checks that a LightTimer that has made all its runs can be started again: two runs from
 * startTimer(10, 2), then startTimerDelay(10), give run counts 1, 2 and then 1, so the count
 * starts over.
 */
package mobi.zendanix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightTimerTest {

    @Test
    public void timerThatRanAllItsRunsStartsAgain() {
        final List<Integer> runs = new ArrayList<Integer>();
        LightTimer timer = new LightTimer() {
            @Override
            public void run(LightTimer timer) {
                runs.add(timer.getRunCount());
            }
        };
        timer.startTimer(10, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        timer.startTimerDelay(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The third entry of 1 shows the restart reset getRunCount instead of going on to 3.
        assertEquals(Arrays.asList(1, 2, 1), runs);
    }
}

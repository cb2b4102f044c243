/*
 * JUnit checks of PredictionModel against a short charging history. They cover the default rate
 * table, average rates ahead and behind, the choice of current rate, time to full, and the timing
 * that refresh() sets.
 */
package app.battery;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class PredictionModelTest {
    PredictionModel model;

    /** Charging from level 47 up to 50, the levels reached at 0, 100, 300 and 600 ms. */
    @Before
    public void setUp() {
        // The four rate arguments fill rates[0..3] in order. As the first test asserts, -1 keeps a
        // slot's default.
        model = new PredictionModel(-1, 0, 5000, -1);
        model.state = new BatteryState();
        model.state.index = 50;
        model.index = 47;
        model.step = -1;
        model.fallback = 2;
        model.history[48] = 100;
        model.history[49] = 300;
        model.history[50] = 600;
    }

    @Test
    public void onlyMinusOneSelectsTheDefaultRate() {
        // Slots given -1 keep their defaults of 864000 and 216000. The values 0 and 5000 are
        // stored as given.
        assertEquals(864000, model.rates[0], 0);
        assertEquals(0, model.rates[1], 0);
        assertEquals(5000, model.rates[2], 0);
        assertEquals(216000, model.rates[3], 0);
    }

    @Test
    public void averagesFillMissingStepsWithTheFallbackRate() {
        // three recorded gaps (300, 200, 100) and two fallback steps over a span of five
        assertEquals((600 + 2 * 5000) / 5.0, model.averageAhead(5), 1e-9);
        // 350 ms cover the 300 ms gap and a quarter of the 200 ms one
        assertEquals(350 / 1.25, model.averageBehind(350), 1e-9);
    }

    @Test
    public void medianModePicksTheMiddleEstimate() {
        // A five-minute window back. With mode as constructed, currentRate() returns this
        // long-term average, and with mode 0 it returns the fallback rate of 5000.
        double longTerm = model.averageBehind(300000.0);
        assertEquals(longTerm, model.currentRate(), 1e-9);
        model.mode = 0;
        assertEquals(5000, model.currentRate(), 0);
    }

    @Test
    public void chargingPredictsTheRemainingStepsUpToFull() {
        model.mode = 0;
        model.state.mode = 2;
        model.state.index = 80;
        // The asserted 21 steps at the fallback rate of 5000 are added to the 1000 ms at which
        // level 80 was reached.
        model.history[80] = 1000;
        assertEquals(1000 + 21 * 5000, model.predictTime());
        // State mode 3 gives no prediction, so the result is 0.
        model.state.mode = 3;
        assertEquals(0, model.predictTime());
    }

    @Test
    public void refreshIsNeverEarlierThanAMinuteAfterTheStart() {
        model.state.mode = 5;
        model.startTime = 10_000;
        // With startTime 10,000, refresh() sets lastTime and the new stage's time to 70,000, one
        // minute later. The stage level is 0, and stage takes the state's index of 50.
        model.refresh();
        assertEquals(70_000, model.lastTime);
        assertEquals(70_000, model.state.stage.time);
        assertEquals(0, model.state.stage.level);
        assertEquals(50, model.stage);
    }
}

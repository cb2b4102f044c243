/*
 * Estimates a future time by walking history from BatteryState's index by step and turning the
 * gaps between timestamps into a time-per-index rate. The mode field picks how currentRate forms
 * that rate, and rates[fallback] fills in wherever samples run short. predictTime multiplies the
 * rate by the indices left. refresh predicts, clamps, writes the result into the shared state's
 * stage, and then snapshots state through saveState.
 */
package app.battery;

public class PredictionModel {
    public BatteryState state;
    public static final int[] defaultDurations = {864000, 108000, 144000, 216000};
    public double[] rates;
    public long[] history;
    /**
     * Chooses the strategy in currentRate: above 100 it is a time span, 1 to 100 a sample count,
     * -1 the whole walked range, -3 the median, and anything else rates[fallback].
     */
    public int mode;
    public boolean active;
    public int phase;
    public int duration;
    public int fallback;
    public int stage;
    public int index;
    public int step;
    public long lastTime;
    public long startTime;
    public double estimate;
    public boolean ready;

    /**
     * State mode 2 multiplies the rate by 101 minus the index, mode 0 by the index itself, and
     * every other mode returns 0. While active, the index moves back by step and the base becomes
     * startTime. Example: mode 2, index 80, inactive, rate 1000 gives history[80] + 21000.
     */
    public final long predictTime() {
        long baseTime;
        double totalMills;
        switch (state.mode) {
            case 2:
                int index = state.index;
                baseTime = history[index];
                if (active) {
                    index -= step;
                    baseTime = startTime;
                }
                totalMills = (101 - index) * currentRate();
                return baseTime + ((long) totalMills);
            case 0:
                int index0 = state.index;
                baseTime = history[index0];
                if (active) {
                    index0 -= step;
                    baseTime = startTime;
                }
                totalMills = currentRate() * index0;
                break;
            default:
                return 0L;
        }

        return baseTime + ((long) totalMills);
    }

    /**
     * The -1 branch takes the span from history[index] to history[state.index], plus the running
     * span to startTime when active, and divides it by the index distance plus one for that
     * running span. It returns the fallback rate when that count is below one.
     */
    public final double currentRate() {
        double total;
        if (mode > 100) {
            return averageBehind(mode);
        }
        if (mode > 0) {
            return averageAhead(mode);
        }
        if (mode == -1) {
            double begin = 0.0D;
            double activeTime = 0.0D;
            if (active) {
                begin = 1.0D;
                activeTime = startTime - history[state.index];
            }
            double duration = history[state.index] - history[index];
            double end = index - state.index;
            total = begin + end;
            if (total < 1.0D) {
                return rates[fallback];
            }
            return (activeTime + duration) / total;
        }
        if (mode != -3) {
            return rates[fallback];
        }
        double longTerm = averageBehind(300000.0);
        double earlyTerm = averageAhead(5.0);
        double guess = rates[fallback];
        // picks the median of the three estimates
        if (longTerm >= earlyTerm && earlyTerm >= guess || guess >= earlyTerm && earlyTerm >= longTerm) {
            total = earlyTerm;
        } else if ((!(earlyTerm >= longTerm) || !(longTerm >= guess)) && (!(guess >= longTerm) || !(longTerm >= earlyTerm))) {
            total = guess;
        } else {
            total = longTerm;
        }

        return total;
    }

    /**
     * Keeps the prediction at least 60000 after startTime, so a 0 from an unhandled mode still
     * yields a time past the start.
     */
    public final void refresh() {
        lastTime = predictTime();
        if (this.lastTime < startTime + 60000L) {
            lastTime = startTime + 60000L;
        }
        state.stage.setTime(lastTime);
        saveState();
    }

    /**
     * Any argument equal to -1 marks a missing stored average and is replaced by the matching
     * defaultDurations entry. mode starts at -3, the median strategy.
     */
    public PredictionModel(float f1, float f2, float f3, float f4) {
        history = new long[101];
        phase = -1;
        mode = -3;
        rates = new double[4];
        rates[0] = (f1 == -1) ? PredictionModel.defaultDurations[0] : f1;
        rates[1] = (f2 == -1) ? PredictionModel.defaultDurations[1] : f2;
        rates[2] = (f3 == -1) ? PredictionModel.defaultDurations[2] : f3;
        rates[3] = (f4 == -1) ? PredictionModel.defaultDurations[3] : f4;
    }

    /**
     * Averages up to span gaps, stopping at index. While active, the first gap is the running span
     * from history[state.index] to startTime. Missing samples are padded with rates[fallback].
     * Example: span 5, gaps 100, 200 and 300, fallback 400 gives (600 + 800) / 5 = 280.
     */
    public final double averageAhead(double span) {
        double gap = 0.0D;
        int cursor = state.index;
        if (active) {
            cursor -= step;
        }

        int position = cursor;
        double gapTotal = 0.0;
        if (cursor != index && !(span < 1.0D)) {
            double remaining = span;
            while (position != index && remaining > 0.0D) {
                if (position != cursor || !active) {
                    if (position + step <= 100 && position + step >= 0) {
                        gap = history[position] - history[position + step];
                    } else {
                        gap = (startTime - history[state.index]);
                    }
                } else {
                    gap = (startTime - history[state.index]);
                }
                gapTotal += gap;
                remaining -= 1.0D;
                position += step;
            }
            if (remaining > 0.0D) {
                gapTotal += remaining * rates[fallback];
            }

            return gapTotal / span;
        } else {
            return rates[fallback];
        }
    }

    /**
     * Counts how many gaps fit into maxTime, taking a fraction of the gap that overflows. Time
     * left after reaching index is converted at the fallback rate, and the result is maxTime
     * divided by that count. Example: 1000 with gaps 300, 400 and 500 gives 2.6 gaps, so about
     * 384.6.
     */
    public final double averageBehind(double maxTime) {
        double accumulator = 0.0D;
        int location  = state.index;
        double unaccounted = maxTime;
        if (active) {
            location -= step;
        }
        int start = location;

        while (location != index) {
            if (location < 0) {
                location = 0;
            }
            if (location > 100){
                location = 100;
            }

            double gap;
            if (location != start || !active) {
                if (location + step <= 100 && location + step >= 0) {
                    gap = history[location] - history[location + step];
                } else {
                    gap = (startTime - history[state.index]);
                }
            } else {
                gap = (startTime - history[state.index]);
            }

            if (gap > unaccounted) {
                accumulator += (unaccounted / gap);
                unaccounted = 0.0D;
                break;
            }

            accumulator += 1.0;
            unaccounted -= gap;
            location += step;
        }

        if (unaccounted > 0.0D) {
            accumulator += unaccounted / rates[fallback];
        }
        return maxTime / accumulator;
    }

    /**
     * Copies the state's index, mode and count into stage, phase and duration, and stores the rate
     * currentRate gives now in estimate.
     */
    public final void saveState() {
        stage = state.index;
        phase = state.mode;
        duration = state.count;
        estimate = currentRate();
    }
}

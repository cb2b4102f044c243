package app.battery;

public class BatteryState {
    public static class Cycle {
        public int start;
        public int end;
        public int total;
    }

    public class Stage {
        public int level;
        public long time;
        public Cycle cycle = new Cycle();

        public void setTime(long t) {
            time = t;
            // Reads the mode of the enclosing BatteryState, so a Stage only exists inside one
            // BatteryState instance. Mode 5 gives level 0, mode 2 gives level 2, and every other
            // mode gives level 1.
            if (mode == 5) {
                level = 0;
            } else if (mode == 2) {
                level = 2;
            } else {
                level = 1;
            }
        }
    }

    public Stage stage = new Stage();
    public int index;
    public int mode;
    public int duration;
    public int count;
    public int phase;
    public long timestamp;
    public int state;
}

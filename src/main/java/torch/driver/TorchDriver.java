package torch.driver;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

/**
 * Switches the flash of one camera through CameraManager's torch mode; active tells whether it was
 * last switched on.
 */
public class TorchDriver {
    public final CameraManager cameraManager;
    public final String cameraId;
    public boolean active;

    public TorchDriver(CameraManager cameraManager, String cameraId) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
    }

    public void setTorchOn(boolean on) throws CameraAccessException {
        cameraManager.setTorchMode(cameraId, on);
        // Changes only after setTorchMode returns, so a CameraAccessException leaves active as it
        // was.
        active = on;
    }
}

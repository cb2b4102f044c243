package torch;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import torch.driver.TorchDriver;

/**
 * The app's one torch: driver holds the lit flash, and is null while the torch is off.
 */
public class TorchManager {
    public static TorchManager instance;
    public TorchDriver driver;

    public static TorchManager getInstance(Context context, boolean create) {
        // With create false, no instance is made, and null is returned until one exists.
        if (instance == null && create) instance = new TorchManager();
        return instance;
    }

    /**
     * Lights the flash of the first camera that has one and holds its driver.
     */
    public void applyTorch(Context context) throws CameraAccessException {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Cameras are tried in the list's order. If none has a flash, nothing lights and driver is
        // left unchanged.
        for (String id : cameraManager.getCameraIdList()) {
            if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                TorchDriver torchDriver = new TorchDriver(cameraManager, id);
                torchDriver.setTorchOn(true);
                // Set only after the torch has turned on, so a throw keeps the previous driver.
                driver = torchDriver;
                return;
            }
        }
    }
}

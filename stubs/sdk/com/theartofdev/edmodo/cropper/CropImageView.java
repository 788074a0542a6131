// Stand-in for Android-Image-Cropper's CropImageView, written from the app's use: only the
// Guidelines enum is referenced (passed to CropImage's builder). No view is provided.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}

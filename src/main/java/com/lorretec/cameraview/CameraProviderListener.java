/*
 * Runnable attached to the camera-provider future: once the future completes, it takes the
 * ProcessCameraProvider, stores it on the CameraxView and asks that view to bind its use cases to
 * the lifecycle owner. It runs on the executor it was registered with, which
 * CameraxView.startCamera sets to the main executor.
 */
package com.lorretec.cameraview;

import com.google.common.util.concurrent.ListenableFuture;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

public final class CameraProviderListener implements Runnable {
    public final ListenableFuture future;
    public final CameraxView cameraView;
    public final LifecycleOwner lifecycleOwner;

    @Override
    public final void run() {
        try {
            // The future is complete when listeners run, so get() does not block; a failed
            // future's exception is rethrown unchanged.
            ProcessCameraProvider cameraProvider = (ProcessCameraProvider) this.future.get();
            CameraxView.setCameraProvider(this.cameraView, cameraProvider);
            CameraxView.onCameraProviderReady(this.cameraView, this.lifecycleOwner);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public CameraProviderListener(ListenableFuture future, CameraxView cameraView, LifecycleOwner lifecycleOwner) {
        this.future = future;
        this.cameraView = cameraView;
        this.lifecycleOwner = lifecycleOwner;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the checked exception escape undeclared; this never returns
        // normally.
        throw (T) thrown;
    }
}

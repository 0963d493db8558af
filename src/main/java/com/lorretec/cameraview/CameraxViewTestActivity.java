/*
 * Test screen for CameraxView. It selects lens 1 (back), requests permissions and starts the
 * camera only when they are granted. The capture button takes a picture, and the view is released
 * on destroy.
 */
package com.lorretec.cameraview;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.app.activity.BaseActivity;

import java.util.List;

import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionRequester;

public final class CameraxViewTestActivity extends BaseActivity {
    public CameraxView cameraXView;
    public Button captureButton;

    public final CameraxView getCameraView() {
        return this.cameraXView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        // The content is set first so the findViewById calls below can find these views.
        this.setContentView(R.layout.activity_camerax_view_test);
        super.onCreateContent(savedInstanceState);
        this.cameraXView = (CameraxView) this.findViewById(R.id.camera_x_view);
        if (this.cameraXView != null) {
            CameraxView view = this.cameraXView;
            // Set before startCamera so the bind selects this lens.
            view.setLensFacing(1);
        }

        PermissionRequester requester = PermissionRequester.getInstance();
        requester.requestPermissions((PermissionCallback) (new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                CameraxView view = getCameraView();
                if (view != null) {
                    // The activity is the lifecycle owner, so the bound use cases follow its
                    // lifecycle.
                    view.startCamera(CameraxViewTestActivity.this);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissions) {
            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        }), true);
        this.captureButton = (Button) this.findViewById(R.id.bt_capture);
        if (this.captureButton != null) {
            Button button = this.captureButton;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View it) {
                    CameraxView view = getCameraView();
                    if (view != null) {
                        // Does nothing until the camera has been bound.
                        view.takePicture();
                    }

                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cameraXView != null) {
            CameraxView view = this.cameraXView;
            // Clears the analyzer and stops the executor; the destroyed lifecycle unbinds the use
            // cases.
            view.release();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}

/*
 * A ConstraintLayout hosting a CameraX PreviewView that drives preview, still capture and frame
 * analysis. startCamera requests the process camera provider; when it resolves,
 * CameraProviderListener stores it and calls bindUseCases, which picks aspect ratio and rotation
 * from the display, builds the three use cases and binds them to the lifecycle owner. takePicture
 * saves a JPEG to a timestamped file, and FrameAnalyzer decodes each analysis frame to a Bitmap
 * for the callback. One single-thread executor from initView runs capture callbacks and analysis
 * until release shuts it down.
 */
package com.lorretec.cameraview;

import kotlin.Unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.image2.ImageLoadCallback;

import com.app.util.FileUtil;
import com.app.util.MLog;

import com.google.common.util.concurrent.ListenableFuture;
import androidx.core.content.ContextCompat;
import convert.ImageConverter;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class CameraxView extends ConstraintLayout {
	public static final Companion Companion = new Companion(null);
	public Camera camera;
	public ProcessCameraProvider cameraProvider;
	public ImageAnalysis imageAnalysis;
	public ImageCapture imageCapture;
	public Preview preview;
	public PreviewView previewView;
	public ExecutorService executor;
	/**
	 * Set only after bindToLifecycle succeeds; startCamera then returns early, so later calls do
	 * nothing.
	 */
	public boolean bound;
	/**
	 * Passed to CameraSelector.requireLensFacing, where 0 is the front lens and 1 the back;
	 * capture treats 0 as front. Takes effect at the next bindUseCases.
	 */
	public int lensFacing;
	public boolean mirrorFront;
	/**
	 * Copied into the FrameAnalyzer at bind time, so setting it after binding does not reach the
	 * running analyzer.
	 */
	public ImageLoadCallback callback;

	public final int getLensFacing() {
		return lensFacing;
	}

	public final boolean getMirrorFront() {
		return mirrorFront;
	}

	public final void setMirrorFront(boolean f) {
		mirrorFront = f;
	}

	public final void setLensFacing(int f) {
		lensFacing = f;
	}


	public final ImageLoadCallback getCallback() {
		return callback;
	}

	public final void setCallback(ImageLoadCallback callback) {
		this.callback = callback;
	}

	public CameraxView(@NonNull Context context) {
		super(context);
		this.initView(context);
	}

	/**
	 * Every constructor calls this; it inflates the layout into this view (attachToRoot true) and
	 * creates the only executor, so a released view cannot analyse or capture again.
	 */
	public final void initView(Context context) {
		executor = Executors.newSingleThreadExecutor();
		View rootView = LayoutInflater.from(context).inflate(R.layout.layout_camerax_view, this, true);
		previewView = rootView.findViewById(R.id.preview_view);
	}

	/**
	 * Does nothing until a bind has created imageCapture. Checked errors such as an IOException
	 * from createNewFile are rethrown unchecked.
	 */
	public final void takePicture() {
		try {
			ImageCapture imageCapture = this.imageCapture;
			if (imageCapture != null) {
				File file = new File(FileUtil.getFilePath());
				Companion companion = Companion;
				// Name is image_<millis>.jpg, so two captures in the same millisecond share a
				// file.
				final File photoFile = Companion.createImageFile(companion, file, ".jpg");
				boolean exists = photoFile.exists();
				if (!exists) {
					photoFile.createNewFile();
					photoFile.setWritable(true);
				}
				Log.e("CameraxView", photoFile.getAbsolutePath()+" "+photoFile.canWrite());

				ImageCapture.Metadata metadata = new ImageCapture.Metadata();
				// Front lens (0) output is marked horizontally reversed.
				metadata.setReversedHorizontal(this.lensFacing == 0);
				ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build();
				Intrinsics.checkNotNullExpressionValue(options, "ImageCapture.OutputFileO\u2026                 .build()");
				ExecutorService executor = this.executor;
				if (executor != null) {
					// PhotoSaveCallback runs on the analysis executor, not the main thread.
					imageCapture.takePicture(options, executor, (ImageCapture.OnImageSavedCallback) (new PhotoSaveCallback(imageCapture, options, photoFile, file, this)));
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Stops frame delivery and shuts down the executor; the use cases stay bound until the
	 * lifecycle owner ends them.
	 */
	public final void release() {
		if (this.imageAnalysis != null) {
			ImageAnalysis analysis = this.imageAnalysis;
			if (analysis != null) {
				analysis.clearAnalyzer();
			}
		}
		ExecutorService executor = this.executor;
		if (executor != null) {
			executor.shutdown();
		}
	}

	/**
	 * A null owner is ignored. The provider arrives asynchronously, so two calls before the first
	 * bind finishes each register a listener, and each listener binds.
	 */
	public final void startCamera(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
		if (this.bound) {
			return;
		}
		if (lifecycleOwner != null) {
			ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this.getContext());
			Intrinsics.checkNotNullExpressionValue(future, "ProcessCameraProvider.getInstance(context)");

			CameraProviderListener cameraProviderListener = new CameraProviderListener(future, this, lifecycleOwner);
			future.addListener((Runnable) cameraProviderListener, ContextCompat.getMainExecutor(this.getContext()));
		}
	}

	// 0 when the ratio is closer to 4:3, 1 when closer to 16:9
	public final int aspectRatio(int width, int height) {
		// 1080x1920 gives 1.777…, which is 0.444 from 4:3 and 0 from 16:9, so it returns 1;
		// 480x640 gives 1.333 and returns 0. Ties go to 0. These values match CameraX's RATIO_4_3
		// and RATIO_16_9.
		double ratio = (double) Math.max(width, height) / Math.min(width, height);
		double diff43 = Math.abs(ratio - 1.3333333333333333);
		double diff169 = Math.abs(ratio - 1.7777777777777777);
		return diff43 <= diff169 ? 0 : 1;
	}

	public final void bindUseCases(@NonNull androidx.lifecycle.LifecycleOwner lifecycleOwner) {
		// Falls back to 4:3 when the view has no display yet.
		int aspectRatio = this.aspectRatio(480, 640);

		FrameLayout view = this.previewView;

		if (view == null) {
			Intrinsics.throwUninitializedPropertyAccessException("previewView");
		}

		// getDisplay is null until the view is attached to a window.
		if (view.getDisplay() != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			view = this.previewView;
			if (view == null) {
				Intrinsics.throwUninitializedPropertyAccessException("previewView");
			}

			view.getDisplay().getRealMetrics(metrics);
			Log.d("CameraxView", "Screen metrics: " + metrics.widthPixels + " x " + metrics.heightPixels);
			aspectRatio = this.aspectRatio(metrics.widthPixels, metrics.heightPixels);
		}

		Log.d("CameraxView", "Preview aspect ratio: " + aspectRatio);
		view = this.previewView;

		if (view == null) {
			Intrinsics.throwUninitializedPropertyAccessException("previewView");
		}

		// Rotation 0 is used while detached.
		int rotation = 0;
		Display display = view.getDisplay();

		if (display != null) {
			rotation = display.getRotation();
		}
		Log.d("CameraxView", "rotation=" + rotation);
		ProcessCameraProvider provider = this.cameraProvider;
		// Nothing is bound until CameraProviderListener has stored the provider.
		if (provider != null) {

			CameraSelector cameraSelector = (new CameraSelector.Builder()).requireLensFacing(this.lensFacing).build();
			Intrinsics.checkNotNullExpressionValue(cameraSelector, "Builder().requireLensFacing(lensFacing).build()");

			this.preview = (new Preview.Builder()).setTargetAspectRatio(aspectRatio).setTargetRotation(rotation).build();

			// Capture mode 1 is CameraX's minimize-latency mode.
			ImageCapture.Builder builder = new ImageCapture.Builder().setCaptureMode(1).setTargetAspectRatio(aspectRatio);
			// For the front lens, target rotation is fixed at 2 (ROTATION_180) instead of
			// following the display.
			this.imageCapture = builder.setTargetRotation(this.lensFacing == 0 ? 2 : rotation).build();
			FrameAnalyzer frameAnalyzer = new FrameAnalyzer(NoOpDoubleConsumer.INSTANCE);
			frameAnalyzer.setCallback(callback);

			// With the default keep-latest strategy, frames arriving while one is analysed are
			// dropped.
			ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().setTargetAspectRatio(aspectRatio).setTargetRotation(rotation).build();
			ExecutorService executor = this.executor;
			Intrinsics.checkNotNull(executor);
			imageAnalysis.setAnalyzer(executor, frameAnalyzer);
			Unit unit = Unit.INSTANCE;
			this.imageAnalysis = imageAnalysis;
			// The provider is process-wide, so this unbinds use cases bound by any other view as
			// well.
			provider.unbindAll();

			try {
				// On failure, such as no camera with the requested lens, the error is only logged
				// and bound stays false, so startCamera can retry.
				this.camera = provider.bindToLifecycle(lifecycleOwner, cameraSelector, this.preview, this.imageCapture, this.imageAnalysis);
				if (this.preview != null) {
					Preview preview = this.preview;

					if (preview != null) {
						PreviewView previewView = this.previewView;
						if(previewView==null){
							Intrinsics.throwUninitializedPropertyAccessException("previewView");
						}
						// Attached after binding, so preview frames render into previewView.
						preview.setSurfaceProvider(previewView.getSurfaceProvider());
					}

				}

				this.bound = true;
			} catch (Exception e) {
				Log.e("CameraxView", "Use case binding failed", e);
				MLog.e("cameraxview",e.getMessage());
			}
		}
	}

	public CameraxView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public CameraxView(@NonNull Context context, @Nullable AttributeSet attrs, int defAstyle) {
		super(context, attrs, defAstyle);
		this.initView(context);
	}


	public static final void setCameraProvider(CameraxView view, ProcessCameraProvider provider) {

		view.cameraProvider = provider;
	}

	/**
	 * Called from CameraProviderListener on the main thread.
	 */
	public static final void onCameraProviderReady(CameraxView view, androidx.lifecycle.LifecycleOwner owner) {

		view.bindUseCases(owner);
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

    /**
     * Runs on the view's executor, decoding each analysis frame to a Bitmap and handing it to the
     * callback.
     */
    public static final class FrameAnalyzer implements ImageAnalysis.Analyzer {
        public ImageLoadCallback callback;

        public  FrameAnalyzer(Function1<? super Double, Unit> listener) {
            super();
            ArrayList list = new ArrayList();

            if (listener != null) {
                list.add(listener);
            }

            Unit unit = Unit.INSTANCE;
        }

        @Override
        public void analyze(ImageProxy image) {
            Intrinsics.checkNotNullParameter(image, "image");

            try {
                byte[] imageData = ImageConverter.toByteArray(image);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                Intrinsics.checkNotNull(imageData);
                // decodeByteArray returns null for bytes it cannot decode, so such frames give no
                // callback.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

                if (bitmap != null) {
                     this.deliverBitmap(bitmap);
                }
            } catch (Exception e) {
                // frames that cannot be decoded are skipped
            }


            // Placed after the catch so a failed decode still releases the frame; CameraX sends no
            // new frame until the current one is closed.
            image.close();
        }

        public final void setCallback(ImageLoadCallback callback) {
            this.callback = callback;
        }

        /**
         * Runs on the analysis thread, so the callback must do its own hand-off to the UI thread.
         */
        public void deliverBitmap(Bitmap bitmap) {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            if(this.callback!=null){
                callback.onBitmapReady(bitmap);
            }
            MLog.d("cameraview","bitmap:"+bitmap);
        }
    }

    public static final class Companion {

        public Companion() {
        }

        public static final File createImageFile(Companion companion, File directory, String suffix) {
            return companion.newImageFile(directory, suffix);
        }

        public final File newImageFile(File directory, String suffix) {
            String fileName = "image_" + System.currentTimeMillis() + suffix;
            return new File(directory, fileName);
        }

        /**
         * Used by the static Companion field initializer.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

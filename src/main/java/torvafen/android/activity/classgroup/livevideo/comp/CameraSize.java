/*
 * Opens a camera on a newly started Looper thread so that its supported preview sizes can be read,
 * then releases the camera and quits that looper. getPreviewSizes blocks on a semaphore until the
 * worker thread has tried to open the camera. The worker releases the permit whether opening
 * worked or threw, then enters Looper.loop. The calling thread then reads the parameters through
 * the shared mCamera field and clears mCamera and mLooper, and quitting the looper ends the
 * worker. Result and ResolutionResult are holders: one pairs a camera id with a size list, the
 * other pairs an index with a ResolutionMapping.
 */
package torvafen.android.activity.classgroup.livevideo.comp;

import android.hardware.Camera;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Semaphore;

//摄像机预览分辨率
public class CameraSize {

	// ==========================================================
	// Classes
	// ==========================================================

	public static final class Result {
		public List<Camera.Size> sizes;
		/**
		 * Defaults to the front-facing id, which the single-argument constructor keeps.
		 */
		public int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

		public Result(int cameraId, List<Camera.Size> sizes) {
			this.cameraId = cameraId;
			this.sizes = sizes;
		}

		public Result(List<Camera.Size> sizes) {
			this.sizes = sizes;
		}
	}

	public static final class ResolutionResult {
		public ResolutionMapping mapping;
		public int index;

		public ResolutionResult(int index, ResolutionMapping mapping) {
			this.index = index;
			this.mapping = mapping;
		}
	}

	// ==========================================================
	// Members
	// ==========================================================

	private Thread mLooperThread;
	Looper mLooper;
	Camera mCamera;

	/**
	 * 在独立的 Looper 线程中打开指定摄像头，读取其支持的预览分辨率列表后释放摄像头。
	 *
	 * @param cameraId 摄像机 id
	 * @return 支持的预览分辨率列表，摄像头未能打开时为 null
	 */
	@SuppressWarnings({"deprecation", "SameParameterValue"})
	public final List<Camera.Size> getPreviewSizes(final int cameraId) {
		// Starts with zero permits, so acquireUninterruptibly below waits until the worker has
		// finished its open attempt.
		final Semaphore semaphore = new Semaphore(0);

		// A one-element array lets the anonymous Runnable record the open failure, because
		// captured locals must be final.
		final RuntimeException[] errors = new RuntimeException[1];

		mLooperThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// prepare must run before myLooper, or myLooper returns null; the looper is stored
				// so the calling thread can quit it later.
				Looper.prepare();
				mLooper = Looper.myLooper();
				try {
					mCamera = Camera.open(cameraId);
				} catch (final RuntimeException exception) {
					errors[0] = exception;
				} finally {
					// Released in finally so the caller wakes even when Camera.open throws;
					// otherwise the acquire would block forever.
					semaphore.release();
					// loop() keeps this thread processing messages until the looper is quit.
					Looper.loop();
				}
			}
		});


		mLooperThread.start();

        /*
        * 未抛错并且mCamera不为空,才返回列表
        * */

		semaphore.acquireUninterruptibly();

		// Stays null when the open failed, so a failed open returns null instead of a list.
		List<Camera.Size> retList = null;

		if (mCamera != null) {

			Camera.Parameters parameters = mCamera.getParameters();
			List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();

			retList = supportedSizes;


            /*
            * 释放
            * */


			if (mCamera != null) {
				try {
					// Failures from reconnect are swallowed so the release steps after it still
					// run.
					mCamera.reconnect();
				} catch (final Exception exception) {
					// ignore
				}

				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}

		}
		if (mLooper != null) {
			// Quitting makes Looper.loop return on the worker, which lets that thread end.
			mLooper.quit();
			mLooper = null;
		}
		return retList;
	}


}

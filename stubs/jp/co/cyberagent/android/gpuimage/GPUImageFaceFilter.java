// Stand-in for the beauty (face smoothing) filter bundled with the live-push SDK (not served).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFaceFilter extends GPUImageFilter {
}

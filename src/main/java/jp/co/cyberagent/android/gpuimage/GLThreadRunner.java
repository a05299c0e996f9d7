package jp.co.cyberagent.android.gpuimage;

/**
 * Opens GPUImage's package-private GL-thread queue to the app's own GPUImageView: the task runs on
 * the GL thread right after the next frame is drawn.
 */
public class GLThreadRunner {
    /**
     * Declared in GPUImage's own package so it can reach the package-private runOnGLThread.
     */
    public static void runOnGLThread(GPUImage gpuImage, Runnable task) {
        gpuImage.runOnGLThread(task);
    }
}

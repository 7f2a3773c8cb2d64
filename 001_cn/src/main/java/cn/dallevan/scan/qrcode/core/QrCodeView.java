/*
 * Runs a scan loop on the old Camera API built from one-shot preview callbacks. startScan opens
 * the camera and asks for a frame, and onPreviewFrame passes that frame to a background decode
 * thread. The reply posted to the main thread either asks for the next frame or stops scanning and
 * hands over the code. The preview starts once the camera is open and the surface exists,
 * whichever happens second, and the scanning and decoding flags keep one frame in decode and drop
 * replies that arrive after stopScan.
 */
package cn.dallevan.scan.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Camera preview with a scan frame and a hint text. While scanning, it takes one preview frame at
 * a time, decodes the part inside the frame as a QR code on a background thread, and reports the
 * first code it reads through the ResultCallback on the main thread. Scanning then stops until
 * startScan is called again. A camera that cannot be opened is reported through the
 * OnErrorListener.
 */
public class QrCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Any other scanMode counts as landscape: no preview rotation, and no swap of the view's sides
     * in cropRect.
     */
    private static final int SCAN_MODE_PORTRAIT = 1;

    private final SurfaceView preview;
    private final TextView textView;
    private final Paint framePaint = new Paint();
    private final Rect frameRect = new Rect();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every decode; the decoding flag keeps it to one frame at a time on the decode
     * thread.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Camera camera;
    /**
     * Set between surfaceCreated and surfaceDestroyed; startScan starts the preview only while it
     * is set, and otherwise surfaceCreated does it.
     */
    private boolean surfaceReady;
    private boolean scanning;
    /**
     * True from handing a frame to the decode thread until its reply runs on the main thread;
     * frames arriving meanwhile are ignored.
     */
    private boolean decoding;
    /**
     * Scan frame size in view pixels; while either side is 0 the whole picture is decoded and the
     * drawn frame is empty.
     */
    private int frameWidth;
    private int frameHeight;
    private int scanMode = SCAN_MODE_PORTRAIT;
    private ResultCallback resultCallback;
    private OnErrorListener onErrorListener;

    public QrCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // 48 dp above the bottom edge, converted to pixels, e.g. 144 at a density of 3.
        textParams.bottomMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(textView, textParams);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        setWillNotDraw(false);
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setScanFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
        invalidate();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * 0 for a landscape screen, 1 for portrait; the preview is turned to match.
     */
    public void setScanMode(int mode) {
        this.scanMode = mode;
        // An open camera is turned at once; otherwise startScan applies the orientation when it
        // opens one.
        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation());
        }
    }

    public void startScan() {
        // The decode thread outlives stopScan; only destroy quits it.
        if (decodeThread == null) {
            decodeThread = new HandlerThread("qrcode-decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
        scanning = true;
        // After a result the camera is still open and previewing, so resuming needs only a new
        // frame request.
        if (camera != null) {
            requestFrame();
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null on a device with no back-facing camera; throwing sends that
            // case down the same error path.
            if (camera == null) {
                throw new RuntimeException("no back-facing camera");
            }
            camera.setDisplayOrientation(displayOrientation());
            requestFrame();
            if (surfaceReady) {
                startPreview();
            }
        } catch (Exception e) {
            // Releases the partly set-up camera before the listener hears of the failure.
            stopScan();
            if (onErrorListener != null) {
                onErrorListener.onCameraError(e);
            }
        }
    }

    /**
     * Releases the camera; a frame being decoded is dropped.
     */
    public void stopScan() {
        scanning = false;
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void destroy() {
        stopScan();
        if (decodeThread != null) {
            // quit drops decode tasks not yet started; a running one still posts its reply, which
            // the cleared scanning flag turns into a no-op.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        if (!scanning || decoding || decodeHandler == null || data == null) {
            return;
        }
        // The frame bytes are laid out at the current preview size, so the size is read for each
        // frame.
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Computed here on the main thread because it reads the view's size, then handed to the
        // task.
        final Rect crop = cropRect(width, height);
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height, crop);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared even when scanning has stopped, so a later startScan can take
                        // frames again.
                        decoding = false;
                        if (!scanning) {
                            return;
                        }
                        if (result == null) {
                            // No code in this frame: one more one-shot request keeps a single
                            // frame coming at a time.
                            requestFrame();
                        } else {
                            // Cleared before the callback, so a callback that calls startScan
                            // turns scanning back on.
                            scanning = false;
                            if (resultCallback != null) {
                                resultCallback.onResultCallback(result);
                            }
                        }
                    }
                });
            }
        });
    }

    private Result decode(byte[] data, int width, int height, Rect crop) {
        try {
            // Reads only the luminance plane of the YUV frame inside the crop; false means no
            // horizontal mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * The scan frame in camera picture pixels. The picture fills the view and is landscape, so
     * in portrait mode the view's sides are swapped. Before layout the whole picture is used.
     */
    private Rect cropRect(int width, int height) {
        boolean portrait = scanMode == SCAN_MODE_PORTRAIT;
        int viewWidth = portrait ? getHeight() : getWidth();
        int viewHeight = portrait ? getWidth() : getHeight();
        if (viewWidth <= 0 || viewHeight <= 0 || frameWidth <= 0 || frameHeight <= 0) {
            return new Rect(0, 0, width, height);
        }
        // Example: a 1920x1080 picture in a portrait view of 1080x1920 with a 600x600 frame takes
        // view sides 1920 and 1080, giving a 600x600 crop at left 660, top 240. Multiplying before
        // dividing keeps integer precision, and min caps a frame larger than the view.
        int cropWidth = Math.min(width, (portrait ? frameHeight : frameWidth) * width / viewWidth);
        int cropHeight = Math.min(height, (portrait ? frameWidth : frameHeight) * height / viewHeight);
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    private void requestFrame() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 90 turns the landscape camera picture upright on a portrait screen.
     */
    private int displayOrientation() {
        return scanMode == SCAN_MODE_PORTRAIT ? 90 : 0;
    }

    private void startPreview() throws IOException {
        camera.setPreviewDisplay(preview.getHolder());
        camera.startPreview();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = (getWidth() - frameWidth) / 2;
        int top = (getHeight() - frameHeight) / 2;
        frameRect.set(left, top, left + frameWidth, top + frameHeight);
        canvas.drawRect(frameRect, framePaint);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A camera opened before the surface existed has been waiting for this to start its
        // preview.
        surfaceReady = true;
        if (camera != null) {
            try {
                startPreview();
            } catch (IOException e) {
                stopScan();
                if (onErrorListener != null) {
                    onErrorListener.onCameraError(e);
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; only the preview stops while there is no surface, and
        // surfaceCreated starts it again.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public interface ResultCallback {
        void onResultCallback(Result result);
    }

    public interface OnErrorListener {
        void onCameraError(Exception e);
    }
}

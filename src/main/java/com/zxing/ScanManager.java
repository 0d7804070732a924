/*
 * Turns the back camera's preview into a barcode scanner that follows the host Activity's
 * lifecycle: onResume opens the camera once the SurfaceView's surface exists, and onPause or
 * onDestroy releases it. Frames are requested one at a time with a one-shot callback. Each frame's
 * luminance is rotated to the display orientation, cropped to the on-screen scan frame and decoded
 * on a single background thread. A miss requests the next frame on the main thread. A hit clears
 * isScanning, stops the preview and reports to the listener on the main thread, and scanning only
 * resumes through reScan. The volatile isScanning flag is the gate shared by the main thread and
 * the decode thread.
 */
package com.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相机扫码。
 * 预览显示在 SurfaceView 上，取每一帧亮度数据中与扫描框（scanCropView 在 scanContainer 中的位置）
 * 对应的区域，用 zxing 的 MultiFormatReader 在后台线程识别；识别到后停止预览，在主线程回调
 * ScanListener.scanResult，reScan 重新开始。扫描线在扫描框内上下移动。
 */
public class ScanManager implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ScanManager";

    /** 一维条码 */
    private static final int BARCODE_MODE = 0X100;

    /** 二维码 */
    private static final int QRCODE_MODE = 0X200;

    /** 预览尺寸上限，过大的帧识别慢 */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    /**
     * Lower bound for usable preview sizes. choosePreviewSize skips sizes outside [MIN, MAX]
     * pixels, and if none fit, the camera keeps its default size.
     */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;

    /**
     * Pause between focus cycles when only FOCUS_MODE_AUTO is offered. Each finished cycle
     * schedules the next one this long later.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Activity activity;

    private final SurfaceView scanPreview;

    private final View scanContainer;

    private final RelativeLayout scanCropView;

    private final ImageView scanLine;

    private final ScanListener listener;

    /**
     * Used by decode on the decode thread and reset after every frame, so no state carries from
     * one frame to the next.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    /**
     * Carries decode outcomes, errors and autofocus repeats back to the main thread. onDestroy
     * clears everything queued on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single thread, so frames decode one after another. It is created in onResume, and shut
     * down and nulled in onDestroy.
     */
    private ExecutorService decodeExecutor;

    /**
     * Null whenever no camera is open. initCamera, reScan, switchLight and closeCamera all check
     * it.
     */
    private Camera camera;

    /**
     * The sensor's mounting angle, set by openBackCamera and read by computeDisplayOrientation.
     */
    private int cameraOrientation = 90;

    /** 预览图像相对屏幕顺时针转过的角度 */
    private int displayOrientation = 90;

    /**
     * The preview frame size as the camera reports it, before rotation. It stays zero until
     * readPreviewSize finds a size.
     */
    private int previewWidth;

    private int previewHeight;

    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume opens the
     * camera at once or waits for the surface callback.
     */
    private boolean hasSurface = false;

    /**
     * True only when plain FOCUS_MODE_AUTO was chosen, because focus must then be triggered again
     * and again by startAutoFocus.
     */
    private boolean autoFocusLoop = false;

    /**
     * Set by onDestroy so that a late surfaceCreated cannot reopen the camera and a queued result
     * post cannot reach the listener.
     */
    private boolean destroyed = false;

    /**
     * Volatile because decode reads it on the decode thread. It is cleared on pause, on destroy
     * and on every successful decode.
     */
    private volatile boolean isScanning = false;

    /**
     * Whether the torch was turned on here. closeCamera switches the torch off and resets this
     * flag.
     */
    private boolean isOpenLight = false;

    /**
     * @param activity
     * @param scanPreview 相机预览
     * @param scanContainer 预览所铺满的区域，用于把扫描框换算到预览帧上
     * @param scanCropView 扫描框，只识别框内的画面
     * @param scanLine 扫描线
     * @param scanMode 0x100 一维码，0x200 二维码，0x300 两者
     * @param listener
     */
    public ScanManager(Activity activity, SurfaceView scanPreview, View scanContainer, RelativeLayout scanCropView,
                       ImageView scanLine, int scanMode, ScanListener listener) {
        this.activity = activity;
        this.scanPreview = scanPreview;
        this.scanContainer = scanContainer;
        this.scanCropView = scanCropView;
        this.scanLine = scanLine;
        this.listener = listener;
        // The hints are fixed at construction, so the scan mode cannot change later.
        multiFormatReader.setHints(buildHints(scanMode));
    }

    /**
     * Turns the mode bits into zxing hints: 0x100 adds the listed 1D formats and 0x200 adds QR, so
     * 0x300 gets both. Any other bits are ignored.
     */
    private static Map<DecodeHintType, Object> buildHints(int scanMode) {
        Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if ((scanMode & BARCODE_MODE) != 0) {
            formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                    BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        if ((scanMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // 没有指定种类时识别全部
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    /**
     * Recreates the decode executor if onDestroy shut it down. It opens the camera immediately
     * only when the surface already exists, because setPreviewDisplay needs a live surface.
     */
    public void onResume() {
        destroyed = false;
        if (decodeExecutor == null || decodeExecutor.isShutdown()) {
            decodeExecutor = Executors.newSingleThreadExecutor();
        }
        SurfaceHolder holder = scanPreview.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            // 等 surfaceCreated 再打开相机
            holder.addCallback(this);
        }
    }

    /**
     * When the surface still exists, the holder callback stays registered so that surfaceDestroyed
     * can still clear hasSurface and a later surfaceCreated can reopen the camera.
     */
    public void onPause() {
        isScanning = false;
        stopScanLine();
        closeCamera();
        if (!hasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
    }

    /**
     * Final teardown. After this, initCamera refuses to open a camera, and shutdownNow drops any
     * frames still queued for decoding.
     */
    public void onDestroy() {
        destroyed = true;
        isScanning = false;
        stopScanLine();
        closeCamera();
        scanPreview.getHolder().removeCallback(this);
        if (decodeExecutor != null) {
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
        // Drops pending autofocus repeats and any queued result or retry posts.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 识别到结果后重新扫描
     */
    public void reScan() {
        if (camera == null) {
            return;
        }
        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            // isScanning stays false on this path, so no frames get decoded.
            notifyError(new Exception("相机预览失败", e));
            return;
        }
        isScanning = true;
        startScanLine();
        mainHandler.removeCallbacks(autoFocusRunnable);
        startAutoFocus();
        requestPreviewFrame();
    }

    /**
     * 开关闪光灯（手电筒模式）
     */
    public void switchLight() {
        // Switches only to a mode the camera lists as supported. isOpenLight flips only after
        // setParameters succeeds, so a rejected change leaves the flag matching the camera.
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            String target = isOpenLight ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
            List<String> supported = parameters.getSupportedFlashModes();
            if (supported == null || !supported.contains(target)) {
                Log.i(TAG, "flash mode " + target + " not supported");
                return;
            }
            parameters.setFlashMode(target);
            camera.setParameters(parameters);
            isOpenLight = !isOpenLight;
        } catch (RuntimeException e) {
            Log.e(TAG, "switchLight failed", e);
        }
    }

    public boolean isOpenLight() {
        return isOpenLight;
    }

    public boolean isScanning() {
        return isScanning;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated surfaceCreated. initCamera also ignores the call while a
        // camera is open.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    /**
     * The preview size is chosen from the display size, not the surface size, so surface changes
     * are ignored.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only marks the surface as gone. The camera itself is closed by onPause or onDestroy.
        hasSurface = false;
    }

    /**
     * Opens, configures and starts the back camera, then arms scanning. It returns silently if a
     * camera is already open or after onDestroy. Any failure, including the absence of a back
     * camera, closes what was opened and is reported through notifyError.
     */
    private void initCamera(SurfaceHolder holder) {
        if (camera != null || destroyed) {
            return;
        }
        try {
            camera = openBackCamera();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            configureCamera(camera);
            // The surface must be attached before startPreview, or the preview has nowhere to
            // draw.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
            notifyError(new Exception("相机打开失败，请检查是否允许了相机权限", e));
            return;
        }
        // Scanning is armed only after the preview runs, so the first frame request and the focus
        // loop start on a working camera.
        isScanning = true;
        startScanLine();
        startAutoFocus();
        requestPreviewFrame();
    }

    /**
     * Opens the first camera whose CameraInfo says it faces back, and records its mounting angle.
     * If none is listed, Camera.open() is used, which returns null when there is no back camera,
     * and initCamera treats that as a failure.
     */
    private Camera openBackCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraOrientation = info.orientation;
                return Camera.open(id);
            }
        }
        // 没有相机信息时按常见的后置相机（传感器横向，转90度）处理
        cameraOrientation = 90;
        return Camera.open();
    }

    /**
     * Sets the display rotation, then the preview size and focus mode in a single parameter
     * update. If the update is rejected, the camera keeps its defaults, and readPreviewSize reads
     * back whatever size is actually in effect.
     */
    private void configureCamera(Camera camera) {
        displayOrientation = computeDisplayOrientation();
        camera.setDisplayOrientation(displayOrientation);
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Reset here so that a camera reopened with continuous focus does not inherit an
            // earlier focus loop.
            autoFocusLoop = false;
            if (focusModes != null) {
                // Continuous picture focus refocuses on its own. Plain auto focus needs the
                // startAutoFocus loop. With neither mode offered, the focus mode is left as it is.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    autoFocusLoop = true;
                }
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // 个别设备不接受参数，用默认参数继续
            Log.e(TAG, "setParameters failed", e);
        }
        readPreviewSize(camera);
    }

    /**
     * Copies the camera's current preview size. A null size leaves the earlier values in place,
     * and onPreviewFrame retries while the size is still unknown.
     */
    private void readPreviewSize(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            previewWidth = size.width;
            previewHeight = size.height;
        }
    }

    /**
     * Back-camera formula: the sensor angle minus the screen rotation, kept within 0..359. For
     * example, with the sensor at 90: ROTATION_0 gives 90, ROTATION_90 gives 0, and ROTATION_270
     * gives (90-270+360)%360 = 180.
     */
    private int computeDisplayOrientation() {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        return (cameraOrientation - degrees + 360) % 360;
    }

    /**
     * 选宽高比最接近屏幕（横向）的预览尺寸，同样接近时取大的
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        // The ratio is long side over short side, so orientation does not matter. For example, on
        // a 1080x2160 screen (2.0), 1920x1080 (1.78) beats 1280x960 (1.33). The result is null
        // when no size falls within the pixel range.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        int longSide = Math.max(screen.x, screen.y);
        int shortSide = Math.min(screen.x, screen.y);
        // Falls back to 16:9 when the display reports a zero size.
        float screenRatio = shortSide > 0 ? (float) longSide / shortSide : 16f / 9f;

        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            if (pixels > MAX_PREVIEW_PIXELS || pixels < MIN_PREVIEW_PIXELS) {
                continue;
            }
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - screenRatio);
            // A candidate wins if its difference is more than 0.01 smaller, or within 0.01 of the
            // best and larger in pixels. 1920x1080 is exactly MAX_PREVIEW_PIXELS and still
            // qualifies.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && pixels > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Runs one focus cycle. Its callback schedules autoFocusRunnable, which calls back here while
     * scanning continues. closeCamera and reScan break this loop by removing the runnable.
     */
    private void startAutoFocus() {
        if (camera != null && autoFocusLoop) {
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                Log.e(TAG, "autoFocus failed", e);
            }
        }
    }

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The next cycle is scheduled whether or not focusing succeeded.
            mainHandler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL_MS);
        }
    };

    private final Runnable autoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends once isScanning is false, for example after a result, until reScan
            // starts it again.
            if (isScanning) {
                startAutoFocus();
            }
        }
    };

    /**
     * Tears down in order: stop the frame callback, turn off the torch if it is on, cancel
     * autofocus, stop the preview. Release and the reset of camera and torch state sit in finally,
     * so they run even if an earlier step throws.
     */
    private void closeCamera() {
        mainHandler.removeCallbacks(autoFocusRunnable);
        if (camera == null) {
            return;
        }
        try {
            camera.setOneShotPreviewCallback(null);
            if (isOpenLight) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
            if (autoFocusLoop) {
                camera.cancelAutoFocus();
            }
            camera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "closeCamera failed", e);
        } finally {
            camera.release();
            camera = null;
            isOpenLight = false;
        }
    }

    /**
     * A one-shot callback delivers a single frame, so it must be registered again after every
     * frame. The retry post in decode does this after a miss, and reScan does it after a result.
     */
    private void requestPreviewFrame() {
        if (camera != null && isScanning) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Returning here without a new request ends the frame loop until reScan or a reopened
        // camera starts it again.
        if (!isScanning || data == null || decodeExecutor == null || decodeExecutor.isShutdown()) {
            return;
        }
        if (previewWidth <= 0 || previewHeight <= 0) {
            readPreviewSize(camera);
        }
        final int width = previewWidth;
        final int height = previewHeight;
        // An unknown size or a short buffer skips this frame but keeps the loop alive. For
        // example, a 1280x720 preview needs at least 921600 bytes for the Y plane.
        if (width <= 0 || height <= 0 || data.length < width * height) {
            requestPreviewFrame();
            return;
        }
        final int rotation = displayOrientation;
        // At 90 or 270 degrees the upright frame is height wide and width tall, so a 1280x720
        // preview becomes 720x1280 and the crop is computed in those swapped dimensions.
        boolean swap = rotation == 90 || rotation == 270;
        final Rect crop = getCropRect(swap ? height : width, swap ? width : height);
        // The crop is computed here, not on the decode thread, because it reads view geometry.
        // Size and rotation are captured in locals so the task uses its own frame's values.
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height, rotation, crop);
            }
        });
    }

    /**
     * 扫描框在（转正后的）预览帧中的位置；布局尚未完成时取整帧
     */
    private Rect getCropRect(int frameWidth, int frameHeight) {
        Rect full = new Rect(0, 0, frameWidth, frameHeight);
        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();
        int cropWidth = scanCropView.getWidth();
        int cropHeight = scanCropView.getHeight();
        if (containerWidth <= 0 || containerHeight <= 0 || cropWidth <= 0 || cropHeight <= 0) {
            return full;
        }
        int[] cropLocation = new int[2];
        int[] containerLocation = new int[2];
        scanCropView.getLocationInWindow(cropLocation);
        scanContainer.getLocationInWindow(containerLocation);
        int left = (cropLocation[0] - containerLocation[0]) * frameWidth / containerWidth;
        int top = (cropLocation[1] - containerLocation[1]) * frameHeight / containerHeight;
        int right = left + cropWidth * frameWidth / containerWidth;
        int bottom = top + cropHeight * frameHeight / containerHeight;
        // Clamped to the frame so that PlanarYUVLuminanceSource never gets a rectangle that
        // reaches outside the data.
        Rect crop = new Rect(Math.max(0, left), Math.max(0, top),
                Math.min(frameWidth, right), Math.min(frameHeight, bottom));
        if (crop.width() <= 0 || crop.height() <= 0) {
            return full;
        }
        return crop;
    }

    /**
     * 在识别线程上运行
     */
    private void decode(byte[] data, int width, int height, int rotation, Rect crop) {
        if (!isScanning) {
            return;
        }
        // Rotated so that the pixel data lines up with the crop, which was computed in upright
        // coordinates.
        byte[] luminance = rotateLuminance(data, width, height, rotation);
        boolean swap = rotation == 90 || rotation == 270;
        int frameWidth = swap ? height : width;
        int frameHeight = swap ? width : height;

        Result rawResult = null;
        PlanarYUVLuminanceSource source = null;
        try {
            source = new PlanarYUVLuminanceSource(luminance, frameWidth, frameHeight,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            // decodeWithState reuses the hints set in the constructor instead of applying them
            // again for each frame.
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 本帧没有可识别的码
        } catch (RuntimeException e) {
            Log.e(TAG, "decode failed", e);
        } finally {
            // Runs after every attempt, whether it was a hit, a miss or an error.
            multiFormatReader.reset();
        }

        if (rawResult == null) {
            // The retry goes through the main thread, where requestPreviewFrame checks the current
            // camera and isScanning.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestPreviewFrame();
                }
            });
            return;
        }

        isScanning = false;
        final Result result = rawResult;
        final Bundle bundle = new Bundle();
        bundleThumbnail(source, bundle);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // After onDestroy the result is dropped instead of being reported.
                if (destroyed) {
                    return;
                }
                stopScanLine();
                // The preview stays stopped until reScan starts it again.
                if (camera != null) {
                    try {
                        camera.stopPreview();
                    } catch (RuntimeException e) {
                        Log.e(TAG, "stopPreview failed", e);
                    }
                }
                if (listener != null) {
                    listener.scanResult(result, bundle);
                }
            }
        });
    }

    /**
     * 把横向的相机帧的亮度（Y）平面按显示方向转正
     */
    private static byte[] rotateLuminance(byte[] data, int width, int height, int rotation) {
        if (rotation == 0) {
            return data;
        }
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                byte value = data[row + x];
                switch (rotation) {
                    case 90:
                        rotated[x * height + (height - 1 - y)] = value;
                        break;
                    case 180:
                        rotated[(height - 1 - y) * width + (width - 1 - x)] = value;
                        break;
                    default: // 270
                        rotated[(width - 1 - x) * height + y] = value;
                        break;
                }
            }
        }
        return rotated;
    }

    /**
     * 识别区域画面的缩略图，JPEG数据放进 "barcode_bitmap"
     */
    private static void bundleThumbnail(PlanarYUVLuminanceSource source, Bundle bundle) {
        if (source == null) {
            return;
        }
        try {
            int[] pixels = source.renderThumbnail();
            int width = source.getThumbnailWidth();
            int height = source.getThumbnailHeight();
            if (width <= 0 || height <= 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            // The bitmap is recycled once compressed. Only the JPEG bytes leave this method.
            bitmap.recycle();
            bundle.putByteArray("barcode_bitmap", out.toByteArray());
        } catch (RuntimeException e) {
            Log.e(TAG, "thumbnail failed", e);
        }
    }

    /**
     * Logs the error, then calls scanError on the main thread: directly if already there,
     * otherwise through a post.
     */
    private void notifyError(final Exception e) {
        Log.e(TAG, e.getMessage(), e);
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.scanError(e);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.scanError(e);
                }
            });
        }
    }

    /**
     * An endless 4.5-second sweep from the top of the line's parent down to 90% of the parent's
     * height, jumping back to the top at the start of each cycle.
     */
    private void startScanLine() {
        if (scanLine == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.setVisibility(View.VISIBLE);
        scanLine.startAnimation(animation);
    }

    /**
     * Clearing the animation leaves the line at its layout position and does not change its
     * visibility.
     */
    private void stopScanLine() {
        if (scanLine != null) {
            scanLine.clearAnimation();
        }
    }
}

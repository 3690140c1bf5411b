/*
 * Shows a camera preview in a letterboxed child SurfaceView, detects a sheet's borders on preview
 * frames, and captures and rectifies a photo once the detected sheet fills enough of the frame.
 * startCamera must succeed before startPreview or startPreviewDelayed does anything. Preview
 * frames reach onPreviewFrame, which hands them to a single-thread executor, and each result comes
 * back on the main thread to onPointsDetected or onScanError. A large enough border sets the
 * CAPTURING state and starts a focus pass, and onAutoFocus then takes the picture, rectifies it
 * with the preview-to-picture ratios and saves it as JPEG before notifying the listeners. Detected
 * corners are mapped through the layout's scale and offsets into line segments that dispatchDraw
 * paints over the preview, together with a status message box.
 */
package com.zennetix.ocr;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 相机自定义View
 */

@SuppressWarnings("deprecation")
public class CameraView extends ViewGroup implements android.hardware.Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback {

    public void setOnTakePictueFinishListener(OnTakePictureFinishListener onTakePictueFinishListener) {
        this.onTakePictureFinishListener = onTakePictueFinishListener;
    }

    public void setCaptureListener(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    /**
     * One worker with a one-slot queue and discard-oldest policy: at most one task runs and one
     * waits, and a new submission while both are taken drops the waiting one, so detection works
     * on recent frames instead of piling them up. Picture processing shares this worker.
     */
    private final Executor executor = new ThreadPoolExecutor(1,1,0, TimeUnit.MILLISECONDS,new LinkedBlockingDeque<Runnable>(1),new ThreadPoolExecutor.DiscardOldestPolicy());
    private OnTakePictureFinishListener onTakePictureFinishListener;
    private CaptureListener captureListener;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * The constructor replaces this default with a value chosen from device memory.
     */
    private int maxPictureHeight = 1800; //拍摄照片的最大高度
    private int pictureWidth;
    private int pictureHeight;
    private int previewWidth = 640; //预览的宽度和高度
    private int previewHeight = 480;
    /**
     * Holds the tallest supported picture size for getPixelCamera; the size actually set on the
     * camera is pictureWidth by pictureHeight.
     */
    private Camera.Size pictureSize;
    /**
     * calculateFocusAreas reads these as top-left, top-right, bottom-right, bottom-left.
     */
    private List<PointF> points = new ArrayList<>();  //边框的点(预览坐标系)
    private float[] linePoints = new float[16];     //边框要画的线条 linePoints[16]是8对（起点和终点）坐标点集合
    /**
     * linePoints is what dispatchDraw draws and animatePoints interpolates; targetPoints holds the
     * mapped end state of that animation.
     */
    private float[] targetPoints = new float[16];
    /**
     * Size and position of the preview surface inside this view, set by onLayout and combined with
     * scaleX and scaleY to map preview pixels to view pixels.
     */
    private int scaledWidth;
    private int scaledHeight;
    private int offsetX;
    private int offsetY;
    private boolean showLines = true;
    private Paint linePaint; //边框要画的画笔
    private float cornerRadius;
    private String text;
    private Paint textPaint;
    private float textWidth;
    private float textHeight;
    private RectF textRect = new RectF();
    private float padding;
    private boolean autoFind; //是否自动找边
    private boolean cameraReady = false;
    private byte[] previewBuffer;
    /**
     * Int property backed by Paint's getAlpha and setAlpha, so an ObjectAnimator can fade
     * linePaint.
     */
    private static final Property<Paint, Integer> ALPHA_PROPERTY = Property.of(Paint.class,int.class,"alpha");
    private ValueAnimator pointsAnimator;
    private ObjectAnimator alphaAnimator;
    /**
     * View pixels per preview pixel on each axis, set in onLayout.
     */
    public float scaleX = 1f;
    public float scaleY = 1f;
    /**
     * Picture pixels per preview pixel, set in startPreview and passed to rectify so corners found
     * in the preview fit the full-size picture.
     */
    private float ratioX = 1f;
    private float ratioY = 1f;
    /**
     * True from a qualifying detection until onAutoFocus takes the picture; this separates capture
     * focus passes from touch focus passes.
     */
    private boolean capturing = false;
    private File imageSaveFile;
    /**
     * Set by startPreview and cleared once a picture is being taken; triggerAutoFocus does nothing
     * while it is false.
     */
    private boolean previewing = false;
    private boolean autoFindReady = false; //自动边距识别是否已经准备就绪
    /**
     * Orders sizes by descending height, so the first match in a sorted list is the tallest; equal
     * heights compare as 0 and widths are ignored.
     */
    private Comparator<Camera.Size> sizeComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSizes((Camera.Size) lhs, (Camera.Size) rhs);
        }

        public int compareSizes(Camera.Size left, Camera.Size right) {
            if (left.height > right.height) {
                return -1;
            }
            return left.height < right.height ? 1 : 0;
        }
    };
    /**
     * Counts focus failures during one capture; triggerAutoFocus resets it and onAutoFocus caps
     * the retries.
     */
    private int focusRetryCount = 0;
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };
    private SheetScanner sheetScanner;
    private AutoFindState autoFindState;

    /**
     * Each state has an on-screen message in getStateMessage; CAPTURING also stops further frame
     * processing.
     */
    enum AutoFindState {
        FINDING, NOT_FOND, AWAY_FAR, CAPTURING
    }

    public CameraView(Context context) {
        this(context, null);
    }

    /**
     * Adds the preview SurfaceView as the only child, sets up both paints, and picks
     * maxPictureHeight from DeviceInfo.getTotalMemory(): up to 800 gives 1500, up to 1024 gives
     * 1800, up to 2048 gives 2000, anything larger 2400.
     */
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
        linePaint = new Paint();
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(dpToPx(3));
        cornerRadius = dpToPx(5);
        linePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dpToPx(18));
        padding = dpToPx(5);

        long memSize = DeviceInfo.getTotalMemory();
        if (memSize <= 800) {
            maxPictureHeight = 1500;
        } else if (memSize <= 1024) {
            maxPictureHeight = 1800;
        } else if (memSize <= 2048) {
            maxPictureHeight = 2000;
        } else {
            maxPictureHeight = 2400;
        }
        sheetScanner = new SheetScanner();  // 边框检测器
        // Returning false leaves the touch unconsumed; every touch event, moves included,
        // refreshes the focus area and starts a focus pass.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                updateFocusAreas();  //触屏时更新对焦区域再进行聚焦
                triggerAutoFocus();
                return false;
            }
        });
    }

    public SurfaceView getSurfaceView() {
        assert surfaceView != null;
        return surfaceView;
    }

    SurfaceHolder getSurfaceHolder() {
        final SurfaceHolder surfaceHolder = getSurfaceView().getHolder();
        assert surfaceHolder != null;
        return surfaceHolder;
    }

    /**
     * Ignores content size: an exact spec is used as given, while an at-most or unspecified spec
     * yields the suggested minimum.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Fits the preview's aspect ratio into the view and centres it. Example: a 1920x1080 view with
     * a 640x480 preview is wider, so the surface is 1440 wide at offsetX 240, 1080 high, and
     * scaleX and scaleY are both 2.25.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            assert surfaceView != null;
            int width = r - l;
            int height = b - t;
            // Cross-multiplying compares width/height with previewWidth/previewHeight without
            // division.
            if(previewHeight * width > previewWidth * height) {  //视图比预览更宽，左右留边
                int scaledVideoWidth = previewWidth * height / previewHeight;
                offsetX = (width - scaledVideoWidth) / 2;
                offsetY = 0;
                // Equals scaledVideoWidth up to integer rounding, since offsetX is half the
                // leftover width.
                scaledWidth = (scaledVideoWidth + width) / 2 - offsetX;
                scaledHeight = height ;
            }else {
                // 视图比预览更高，上下留边
                int scaledVideoHeight = previewHeight * width / previewWidth;
                offsetX = 0;
                offsetY = (height - scaledVideoHeight) / 2;
                scaledWidth = width ;
                scaledHeight = (scaledVideoHeight + height) / 2 - offsetY;
            }
            scaleX = (float) scaledWidth / previewWidth;
            scaleY = (float) scaledHeight / previewHeight;
            surfaceView.layout(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight);
        }
    }

    /**
     * 是否自动寻找边框
     */
    public void setAutoFind(boolean autoFind) {
        // Enabling resets to FINDING and fades out any old border; either way a pending capture
        // flag is cleared, and with auto-find off dispatchDraw draws no overlay.
        this.autoFind = autoFind;
        capturing = false;
        if (autoFind) {
            setAutoFindState(AutoFindState.FINDING);
            if (!points.isEmpty()) {
                animatePoints(new ArrayList<PointF>());
            }
        }
        invalidate();
    }

    public void setImageSaveFile(File imageSaveFile) {
        this.imageSaveFile = imageSaveFile;
    }

    /**
     * Runs startPreview 200 ms later on the UI thread; it still does nothing unless startCamera
     * succeeded.
     */
    public void startPreviewDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startPreview();
            }
        }, 200);
    }

    /**
     * Needs a camera opened by startCamera. It sets JPEG pictures and NV21 frames, picks a focus
     * mode and sizes, queues one frame buffer, starts the preview and then schedules the two
     * timers below. A failing setPreviewDisplay returns before any parameter is changed.
     */
    private void startPreview() {
        if (camera == null) {
            return;
        }
        if (!cameraReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(getSurfaceHolder());
        } catch (IOException exception) {
            exception.printStackTrace();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();  //获取配置信息
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setPreviewFormat(ImageFormat.NV21);
        final List<String> supportedFocusModes = parameters.getSupportedFocusModes();  //支持的对焦模式
        // Continuous-picture focus is preferred here; triggerAutoFocus later switches to
        // FOCUS_MODE_AUTO for a capture.
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            Logger.log("使用了FOCUS_MODE_CONTINUOUS_PICTURE对焦模式!");
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            Logger.log("使用了FOCUS_MODE_AUTO对焦模式!");
        }
        //设置拍照和预览图片大小
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes(); //获取支持的图片大小
        Collections.sort(pictureSizes, sizeComparator);  //按高度从大到小排序
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Collections.sort(previewSizes, sizeComparator);
        pictureSize = pictureSizes.get(0);

        /**
         * 尽量找一个符合条件的最大图，而不挑大图
         */
        Camera.Size maxPictureSize = null;
        for(Camera.Size size : pictureSizes) {
            // Example: with maxPictureHeight 1800 and sizes 4000x3000, 2592x1944 and 2048x1536,
            // the first two are too tall and 2048x1536 (ratio 1.333) is chosen; if none fits, the
            // tallest size is used whatever its ratio.
            if(size.height <= maxPictureHeight && isAspectRatio(size.width, size.height, 4 / 3f)) {
                maxPictureSize = size;  //取第一个符合图片
                break;
            }
        }
        if(maxPictureSize == null) {
            maxPictureSize = pictureSizes.get(0);
        }

        pictureWidth = maxPictureSize.width;
        pictureHeight = maxPictureSize.height;  //获得最大符合条件的图片高度

        Camera.Size previewSize = null;  //取第一个4:3的预览图片
        for(Camera.Size size : previewSizes) {
            if(isAspectRatio(size.width, size.height, 4f / 3)) {
                previewSize = size;
                break;
            }
        }
        // With no 4:3 preview size, the previous preview size (640x480 at first) is set instead;
        // requestLayout makes onLayout recompute scale and offsets for a new size.
        if (previewSize != null) {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            requestLayout();
        }
        Logger.log("预览尺寸:" + "width->" + previewWidth + "   height->" + previewHeight);
        parameters.setPreviewSize(previewWidth, previewHeight);
        parameters.setPictureSize(pictureWidth, pictureHeight);
        // Example: a 2048x1536 picture over a 640x480 preview gives 3.2 on both axes.
        ratioX = (float) pictureWidth / previewWidth;
        ratioY = (float) pictureHeight / previewHeight;

        // NV21 reports 12 bits per pixel, which integer division turns into 1 byte, so a 640x480
        // preview gets a 921600-byte buffer.
        int bytesPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8; //每像素的字节数
        previewBuffer = new byte[previewWidth * previewHeight * bytesPerPixel * 3];  //预览帧缓冲
        camera.addCallbackBuffer(previewBuffer); //此队列用来接受预览帧数据
        camera.setPreviewCallbackWithBuffer(this);
        camera.setDisplayOrientation(0); // 预览角度
        camera.setPreviewCallback(this);//without buffer
        camera.setParameters(parameters);
        camera.startPreview();

        previewing = true;
        // onPreviewFrame skips detection until the 2000 ms timer below sets this flag.
        autoFindReady = false;

        /**
         * 预览开始2秒后才进行自动找边
         */
        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoFindReady = true;
            }
        }, 2000);

        // After 200 ms the status returns to FINDING and any leftover border fades out.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setAutoFindState(AutoFindState.FINDING);
                if (points.size() > 0) {
                    points = Collections.emptyList();
                    animatePoints(points);
                }
            }
        }, 200);
    }

    /**
     * Only clears the flag that lets triggerAutoFocus run; the camera preview itself keeps going
     * here.
     */
    public void stopPreviewState() {

        previewing = false;
    }

    /**
     * 画
     * @param canvas 画布
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the border and message are painted over the preview surface;
        // nothing is drawn unless auto-find is on.
        super.dispatchDraw(canvas);
        if (!autoFind) {
            return;
        }
        if(showLines) {
            if(!points.isEmpty()) {
                canvas.drawLines(linePoints,linePaint);
            }
        }
        if(text != null) {
            // Translucent green box (alpha 153 of 255) behind white text, whose baseline sits one
            // and a half paddings above the box bottom.
            textPaint.setColor(Color.argb(153, 0x2b, 0x9c, 0));
            canvas.drawRoundRect(textRect, cornerRadius, cornerRadius, textPaint);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, textRect.left + padding, textRect.bottom - padding - padding / 2, textPaint);
        }
    }

    private String getStateMessage(AutoFindState state) {
        if (state == AutoFindState.FINDING) {
            return "正在查找化验单...";
        } else if (state == AutoFindState.AWAY_FAR) {
            return "请靠近一点";
        } else if (state == AutoFindState.NOT_FOND) {
            return "未发现化验单";
        } else if (state == AutoFindState.CAPTURING) {
            return "拍照中，请不要移动";
        }

        return "";
    }

    /**
     * Centres a box sized to the text plus one padding on each side. Example: text 200 px wide
     * with 10 px padding in a 1920x1080 view gives a 220 px box starting at x 850. The box moves
     * only once the view is laid out wider than tall; otherwise the old textRect stays while the
     * text changes.
     */
    private void showText(String msg) {
        this.text = msg;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();  //字体度量
        textWidth = textPaint.measureText(msg);  //文字实际长度
        // Line height is the rounded-up ascent-to-descent span plus 2 px.
        textHeight = (float) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);//文字高度，像素单位
        float rectW = textWidth + padding * 2;  //框的宽高
        float rectH = textHeight + padding * 2;
        int width = getWidth();  //视图的宽高
        int height = getHeight();
        if(width > 0 && height > 0 && width > height) {  //必须是横屏幕情况下
            textRect.left = (int) ((width - rectW) / 2f + 0);
            textRect.top = (int) ((height - rectH) / 2f + 0);
            textRect.right = (int) (textRect.left + rectW);
            textRect.bottom = (int) (textRect.top + rectH);
            invalidate();
        }
    }

    /**
     * Reports the tallest supported picture size, which need not be the one in use, or "unknown"
     * before startPreview has run.
     */
    public String getPixelCamera() {
        return pictureSize == null ? "unknown" : pictureSize.width + "x" + pictureSize.height;
    }

    /**
     * Every failed detection result returns to FINDING and fades the border out; the result value
     * itself is not used.
     */
    public void onScanError(DetectResult result) {
        setAutoFindState(AutoFindState.FINDING);
        animatePoints(Collections.<PointF>emptyList());
    }

    /**
     * Turns four corners into four closed segments 0-1, 1-2, 2-3 and 3-0, each as start x, start
     * y, end x, end y, the layout Canvas.drawLines reads; a list of any other size leaves output
     * untouched. Example: preview point (100, 50) with scale 2.25 and offsets (240, 0) lands at
     * (465, 112.5).
     */
    private void mapPointsToView(List<PointF> input, float[] output) {
        if (input.size() != 4) {
            return;
        }
        output[0] = input.get(0).x * scaleX + offsetX;  //预览坐标映射到视图坐标
        output[1] = input.get(0).y * scaleY + offsetY;
        output[2] = input.get(1).x * scaleX + offsetX;
        output[3] = input.get(1).y * scaleY + offsetY;

        output[4] = input.get(1).x * scaleX + offsetX;
        output[5] = input.get(1).y * scaleY + offsetY;
        output[6] = input.get(2).x * scaleX + offsetX;
        output[7] = input.get(2).y * scaleY + offsetY;

        output[8] = input.get(2).x * scaleX + offsetX;
        output[9] = input.get(2).y * scaleY + offsetY;
        output[10] = input.get(3).x * scaleX + offsetX;
        output[11] = input.get(3).y * scaleY + offsetY;

        output[12] = input.get(3).x * scaleX + offsetX;
        output[13] = input.get(3).y * scaleY + offsetY;
        output[14] = input.get(0).x * scaleX + offsetX;
        output[15] = input.get(0).y * scaleY + offsetY;
    }

    /**
     * 检测到边框
     *
     * @param points 边缘点
     */
    public void onPointsDetected(List<PointF> points) {
        // The points' bounding box must cover at least 80% of the preview width and height, for
        // 640x480 at least 512 by 384, or the user is asked to come closer. A qualifying box sets
        // CAPTURING, which stops frame processing, and starts a focus pass whose callback takes
        // the picture.
        if(!autoFind) {
            return;
        }
        this.points = points;
        if (!this.points.isEmpty()) {
            animatePoints(points);
            float left,top,right,bottom;
            // Start values 10000 and 0 let the first point set all four bounds when its
            // coordinates lie between them.
            left = top = 10000;
            right = bottom = 0;
            for (PointF point : points) {
                if(point.x < left) {
                    left = point.x;
                }
                if(point.y < top) {
                    top = point.y;
                }
                if(point.x > right) {
                    right = point.x;
                }
                if(point.y > bottom) {
                    bottom = point.y;
                }
            }

            //以preview为准，边框须占预览宽高的80%以上
            if((right - left < previewWidth * 0.8d) || (bottom - top < previewHeight * 0.8d)) {
                setAutoFindState(AutoFindState.AWAY_FAR);
            }else {
                if(captureListener != null) {
                    captureListener.onCaptureStart();
                }
                setAutoFindState(AutoFindState.CAPTURING);
                capturing = true;
                triggerAutoFocus();
            }
            return;
        }
        mapPointsToView(points, linePoints);
        invalidate();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Drops the corners and the message so a recreated surface starts with no overlay; linePoints
     * keeps its values but is not drawn while points is empty.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(points != null) {
            points.clear();
        }
        text = null;
    }

    /**
     * Detaches the frame callback before stopping and releasing; with cameraReady false,
     * startPreview returns early until startCamera succeeds again.
     */
    public void release() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
        }
        setAutoFindState(AutoFindState.FINDING);
        cameraReady = false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startCamera() throws CameraException {
        // openCamera returns null on any failure, which becomes a CameraException here.
        camera = openCamera(50, 5 * 1000);
        if(camera == null) {
            cameraReady = false;
            throw new CameraException("启动摄像头失败!");
        }else {
            cameraReady = true;
        }
    }

    /**
     * 更新对焦区域
     */
    private void updateFocusAreas() {
        // Focuses and meters on a fixed central area rather than the touch point: in the camera's
        // -1000 to 1000 space, -800 to 800 covers the middle 80% of each axis, at the maximum
        // weight 1000. Each kind of area is set only when the device supports at least one;
        // RuntimeExceptions from the camera are printed and ignored.
        if (camera == null) {
            return;
        }
            List<android.hardware.Camera.Area> focusAreas = new ArrayList<>();
            try {
                android.hardware.Camera.Parameters parameters = camera.getParameters();   //获取配置信息
                int maxNumFocusAreas = parameters.getMaxNumFocusAreas();
                Rect rect = new Rect(-800, -800, 800, 800);   //越大触发区域越大
                android.hardware.Camera.Area cameraArea = new android.hardware.Camera.Area(rect, 1000);//1000最大值
                focusAreas.add(cameraArea);
                if(maxNumFocusAreas > 0) {
                    parameters.setFocusAreas(focusAreas);
                }
                if(parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(focusAreas);
                }
                camera.setParameters(parameters);   //对各个区域聚焦
            } catch (RuntimeException e) {
                e.printStackTrace();
        }
    }

    /**
     * 根据识别边框计算对焦区域
     */
    private List<android.hardware.Camera.Area> calculateFocusAreas() {
        // Builds one full-weight area from the detected corners by moving the origin to the
        // preview centre and scaling by 1000 over the preview size; an empty list is returned when
        // nothing is detected, and a non-empty list must hold at least four points.
        List<android.hardware.Camera.Area> focusArea = new ArrayList<>();  //对焦区域
        if(!points.isEmpty()) {
            /**
             * 识别到的边框坐标基于预览边框大小
             */
            PointF topLeft = points.get(0);
            PointF topRight = points.get(1);
            PointF bottomRight = points.get(2);
            PointF bottomLeft = points.get(3);

            float sx, sy, ex, ey;
            sx = topLeft.x > topRight.x ? topLeft.x : topRight.x;
            sy = topLeft.y < bottomLeft.y ? topLeft.y : bottomLeft.y;
            ex = bottomLeft.x < bottomRight.x ? bottomLeft.x : bottomRight.x;
            ey = topRight.y < bottomRight.y ? topRight.y : bottomRight.y;
            /**
             * 坐标系里的点坐标->变换到以中心为原点的坐标系中，即将坐标系的原点移动到中心点.以左上角为原点的范围在宽width,高height内，变换后x,y在-width/2 ~ width/2, -height/2 ~ height/2
             * Area{
             *     Rect rect : 有效焦点区域-1000~1000
             *     int weight: 权重值，0~1000
             * }
             */
            float cx = previewWidth / 2f;
            float cy = previewHeight / 2f;
            float mapx = 1000f / previewWidth;
            float mapy = 1000f / previewHeight;
            float startX = -(cy - sx);
            float startY = -(cy - sy);
            float endX  = ex - cx;
            float endY = ey - cy;

            /**
             * 计算出有效区域的rect矩形区域
             */
            Rect rect = new Rect((int)(startX * mapx), (int) (startY * mapy), (int) (endX * mapx), (int) (endY * mapy));
            android.hardware.Camera.Area area = new android.hardware.Camera.Area(rect, 1000);
            focusArea.add(area);
        }
        return focusArea;
    }

    /**
     * 打开相机
     */
    private android.hardware.Camera openCamera(int retryCount, int sleepDelay) {
        // Opens camera id 0; any exception is printed and null returned, so the caller reports the
        // failure.
        android.hardware.Camera camera = null;
        try {
            camera = android.hardware.Camera.open(0);
        }catch (RuntimeException e) {
            //打开相机失败：Fail to connect to camera service
            //权限拒绝
            System.out.println("异常1");
            e.printStackTrace();
        }catch (Exception e) {
            System.out.println("异常2");
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * 从camera中取到每一帧的预览数据
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Every path hands the buffer back with addCallbackBuffer so the camera can fill it again.
        // Frames are skipped while auto-find is off, during the first 2000 ms of preview and while
        // capturing; the rest go to the executor, which may drop a waiting frame in favour of this
        // one.
        if(!autoFind || !autoFindReady) {
            camera.addCallbackBuffer(data);
            return;
        }
        if(getAutoFindState() ==AutoFindState.CAPTURING) {
            camera.addCallbackBuffer(data);
        }else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    processFrame(data);
                }
            });
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * 在后台线程中检测预览帧的边框
     */
    private void processFrame(final byte[] data) {
        // Runs on the executor thread. The state is checked here and again on the main thread
        // because a capture may begin between detection and delivery; both checks leave that
        // capture undisturbed.
        if(autoFindState == AutoFindState.CAPTURING) {
            return;
        }
        final DetectResult result = sheetScanner.detectBorders(data, previewWidth, previewHeight); //预览帧的宽高
        Logger.log("当前状态:" + getAutoFindState() + "   找边结果:" + result);
        final List<PointF> borderPoints = sheetScanner.getBorderPoints();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(getAutoFindState() ==AutoFindState.CAPTURING) { //拍照时不处理该回调
                    return;
                }
                if (result == DetectResult.OK) {
                    onPointsDetected(borderPoints);
                } else {
                    onScanError(result);
                }
            }
        });
    }

    /**
     * 找边动画
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void animatePoints(final List<PointF> newPoints) {
        // Cancels any running animation so only one changes linePaint or linePoints at a time. An
        // empty list fades the line alpha to 0 over 250 ms; otherwise alpha goes back to 255 and
        // linePoints moves toward the new corners in view coordinates.
        if (pointsAnimator != null) {
            pointsAnimator.cancel();
            pointsAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (newPoints.isEmpty()) {
            alphaAnimator = ObjectAnimator.ofInt(linePaint,ALPHA_PROPERTY,0);   //画笔透明度动画
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
            alphaAnimator.setDuration(250);
            alphaAnimator.start();
        } else {
            linePaint.setAlpha(255);
            mapPointsToView(newPoints, targetPoints);
            pointsAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    float[] start = (float[]) startValue;
                    float[] end = (float[]) endValue;
                    // The evaluator writes each interpolated value straight into linePoints, which
                    // dispatchDraw reads, and returns null because the animated value itself is
                    // never used; duration is ValueAnimator's default.
                    for (int i = 0; i < linePoints.length; i++) {
                        linePoints[i] = start[i] + ((end[i] - start[i]) * fraction);
                    }
                    invalidate();
                    return null;
                }
            }, linePoints, targetPoints);
            pointsAnimator.start();
        }
    }

    /**
     * 对焦回调
     */
    @Override
    public void onAutoFocus(boolean success, final android.hardware.Camera camera) {

        // A failed focus during a capture is retried 256 ms later: the first failure raises the
        // count to 1 and the second to 2, both retrying, while the third reaches 3 and falls
        // through so the picture is taken anyway.
        if(!success && capturing) { //若拍照时出现，则再来一次

            Logger.log("拍照时对焦失败，再来!");
            focusRetryCount++;
            if(focusRetryCount < 3) {  //对焦失败时有限次重试
                postDelayed(new Runnable() { //延迟后重新对焦
                    @Override
                    public void run() {
                        try {
                            if (camera == null) {
                                return;
                            }
                            Camera.Parameters parameters = camera.getParameters();
                            List<String> modes = parameters.getSupportedFocusModes();
                            if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                                camera.setParameters(parameters);
                            }
                            camera.autoFocus(CameraView.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 256);
                return;
            }
        }
        // Focus passes started by touch arrive with capturing false and end here.
        if(!capturing) { //对焦成功，但不需要拍照时不处理
            Logger.log("对焦成功了，不是是拍照模式，不用处理!");
            return;
        }
        capturing = false; //自动对焦回调，表示这次拍照已经完成
        // With auto-find on, previewing is cleared so touches stop refocusing, and the picture is
        // taken only if the state is still CAPTURING.
        if(autoFind) {
            stopPreviewState();
            if(autoFindState != AutoFindState.CAPTURING) {
                return;
            }
        camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * 根据找边结果校正图片，并压缩(JPEG格式)保存到文件
                             */
                            long time = System.currentTimeMillis();
                            // rectify receives the picture JPEG, the preview-to-picture ratios and
                            // the corners found in the preview.
                            final SheetScanner.ScanResult scanResult = sheetScanner.rectify(data, ratioX, ratioY, points);
                            System.out.println("OCR耗时:" + (System.currentTimeMillis() - time));

                            final Handler handler = new Handler(Looper.getMainLooper());
                            try {
                                FileOutputStream os = new FileOutputStream(imageSaveFile);
                                try {
                                    // Saved at JPEG quality 60; captureListener hears of success,
                                    // or of an error with code 2, on the main thread.
                                    scanResult.bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
                                    os.flush();
                                } finally {
                                    os.close();
                                }
                                if (captureListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ScanResultData result = new ScanResultData();
                                            result.rotated = scanResult.rotated;
                                            captureListener.onCaptured(imageSaveFile, result);
                                        }
                                    });
                                }
                            } catch (final FileNotFoundException ex) {
                                Logger.log("创建文件失败，无法保存图片!");
                                if (captureListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            captureListener.onError(2, "创建文件失败，请检查SD卡是否可用或者是否有写文件权限!", imageSaveFile);
                                        }
                                    });
                                }
                            } catch (final IOException ex) {
                                ex.printStackTrace();
                                Logger.log("拍照图片文件写入失败!");
                                if (captureListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            captureListener.onError(2, "无法写入文件，请检查SD卡是否可用!", imageSaveFile);
                                        }
                                    });
                                }
                            }
                            // onTakePictureFinishListener is notified after the save, whether it
                            // succeeded or threw an IOException.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(onTakePictureFinishListener != null) {
                                        onTakePictureFinishListener.onPictureFinish(scanResult.rotated, scanResult.bitmap); //通知处理结果
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }else {
            // Without auto-find the raw JPEG is decoded unrectified and reported with rotated set
            // to true.
            stopPreviewState();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    camera.stopPreview();

                    final Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(onTakePictureFinishListener != null) {
                                onTakePictureFinishListener.onPictureFinish(true, bmp); //通知处理结果
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Starts one focus pass whose result arrives in onAutoFocus. It resets the retry count,
     * switches to FOCUS_MODE_AUTO when supported so autoFocus runs a single scan, and refreshes
     * the central focus area first; camera exceptions are printed and ignored.
     */
    public void triggerAutoFocus() {

        Logger.log("对焦--->");
        if(!previewing) { //非预览不需要对焦
            Logger.log("对焦--->非预览不需要对焦--->");
            return;
        }
        try {
            if(camera == null) {
                return;
            }
            focusRetryCount = 0;
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            if(modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                Logger.log("切换FOCUS_MODE_AUTO对焦模式!");
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
            }
            updateFocusAreas();
            camera.autoFocus(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized with getAutoFindState because the executor thread reads the state while the
     * main thread writes it; each change also updates the message box and redraws.
     */
    private synchronized void setAutoFindState(AutoFindState autoFindState) {
        this.autoFindState = autoFindState;
        showText(getStateMessage(autoFindState));
        invalidate();
    }

    private synchronized AutoFindState getAutoFindState() {
        return this.autoFindState;
    }

    /**
     * Adds 0.5 as for rounding but returns the float unrounded: 3 dp at density 2 gives 6.5 px.
     */
    private float dpToPx(int dp) {
        return getContext().getResources().getDisplayMetrics().density * dp + 0.5f;
    }

    /**
     * Tolerance is 0.05 on width/height: 640x480 gives 1.333 and matches 4:3, while 1280x720 gives
     * 1.778 and does not.
     */
    private boolean isAspectRatio(int width, int height, float ratio) {
        return Math.abs((float) width / height - ratio) < 0.05f;
    }

}

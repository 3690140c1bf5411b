/*
 * Draws the barcode-scanner overlay on top of the camera preview. Each onDraw asks CameraManager
 * for the framing rectangle, shifted by topOffset, and dims everything outside it. When
 * resultBitmap is set, it draws that bitmap inside the frame. Otherwise it draws corner brackets,
 * a moving scan line, an optional hint under the frame and the candidate points queued through
 * addPossibleResultPoint, then schedules its own redraw 10 ms later, which keeps the animation
 * running. setTopOffset, setBottomText and clearResultBitmap change state and invalidate so the
 * next draw picks it up.
 */
package cn.evlalia.core.ui.common.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.common.zxing.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {

    /**
     * One Paint is reused for every shape and the text, so each step sets its own color, alpha and
     * text size before drawing.
     */
    private Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int possibleResultPointColor;
    /**
     * Points added since the last draw. onDraw hands this set over to lastPossibleResultPoints and
     * starts a new one, so each point is drawn large once and small once.
     */
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;
    /**
     * Set on the first draw that gets a frame, so scanLineY starts at frame.top only once; later
     * frames keep the animated position.
     */
    boolean initialized;
    /**
     * Current y of the scan line in view pixels. It moves 5 px down per draw and wraps back to
     * frame.top at frame.bottom.
     */
    private int scanLineY;
    private int topOffset = 0;
    private Context context;
    private int cornerLength;
    private int frameBottom;
    private static float density;
    /**
     * Static, so density and the hint text are shared by every ViewfinderView; the last
     * constructor or setter to run decides the value for all of them.
     */
    private static String bottomText;

    public ViewfinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        // The corner bracket arm length is 20 dp, for example 60 px at density 3.
        cornerLength = (int) (20 * density);
        paint = new Paint();
        Resources resources = getResources();

        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        possibleResultPointColor = resources.getColor(R.color.possible_result_points);
        possibleResultPoints = new HashSet<ResultPoint>(5);
        // The hint text and the top offset come from the layout XML; top_offset falls back to 0 px
        // when absent, and the TypedArray must be recycled after reading.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView, defStyle, 0);
        bottomText = array.getString(R.styleable.ViewfinderView_bottom_text);
        topOffset = array.getDimensionPixelSize(R.styleable.ViewfinderView_top_offset, 0);
        array.recycle();
    }

    /**
     * 添加topOffset
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = null;

        try {
            // Any failure while getting the frame is caught and leaves frame null, so nothing is
            // drawn and no further redraw is posted.
            frame = CameraManager.get().withTopOffset(topOffset).getFramingRect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (frame == null) {
            return;
        }

        if (!initialized) {
            initialized = true;
            scanLineY = frame.top;

            frameBottom = frame.bottom;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The mask uses resultColor while a result bitmap is shown and maskColor while scanning.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // Four bands cover top, left, right and bottom around the frame; the +1 offsets leave the
        // pixel row at frame.bottom and column at frame.right uncovered, so the frame edges count
        // as inside.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {


            // Each corner is an L made of two bars, cornerLength long and 10 px thick, drawn
            // inside the frame.
            paint.setColor(context.getResources().getColor(R.color.c_3592de));
            // 左上角
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame
                    .top + 10, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 10, frame
                    .top + cornerLength, paint);

            // 右上角
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right
                    , frame.top + 10, paint);
            canvas.drawRect(frame.right - 10, frame.top, frame.right
                    , frame.top + cornerLength, paint);

            // 左下角
            canvas.drawRect(frame.left, frame.bottom - 10, frame.left + cornerLength
                    , frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 10
                    , frame.bottom, paint);

            // 右下角
            canvas.drawRect(frame.right - cornerLength, frame.bottom - 10,
                    frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - 10, frame.bottom - cornerLength,
                    frame.right, frame.bottom, paint);

            // 横向的激光扫描线
            scanLineY += 5;
            // Wrap example: frame.top 200 and frame.bottom 700 gives 100 steps of 5 px before the
            // line jumps back to 200.
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            // The line is 2 px tall and inset 5 px from each side of the frame.
            canvas.drawRect(frame.left + 5, scanLineY - 1, frame.right - 5, scanLineY + 1, paint);

            //扫描框底部的提示语
            paint.setAlpha(64);
            int lh = 0;
            Rect rect = new Rect();//存放测量出的文字的宽和高和四个位置值
            // The hint is centred on XZLApplication.screenWidth with its baseline 25 dp below the
            // frame. Example: width 1080, text width 200, density 2 gives x = 440, a background
            // from 414 to 666, and a baseline at frame.bottom + 50.
            if (!TextUtils.isEmpty(bottomText)) {
                paint.setTextSize(13 * density);
                paint.getTextBounds(bottomText, 0, bottomText.length(), rect);
                lh = rect.height();
                paint.setColor(0xFF000000);
                paint.setAlpha(0x99);
                //在屏幕底部绘制提示语的背景
                canvas.drawRoundRect(new RectF((XZLApplication.screenWidth - rect.width()) / 2 - 13 * density, frame.bottom + 25 * density - (rect.height() * 3) / 2, (XZLApplication.screenWidth - rect.width()) / 2 + rect.width() + 13 * density, frame.bottom + 25 * density + (rect.height() * 2) / 3), 50, 50, paint);
                //在屏幕底部绘制提示语
                paint.setColor(0xFFFFFFFF);
                paint.setTextSize(13 * density);
                canvas.drawText(bottomText, (XZLApplication.screenWidth - rect.width()) / 2, frame.bottom + 25 * density, paint);
            }

            // Swap step: the current set becomes the "last" set and a new empty set collects fresh
            // points. When no new points arrived, the last set is cleared, so old dots vanish
            // after one more draw.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(0xFF);
                paint.setColor(possibleResultPointColor);
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are relative to the frame, so they are shifted by
                    // frame.left and frame.top.
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(0x7F);
                paint.setColor(possibleResultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top
                            + point.getY(), 3.0f, paint);
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(10L, frame.left, frame.top,
                    frame.right, frame.bottom + lh);
        }
    }

    /**
     * Dropping the bitmap makes the next onDraw take the scanning branch, which restarts the
     * delayed-redraw loop.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Points queue up until the next onDraw draws them and replaces the set.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        if (possibleResultPoints != null)
            possibleResultPoints.add(point);
    }

    public void setBottomText(String text) {
        this.bottomText = text;
        invalidate();
    }

}

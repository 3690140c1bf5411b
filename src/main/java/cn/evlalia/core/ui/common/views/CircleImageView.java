/*
 * Draws the view's image clipped to a circle, with an optional ring border stroked on top. Each
 * way of setting an image turns it into a Bitmap. updateShader then wraps that bitmap in a clamped
 * BitmapShader, configures both paints and computes the ring and image radii from the current view
 * size. updateMatrix scales and centres the bitmap over the inner rectangle, center-crop style, so
 * onDraw only has to paint two circles. The ready and pendingUpdate flags defer any update
 * requested before setup has run.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.ui.ToastUtils2;

public class CircleImageView extends ImageView {
    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    /**
     * These are defaults; the constructor that takes attributes replaces both with styled values
     * when they are present.
     */
    private int borderColor = this.getResources().getColor(R.color.primary_white_ff);
    private int borderWidth = ToastUtils2.dp2px(1.0F);

    private int bitmapWidth;
    private int bitmapHeight;

    private Bitmap bitmap;
    private BitmapShader shader;
    /**
     * Non-null only while the current drawable is a TransitionDrawable. onDraw redraws the
     * drawable into this canvas on every frame, so the bitmap behind the shader follows the
     * transition.
     */
    private Canvas drawCanvas;

    private float imageRadius;
    private float borderRadius;
    /**
     * ready stays false until setup() runs. updateShader calls that arrive earlier only set
     * pendingUpdate, and setup replays a single update in their place.
     */
    private boolean ready;
    private boolean pendingUpdate;

    public CircleImageView(Context context) {
        super(context);
        setup();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        // index 1: border width, index 0: border color
        borderWidth = typedArray.getDimensionPixelSize(1, borderWidth);
        borderColor = typedArray.getColor(0, borderColor);
        typedArray.recycle();
        setup();
    }

    private void setup() {
        // Goes to the superclass directly because the overridden setScaleType only validates its
        // argument and never applies it.
        super.setScaleType(defaultScaleType);
        ready = true;
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return defaultScaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is already applied in setup, so passing it again does nothing, and any other
        // value throws.
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        if (drawCanvas != null) {
            getDrawable().draw(drawCanvas);
        }
        // The shader supplies the pixels, and the circle is centred on integer half-sizes of the
        // view. The border ring is drawn afterwards, and only when borderWidth is nonzero.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both radii and the shader matrix depend on the view size, so every size change rebuilds
        // them.
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // A colour change only needs the paint updated and a redraw, unlike a width change, which
        // alters the geometry and goes through updateShader.
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    /**
     * A BitmapDrawable's own bitmap is reused; any other drawable is rendered once into a new
     * ARGB_8888 bitmap. The result is null for a null drawable or when allocation throws
     * OutOfMemoryError, and in that case updateShader returns without touching the paints.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable == null) {
            // Clearing drawCanvas stops onDraw from redrawing a previous transition into a bitmap
            // that is no longer shown.
            drawCanvas = null;
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            drawCanvas = null;
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                // A ColorDrawable, or a drawable with no intrinsic size, becomes a 1x1 bitmap,
                // which the shader scales up to fill the circle.
                bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            // Only a TransitionDrawable keeps its canvas, because its appearance changes over time
            // and must be redrawn into the same bitmap. Other drawables are drawn into their
            // bitmap just once.
            if (drawable instanceof TransitionDrawable) {
                drawCanvas = canvas;
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void updateShader() {
        if (!ready) {
            pendingUpdate = true;
            return;
        }
        if (bitmap == null) {
            return;
        }
        // CLAMP repeats the edge pixels, so any part of the circle the scaled bitmap does not
        // reach shows the nearest edge colour.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewRect.set(0f, 0f, getWidth(), getHeight());

        // The stroke is centred on this radius, so its outer edge touches half the smaller side.
        // Example: a 100x80 view with borderWidth 4 gives min(38, 48) = 38.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2f, (viewRect.width() - borderWidth) / 2f);
        // The same inset is applied on every side. With a 100x80 view, borderWidth 4 and no
        // padding, this gives (4, 4, 96, 76), and imageRadius below becomes min(36, 46) = 36.
        imageRect.set(borderWidth + getPaddingLeft(), borderWidth + getPaddingLeft(), viewRect.width() - borderWidth - getPaddingLeft(), viewRect.height() - borderWidth - getPaddingLeft());

        imageRadius = Math.min(imageRect.height() / 2f, imageRect.width() / 2f);

        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying, which avoids division. Example: a 200x100
        // bitmap against a 92x72 rect gives 14400 > 9200, so the bitmap is wider. It is then
        // scaled to height by 0.72, making it 144 wide, and dx = (92 - 144) / 2 = -26 crops both
        // sides equally.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded with (int)(d + 0.5f), which truncates toward zero, so -26 becomes
        // -25. They are then shifted by the border and left padding to reach the image rect's
        // origin.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth + getPaddingLeft(), (int) (dy + 0.5f) + borderWidth + getPaddingLeft());

        shader.setLocalMatrix(shaderMatrix);
    }
}

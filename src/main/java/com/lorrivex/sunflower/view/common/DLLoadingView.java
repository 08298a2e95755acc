/*
 * Draws two filled circles that slide past each other along the view's horizontal centre line as a
 * looping loading indicator. The constructor reads sizes, colours, scales and timings from styled
 * attributes, clamps them, then builds the paints, paths and a ValueAnimator. Each animator update
 * stores the animated fraction and invalidates. onDraw turns that fraction into both circle
 * positions and radii, and paints their intersection in a third colour. The animator listener
 * flips which colour leads on every start or repeat and restarts after a finished run unless a
 * cancel was seen, so callers control it through startAnimation and cancelAnimator.
 */
package com.lorrivex.sunflower.view.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.lorrivex.sunflower.view.AppResource;

@SuppressWarnings({"FieldCanBeLocal", "Convert2Diamond"})
public class DLLoadingView extends View {
    // Field initializers run after the super constructor call, so getResources() already works
    // here; these dp values are the fallbacks for missing or non-positive radius and gap
    // attributes.
    private final float defaultRadius = dpToPx(6);
    private final float defaultGap = dpToPx(0.8f);

    private Path leftPath;
    private Path rightPath;
    private Path overlapPath;
    private Paint leftPaint;
    private Paint mixPaint;
    private Paint rightPaint;
    private ValueAnimator animator;
    private float fraction;

    // Set by the cancel callback so that the onAnimationEnd following a cancel does not start the
    // animator again; startAnimation clears it before each start.
    boolean cancelled = false;
    // Decides which configured radius and paint belong to the circle moving left to right; toggled
    // on every start and repeat.
    boolean forward = true;

    private float radius1;
    private float radius2;
    private float gap;
    private float rtlScale;
    private float ltrScale;
    private int color1;
    private int color2;
    private int mixColor;
    private int duration;
    private int pauseDuration;
    // Fractions of a sweep where the grow ramp ends and the shrink ramp begins; validateAttributes
    // keeps the start in [0, 0.5] and the end in [0.5, 1].
    private float scaleStartFraction;
    private float scaleEndFraction;


    public DLLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DLLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResource.AppStyleable.DYLoadingView);
        radius1 = typedArray.getDimension(AppResource.AppStyleable.DYLoadingView_radius1, defaultRadius);
        radius2 = typedArray.getDimension(AppResource.AppStyleable.DYLoadingView_radius2, defaultRadius);
        gap = typedArray.getDimension(AppResource.AppStyleable.DYLoadingView_gap, defaultGap);
        rtlScale = typedArray.getFloat(AppResource.AppStyleable.DYLoadingView_rtlScale, 0.7f);
        ltrScale = typedArray.getFloat(AppResource.AppStyleable.DYLoadingView_ltrScale, 1.3f);
        color1 = typedArray.getColor(AppResource.AppStyleable.DYLoadingView_color1, 0xFFFF4040);
        color2 = typedArray.getColor(AppResource.AppStyleable.DYLoadingView_color2, 0xFF00EEEE);
        mixColor = typedArray.getColor(AppResource.AppStyleable.DYLoadingView_mixColor, 0);
        duration = typedArray.getInt(AppResource.AppStyleable.DYLoadingView_duration, 450);
        pauseDuration = typedArray.getInt(AppResource.AppStyleable.DYLoadingView_pauseDuration, 100);
        scaleStartFraction = typedArray.getFloat(AppResource.AppStyleable.DYLoadingView_scaleStartFraction, 0.2f);
        scaleEndFraction = typedArray.getFloat(AppResource.AppStyleable.DYLoadingView_scaleEndFraction, 0.8f);
        typedArray.recycle();
        validateAttributes();
        // Computed after validation so it uses the clamped radii and gap; it is the distance
        // between the circle centres at either end of a sweep, e.g. 6 dp + 6 dp + 0.8 dp = 12.8 dp
        // with the defaults.
        totalWidth = gap + radius1 + radius2;
        initPaints();
        initAnimator();
    }

    // Replaces each out-of-range attribute with its default instead of failing: radii and duration
    // must be positive, and gap, scales and pause must be non-negative, so a radius1 of 0 becomes
    // 6 dp.
    private void validateAttributes() {
        radius1 = (radius1 > 0) ? radius1 : defaultRadius;
        radius2 = (radius2 > 0) ? radius2 : defaultRadius;
        gap = (gap >= 0) ? gap : defaultGap;
        rtlScale = (rtlScale >= 0) ? rtlScale : 0.7f;
        ltrScale = (ltrScale >= 0) ? ltrScale : 1.3f;
        duration = (duration > 0) ? duration : 450;
        pauseDuration = (pauseDuration >= 0) ? pauseDuration : 100;
        if (scaleStartFraction < 0 || scaleStartFraction > 0.5) {
            scaleStartFraction = 0.2f;
        }
        if (scaleEndFraction < 0.5 || scaleEndFraction > 1) {
            scaleEndFraction = 0.8f;
        }
    }

    private void initPaints() {
        leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint.setColor(color1);
        rightPaint.setColor(color2);
        mixPaint.setColor(mixColor);
        leftPath = new Path();
        rightPath = new Path();
        overlapPath = new Path();
    }

    // Resets the fraction and cancels any existing animator before building a new one, so repeated
    // calls leave a single animator attached to this view.
    private void initAnimator() {
        fraction = 0;
        cancelAnimator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        // With a pause, each run plays once and onAnimationEnd starts it again, so the start delay
        // recurs between sweeps; without a pause the animator repeats by itself at constant speed.
        if (pauseDuration > 0) {
            animator.setStartDelay(pauseDuration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                fraction = valueAnimator.getAnimatedFraction();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Toggling here and on repeat swaps roles each sweep, so the circle that ended on
                // the right starts the next sweep on the left with its own colour, keeping the
                // motion continuous.
                forward = !forward;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                forward = !forward;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel delivers onAnimationCancel before onAnimationEnd, so cancelled blocks
                // the restart; the null check skips the restart once the animator reference has
                // been dropped.
                if (!cancelled && animator != null) {
                    animator.start();
                }
            }
        });
    }

    // Distance each circle travels in one sweep; set once in the constructor from the validated
    // radii and gap.
    private float totalWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An EXACTLY spec is kept as given, and any other mode takes the computed size. The
        // largest scale, never below 1, keeps a grown circle inside the bounds: with 6 dp radii, a
        // 0.8 dp gap and scale 1.3, width is 0.8 + 24 × 1.3 + 1 = 33 dp and height is 12 × 1.3 + 1
        // = 16.6 dp.
        float maxScale = Math.max(Math.max(rtlScale, ltrScale), 1);
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = (int) (gap + (radius1 * 2 + radius2 * 2) * maxScale + dpToPx(1));
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = (int) (Math.max(radius1, radius2) * 2 * maxScale + dpToPx(1));
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getMeasuredHeight() / 2f;
        float radiusA;
        float radiusB;
        Paint paintA;
        Paint paintB;
        // Circle A starts on the left and travels right using ltrScale, and circle B does the
        // reverse with rtlScale; forward chooses which configured radius and colour each one
        // takes.
        if (forward) {
            radiusA = radius1;
            radiusB = radius2;
            paintA = leftPaint;
            paintB = rightPaint;
        } else {
            radiusA = radius2;
            radiusB = radius1;
            paintA = rightPaint;
            paintB = leftPaint;
        }
        // Both centres start totalWidth apart around the view's centre and move linearly with
        // fraction: at 0.5 both sit at the centre, and at 1 they have swapped ends.
        float x1 = getMeasuredWidth() / 2f - totalWidth / 2f + totalWidth * fraction;
        float x2 = getMeasuredWidth() / 2f + totalWidth / 2f - totalWidth * fraction;
        float currentRadiusA, currentRadiusB;
        // Radii ramp from base size to scaled size over [0, scaleStartFraction], hold, then ramp
        // back over [scaleEndFraction, 1]. With start 0.2 and fraction 0.1, percent is 0.5, so A
        // is 1 + 0.3 × 0.5 = 1.15 times its radius and B is 1 − 0.3 × 0.5 = 0.85 times.
        if (fraction <= scaleStartFraction) {
            float percent = (1f / scaleStartFraction) * fraction;
            currentRadiusA = radiusA * (1 + (ltrScale - 1) * percent);
            currentRadiusB = radiusB * (1 + (rtlScale - 1) * percent);
        } else if (fraction >= scaleEndFraction) {
            // percent falls from 1 at scaleEndFraction to 0 at fraction 1; with end 0.8, fraction
            // 0.9 gives −0.1 / −0.2 = 0.5.
            float percent = (fraction - 1f) / (scaleEndFraction - 1f);
            currentRadiusA = radiusA * (1 + (ltrScale - 1) * percent);
            currentRadiusB = radiusB * (1 + (rtlScale - 1) * percent);
        } else {
            currentRadiusA = radiusA * ltrScale;
            currentRadiusB = radiusB * rtlScale;
        }
        leftPath.reset();
        leftPath.addCircle(x1, y, currentRadiusA, Path.Direction.CW);
        rightPath.reset();
        rightPath.addCircle(x2, y, currentRadiusB, Path.Direction.CW);
        // The intersection is drawn last with mixPaint so the overlap shows the mix colour on top
        // of both circles; the same Path objects are reset and rebuilt every frame.
        overlapPath.op(leftPath, rightPath, Path.Op.INTERSECT);
        canvas.drawPath(leftPath, paintA);
        canvas.drawPath(rightPath, paintB);
        canvas.drawPath(overlapPath, mixPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator when the view leaves the window, so its listeners no longer
        // invalidate or restart a detached view.
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // Cancelling fires the cancel callback, so no restart follows; nulling the field makes
    // startAnimation build a fresh animator next time.
    public void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void startAnimation() {
        // View.post runs this on the UI thread through the view's message queue, so callers on any
        // thread reach the animator the same way.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (animator == null) {
                    initAnimator();
                }
                // Cancelling a running animator sets cancelled, which stops its end callback from
                // restarting it. Clearing cancelled and setting forward to false afterwards lets
                // the start callback flip forward to true, so the first sweep puts radius1 and
                // color1 on the left.
                if (animator.isRunning()) {
                    animator.cancel();
                }
                cancelled = false;
                forward = false;
                animator.start();
            }
        });
    }

    public float getRadius1() {
        return radius1;
    }

    public float getRadius2() {
        return radius2;
    }

    public float getGap() {
        return gap;
    }

    public float getRtlScale() {
        return rtlScale;
    }

    public float getLtrScale() {
        return ltrScale;
    }

    public int getColor1() {
        return color1;
    }

    public int getColor2() {
        return color2;
    }

    public int getMixColor() {
        return mixColor;
    }

    public int getDuration() {
        return duration;
    }

    public int getPauseDuration() {
        return pauseDuration;
    }

    public float getScaleStartFraction() {
        return scaleStartFraction;
    }

    public float getScaleEndFraction() {
        return scaleEndFraction;
    }

}

/*
 * Image captcha drawn on the device: it makes a random code of digits, optionally mixed with
 * letters, and renders it into a bitmap with each character in a random color and tilt, plus noise
 * points and lines. Attributes read in the two-argument constructor set size, colors, length and
 * noise counts, and init then makes the code and paint. onDraw builds the bitmap once at the
 * view's current size. A tap calls refresh for a new code and bitmap, and verify or
 * verifyIgnoreCase compare input with the current code.
 */
package com.robot.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.robot.common.R;
import com.robot.common.utils.DensityUtil;

import java.util.Random;

public class VerifyCodeView extends View {

    private int codeTextSize;
    private int codeBackground;
    private int codeLength;
    private String code;
    private boolean containChar;
    /**
     * onDraw sets them to the view's own size before a bitmap is made; 0 until the first draw.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    private int pointNum;
    private int lineNum;
    private Paint paint;

    private Bitmap codeBitmap;
    private int strokeWidth;
    private int dotStrokeWidth;

    /**
     * Shared by all instances for tilt, colors and noise; generateCode uses its own local Random
     * instead.
     */
    private static Random random = new Random();
    private Rect textBounds;
 
    /**
     * Attributes are not read here, so length, noise counts and colors stay at zero or false, and
     * the generated code is empty.
     */
    public VerifyCodeView(Context context) {
        super(context);
        init();
    }
 
    public VerifyCodeView(Context context, AttributeSet attrs) {
    	// The three-argument constructor only calls super, so reading attributes and init happen
    	// here after it returns.
    	this(context, attrs, 0);
        readAttributes(context, attrs);
        init();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeView);
        // Defaults when an attribute is missing: 16sp text, white background, four characters,
        // digits only, 100 noise points and 3 lines.
        codeTextSize = t.getDimensionPixelSize(R.styleable.VerifyCodeView_codeTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        codeBackground = t.getColor(R.styleable.VerifyCodeView_codeBackground, Color.WHITE);
        codeLength = t.getInteger(R.styleable.VerifyCodeView_codeLength, 4);
        containChar = t.getBoolean(R.styleable.VerifyCodeView_isContainChar, false);
        pointNum = t.getInteger(R.styleable.VerifyCodeView_pointNum, 100);
        lineNum = t.getInteger(R.styleable.VerifyCodeView_linNum, 3);
        t.recycle();
    }
    
    public VerifyCodeView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /** 画直线  */
    private void drawNoiseLine(Canvas canvas, Paint paint) {
        // Random.nextInt needs a positive bound, so this and drawNoisePoint need a bitmap size
        // above zero; refresh checks that before building a bitmap.
        int startX = random.nextInt(bitmapWidth);
        int startY = random.nextInt(bitmapHeight);
        int endX = random.nextInt(bitmapWidth);
        int endY = random.nextInt(bitmapHeight);
        canvas.drawLine(startX, startY, endX, endY, paint);
    }
 
    /** 画噪点  */
    private void drawNoisePoint(Canvas canvas, Paint paint) {
        // The +10 shifts each point right and down, so x ranges from 10 to bitmapWidth + 9, and
        // points past the edge are clipped away.
        PointF pointF = new PointF(random.nextInt(bitmapWidth) + 10
                , random.nextInt(bitmapHeight) + 10);
        canvas.drawPoint(pointF.x, pointF.y, paint);
    }

    /**
     * Each position is a digit 0-9 unless containChar is set. Then it is a letter half the time,
     * with upper and lower case equally likely: choice 97 with nextInt(26) returning 2 gives 'c',
     * and choice 65 gives 'C'.
     */
    public String generateCode(int codeLength, boolean containChar) {
        StringBuilder codeBuilder = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < codeLength; i++) {
            if (containChar) {
                String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
                if ("char".equalsIgnoreCase(charOrNum)) {
                    // 字符串
                    int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                    codeBuilder.append((char) (choice + random.nextInt(26)));
                } else {
                    codeBuilder.append(String.valueOf(random.nextInt(10)));
                }
            } else {
                codeBuilder.append(String.valueOf(random.nextInt(10)));
            }
        }
        return codeBuilder.toString();
    }
 
    private Bitmap createCodeBitmap() {
        // The old bitmap is recycled before a new one is made, so its pixel memory is released at
        // once.
        if (codeBitmap != null) {
            if (!codeBitmap.isRecycled()) {
                codeBitmap.recycle();
                codeBitmap = null;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(codeBackground);

        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(codeTextSize);
        // Average advance per character, used as a fixed slot width. If the code measures 200 px
        // over 4 characters, slots are 50 px and characters start at x 5, 55, 105 and 155, with
        // the baseline at four fifths of the height.
        float textWidth = paint.measureText(code) / code.length();
 
        //逐个绘制验证码字符
        for (int i = 1; i <= code.length(); i++) {
            // Tilt is 0 to 14 degrees, negated when randomInt is 0, so each character leans
            // between -14 and 14 degrees around the bitmap center; save and restore keep tilts
            // from adding up.
            int rotateDegree = random.nextInt(15);
            int randomInt = random.nextInt(2);
            if (randomInt != 1) {
                rotateDegree = -rotateDegree;
            }

            canvas.save();
            canvas.rotate(rotateDegree, bitmapWidth / 2f, bitmapHeight / 2f);
            // Each channel is 20 to 219, which keeps colors away from pure black and white.
            paint.setARGB(255, random.nextInt(200) + 20, random.nextInt(200) + 20, random.nextInt(200) + 20);
 
            canvas.drawText(String.valueOf(code.charAt(i - 1))
                    , (i - 1) * textWidth + 5, bitmapHeight * 4 / 5f, paint);
            canvas.restore();
        }
 
        //设置噪点颜色
        paint.setARGB(255, random.nextInt(200) + 20, random.nextInt(200) + 20, random.nextInt(200) + 20);
        paint.setStrokeWidth(dotStrokeWidth);
        for (int i = 0; i < pointNum; i++) {
            drawNoisePoint(canvas, paint);// 画噪点
        }

        for (int i = 0; i < lineNum; i++) {
            drawNoiseLine(canvas, paint);// 画直线
        }
        return bitmap;
    }

    private void init() {
        code = generateCode(codeLength, containChar);
        paint = new Paint();
        paint.setAntiAlias(true);
        textBounds = new Rect();
        // Bounds here use the paint's default text size; onMeasure measures again at codeTextSize.
        paint.getTextBounds(code, 0, code.length(), textBounds);
        strokeWidth = DensityUtil.dp2px(2);
        dotStrokeWidth = DensityUtil.dp2px(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The size is refreshed on every draw, but a bitmap is made only when none exists, so a
        // later resize keeps the old bitmap until refresh.
        bitmapWidth = getWidth();
        bitmapHeight = getHeight();
        if (codeBitmap == null) {
            codeBitmap = createCodeBitmap();
        }
        canvas.drawBitmap(codeBitmap, 0, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // For non-exact sizes the view fits the code text plus padding: bounds of 120 by 40 with 8
        // px padding on each side give 136 by 56.
        if (wMode != MeasureSpec.EXACTLY) {
            paint.setTextSize(codeTextSize);
            paint.getTextBounds(code, 0, code.length(), textBounds);
            widthSize = getPaddingLeft() + textBounds.width() + getPaddingRight();
        }
        if (hMode != MeasureSpec.EXACTLY) {
            paint.setTextSize(codeTextSize);
            paint.getTextBounds(code, 0, code.length(), textBounds);
            heightSize = getPaddingTop() + textBounds.height() + getPaddingBottom();
        }
        setMeasuredDimension(widthSize, heightSize);
    }
 
    /**
     * 校验验证码
     */
    public Boolean verify(String userInputCode) {
        // Exact and case-sensitive; a null input returns false.
        return code.equals(userInputCode);
    }
 
    /**
     * 校验验证码是否正确,不区分大小写
     */
    public Boolean verifyIgnoreCase(String userInputCode) {
        //验证码忽略大小写
        return code.equalsIgnoreCase(userInputCode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press makes a new code at once and performClick runs on the down event; the event then
        // still goes to View's own handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            refresh();
            performClick();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void refresh() {
        code = generateCode(codeLength, containChar);
        // createCodeBitmap recycles the previous bitmap and uses the size from the last onDraw.
        // Before the first draw there is no size yet, and onDraw makes the bitmap.
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            codeBitmap = createCodeBitmap();
        }
        invalidate();
    }
}

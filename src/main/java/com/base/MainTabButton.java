/*
 * A tab-style button view that paints an optional fill colour, then an image, text, or image above
 * text, centred in the view. Each look has an unpressed ("noContact") and a pressed ("contact")
 * variant for fill, image and text colour, read from XML attributes in the three-argument
 * constructor. Focus changes, touch events and setCheckState copy one variant into the current
 * fields and call invalidate, so onDraw repaints from those fields. An optional red circle is
 * drawn only in the image-and-text layout.
 */
package com.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

import com.base.baseparent.BaseParentClass;
import com.library.basicslibrary.R;
import com.utils.SessionUtils;

public class MainTabButton extends BaseParentClass {
    private String text = "";
    /**
     * Each noContact/contact pair holds the unpressed and the pressed-or-checked values; the
     * current fields hold whichever pair is active.
     */
    private int noContactImage=0;
    private int contactImage = 0 ;

    private int noContactTextColor =0;
    private int contactTextColor =0;

    private int currentImage=0;
    private int currentTextColor=0;

    private int noContactColor = 0;
    private int contactColor = 0;

    /**
     * Active fill colour; opaque white 0xffffffff means "no fill" in onDraw.
     */
    private int color = 0xffffff;
    private float textSize=0;
    private Boolean isCheck=false;

    /**
     * Read from the attributes; the value 1 switches the image-and-text layout to text over the
     * image set as background resource.
     */
    private int exceptional=0;
    private Boolean isShowRedCircle = false;


    /**
     * Reads no attributes, so text stays "" and both images stay 0; onDraw then paints only the
     * fill, and the initial 0xffffff has zero alpha.
     */
    public MainTabButton(Context context) {
        super(context);
    }
    public MainTabButton(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MainTabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTbButton);
        try {
            text = typedArray.getString(R.styleable.MainTbButton_imageText);
            // a missing text attribute means an image-only button
            if (text == null) {
                text = "";
            }
            // The unpressed values are also copied into the current fields, so the first draw
            // shows the unpressed look.
            noContactImage = typedArray.getResourceId(R.styleable.MainTbButton_noContactImage, 0);
            currentImage = noContactImage;
            contactImage = typedArray.getResourceId(R.styleable.MainTbButton_contactImage, 0);

            noContactTextColor = typedArray.getColor(R.styleable.MainTbButton_noContactTextColor, 0xffffffff);
            currentTextColor = noContactTextColor;
            contactTextColor = typedArray.getColor(R.styleable.MainTbButton_contactTextColor,0xffffffff);

            // getDimension returns pixels; 18 is used when the attribute is absent.
            textSize = typedArray.getDimension(R.styleable.MainTbButton_imageTextSize, 18);
            noContactColor = typedArray.getColor(R.styleable.MainTbButton_noContactColor, 0xffffffff);
            color = noContactColor;
            contactColor = typedArray.getColor(R.styleable.MainTbButton_contactColor, 0xffffffff);

            exceptional = typedArray.getInt(R.styleable.MainTbButton_exceptional,0);

            typedArray.recycle();
        }catch (Exception e){
                e.printStackTrace();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Colour attributes default to opaque white, so leaving them out skips the fill; zero
        // corner radii make this a plain rectangle.
        if(color != 0xffffffff) {
            Paint paint = new Paint();
            paint.setColor(color);
            RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
            canvas.drawRoundRect(rectF, 0, 0, paint);
            paint.setColor(0xffffffff);
        }
        // Example: both images set but text "" gives image only; an image id of 0 with text "abc"
        // gives text only; an image of 0 and empty text draw nothing beyond the fill.
        if(currentImage==0 || contactImage==0 || text.equals("")){
            if(currentImage!=0 && contactImage!=0) {
                showBitmap(canvas);
                return;
            }
            if(!text.equals("")) {
                showText(canvas);
                return;
            }
        }else{
            if(exceptional == 1){
                showText(canvas);
                this.setBackgroundResource(currentImage);
            }else {
                showBitmapAndText(canvas);
            }
        }
    }
    /**
     * Opens currentImage as a raw resource and decodes it; the finally block closes the stream
     * whether or not decoding throws.
     */
    private Bitmap decodeCurrentImage(){
        InputStream in = getResources().openRawResource(currentImage);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showBitmapAndText(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        Bitmap bitmap = decodeCurrentImage();
        // The bitmap's own size is scaled by SessionUtils.getRatio() before it is resized and
        // centred.
        float height =  bitmap.getHeight()*SessionUtils.getRatio();
        float width =  bitmap.getWidth()*SessionUtils.getRatio();
        bitmap = setBitmapWidthHeight(bitmap, width, height);
        float textWidth = getTextWidth(text, (int)textSize);
        float textHeight = getTextHeight((int)textSize);
        int left = (int)((viewWidth-width)/2);
        // Centres image plus text as one block: viewHeight 100, image height 40 and text height 20
        // give top = 20.
        int top = (int) ((viewHeight-(textHeight+height))/2);
        Paint.FontMetrics fontMetrics = getFontMetrics((int)textSize);
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, left, top, paint);

        // The badge centre sits radius in from the image's right edge and half a radius below its
        // top, with radius 10 scaled by the ratio.
        if(isShowRedCircle) {
            float radius = 10 * SessionUtils.getRatio();
            paint.setColor(0xffff0000);
            paint.setAntiAlias(true);
            canvas.drawCircle((int) (left+width-radius), top+radius/2, radius, paint);
        }

        paint.setTextSize(textSize);
        paint.setColor(currentTextColor);
        paint.setAntiAlias(true);
        // fontMetrics.top is negative, so subtracting it puts the baseline one font ascent below
        // the image bottom and the text sits just under the image.
        canvas.drawText(text, (viewWidth-textWidth)/2, top+height - fontMetrics.top, paint);
    }

    private void showBitmap(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        Bitmap bitmap = decodeCurrentImage();
        float height =  bitmap.getHeight()*SessionUtils.getRatio();
        float width =  bitmap.getWidth()*SessionUtils.getRatio();
        bitmap = setBitmapWidthHeight(bitmap, width, height);
        // Centres the scaled bitmap on both axes.
        int proportionPx = (int)((viewWidth - width)/2);
        int top = (int) ((viewHeight-height)/2);
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, proportionPx, top, paint);
    }

    private void showText(Canvas canvas){
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        float textWidth = getTextWidth(text, (int)textSize);
        float textHeight = getTextHeight((int)textSize);

        // Top of the vertically centred text box; subtracting fontMetrics.top below turns it into
        // a baseline.
        int proportionPx = (int)((viewHeight - textHeight)/2);
        Paint.FontMetrics fontMetrics = getFontMetrics((int)textSize);
        paint.setTextSize(textSize);
        paint.setColor(currentTextColor);
        paint.setAntiAlias(true);
        canvas.drawText(text, (viewWidth-textWidth)/2, proportionPx - fontMetrics.top, paint);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus applies the same variant switch as setCheckState, but without its unchanged-state
        // check, so it always invalidates.
        if(gainFocus) {
            color = contactColor;
            currentImage = contactImage;
            currentTextColor =contactTextColor;
            isCheck = true;
        }else {
            color = noContactColor;
            currentImage = noContactImage;
            currentTextColor = noContactTextColor;
            isCheck = false;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other actions change no state but still trigger a redraw.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing shows the contact look immediately.
                color = contactColor;
                currentImage = contactImage;
                currentTextColor = contactTextColor;
                isCheck = true;
                break;            
            case MotionEvent.ACTION_MOVE:
                //移出此控件之后取消选中
                if ((event.getY() < 0) || (event.getY() > getHeight()) || (event.getX() < 0) || (event.getX() > getWidth())) {
                    color = noContactColor;
                    currentImage = noContactImage;
                    currentTextColor = noContactTextColor;
                    isCheck = false;
                } else {
                    color = contactColor;
                    currentImage = contactImage;
                    currentTextColor = contactTextColor;
                    isCheck = true;
                }
                break;            
            // Releasing always returns to the unpressed look, even after a press, so a touch alone
            // does not leave the button checked.
            case MotionEvent.ACTION_UP:
                color = noContactColor;
                currentImage = noContactImage;
                currentTextColor = noContactTextColor;
                isCheck = false;
                break;
            // Cancel restores the unpressed look and clears isCheck.
            case MotionEvent.ACTION_CANCEL:
                color = noContactColor;
                currentImage = noContactImage;
                currentTextColor = noContactTextColor;
                isCheck = false;
                break;            
        }
        invalidate();
        // Passing the event to the superclass keeps its click handling running after the state
        // change.
        return super.onTouchEvent(event);
    }

    public void setCheckState(Boolean isCheck){
        // Returns early when the state is unchanged, which avoids a redundant redraw.
        if(this.isCheck == isCheck)
            return;
        this.isCheck = isCheck;
        if(isCheck){
            color = contactColor;
            currentImage = contactImage;
            currentTextColor =contactTextColor;
        }else{
            color = noContactColor;
            currentImage = noContactImage;
            currentTextColor = noContactTextColor;
        }
        invalidate();
    }
    public Boolean getIsCheck(){
        return isCheck;
    }
    /**
     * text must not be null because onDraw calls text.equals; an empty string selects the
     * image-only layout.
     */
    public void setButtonText(String text){
        this.text = text;
        invalidate();
    }

    public Boolean getIsShowRedCircle() {
        return isShowRedCircle;
    }

    public void setIsShowRedCircle(Boolean showRedCircle) {
        isShowRedCircle = showRedCircle;
        invalidate();
    }
}

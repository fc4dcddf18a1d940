/*
 * Draws the items of a scroll picker supplied by the MyScrollPickerViewInt base class, which calls
 * drawItem for each visible entry with its position relative to the selected slot and its scroll
 * offset. Text size and colour are interpolated by that offset, so the centre entry grows and
 * takes the start colour while its neighbours shrink toward the end colour. Sizes, colours, line
 * width and alignment come from the StringScrollPicker attributes. The constructor gives the
 * picker a fixed list of eight strings.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.brilevex.common.utils.ColorUtil;
import com.brilevex.motioncamera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParameterScrollPicker extends MyScrollPickerViewInt<CharSequence> {

    private TextPaint mPaint;
    private int mMinTextSize = 24;
    private int mMaxTextSize = 32;
    private int mStartColor = Color.WHITE;
    private int mTouchColor = Color.WHITE;
    private int mEndColor = Color.GRAY;
    /**
     * -1 means unset; onSizeChanged then replaces it with the item width, and it becomes the
     * StaticLayout wrap width.
     */
    private float mMaxLineWidth = -1;
    private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_CENTER;

    public ParameterScrollPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParameterScrollPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        init(attrs);
        ArrayList<CharSequence> list = new ArrayList<>(Arrays.asList( "11111", "222222", "33333", "4444444", "55555", "66666", "777777", "8888888"));
        setData(list);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StringScrollPicker);
            mMinTextSize = ta.getDimensionPixelSize(R.styleable.StringScrollPicker_spv_min_text_size, mMinTextSize);
            mMaxTextSize = ta.getDimensionPixelSize(R.styleable.StringScrollPicker_spv_max_text_size, mMaxTextSize);
            // The start_color attribute fills mTouchColor, which becomes the gradient start only
            // while isCurrentTouch is true.
            mTouchColor = ta.getColor(R.styleable.StringScrollPicker_spv_start_color, mStartColor);
            mEndColor = ta.getColor(R.styleable.StringScrollPicker_spv_end_color, mEndColor);
            mMaxLineWidth = ta.getDimensionPixelSize(R.styleable.StringScrollPicker_spv_max_line_width, (int) mMaxLineWidth);
            // Attribute value 2 maps to ALIGN_NORMAL, 3 to ALIGN_OPPOSITE, and 1 or any other
            // value to centre.
            int alignment = ta.getInt(R.styleable.StringScrollPicker_spv_alignment, 1);
            if (alignment == 2) {
                mAlignment = Layout.Alignment.ALIGN_NORMAL;
            } else if (alignment == 3) {
                mAlignment = Layout.Alignment.ALIGN_OPPOSITE;
            } else {
                mAlignment = Layout.Alignment.ALIGN_CENTER;
            }
            ta.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mMaxLineWidth < 0) {
            mMaxLineWidth = getItemWidth();
        }
    }

    @Override
    public void drawItem(Canvas canvas, List<CharSequence> data, int index, int position, float offset, float x) {
        CharSequence str = data.get(index);
        float itemSize = getItemSize();
        // isCurrentTouch comes from the base class; outside a touch the gradient always starts
        // from white.
        if (isCurrentTouch) {
            mStartColor = mTouchColor;
        } else {
            mStartColor = Color.WHITE;
        }


        // With min 24, max 32 and itemSize 100, an offset of 25 gives the centre item (position 0)
        // 24+8*75/100=30 and the previous item (position -1) 24+8*25/100=26. An item moving away
        // stays at the minimum size.
        if(position==-1){
            if (offset<0){
                mPaint.setTextSize(mMinTextSize);
            }else{
                mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * offset / itemSize);
            }
        }else if (position==0){
            mPaint.setTextSize(mMinTextSize+(mMaxTextSize-mMinTextSize)*(itemSize-Math.abs(offset))/itemSize);
        }else if (position==1){
            if (offset>0){
                mPaint.setTextSize(mMinTextSize);
            }else{
                mPaint.setTextSize(mMinTextSize + (mMaxTextSize - mMinTextSize) * -(offset) / itemSize);
            }
        }else{
            mPaint.setTextSize(mMinTextSize);
        }


        // A new StaticLayout is built for each item and each frame because the text size changes
        // with the offset; the text wraps at mMaxLineWidth.
        StaticLayout mTextLayout = new StaticLayout(str, 0, str.length(), mPaint, (int) mMaxLineWidth,
                mAlignment, 1.0f, 0.0f, true, null, 0);
        float horizontalOffset = (getItemWidth() - mTextLayout.getWidth()) / 2f;
        // Horizontal centring uses the item width, while the vertical position ignores the item's
        // own y and adds a fixed 36 px.
        float verticalOffset = (getItemHeight() - mTextLayout.getHeight()) / 2;
        float xx = x + horizontalOffset;
        float yy = verticalOffset;
        //draw text
        computeColor(position, (int) itemSize, offset);
        canvas.save();
        canvas.translate(xx, yy+36);
        mTextLayout.draw(canvas);
        canvas.restore();
    }

    private void computeColor(int position, int itemSize, float offset) {
        int color = mEndColor;
        // Neighbours that are moving away keep mEndColor. Approaching neighbours get percent
        // (itemSize-|offset|)/itemSize, so offset 25 of 100 gives 0.75.
        if (position == -1 || position == 1) {
            //前一个条目与后一个条目
            if ((position == -1 && offset < 0) || (position == 1 && offset > 0)) {

            } else {
                float percent = (itemSize - Math.abs(offset)) / (float) itemSize;
                color = ColorUtil.computeGradientColor(mStartColor, mEndColor, percent);
            }
        } else if (position == 0) {
            // For the centre item the percent grows with the distance moved, so offset 25 of 100
            // gives 0.25.
            float percent = Math.abs(offset) / (float) itemSize;
            color = ColorUtil.computeGradientColor(mStartColor, mEndColor, percent);
        }
        mPaint.setColor(color);
    }

}

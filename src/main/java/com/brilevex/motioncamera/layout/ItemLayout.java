/*
 * A compound view of one image and one text whose look switches between a selected and an
 * unselected state. Five resource ids (text, two text colours, two backgrounds) are read from XML
 * attributes in the two attribute-taking constructors, and the unselected look is applied at once.
 * setSelect later swaps between the stored ids. getAttributeSet runs right after super(...) and
 * writes to showImage and showText. It therefore depends on the base constructor having already
 * inflated itemlayout and run onCreateView.
 */
package com.brilevex.motioncamera.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.common.view.AbsLinearView;
import com.brilevex.motioncamera.R;

public class ItemLayout extends AbsLinearView {
    private ImageView showImage;
    private TextView showText;
    private int textId;
    private int selectTextColorId;
    private int unSelectTextColorId;
    private int selectBgid;
    private int unSelectBgid;

    /**
     * This constructor reads no attributes, so every stored id stays 0 and setSelect only passes 0
     * to setBackgroundResource.
     */
    public ItemLayout(Context context) {
        super(context);
    }

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttributeSet(attrs);
    }

    public ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttributeSet(attrs);
    }

    @Override
    public int setContentResID() {
        return R.layout.itemlayout;
    }

    @Override
    public void onCreateView() {
        showImage = findViewById(R.id.showImage);
        showText = findViewById(R.id.showText);
    }

    private void getAttributeSet(AttributeSet attrs) {
        // Without XML attributes the ids remain 0 and the children keep their layout defaults.
        if (attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout);
        // 0 is returned when the attribute is absent from the XML.
        textId = typedArray.getResourceId(R.styleable.ItemLayout_showString, 0);
        selectTextColorId = typedArray.getResourceId(R.styleable.ItemLayout_selectStringColor, 0);
        unSelectTextColorId = typedArray.getResourceId(R.styleable.ItemLayout_unselectStringColor, 0);
        selectBgid = typedArray.getResourceId(R.styleable.ItemLayout_selectitemImage, 0);
        unSelectBgid = typedArray.getResourceId(R.styleable.ItemLayout_unSelectitemImage, 0);
        typedArray.recycle();
        // Text and colour are applied only for non-zero ids, but the background is always set; an
        // id of 0 removes the image background.
        if (textId != 0) showText.setText(textId);
        if (unSelectTextColorId != 0) showText.setTextColor(getResources().getColor(unSelectTextColorId));
        showImage.setBackgroundResource(unSelectBgid);
    }

    /**
     * Any colour id left at 0 keeps the current text colour, while the background is always
     * replaced, even by 0.
     */
    public void setSelect(boolean isSelect) {
        if(isSelect){
            showImage.setBackgroundResource(selectBgid);
            if (selectTextColorId != 0) showText.setTextColor(getResources().getColor(selectTextColorId));
        }else {
            showImage.setBackgroundResource(unSelectBgid);
            if (unSelectTextColorId != 0) showText.setTextColor(getResources().getColor(unSelectTextColorId));
        }
    }

}

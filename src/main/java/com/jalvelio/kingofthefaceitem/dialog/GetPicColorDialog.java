/*
 * A bottom, full-width dialog that shows a bitmap and lets touches pick a pixel colour, which the
 * confirm button hands to a ColorPickCallback. createView must run before setPicture, since
 * setPicture resizes and fills the bound image view using the stored context. setPicture must in
 * turn come before any touch, because pickColor reads the bitmap. The picked colour starts as
 * white, so confirming without a touch reports white.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;
import com.evdetra.android.LibLog;

import java.io.Serializable;

public class GetPicColorDialog extends BaseDialog implements View.OnTouchListener {
    @BindView(R.id.imageView_content)
    ImageView imageContent;
    @BindView(R.id.color_display)
    View colorView;

    Bitmap bitmap;
    Context context;
    private ColorPickCallback callback;
    private int pickedColor = Color.WHITE;

    public GetPicColorDialog(Context context) {
        super(context, Gravity.BOTTOM);
    }

    private void updateLayoutSize(){
        //scale 高宽比
        float scale = bitmap.getHeight() / (float) bitmap.getWidth();
        float lw = context.getResources().getDimension(R.dimen.frameactivity_image_width);

        float lh = lw * scale;

        LibLog.verbose("lw:" + lw + ",lh:" + lh + "scale:" + scale);

        // The cast requires the image view's parent in the layout to be a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageContent.getLayoutParams();
        layoutParams.width = (int) lw;
        layoutParams.height = (int) lh;
        imageContent.setScaleType(ImageView.ScaleType.FIT_XY);
        imageContent.setLayoutParams(layoutParams);
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_get_color2, null, false);
        ButterKnife.bind(this, root);

        imageContent.setOnTouchListener(this);
        return root;
    }

    @Override
    public void configureWindow(Window window) {
        super.configureWindow(window);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        pickColor(v, event);
        return true;
    }

    protected void pickColor(View v, MotionEvent event) {
        int w = imageContent.getWidth();
        int h = imageContent.getHeight();
        float percentW = event.getX() / w;
        float percentH = event.getY() / h;
        // Maps the touch proportionally onto the bitmap: with a 400px-wide view over a 600px
        // bitmap, x 100 becomes pixel 150.
        int x = (int) (percentW * bitmap.getWidth());
        int y = (int) (percentH * bitmap.getHeight());

        // A touch outside the bitmap makes getPixel throw IllegalArgumentException. The exception
        // is swallowed, so the previous colour and swatch stay unchanged.
        try {
            int color = bitmap.getPixel(x, y);
            pickedColor = color;
            colorView.setBackgroundColor(color);
        } catch (Exception ignore) {
        }
    }

    public void setPicture(Bitmap temp, ColorPickCallback callback) {
        bitmap = temp;
        updateLayoutSize();
        imageContent.setImageBitmap(temp);
        this.callback = callback;
    }

    @OnClick(R.id.imageView_right)
    public void right() {
        // Without a callback, the confirm button does nothing, not even dismiss. With one, the
        // dialog closes before the colour is delivered.
        if (callback != null) {
            dismiss();
            callback.onColorPicked(pickedColor);
        }
    }

    public interface ColorPickCallback extends Serializable {
        void onColorPicked(int color);
    }
}

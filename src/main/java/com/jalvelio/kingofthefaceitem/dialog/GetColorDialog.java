/*
 * Shows a bitmap at a fixed width, lets touches sample pixel colours, and reports the last sampled
 * colour through OnColorSelectedListener. The constructor inflates and binds the layout and sets
 * the dialog's show and dismiss listeners. onShow sizes the image from the bitmap, onTouch maps
 * view coordinates to bitmap pixels, and onDismiss reports the colour and unbinds. After the first
 * dismissal the bound views are null.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvelio.kingofthefaceitem.R;

/**
 * Shows a bitmap; a touch picks the colour of the pixel under it, and closing reports that colour.
 */
public class GetColorDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, View.OnTouchListener {
    @BindView(R.id.imageView_content)
    ImageView imageContent;
    @BindView(R.id.color_display)
    View colorView;

    private AlertDialog dialog;
    private Unbinder unbinder;
    private Bitmap bitmap;
    private OnColorSelectedListener listener;
    private boolean picked = false;
    private int selectedColor;

    public GetColorDialog(Activity activity, Bitmap bitmap, OnColorSelectedListener listener) {
        this.bitmap = bitmap;
        this.listener = listener;
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_get_color, null, false);
        unbinder = ButterKnife.bind(this, root);
        imageContent.setOnTouchListener(this);
        dialog = new AlertDialog.Builder(activity)
                .setView(root)
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onShow(DialogInterface d) {
        // The view keeps the bitmap's aspect ratio, so a touch maps proportionally onto its pixels.
        float width = imageContent.getResources().getDimension(R.dimen.frameactivity_image_width);
        ViewGroup.LayoutParams params = imageContent.getLayoutParams();
        params.width = (int) width;
        // Example: a 600 by 300 bitmap with a 400px width dimension gives a height of 200.
        params.height = (int) (width * bitmap.getHeight() / bitmap.getWidth());
        imageContent.setLayoutParams(params);
        imageContent.setScaleType(ImageView.ScaleType.FIT_XY);
        imageContent.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Scales the touch position by the view-to-bitmap ratio: a touch at x 100 in a 400px-wide
        // view over a 600px bitmap samples pixel 150. The bounds check drops positions that fall
        // outside the bitmap.
        int x = (int) (event.getX() / v.getWidth() * bitmap.getWidth());
        int y = (int) (event.getY() / v.getHeight() * bitmap.getHeight());
        if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
            selectedColor = bitmap.getPixel(x, y);
            picked = true;
            colorView.setBackgroundColor(selectedColor);
        }
        // Returning true consumes the whole gesture, so move events keep updating the colour as
        // the finger drags.
        return true;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        // Closing the dialog reports the last touched colour; closing without a touch reports nothing.
        if (picked && listener != null) {
            listener.onColorSelected(selectedColor);
        }
        unbinder.unbind();
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}

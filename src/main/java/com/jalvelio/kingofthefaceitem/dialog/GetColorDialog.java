package com.jalvelio.kingofthefaceitem.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.jalvelio.kingofthefaceitem.R;

/**
 * Declares the image and colour-swatch views that GetColorDialog_ViewBinding fills.
 */
public class GetColorDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, View.OnTouchListener {
    @BindView(R.id.imageView_content)
    ImageView imageContent;
    @BindView(R.id.color_display)
    View colorView;
}

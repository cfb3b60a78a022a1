/*
 * Bottom sheet that shows a title and message from its arguments, with one image that closes it;
 * onCreateView inflates and binds the views, and onStart fills them in.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;

public class SimpleTextDialog extends BottomSheetDialogFragment {
    @BindView(R.id.textView_title)
    TextView textTitle;
    @BindView(R.id.textView_msg)
    TextView textMsg;

    /**
     * Kept so onStart can reach the container the sheet placed the view into.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_simple_text, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The parent exists only once the view is attached, and its background is made transparent
        // behind the layout.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.setBackgroundResource(android.R.color.transparent);
        }

        // The arguments must hold "title" and "msg" strings before the sheet starts; a missing key
        // yields null.
        textTitle.setText(getArguments().getString("title"));
        textMsg.setText(getArguments().getString("msg"));
    }


    @OnClick(R.id.imageView_right)
    public void right() {
        dismiss();
    }
}

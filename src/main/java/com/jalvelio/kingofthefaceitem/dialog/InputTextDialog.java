/*
 * Asks for one line of text in a bottom sheet. Every onStart re-reads its settings from the
 * arguments: title, input type, hint, the "empty" flag and an optional listener. The confirm
 * button checks the text and hands it to the listener before closing. The cancel button only
 * closes.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;

public class InputTextDialog extends BottomSheetDialogFragment {

    @BindView(R.id.textView_title)
    TextView textTitle;
    @BindView(R.id.editText)
    EditText editText;

    private View rootView;
    private DialogHelper.OnTextEnteredListener callback;

    /**
     * Overwritten in every onStart from the "empty" argument, and an absent key reads as false.
     */
    private boolean allowEmpty = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_input_text, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The listener holds its screen, which cannot be parcelled: it stays in its field, and a
        // sheet restored after the app was closed has none.
        getArguments().remove("onGetEdit");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (rootView != null)
            ((ViewGroup) rootView.getParent()).setBackgroundResource(android.R.color.transparent);
        // An absent "inputType" reads as 0, which is InputType.TYPE_NULL.
        textTitle.setText(getArguments().getString("title"));
        editText.setInputType(getArguments().getInt("inputType"));
        editText.setHint(getArguments().getString("hint"));
        // The listener travels in the arguments Bundle, so it must be Serializable. It is null
        // when "onGetEdit" is absent, and right() then only closes.
        if (getArguments().containsKey("onGetEdit")) callback = (DialogHelper.OnTextEnteredListener) getArguments().getSerializable("onGetEdit");
        allowEmpty = getArguments().getBoolean("empty");
    }

    @OnClick(R.id.imageView_right)
    public void right() {
        String input = editText.getText().toString();
        // Example: with "" and allowEmpty false, a toast appears and the sheet stays open. With
        // allowEmpty true, "" reaches the listener.
        if (!TextUtils.isEmpty(input) || allowEmpty) {
            // The listener runs before dismiss, while the sheet is still attached.
            if (callback != null) callback.onTextEntered(input);
            dismiss();
        } else Toast.makeText(getContext(), "输入内容为空", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.imageView_wrong)
    public void wrong() {
        dismiss();
    }

}

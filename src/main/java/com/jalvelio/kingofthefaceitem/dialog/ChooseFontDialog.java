/*
 * Bottom sheet listing asset fonts, with a shadow switch; the adapter is registered with
 * AppHelper.helper while the sheet is resumed. When the sheet closes, onDismiss reads the font
 * list stored in AppHelper.helper under keyAssetFonts. It reports each chosen font, together with
 * the switch state, to the listener that onStart took from the arguments.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.adapter.AdapterForAssetFonts;
import com.jalvelio.kingofthefaceitem.util.AppHelper;
import com.evdetra.android.LibLog;

import app.model.AssetFontModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseFontDialog extends BottomSheetDialogFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.switch_is)
    SwitchCompat switchCompat;

    /**
     * Set in onStart only when the result argument is present; while it is null, dismissing
     * reports nothing.
     */
    private FontListener listener;

    private AdapterForAssetFonts adapter;

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_change_font, container, false);
        ButterKnife.bind(this, rootView);

        adapter = new AdapterForAssetFonts(getContext());
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LibLog.log("onDismiss..font.dialog!");
        if (null != listener) {
            // The list is read from the shared AppHelper value, not from the adapter; a missing
            // list reports nothing.
            ArrayList list = (ArrayList) AppHelper.helper.getValue("keyAssetFonts");
            if (null != list) {
                for (Object o : list) {
                    // Entries that are not AssetFontModel are skipped, and each chosen font gets
                    // its own call, so two chosen fonts give two calls with the same switch state.
                    if (o instanceof AssetFontModel) {
                        AssetFontModel font = (AssetFontModel) o;
                        if (font.isChosen()) {
                            listener.onFontChecked(font, switchCompat.isChecked());
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the adapter is registered with AppHelper.helper only while the
        // sheet is resumed.
        adapter.unregister(AppHelper.helper);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.register(AppHelper.helper);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The listener holds its screen, which cannot be parcelled: it stays in its field, and a
        // sheet restored after the app was closed has none.
        getArguments().remove("result");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).setBackgroundResource(android.R.color.transparent);
        }
        // A missing isShadow argument leaves the switch off, because Bundle.getBoolean returns
        // false.
        switchCompat.setChecked(getArguments().getBoolean("isShadow"));
        if (getArguments().containsKey("result")) listener = (FontListener) getArguments().getSerializable("result");
    }

    public interface FontListener extends Serializable {
        void onFontChecked(AssetFontModel font, boolean isShadow);
    }
}

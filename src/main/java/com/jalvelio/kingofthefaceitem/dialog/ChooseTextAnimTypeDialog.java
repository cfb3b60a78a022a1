/*
 * A bottom-anchored, full-width dialog that lists text animation types and, on confirm, sends the
 * effect selected in TextEffectList as an "onChooseAnimTextType" message. createView inflates the
 * layout, binds the views and attaches the adapter. The resume and pause hooks then register and
 * unregister that adapter with AppHelper.helper, so createView must have run before either hook.
 * The confirm and cancel buttons both dismiss the dialog.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.adapter.AdapterForAnimTextType;
import com.jalvelio.kingofthefaceitem.util.AppHelper;
import com.jalvelio.kingofthefaceitem.util.TextEffectList;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.evdetra.android.LibLog;
import app.model.MagicTextType;

public class ChooseTextAnimTypeDialog extends BaseDialog {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private AdapterForAnimTextType adapter;

    public ChooseTextAnimTypeDialog(Context context) {
        super(context, Gravity.BOTTOM);
    }

    @Override
    public View createView(Context context) {
        // Inflated with a null parent, so the root's own layout params are dropped and
        // configureWindow decides the size.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_choose_anim_text_type, null, false);
        ButterKnife.bind(this, root);
        adapter = new AdapterForAnimTextType(context);
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onHostPause() {
        super.onHostPause();
        // Pairs with register in onHostResume, so the adapter stays hooked to AppHelper.helper only
        // while the dialog is showing.
        adapter.unregister(AppHelper.helper);
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        adapter.register(AppHelper.helper);
    }

    @Override
    public void configureWindow(Window window) {
        super.configureWindow(window);
        // Overrides the base window size so the dialog spans the screen width while its height
        // follows the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @OnClick(R.id.imageView_right)
    public void right() {
        // The selection is read from the shared TextEffectList rather than from the adapter. With
        // nothing selected no message is sent, but the dialog still closes.
        MagicTextType effect = TextEffectList.instance.getSelectedEffect();
        if(effect != null){
            LibLog.verbose("choose:" + effect);
            ToolFactory.secondary.sendTagWithObj("onChooseAnimTextType", effect);
        }
        dismiss();
    }

    @OnClick(R.id.imageView_wrong)
    public void wrong() {
        dismiss();
    }
}

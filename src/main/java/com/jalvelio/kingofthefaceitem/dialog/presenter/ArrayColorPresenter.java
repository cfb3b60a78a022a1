/*
 * Operation manager that opens a color-array dialog for a fixed set of named colors. Each show
 * method builds a list of ColorArg entries, each holding a key, the current color and a Chinese
 * display label. The list is serialized with Codecs.mapper and written into the shared state under
 * "arg". launch then registers the listener and pushes a RequestArrayColorPresenter built from the
 * stored activity.
 */
package com.jalvelio.kingofthefaceitem.dialog.presenter;

import android.support.v4.app.FragmentActivity;

import com.jalvelio.kingofthefaceitem.dialog.RequestArrayColorDialog;
import com.jalvelio.kingofthefaceitem.util.history.OperationManager;
import com.jalvelio.kingofthefaceitem.util.history.StateListener;

import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;

import java.util.ArrayList;

public class ArrayColorPresenter extends OperationManager {

    private FragmentActivity activity;

    public void showBackEdgeColors(int backColor, int edgeColor, FragmentActivity activity, StateListener listener) {
        // The activity must be stored before launch, because launch builds the pushed presenter
        // from this field rather than from a parameter.
        this.activity = activity;
        ArrayList<RequestArrayColorDialog.ColorArg> colorArgs = new ArrayList<>();
        colorArgs.add(new RequestArrayColorDialog.ColorArg("colorBack", backColor, "背景颜色"));
        colorArgs.add(new RequestArrayColorDialog.ColorArg("colorEdge", edgeColor, "边缘颜色"));
        JsonPoint.Builder builder = getState().builder;
        builder.key("arg");
        // The serialized list becomes the value of the "arg" key written just before it, so the
        // key call must come first.
        builder.add(Codecs.mapper.writeObject(colorArgs));
        launch(listener);
    }

    public void showFlashColors(int flash1, int flash2, int edge, FragmentActivity activity, StateListener listener) {
        this.activity = activity;
        ArrayList<RequestArrayColorDialog.ColorArg> colorArgs = new ArrayList<>();
        colorArgs.add(new RequestArrayColorDialog.ColorArg("flash1", flash1, "闪光颜色1"));
        colorArgs.add(new RequestArrayColorDialog.ColorArg("flash2", flash2, "闪光颜色2"));
        // This method uses the key "edge", while the other two use "colorEdge", so code reading
        // the results must match the keys of the method that produced them.
        colorArgs.add(new RequestArrayColorDialog.ColorArg("edge", edge, "边沿颜色"));
        JsonPoint.Builder builder = getState().builder;
        builder.key("arg");
        builder.add(Codecs.mapper.writeObject(colorArgs));
        launch(listener);
    }

    public void showBackFontEdgeColors(int backColor, int fontColor, int edgeColor, FragmentActivity activity, StateListener listener) {
        this.activity = activity;
        ArrayList<RequestArrayColorDialog.ColorArg> colorArgs = new ArrayList<>();
        colorArgs.add(new RequestArrayColorDialog.ColorArg("colorBack", backColor, "背景颜色"));
        colorArgs.add(new RequestArrayColorDialog.ColorArg("colorFont", fontColor, "字体颜色"));
        colorArgs.add(new RequestArrayColorDialog.ColorArg("colorEdge", edgeColor, "边缘颜色"));
        JsonPoint.Builder builder = getState().builder;
        builder.key("arg");
        builder.add(Codecs.mapper.writeObject(colorArgs));
        launch(listener);
    }

    /**
     * The listener is set before push, so it is already registered when the new operation is
     * added.
     */
    private void launch(StateListener listener) {
        setListener(listener);
        push(new RequestArrayColorPresenter(activity));
    }
}

/*
 * Lists colour parameters as rows in a bottom sheet, built once from the presenter's state array
 * "arg". Each element is mapped to a ColorArg showing its hintName and a swatch of its colour.
 * Tapping a row finds the raw JSON entry with the same name and pushes a ChooseColorPresenter for
 * it. The confirm image calls finish on the presenter, and the cancel image dismisses.
 */
package com.jalvelio.kingofthefaceitem.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.dialog.presenter.ChooseColorPresenter;
import com.jalvelio.kingofthefaceitem.dialog.presenter.RequestArrayColorPresenter;

import b.d.a.json.impl.Codecs;
import app.json.model.JsonPoint;

import java.util.ArrayList;

public class RequestArrayColorDialog extends BottomSheetDialog implements View.OnClickListener {
    private View rootView;
    private Context context;
    /**
     * Holds one inflated row per ColorArg, added in list order.
     */
    LinearLayout contentLayout;

    /**
     * The presenter supplies the state, the activity, push and finish.
     */
    private RequestArrayColorPresenter listener;

    public RequestArrayColorDialog(@NonNull Context context, RequestArrayColorPresenter presenter) {
        super(context);
        listener = presenter;
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.dialog_array_color,
                null, false);
        setContentView(rootView);
        ((ViewGroup) rootView.getParent()).setBackgroundResource(android.R.color.transparent);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.layout_content);
        rootView.findViewById(R.id.imageView_right).setOnClickListener(this);
        rootView.findViewById(R.id.imageView_wrong).setOnClickListener(this);
        // Rows are built once here, so later changes to the state's "arg" are not shown.
        populateColors();
    }

    /**
     * Returns null when "arg" is not an array, has no points, or has no entry whose "name" equals
     * colorArg.name. Otherwise it returns the first match.
     */
    private JsonPoint findArg(ColorArg colorArg) {
        JsonPoint all = listener.getState().query.pointFor("arg");
        if (!all.query.isArray() || all.points == null) return null;
        for (JsonPoint point : all.points) {
            if (point.query.pointFor("name").query.asString().equals(colorArg.name)) {
                return point;
            }
        }
        return null;
    }

    private void populateColors() {
        JsonPoint all = listener.getState().query.pointFor("arg");
        ArrayList<ColorArg> list = new ArrayList<>();
        // readInto fills the list with one ColorArg per element through the no-argument
        // constructor. An empty list adds no rows.
        Codecs.mapper.readInto(all, ColorArg.class, list);
        if (list.isEmpty()) return;

        for (final ColorArg c : list) {
            View item = LayoutInflater.from(context)
                    .inflate(R.layout.layout_array_color_item, contentLayout, false);
            // The tag lets onClick recover the ColorArg from the clicked row.
            item.setTag(c);
            TextView textView = (TextView) item.findViewById(R.id.textView_title);
            ImageView imageView = (ImageView) item.findViewById(R.id.imageView);
            textView.setText(c.hintName);
            // The colour int is read as ARGB. For example, 0xFFFF0000 draws opaque red and
            // 0x00FF0000 draws nothing.
            imageView.setImageDrawable(new ColorDrawable(c.color));
            item.setOnClickListener(this);
            contentLayout.addView(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_right:
                listener.finish();
                break;
            case R.id.imageView_wrong:
                dismiss();
                break;
            // Row clicks are matched by R.id.layout_root, so the row layout's root needs that id.
            // A click from a view with any other id falls through the switch and does nothing.
            case R.id.layout_root:
                ColorArg colorArg = (ColorArg) view.getTag();
                // The lookup uses the live state, so a row whose name has left "arg" shows a toast
                // instead.
                if (findArg(colorArg) != null)
                    listener.push(new ChooseColorPresenter(listener.getActivity(),
                            findArg(colorArg)));
                else Toast.makeText(context, "not fond arg!", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * name is matched against the entries' "name", hintName is the row label, and color is the
     * swatch.
     */
    public static class ColorArg {
        public String hintName;
        public int color;
        public String name;

        /**
         * The no-argument constructor lets readInto create and fill instances.
         */
        public ColorArg() {
        }

        /**
         * The parameters come in the order name, color, hintName, which differs from the order of
         * the fields.
         */
        public ColorArg(String name, int color, String hintName) {
            this.hintName = hintName;
            this.color = color;
            this.name = name;
        }

        @Override
        public String toString() {
            return "ColorArg{" +
                    "hintName='" + hintName + '\'' +
                    ", color=" + color +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}

/*
 * Builds animated text in a frame: root holds textLayer, and rebuild fills textLayer with one
 * EdgeTextView per character. The characters are placed left to right by their left margins, and
 * the layer is sized once to fit the line. Either a ShakeGroup drives the single characters,
 * populated and bound inside rebuild, or an AnimationPlayer transforms textLayer as a whole.
 * Setting one drops the other and resets textLayer's transform. Any change to the text, the face
 * or the animation rebuilds every character view.
 */
package app.shake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Animated text: one TextView per character, each placed by the margins of its
 * FrameLayout.LayoutParams, so a ShakeGroup can move or colour the characters one by one. An
 * AnimationPlayer instead moves the whole line.
 */
public class MagicTextView {

    /**
     * Size in scaled pixels, so character widths follow the device's font scale.
     */
    private static final float TEXT_SIZE_SP = 32f;

    private Context context;
    private FrameLayout root;
    private FrameLayout textLayer;
    /**
     * Space before the first character and after the last (marginX), and above and below the line
     * (marginY).
     */
    private int marginX, marginY;
    private ShakeGroup group;
    private AnimationPlayer player;
    /**
     * Character views in text order; the colour setters walk this list, so existing characters
     * change without a rebuild.
     */
    private ArrayList<EdgeTextView> chars = new ArrayList<>();
    private String text = "";
    private int fontColor = Color.BLACK;
    private int edgeColor = Color.TRANSPARENT;
    private Typeface typeface;
    private boolean bold;

    public MagicTextView(Context context, int marginX, int marginY) {
        this.context = context;
        this.marginX = marginX;
        this.marginY = marginY;
        root = new FrameLayout(context);
        textLayer = new FrameLayout(context);
        root.addView(textLayer);
    }

    public View getView() {
        return root;
    }

    public void setAnimation(ShakeGroup group) {
        this.group = group;
        // Only one driver is active at a time; clearing the transform stops a scale or rotation
        // left by a previous player from staying on.
        this.player = null;
        clearTransform();
        rebuild();
    }

    public void setAnimation(AnimationPlayer player) {
        this.player = player;
        this.group = null;
        clearTransform();
        rebuild();
    }

    public void setInsets(int left, int top, int right, int bottom) {
        root.setPadding(left, top, right, bottom);
    }

    public void setText(String text) {
        // null is stored as empty; empty text leaves textLayer holding only its margins, 2 *
        // marginX by 2 * marginY.
        this.text = text == null ? "" : text;
        rebuild();
    }

    public void setBackColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setEdgeColor(int color) {
        edgeColor = color;
        for (EdgeTextView view : chars) {
            view.setEdgeColor(color);
        }
    }

    public void setFontColor(int color) {
        fontColor = color;
        for (EdgeTextView view : chars) {
            view.setTextColor(color);
        }
    }

    public void setTypeface(Typeface typeface, boolean bold) {
        this.typeface = typeface;
        this.bold = bold;
        // Character widths change with the face, so the characters are placed again.
        rebuild();
    }

    /**
     * Called by the ticker with the time since it was reset.
     */
    public void update(long millis) {
        if (group != null) {
            group.animate(millis);
        }
        if (player != null) {
            player.play(textLayer, millis);
        }
    }

    /**
     * Puts the animation at the given time and lays the view out at once, so a capture made right
     * after shows that time.
     */
    public void seekTo(long millis) {
        update(millis);
        // A view that has not been laid out yet is left to the normal layout pass; otherwise it is
        // measured exactly at its current size and laid out at its current bounds, so the children
        // move without waiting for the next frame.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        }
    }

    private void clearTransform() {
        // Neutral values for every property AnimationPlayer can set.
        textLayer.setAlpha(1f);
        textLayer.setScaleX(1f);
        textLayer.setScaleY(1f);
        textLayer.setRotation(0f);
        textLayer.setTranslationX(0f);
        textLayer.setTranslationY(0f);
    }

    private void rebuild() {
        textLayer.removeAllViews();
        chars.clear();
        if (group != null) {
            // populate runs before the views exist, so bindView below finds an item for each
            // index; with empty text the group keeps its previous items.
            group.populate(text);
        }
        int left = marginX;
        int lineHeight = 0;
        for (int i = 0; i < text.length(); i++) {
            EdgeTextView view = new EdgeTextView(context);
            view.setText(String.valueOf(text.charAt(i)));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            // A null typeface falls back to the default family in the chosen style.
            view.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
            view.setTextColor(fontColor);
            // The edge colour is set before measuring because setEdgeColor also sets the padding
            // that the measured width includes.
            view.setEdgeColor(edgeColor);
            // Passing UNSPECIFIED, which is 0, as the whole spec lets each character take its
            // natural size.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = left;
            params.topMargin = marginY;
            view.setLayoutParams(params);
            textLayer.addView(view);
            chars.add(view);
            // Only indices the group has items for are bound; if the group has fewer items than
            // there are characters, the rest stay unanimated.
            if (group != null && i < group.size()) {
                group.bindView(i, view, params);
            }
            // Characters sit edge to edge, padding included. Worked: marginX 10 and widths 20 and
            // 18 place them at 10 and 30, and the layer is 58 wide.
            left += view.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, view.getMeasuredHeight());
        }
        // A fixed size keeps the line still while the characters move inside it.
        textLayer.setLayoutParams(new FrameLayout.LayoutParams(left + marginX, lineHeight + 2 * marginY));
    }

    /**
     * Draws its text twice: first stroked in the edge colour, then filled in the text colour.
     */
    static class EdgeTextView extends TextView {
        private int edgeColor = Color.TRANSPARENT;

        EdgeTextView(Context context) {
            super(context);
        }

        void setEdgeColor(int edgeColor) {
            this.edgeColor = edgeColor;
            // Makes room for the stroke drawn in onDraw, whose width is the same twelfth of the
            // text size; it is set for every colour, transparent included, so spacing never
            // depends on whether an edge shows.
            int pad = (int) (getTextSize() / 12) + 1;
            setPadding(pad, pad, pad, pad);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            TextPaint paint = getPaint();
            String value = getText().toString();
            // The text is drawn directly at the left padding and the baseline; TextView's own
            // drawing is not called.
            float x = getCompoundPaddingLeft();
            float y = getBaseline();
            // A transparent edge skips the stroke pass.
            if (Color.alpha(edgeColor) != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(getTextSize() / 12);
                paint.setColor(edgeColor);
                canvas.drawText(value, x, y, paint);
            }
            // getPaint is the view's own paint, which the stroke pass changed, so the fill style
            // is set again on every draw.
            paint.setStyle(Paint.Style.FILL);
            // The current text colour includes setTextColor calls made by a ShakeGroup, so
            // animated colours show in the fill.
            paint.setColor(getCurrentTextColor());
            canvas.drawText(value, x, y, paint);
        }
    }
}

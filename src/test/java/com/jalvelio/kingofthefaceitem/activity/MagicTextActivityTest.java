/*
 * Drives the animated-text screen. Text typed into the input dialog becomes one TextView per
 * character, in a layer inside the preview. Each effect picked from the "type" dialog changes the
 * colours, position, padding, alpha, rotation or scale of that layer or its characters. The
 * helpers reach this view tree by child position and read private state such as edgeColor by
 * reflection. The second test commits, steps the main looper by hand to watch frames being saved
 * while the jump effect runs, and expects the GIF step to be refused with a SecurityException.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.fragment.Hub;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTypeface.FontDesc;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MagicTextActivityTest extends Hub {

    /**
     * A fresh controller is built for each test and destroyed after it, so the activity and its
     * running animations end.
     */
    private ActivityController<MagicTextActivity> controller;
    private MagicTextActivity activity;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(MagicTextActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.destroy();
    }

    private ViewGroup preview() {
        // The preview is the first child of magic_text_root, and the character layer is the first
        // child of the preview; these helpers rely on that nesting.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.magic_text_root)).getChildAt(0);
    }

    private ViewGroup layer() {
        return (ViewGroup) preview().getChildAt(0);
    }

    private TextView ch(int i) {
        // Each character of the text is its own TextView, so "Hi!" gives three children and child
        // 1 shows "i".
        return (TextView) layer().getChildAt(i);
    }

    private int top(int i) {
        // A character's animated vertical position, read as its top margin.
        return ((FrameLayout.LayoutParams) ch(i).getLayoutParams()).topMargin;
    }

    private void effect(int id) {
        click(activity, R.id.fab_magictext_mode);
        Dialog types = dialog(activity, "type");
        // Clicks the effect row at child position id, then confirms with imageView_right.
        click(((RecyclerView) types.findViewById(R.id.recyclerView)).getChildAt(id));
        click(types.findViewById(R.id.imageView_right));
    }

    /** Opens the colour rows behind fab, picks each given colour in turn and confirms; returns what the picker gave. */
    private int[] colors(int fab, int... colors) {
        click(activity, fab);
        for (int i = 0; i < colors.length; i++) {
            // Row i of the colour list opens the "color" dialog for the i-th slot. What each slot
            // sets depends on the effect: background then edge, or background, font and edge.
            click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout_content)).getChildAt(i));
            ColorPicker picker = (ColorPicker) dialog(activity, "color").findViewById(R.id.picker);
            picker.setColor(colors[i]);
            // The array is overwritten with what the picker reports, so the assertions compare
            // against the colour it applied.
            colors[i] = picker.getColor();
            click(dialog(activity, "color").findViewById(R.id.imageView_right));
        }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imageView_right));
        return colors;
    }

    private int edge(int i) throws Exception {
        // edgeColor is a private field declared on the character view's own class, so it is read
        // by reflection.
        Field edge = ch(i).getClass().getDeclaredField("edgeColor");
        edge.setAccessible(true);
        return edge.getInt(ch(i));
    }

    private FontDesc font() {
        return shadowOf(ch(0).getTypeface()).getFontDescription();
    }

    @Test
    public void textEffectsFontAndColoursReachThePreview() throws Exception {
        click(activity, R.id.fab_edit_text);
        Dialog input = dialog(activity, "input");
        ((EditText) input.findViewById(R.id.editText)).setText("Hi!");
        click(input.findViewById(R.id.imageView_right));
        assertEquals(3, layer().getChildCount());
        assertEquals("i", ch(1).getText().toString());

        effect(3);
        assertNotNull(activity.findViewById(R.id.fab_change_color_colors));
        // Effect 3 adds the multi-colour button and gives neighbouring characters different
        // colours.
        assertNotEquals(ch(0).getCurrentTextColor(), ch(1).getCurrentTextColor());
        // The first row sets the preview background and the second the characters' edge colour.
        int[] backEdge = colors(R.id.fab_change_color_colors, Color.RED, Color.BLUE);
        assertEquals(backEdge[0], ((ColorDrawable) preview().getBackground()).getColor());
        assertEquals(backEdge[1], edge(1));

        effect(2);
        final int[] flash = colors(R.id.fab_change_color_flash, Color.GREEN, Color.YELLOW, Color.BLACK);
        // The flash effect gives all characters one colour, and the waits below see it move from
        // the second picked colour back to the first.
        assertEquals(ch(0).getCurrentTextColor(), ch(2).getCurrentTextColor());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ch(0).getCurrentTextColor() == flash[1];
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ch(0).getCurrentTextColor() == flash[0];
            }
        });

        effect(0);
        int[] backFontEdge = colors(R.id.fab_change_color, Color.WHITE, Color.MAGENTA, Color.CYAN);
        assertEquals(backFontEdge[1], ch(2).getCurrentTextColor());
        assertEquals(backFontEdge[0], ((ColorDrawable) preview().getBackground()).getColor());
        assertEquals(backFontEdge[2], edge(0));
        // Effect 0 moves the characters: the first one's top margin drops below 10 while it runs.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return top(0) < 10;
            }
        });

        click(activity, R.id.fab_change_zi);
        Dialog fonts = dialog(activity, "font");
        // The second font row is the zk_black face, and switch_is turns bold on; the change shows
        // after the dialog is dismissed and the looper has idled.
        click(((RecyclerView) fonts.findViewById(R.id.recyclerView)).getChildAt(1));
        click(fonts.findViewById(R.id.switch_is));
        fonts.dismiss();
        idle();
        assertEquals("font/zk_black.ttf", font().getFamilyName());
        assertEquals(Typeface.BOLD, font().getStyle());

        effect(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) ch(2).getLayoutParams();
                // Effect 1 only nudges characters: the third stays within 2 px of a top margin of
                // 10 without sitting exactly on it.
                return Math.abs(at.topMargin - 10) <= 2 && at.topMargin != 10;
            }
        });

        effect(7);
        // Effect 7 removes the preview padding and fades the layer to partly transparent; effect 4
        // then restores 5 px of padding and rotates and enlarges the layer.
        assertEquals(0, preview().getPaddingLeft());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return layer().getAlpha() > 0 && layer().getAlpha() < 0.6f;
            }
        });
        effect(4);
        assertEquals(5, preview().getPaddingLeft());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return layer().getRotation() > 0 && layer().getScaleX() > 1;
            }
        });
        // The bold style chosen earlier survives every later effect change.
        assertEquals(Typeface.BOLD, font().getStyle());
    }

    @Test
    public void gifFramesAreCapturedAsTheJumpRunsThenTheSignatureCheckRefuses() throws Exception {
        click(activity, R.id.fab_activity_comit);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ArrayList<Integer> tops = new ArrayList<>();
        int files = AppDirs.factorDir.listFiles().length;
        SecurityException refused = null;
        // The loop runs the main looper one task at a time, so the character's position can be
        // read right after each frame file appears. When the looper is idle it sleeps 5 ms so
        // background saving can post its next task. It stops on the refusal or after 2000 passes.
        for (int i = 0; i < 2000 && refused == null; i++) {
            if (looper.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            try {
                looper.runOneTask();
            } catch (SecurityException e) {
                refused = e;
            }
            // A rise in the factorDir file count means one more frame was saved, and top(0)
            // records where the first character was at that moment.
            if (AppDirs.factorDir.listFiles().length > files) {
                files++;
                tops.add(top(0));
            }
        }
        assertNotNull(refused);
        // each frame is captured 40 ms further on: the first character on its 400 ms triangle wave
        assertEquals(Arrays.asList(10, 9, 8, 7, 6, 5, 6, 7, 8, 9), tops);
        View root = activity.findViewById(R.id.magic_text_root);
        for (File frame : AppDirs.factorDir.listFiles()) {
            if (!frame.getName().startsWith("IMAGE_HASH")) continue;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(frame.getPath(), bounds);
            // Every frame file is the size of the whole magic_text_root, not just the text.
            assertEquals(root.getWidth(), bounds.outWidth);
            assertEquals(root.getHeight(), bounds.outHeight);
        }
        // The refusal comes before magicText.gif is written, so no result is set and the activity
        // stays open.
        assertFalse(new File(AppDirs.factorDir, "magicText.gif").exists());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
    }
}

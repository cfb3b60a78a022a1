/*
 * Exercises ImageEditor in its alpha, paint and text modes, and TransformController, which holds
 * an overlay, handles touches on it and bakes it into the editor's picture. Touch positions are
 * passed as fractions of the picture size, and the MotionEvent supplies only the action. Checks
 * read either pixels after a PNG round trip, or the draw descriptions that Robolectric's shadow
 * bitmaps record.
 */
package com.jalvelio.kingofthefaceitem.util.editor;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import app.http.FileCopyTask;
import app.model.AssetFontModel;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.util.FontList;

import toolkit.common.base.image.BitmapUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageEditorTest {

    /**
     * The event's own coordinates are 0, 0; callers pass the real position to onTouch separately.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * 40 x 20, with columns 0 to 19 in left and 20 to 39 in right.
     */
    private static Bitmap halves(int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, x < 20 ? left : right);
            }
        }
        return bitmap;
    }

    @Test
    public void alphaModeClearsThePickedColourInTheSavedPicture() {
        ImageEditor editor = new ImageEditor();
        editor.setPreview(new ImageView(RuntimeEnvironment.getApplication()));
        final int[] picked = {0};
        editor.setColorListener(new ImageEditor.ColorListener() {
            @Override
            public void onColorPicked(int color) {
                picked[0] = color;
            }
        });
        Bitmap base = halves(Color.rgb(250, 0, 0), Color.BLUE);
        base.setPixel(0, 0, Color.rgb(235, 0, 0));
        editor.setBaseBitmap(base);
        editor.setMode(ImageEditor.Mode.ALPHA);

        // 0.25, 0.5 of 40 x 20 is pixel (10, 10) in the left half, so the picked colour is its 250
        // red and not the 235 corner.
        editor.onTouch(touch(MotionEvent.ACTION_DOWN, 0, 0), 0.25f, 0.5f);
        assertEquals(Color.rgb(250, 0, 0), picked[0]);

        // as FrameEditActivity commits it, with the default step of 10
        editor.setBaseBitmap(BitmapUtils.applyAlpha(editor.getBitmap(), Color.rgb(255, 5, 0), 10));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        editor.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
        // Decoding the PNG shows the cleared alpha survives saving, not only the bitmap in memory.
        Bitmap saved = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        assertEquals(0, Color.alpha(saved.getPixel(10, 10)));
        assertEquals(Color.rgb(235, 0, 0), saved.getPixel(0, 0));
        assertEquals(Color.BLUE, saved.getPixel(30, 10));
        // The caller's original bitmap still holds 250 red, so the clearing did not write into it.
        assertEquals(Color.rgb(250, 0, 0), base.getPixel(10, 10));

        editor.resetToOriginal();
        assertEquals(Color.rgb(250, 0, 0), editor.getBitmap().getPixel(10, 10));
    }

    @Test
    public void paintModeReplacesTheWorkingPictureUntilReset() {
        ImageEditor editor = new ImageEditor();
        editor.setPreview(new ImageView(RuntimeEnvironment.getApplication()));
        editor.setBaseBitmap(halves(Color.WHITE, Color.WHITE));
        editor.setMode(ImageEditor.Mode.PAINT);
        editor.setPaintColor(Color.BLACK);
        editor.setPaintSize(3);
        // A horizontal stroke across the middle from 0.1 to 0.9 of the width, crossing pixel (20,
        // 10), which the reset below must show white again.
        editor.onTouch(touch(MotionEvent.ACTION_DOWN, 0, 0), 0.1f, 0.5f);
        editor.onTouch(touch(MotionEvent.ACTION_MOVE, 0, 0), 0.9f, 0.5f);
        editor.onTouch(touch(MotionEvent.ACTION_UP, 0, 0), 0.9f, 0.5f);
        assertEquals(Color.BLACK, editor.getPaintColor());
        Bitmap painted = editor.getBitmap();
        editor.resetToOriginal();
        // Reset yields a different working bitmap instead of clearing the painted one.
        assertNotSame(painted, editor.getBitmap());
        assertEquals(Color.WHITE, editor.getBitmap().getPixel(20, 10));
    }

    private static String drawn(ImageView preview) {
        // Robolectric's shadow bitmap records what was drawn onto it as text; an empty description
        // means nothing was drawn.
        return shadowOf(((BitmapDrawable) preview.getDrawable()).getBitmap()).getDescription();
    }

    @Test
    public void textModeDrawsStyledTextOverThePictureAndSavesItBakedIn() throws Exception {
        // set up as FrameEditActivity does, then the text panel's buttons
        ImageEditor editor = new ImageEditor();
        ImageView preview = new ImageView(RuntimeEnvironment.getApplication());
        editor.setPreview(preview);
        editor.setBaseBitmap(Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888));
        editor.setText("Text");
        editor.setStickerBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        editor.refreshPreview();
        // Before a mode is chosen, the preview shows the picture with no overlay over it.
        assertEquals("", drawn(preview));
        // the text, padded by twice the handle size (128 / 20), is drawn over the picture
        editor.setMode(ImageEditor.Mode.TEXT);
        // 128 / 20 is 6 in integer division, so 12 goes on each side: the 4 x 41 text bitmap
        // becomes 4 + 24 = 28 by 41 + 24 = 65, drawn at (12, 12). Under the shadow paint the width
        // equals the character count: 4 for Text and 6 for Hello!.
        assertTrue(drawn(preview).startsWith("Bitmap (28 x 65)\nBitmap (4 x 41) at (12,12)"));
        editor.setText("Hello!");
        assertTrue(drawn(preview).startsWith("Bitmap (30 x 65)\nBitmap (6 x 41) at (12,12)"));

        editor.setTextColor(Color.RED);
        editor.setShadow(true);
        AssetFontModel font = FontList.instance.getFonts().get(1);
        editor.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), font.getAssetPath()));
        Field controller = ImageEditor.class.getDeclaredField("textController");
        controller.setAccessible(true);
        Field field = TextBitmap.class.getDeclaredField("paint");
        field.setAccessible(true);
        // textController and paint are private and read by name, so renaming either breaks this
        // test.
        Paint paint = (Paint) field.get(((TransformController) controller.get(editor)).getProvider());
        assertEquals(Color.RED, paint.getColor());
        // Text size is the picture height over 8: 128 / 8 = 16.
        assertEquals(128 / 8f, paint.getTextSize(), 0);
        assertEquals("font/zk_black.ttf", shadowOf(paint.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(1f, shadowOf(paint).getShadowRadius(), 0);
        assertEquals(Color.BLACK, shadowOf(paint).getShadowColor());

        // committed and saved as the screen's done button does
        assertEquals("", shadowOf(editor.getBitmap()).getDescription());
        editor.commitEdit();
        // Committing draws the overlay into the working bitmap, which had nothing drawn on it
        // before; the decode below shows the picture keeps its 256 x 128 size.
        assertTrue(shadowOf(editor.getBitmap()).getDescription().startsWith("Bitmap (30 x 65)"));
        File temp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp.png");
        FileOutputStream out = new FileOutputStream(temp);
        editor.getBitmap().compress(Bitmap.CompressFormat.PNG, AppConfig.outQuality, out);
        out.close();
        File frame = new File(temp.getParentFile(), "frame1.png");
        assertTrue(FileCopyTask.copyFile(temp, frame));
        Bitmap saved = BitmapFactory.decodeFile(frame.getPath());
        assertEquals(256, saved.getWidth());
        assertEquals(128, saved.getHeight());
    }

    @Test
    public void anOverlayIsBakedInOnlyWhenReleasedOnItsEndHandle() {
        TextBitmap text = new TextBitmap();
        text.render("Text", 20f, null, Color.RED, -1, 1, 1, Color.BLACK);
        // Rendering again with longer text must rebuild the bitmap at a larger width rather than
        // keep the first size.
        int shortWidth = text.getBitmap().getWidth();
        text.render("Longer text", 20f, null, Color.RED, -1, 1, 1, Color.BLACK);
        assertTrue(text.getBitmap().getWidth() > shortWidth);

        BitmapContent sticker = new BitmapContent();
        sticker.setBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        TransformController controller = new TransformController();
        controller.setProvider(sticker);
        controller.setHandleSize(5);
        ImageEditor editor = new ImageEditor();
        editor.setPreview(new ImageView(RuntimeEnvironment.getApplication()));
        editor.setBaseBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        controller.setEditor(editor);
        // padded to 40x30: body (5,5)-(35,25), end handle at (35,25)
        controller.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        Bitmap before = editor.getBitmap();

        // (20, 15) is inside the body, so this press, 2 px drag and release move the overlay
        // without baking it, and the editor keeps the same bitmap.
        controller.onTouch(touch(MotionEvent.ACTION_DOWN, 0, 0), 20 / 200f, 15 / 100f, 200, 100);
        controller.onTouch(touch(MotionEvent.ACTION_MOVE, 0, 0), 22 / 200f, 16 / 100f, 200, 100);
        controller.onTouch(touch(MotionEvent.ACTION_UP, 0, 0), 22 / 200f, 16 / 100f, 200, 100);
        assertSame(before, editor.getBitmap());

        // (35, 25) is the end handle; pressing and releasing there bakes the overlay in, replacing
        // the editor's bitmap.
        controller.onTouch(touch(MotionEvent.ACTION_DOWN, 0, 0), 35 / 200f, 25 / 100f, 200, 100);
        controller.onTouch(touch(MotionEvent.ACTION_UP, 0, 0), 35 / 200f, 25 / 100f, 200, 100);
        assertNotSame(before, editor.getBitmap());
    }

    @Test
    public void clearedTextCanStillBeCommitted() {
        ImageEditor editor = new ImageEditor();
        editor.setPreview(new ImageView(RuntimeEnvironment.getApplication()));
        editor.setBaseBitmap(Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888));
        editor.setMode(ImageEditor.Mode.TEXT);
        editor.setText("Hello!");
        editor.setText("");
        // Committing after the text was cleared to empty must not fail, and the picture stays 256
        // wide.
        editor.commitEdit();
        assertEquals(256, editor.getBitmap().getWidth());
    }

    @Test
    public void recordedEditsReplayOnlyTheOverlays() {
        ImageEditor editor = new ImageEditor();
        editor.setPreview(new ImageView(RuntimeEnvironment.getApplication()));
        editor.setRecordActions(true);
        editor.setBaseBitmap(Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888));
        editor.setMode(ImageEditor.Mode.PAINT);
        // A paint commit with no stroke is recorded too; after replay only the text overlay is
        // looked for.
        editor.commitEdit();
        editor.setMode(ImageEditor.Mode.TEXT);
        editor.setText("Hi");
        editor.commitEdit();
        // the next frame, as saveAllFrames replays the edits on it
        editor.setBaseBitmap(Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888));
        editor.replayActions();
        // Hi is 2 wide under the shadow paint, plus 24 of padding, giving 26 x 65.
        assertTrue(shadowOf(editor.getBitmap()).getDescription().contains("Bitmap (26 x 65)"));
    }

    @Test
    public void aMovedOverlayIsHitWhereItIsDrawn() throws Exception {
        BitmapContent sticker = new BitmapContent();
        sticker.setBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        TransformController controller = new TransformController();
        controller.setProvider(sticker);
        controller.setHandleSize(5);
        // padded to 40x30: body (5,5)-(35,25), moved 10 to the right to (15,5)-(45,25)
        controller.getMatrix().setTranslate(10, 0);
        controller.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        Field dragMode = TransformController.class.getDeclaredField("dragMode");
        dragMode.setAccessible(true);
        // Pressed and released twice at (17, 15), inside the moved body. Both presses must set the
        // same drag mode 1, so a press and release with no move does not change how the next press
        // hits.
        for (int i = 0; i < 2; i++) {
            controller.onTouch(touch(MotionEvent.ACTION_DOWN, 0, 0), 17 / 200f, 15 / 100f, 200, 100);
            assertEquals(1, dragMode.get(controller));
            controller.onTouch(touch(MotionEvent.ACTION_UP, 0, 0), 17 / 200f, 15 / 100f, 200, 100);
        }
    }
}

/*
 * Lets the user drag and resize a crop frame over a displayed image, then crops the source PNG, or
 * every frame of a GIF, by the same proportions and returns the result file's Uri. The frame's
 * margins, width and height are set by two touch paths: touches that reach the activity move the
 * frame, and touches on the pullImage handle resize it. After each change, updateCropRatios stores
 * the frame's position and size as fractions of the displayed image. At crop time those fractions
 * are scaled to the decoded bitmap's real pixel size. The view must be sized by scaleImageToFrame
 * before any ratio is computed; for a GIF this waits until Glide has set a drawable.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.ContextUtil;
import com.jalvelio.kingofthefaceitem.util.FileUriUtil;
import com.jalvelio.kingofthefaceitem.util.GifUtil;
import com.evdetra.android.LibLog;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import app.model.CachedImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CropBitmapActivity extends FragmentActivity
{

    private ImageView sourceImage = null;
    private ImageView pullImage = null;
    private RelativeLayout cropPoint = null;

    /**
     * State for a move drag, captured at ACTION_DOWN. MOVE adds the finger's total offset to these
     * start margins rather than adding up small deltas, so rounding errors do not build up.
     */
    int touchStartX = 0, touchStartY = 0;
    int startLeftMargin = 0, startTopMargin = 0;

    private Uri imageUri;
    // 201: GIF, 202: PNG
    private int imageType = 202;
    /**
     * Fixed output names in AppDirs.factorDir, so each crop overwrites the previous result file.
     */
    private String pngFileName = "cropBitmap.png";
    private String gifFileName = "cropGif.gif";
    private Handler handler;

    /**
     * Non-cancelable dialog that stays up while GIF frames are decoded, cropped and re-encoded.
     */
    private AppCompatDialog progressDialog;

    /**
     * Set when a GIF job starts, so that a repeated commit click only shows a toast instead of
     * starting a second decode.
     */
    private boolean making = false;

    /**
     * Frame geometry as fractions of the displayed image size, so it can be applied to a bitmap of
     * any resolution. For example, leftMargin 90 over a 360 px wide view gives 0.25, which becomes
     * baseX 300 on a 1200 px wide bitmap.
     */
    private float cropLeftRatio = 0.0f;
    private float cropTopRatio = 0.0f;
    private float cropWidthRatio = 0.0f;
    private float cropHeightRatio = 0.0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Masking strips the pointer-index bits, so secondary-pointer events reduce to their base
        // action code and fall into the default branch.
        int action = event.getAction() & (MotionEvent.ACTION_MASK);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Records where the frame and the finger were when the drag began; MOVE measures
                // everything relative to this.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cropPoint.getLayoutParams();
                startLeftMargin = params.leftMargin;
                startTopMargin = params.topMargin;

                touchStartX = (int)event.getX();
                touchStartY = (int)event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE : {
                // 计算偏移量
                int offsetX = (int)(event.getX() - touchStartX);
                int offsetY = (int)(event.getY() - touchStartY);

                // 将新的偏移量应用到控件的 LayoutParams 上
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropPoint.getLayoutParams();

                // These are the largest margins that keep the frame inside the image view. For
                // example, with a 720 px image and a 200 px frame, leftMargin is clamped to the
                // range 0..520.
                int rightmostMargin = sourceImage.getWidth() - cropPoint.getWidth();
                int bottommostMargin = sourceImage.getHeight() - cropPoint.getHeight();

                params.leftMargin = startLeftMargin + offsetX;
                if(params.leftMargin < 0) params.leftMargin = 0;
                if(params.leftMargin > rightmostMargin) params.leftMargin = rightmostMargin;

                params.topMargin = startTopMargin + offsetY;
                if(params.topMargin < 0) params.topMargin = 0;
                if(params.topMargin > bottommostMargin) params.topMargin = bottommostMargin;
                cropPoint.setLayoutParams(params);
                break;
            }
            // Other actions, such as UP and CANCEL, return at once. The ratios were already
            // refreshed on the last MOVE.
            default:
                return true;

        }

        // Reached only after DOWN or MOVE, so the ratios always match the frame's latest layout
        // params.
        updateCropRatios();

        return true;
    }

    /**
     * State for a resize drag on the handle. Raw screen coordinates are used so that the offset
     * does not depend on where the handle itself sits while the frame changes size.
     */
    float touchDownRawX = 0.0f;
    float touchDownRawY = 0.0f;

    int startWidth = 0, startHeight = 0;
    RelativeLayout.LayoutParams cropLayoutParams = null;

    /**
     * Minimum frame size in pixels. The maximum is set at each resize DOWN to the space left
     * between the frame's margins and the image's right and bottom edges.
     */
    int minWidth = 100, minHeight = 100;
    int maxWidth = 0, maxHeight = 0;

    /**
     * Sets the view to the fixed frame width and gives it a height that keeps the drawable's
     * aspect ratio. For example, an intrinsic 400x300 drawable with a 600 px frame width gets a
     * height of 450. FIT_XY then stretches the drawable to fill the view exactly. The method also
     * stores the view in scaledImage, which turns on ratio updates, and installs the resize
     * listener. The view must already hold a drawable.
     */
    private void scaleImageToFrame(final ImageView image)
    {
        scaledImage = image;

        float w = image.getDrawable().getIntrinsicWidth();
        float h = image.getDrawable().getIntrinsicHeight();

        float ratio = h/w;

        Resources rs= getResources();
        final float frameWidth = rs.getDimension(R.dimen.frameactivity_image_width);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)image.getLayoutParams();
        layoutParams.width = (int)frameWidth;
        layoutParams.height = (int)(frameWidth * ratio);

        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setLayoutParams(layoutParams);

        pullImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        touchDownRawX = event.getRawX();
                        touchDownRawY = event.getRawY();

                        cropLayoutParams = (RelativeLayout.LayoutParams)cropPoint.getLayoutParams();
                        startWidth = cropLayoutParams.width;
                        startHeight = cropLayoutParams.height;

                        // Computed once per gesture. A resize does not change the margins, so
                        // these limits stay valid for the whole drag.
                        maxWidth = scaledImage.getWidth() - cropLayoutParams.leftMargin;
                        maxHeight = scaledImage.getHeight() - cropLayoutParams.topMargin;

                        updateCropRatios();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        int offsetX = (int)(event.getRawX()-touchDownRawX);
                        int offsetY = (int)(event.getRawY()-touchDownRawY);

                        int width = startWidth+offsetX;
                        int height = startHeight+offsetY;

                        // The maximum is applied before the minimum, so the minimum wins when less
                        // room is left. For example, with maxWidth 80 the width ends up as 100.
                        if(width >= maxWidth) width = maxWidth;
                        if(width <= minWidth) width = minWidth;

                        if(height >= maxHeight) height = maxHeight;
                        if(height <= minHeight) height = minHeight;

                        cropLayoutParams = (RelativeLayout.LayoutParams)cropPoint.getLayoutParams();

                        cropLayoutParams.width = width;
                        cropLayoutParams.height = height;
                        cropPoint.setLayoutParams(cropLayoutParams);

                        updateCropRatios();

                        break;

                }
                return true;
            }

        });
    }

    /**
     * The view that scaleImageToFrame sized. It stays null until then, and updateCropRatios does
     * nothing while it is null.
     */
    private ImageView scaledImage = null;

    /**
     * The GIF path runs through callbacks. GifUtil decodes the frames into CachedImages, each
     * frame bitmap is cropped by the ratios and saved back into its CachedImage, and the same list
     * is then re-encoded into gifFileName. The finished file's Uri is returned as the activity
     * result.
     */
    private void makeGif()
    {
        LibLog.log("outGifFileMethod...");
        if(making) {
            Toast.makeText(this, "正在制作", Toast.LENGTH_SHORT).show();
            return;
        }
        making = true;
        progressDialog.show();

        // 拆分 GIF
        GifUtil.decodeGifFrames(this, imageUri.toString(), new MapTask(){

            @Override
            public void work(HashMap<String, Object> args) {

                int runState = (int)args.get("runState");
                // 200: decoded, 400: failed
                switch (runState)
                {
                    case 200:

                        // 修剪 GIF
                        // 获取到每一帧bitmap后，对其进行裁剪
                        ArrayList<CachedImage> decodeFiles = ( ArrayList<CachedImage>)args.get("outFile");

                        // Frames without a file are skipped. The list is passed unchanged to
                        // encodeGif, so the encoder receives both cropped and skipped entries.
                        for (CachedImage t : decodeFiles)
                        {
                             File tFile = t.getFile();
                             if(tFile != null)
                             {
                                 Bitmap bitmap = BitmapFactory.decodeFile(tFile.getPath());
                                 int w = bitmap.getWidth();
                                 int h = bitmap.getHeight();

                                 // Every frame uses the same ratios. For example, a 500x400 frame
                                 // with ratios 0.1, 0.2, 0.5 and 0.5 gives x=50, y=80 and a
                                 // 250x200 crop.
                                 int baseX = (int) (w * cropLeftRatio);
                                 int baseY = (int) (h * cropTopRatio);
                                 int cropWidth = (int) (w * cropWidthRatio);
                                 int cropHeight = (int) (h * cropHeightRatio);

                                 Bitmap outBitmap = Bitmap.createBitmap(bitmap, baseX, baseY, cropWidth, cropHeight);

                                 t.saveBitmap(outBitmap);
                             }
                        }

                        // 截取后 重组 GIF

                        File outGifFile = new File(AppDirs.factorDir, gifFileName);

                        GifUtil.encodeGif(CropBitmapActivity.this, decodeFiles, outGifFile, new MapTask(){

                            @Override
                            public void work(HashMap<String, Object> args) {

                                // The dialog is dismissed in every case, but a result is set and
                                // the activity finished only when the output file exists.
                                progressDialog.dismiss();

                                File file = (File)args.get("outFile");
                                if(file.exists()) {

                                    Intent it = new Intent();
                                    it.putExtra("ImageType", imageType);
                                    it.setData(FileUriUtil.getFileUri(CropBitmapActivity.this, file));
                                    CropBitmapActivity.this.setResult(RESULT_OK, it);

                                    CropBitmapActivity.this.finish();
                                }

                            }

                        });
                        break;

                    case 400:
                        // Clearing the flag lets the user press commit again after a failed
                        // decode.
                        making = false;//走到这里说明decodeGif失败
                        progressDialog.dismiss();
                        Toast.makeText(CropBitmapActivity.this, "无法解析Gif文件", Toast.LENGTH_SHORT).show();
                        return;
                }
            }

        });
    }

    /**
     * Opens the full-resolution image through the ContentResolver, so both content and file Uris
     * work. It crops the image by the ratios, writes a PNG and returns its Uri. If the stream
     * cannot be opened, the method returns and the activity stays open.
     */
    private void cropAndSavePng()
    {
        InputStream is = null;
        try {
            is = this.getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(is == null) return;

        Bitmap bitmap = BitmapFactory.decodeStream(is);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // The int casts truncate toward zero, so the crop can be up to a pixel smaller than the
        // exact product.
        int baseX = (int)(w * cropLeftRatio);
        int baseY = (int)(h * cropTopRatio);
        int cropWidth = (int)(w * cropWidthRatio);
        int cropHeight = (int)(h * cropHeightRatio);


        LibLog.log("w:"+w+",h:"+h+"," + baseX+","+baseY+","+cropWidth+","+cropHeight);

        Bitmap outBitmap = Bitmap.createBitmap(bitmap, baseX, baseY, cropWidth, cropHeight);

        File outPNGFile = new File(AppDirs.factorDir, pngFileName);

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(outPNGFile);

            // PNG is lossless, so Bitmap.compress ignores the quality argument for this format.
            outBitmap.compress(Bitmap.CompressFormat.PNG, AppConfig.outQuality, fileOutputStream);

            // Flushing and closing before the Uri is handed back means the caller reads a complete
            // file.
            fileOutputStream.flush();
            fileOutputStream.close();

            // 返回截取后的png Uri 结束页面
            Intent it = new Intent();
            it.putExtra("ImageType", imageType);
            it.setData(FileUriUtil.getFileUri(CropBitmapActivity.this, outPNGFile));
            CropBitmapActivity.this.setResult(RESULT_OK, it);

            CropBitmapActivity.this.finish();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the four ratios from the frame's layout params over the displayed image size.
     * Must run after layout: a zero view size yields Infinity or NaN ratios. Does nothing until
     * scaleImageToFrame has run, which for a GIF waits for its drawable.
     */
    private void updateCropRatios()
    {
        if(scaledImage == null) return;
        int w = scaledImage.getWidth();
        int h = scaledImage.getHeight();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cropPoint.getLayoutParams();
        // Divides by the displayed view size, not the bitmap size; the crop methods apply the
        // scaling to the bitmap later.
        cropLeftRatio = (float)params.leftMargin/w;
        cropTopRatio = (float)params.topMargin/h;
        cropWidthRatio = (float)params.width/w;
        cropHeightRatio = (float)params.height/h;
    }

    /**
     * Only the commit button is handled. imageType selects the PNG or the GIF path, and any other
     * value does nothing.
     */
    public void onClick(View view)
    {
        if(view.getId()==R.id.fab_crop_comit)
        {
            switch (imageType)
            {
                case 202:
                    cropAndSavePng();
                    break;
                case 201:
                    makeGif();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before any content is added, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Runnables posted here read view sizes and layout params, which have to be touched on the
        // UI thread.
        handler = new Handler(getMainLooper());

        setContentView(R.layout.activity_crop);

        sourceImage = (ImageView)this.findViewById(R.id.imageView);
        cropPoint = (RelativeLayout)this.findViewById(R.id.crop_point);

        pullImage = (ImageView)this.findViewById(R.id.pullImage);


        Intent it = getIntent();
        // If the extra is missing, the type defaults to 202, the PNG path.
        imageType = it.getIntExtra("ImageType", 202);
        imageUri = it.getData();
        if(imageUri == null)
        {
            Toast.makeText(this, "沒有找到文件", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        progressDialog = new AppCompatDialog(this);

        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        switch (imageType)
        {
            case 202:
                // setImageURI decodes synchronously, so the drawable that scaleImageToFrame needs
                // is already there.
                sourceImage.setImageURI(imageUri);
                scaleImageToFrame(sourceImage);
                break;
            case 201:
                // Glide.with rejects a destroyed activity, so the load is skipped in that case.
                // The wait task below still runs.
                if(ContextUtil.isContextAlive(this))
                {
                    RequestBuilder<GifDrawable> gifRequest = Glide.with(this)
                            .asGif();
                    gifRequest.load(imageUri);
                    gifRequest.into(sourceImage);
                }

                // wait in the background until the GIF drawable is set, then scale it
                TaskDispatcher.DEFAULT.runAll(new ResultTask() {
                    @Override
                    public void work(HashMap<String, Object> args) {
                        // Checks every 200 ms until Glide has set a drawable. An interruption only
                        // restarts the wait.
                        while (true) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                continue;
                            }
                            Drawable drawable = sourceImage.getDrawable();
                            if (drawable != null) {
                                break;
                            }
                        }
                    }

                }, new MapTask() {
                    @Override
                    public void work(HashMap<String, Object> args) {
                        // Runs after the drawable has appeared, so scaleImageToFrame can read its
                        // intrinsic size.
                        scaleImageToFrame(sourceImage);
                        // The ratios are taken again once layout has given the image its new size.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateCropRatios();
                            }
                        }, 500);
                    }
                });
                break;
        }

        // Ratios are first computed 500 ms after creation, giving layout time to size the views
        // (for a GIF not yet shown, 500 ms after it is scaled). Until then they stay 0 and a crop
        // would have zero size.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCropRatios();
            }
        }, 500);
    }
}

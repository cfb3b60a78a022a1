/*
 * Lets the user pick a video, choose a start and end point on a two-thumb seek bar, preview a
 * frame and encode the chosen span into a GIF. Picking a video goes through a GET_CONTENT request
 * with code 107. onActivityResult stores the Uri, and initVideo reads the video's size, duration
 * and frame rate, then places the thumbs. While a thumb is dragged only the time labels change; a
 * preview frame loads when the drag ends. Frame loading and GIF encoding each pair a ResultTask
 * that fills a result map with a MapTask that reads it, behind a non-cancelable progress dialog.
 */
package com.jalvelio.kingofthefaceitem.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvelio.dupseekbar.DupSeekBar;
import com.jalvelio.dupseekbar.DupSeekBarListener;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.dialog.VideoToGifSetDialog;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.VideoFrameSource;
import com.jalvelio.kingofthefaceitem.util.VideoUtils;
import com.evdetra.android.LibLog;
import com.evdetra.android.i.BundleBuilder;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;

import app.media.kit.encoder.GifEncoder;
import b.d.a.holder.BoolHolder;
import b.d.a.holder.IntHolder;
import b.d.a.holder.LongHolder;
import b.d.a.holder.StringHolder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

@SuppressLint("NewApi")
public class GifVideoFragment extends Fragment implements View.OnClickListener, DupSeekBarListener {

    private ImageView frameView;
    private DupSeekBar seekBar;
    private TextView startText;
    private TextView endText;
    private TextView nameText;
    private Button chooseVideoButton;
    private Uri videoUri;
    private ParcelFileDescriptor videoDescriptor;
    private VideoFrameSource frameSource;
    /**
     * Video length in seconds; it stays zero until a video is read. Both onSeekChanged and
     * loadFrame return early while it is not positive.
     */
    private double videoDuration;
    /**
     * startTime and endTime are thumb positions in seconds and are used only for the labels.
     */
    private double startTime;
    private double endTime;
    /**
     * Records which thumb moved last: true for the start, false for the end. It decides which
     * label is highlighted and which fraction loadFrame previews.
     */
    private boolean startSelected = false;
    /**
     * startFraction and endFraction are thumb positions as fractions of the video length. They are
     * committed only when a drag finishes and are what frame extraction and preview use.
     */
    private float startFraction;
    private float endFraction;
    /**
     * A fixed output path, so each generated GIF overwrites the previous one.
     */
    private File gifFile = new File(AppDirs.factorDir, "tempVGif.gif");
    private AppCompatDialog progressDialog;
    private TextView progressText;
    /**
     * Frame rate read from the video. It becomes the GIF delay of 1000 / videoRate milliseconds
     * per frame.
     */
    private int videoRate = 0;
    private int videoWidth;
    private int videoHeight;
    /**
     * Counts frames seen by the every-other-frame writer. It is reset at each generation so that
     * frames 0, 2, 4 and so on are the ones kept.
     */
    private int frameCounter = 0;

    /**
     * Opens videoUri read-only and returns the raw descriptor. It returns null when no video is
     * chosen, or when opening throws IOException, in which case the stack trace is printed.
     */
    private FileDescriptor openVideoDescriptor() {
        if (videoUri != null) {
            try {
                // The reader of the previous descriptor is done with it by the time another is
                // asked for; the field keeps the open one from being collected while it is read.
                if (videoDescriptor != null) videoDescriptor.close();
                videoDescriptor = getActivity().getContentResolver().openFileDescriptor(videoUri, "r");
                return videoDescriptor.getFileDescriptor();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Encodes the span between the committed fractions into gifFile. Frames are written either
     * all, or every other one with a doubled delay, and are scaled when scale is not exactly 1.0.
     * The encoder writes through a FileOutputStream on gifFile. The outcome travels in the result
     * map to the MapTask, which either opens the result screen or shows a failure toast.
     */
    private void generateGif(final float scale, final int frameRate, final boolean keepAllFrames) {
        // Let's generate the GIF in the background
        frameCounter = 0;
        // A single scale matrix is shared by every frame. For example, scale 0.5 turns a 640x480
        // frame into 320x240.
        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Shown before the work starts and dismissed in the MapTask. Because it is not cancelable,
        // the user waits for the outcome.
        this.progressDialog.show();
        TaskDispatcher.DEFAULT.runAll(new ResultTask() {

            @Override
            public void work(HashMap<String, Object> result) {
                final GifEncoder encoder = new GifEncoder();
                boolean success = false;
                encoder.setRepeat(0);
                try {
                    // Opening gifFile can throw FileNotFoundException, which is the only exception
                    // caught here.
                    encoder.start(new FileOutputStream(gifFile));
                    // extractFrames receives a new descriptor, the committed start and end
                    // fractions, and frameSource. It hands each extracted frame to onFrame
                    // together with its time and the span's bounds.
                    VideoUtils.extractFrames(openVideoDescriptor(), startFraction, endFraction, new VideoUtils.FrameCallback() {

                        @Override
                        public void onFrame(Bitmap frame, long current, long begin, long end) {
                            if (keepAllFrames) {
                                this.writeAllFrames(frame, current, begin, end);
                            } else {
                                this.writeEveryOtherFrame(frame, current, begin, end);
                            }
                        }

                        void writeEveryOtherFrame(Bitmap frame, long current, long begin, long end) {
                            // Each kept frame stands for two source frames, so the delay doubles.
                            // At 25 fps, 1000 / 25 = 40 ms, which is set as 80 ms.
                            int delay = 1000 / frameRate;
                            encoder.setDelay(delay * 2);
                            // Only use every other frame
                            if (frameCounter % 2 == 0) {
                                // At scale 1.0 the source bitmap is encoded as is; any other scale
                                // makes a filtered copy through the shared matrix.
                                Bitmap bitMapToEncode = scale == 1.0f ?
                                        frame :
                                        Bitmap.createBitmap(frame, 0, 0,
                                                frame.getWidth(), frame.getHeight(), matrix, true);

                                // Get the frame and give it to the GIF encoder
                                encoder.addFrame(bitMapToEncode);
                                // Update the UI with a progress indicator
                                final float progress = (float) (current - begin) / (end - begin);
                                // progress is the position within the span. With begin 2,000,000,
                                // end 6,000,000 and current 3,000,000 it is 0.25, shown as 25%.
                                // post queues the text change on the view's UI thread.
                                progressText.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        int percantage = (int) (100 * progress);
                                        progressText.setText(percantage + "%");
                                    }
                                });
                            }

                            // Incremented for every frame, kept or not, so the even/odd test
                            // alternates across the whole span.
                            frameCounter++;

                        }

                        void writeAllFrames(Bitmap frame, long current, long begin, long end) {

                            // Every frame is kept and gets the full interval. The integer division
                            // means 30 fps gives 33 ms.
                            int delay = 1000 / frameRate;
                            encoder.setDelay(delay);
                            Bitmap bitMapToEncode = scale == 1.0f ?
                                    frame :
                                    Bitmap.createBitmap(frame, 0, 0,
                                            frame.getWidth(), frame.getHeight(), matrix, true);

                            // Get the frame and give it to the GIF encoder
                            encoder.addFrame(bitMapToEncode);
                            // Update the UI with a progress indicator
                            final float progress = (float) (current - begin) / (end - begin);
                            progressText.post(new Runnable() {

                                @Override
                                public void run() {
                                    int percantage = (int) (100 * progress);
                                    progressText.setText(percantage + "%");
                                }
                            });
                        }
                    }, frameSource);
                    encoder.finish();
                    // Only set once extraction and encoder.finish() have both returned. A failure to
                    // open gifFile leaves it false.
                    success = true;
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }

                // isScu carries the outcome to the MapTask. file is added only on success, and the
                // MapTask reads it only in that branch.
                result.put("isScu", success);
                if (success) {
                    result.put("file", gifFile);
                }
            }
        }, new MapTask() {

            @Override
            public void work(HashMap<String, Object> result) {
                // Nothing is shown once the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                // Dismissed before the outcome is checked, so the dialog closes on success and on
                // failure alike.
                progressDialog.dismiss();

                // If the map has no isScu entry, nothing is shown at all.
                Object object = result.get("isScu");
                if (object != null) {
                    boolean finished = (boolean) object;
                    if (finished) {
                        Toast.makeText(getActivity(), "生成Gif成功", Toast.LENGTH_SHORT).show();
                        File file = (File) result.get("file");
                        // On success, the result screen replaces this fragment.
                        showGifResult(file);
                    } else {
                        Toast.makeText(getActivity(), "生成Gif失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }

    //time单位为秒
    private String formatTime(double time) {
        // Splits seconds into hours, minutes and whole seconds with no zero padding. For example,
        // 3725.4 gives 1:2:5.
        StringBuffer buffer = new StringBuffer();


        int h = (int) ( time / 3600);
        int m = (int) ( (time % 3600) / 60);
        int s = (int) ( (time % 3600) % 60);

        buffer.append(h + ":" + m + ":" + s);
        return buffer.toString();
    }

    /**
     * Creates the frame source, reads the chosen video's metadata into holder objects, resets the
     * thumbs and labels, and loads the first preview. Any exception thrown here reaches the catch
     * in onActivityResult.
     */
    private void initVideo() {
        frameSource = new VideoFrameSource(getActivity());

        //获取视频基本信息
        IntHolder width = new IntHolder();
        IntHolder height = new IntHolder();
        LongHolder duration = new LongHolder();
        StringHolder date = new StringHolder();
        IntHolder frameRate = new IntHolder();
        VideoUtils.readVideoInfo(openVideoDescriptor(), width, height, duration, frameRate, date);
        videoRate = frameRate.value;
        // Divides by 1,000,000 to get the seconds that formatTime expects. For example, 12,500,000
        // becomes 12.5, shown as 0:0:12.
        videoDuration = duration.value / 1000.0 / 1000;
        nameText.setText("文件时长：" + formatTime(videoDuration)); //显示文件时长

        videoWidth = width.value;
        videoHeight = height.value;
        // The thumbs start at 0 and 0.6, and the committed fractions are set to match. A GIF made
        // without dragging therefore covers the first 60% of the video.
        seekBar.setFirstSeek(0);
        seekBar.setSecondSeek(0.6f);
        startFraction = 0;
        endFraction = 0.6f;
        //更新开始结束时间
        onSeekChanged(0, 0.6f, false);
        onSeekChanged(0, 0.6f, true);

        loadFrame();


        LibLog.log("videoRate:" + videoRate);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理选择视频界面返回

        if (requestCode == 107/*选择视频*/ && resultCode == Activity.RESULT_OK/*resultCode返回成功*/) {
            try {
                //获取文件路径
                videoUri = data.getData();
                if (videoUri == null) {
                    return;
                } else {
                    frameView.setVisibility(View.VISIBLE); //显示视频页面
                    chooseVideoButton.setVisibility(View.GONE); //隐藏点击选择视频按钮
                    // Makes the preview fill its row's width now that it replaces the choose
                    // button.
                    frameView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    initVideo();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "无法解析此文件", Toast.LENGTH_SHORT).show();
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the preview and the choose button open the picker, so tapping the preview picks
            // another video.
            case R.id.imageView_frame:
            case R.id.button_choose_video: {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("video/*");
                // The result comes back to onActivityResult under request code 107.
                startActivityForResult(intent, 107);
            }
            break;
            case R.id.button_video_gif: {
                // Requires a chosen video. The dialog receives the video's width and height, plus
                // a listener through which it reports the chosen scale and frame mode.
                if (videoUri != null) {
                    VideoToGifSetDialog dialog = new VideoToGifSetDialog();
                    BundleBuilder builder = BundleBuilder.obtain();
                    builder.withKey("width");
                    builder.putInt(videoWidth);
                    builder.withKey("height");
                    builder.putInt(videoHeight);
                    builder.withKey("result");
                    // The listener is stored with putSerializable, so it reaches the dialog inside
                    // its arguments bundle.
                    builder.putSerializable(new VideoToGifSetDialog.GifSettingsListener() {
                        @Override
                        public void onGifSet(boolean keepAllFrames, float scale) {
                            // The GIF's timing is based on the video's own frame rate.
                            generateGif(scale, videoRate, keepAllFrames);
                        }
                    });
                    dialog.setArguments(builder.getBundle());
                    dialog.show(getFragmentManager(), "gif");
                } else {
                    Toast.makeText(getActivity(), "请选择视频", Toast.LENGTH_SHORT).show();
                }
            } break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View mainView;
        mainView = inflater.inflate(R.layout.fragment_create_gif_video3, null, false);
        chooseVideoButton = (Button) mainView.findViewById(R.id.button_choose_video);
        chooseVideoButton.setOnClickListener(this);
        frameView = (ImageView) mainView.findViewById(R.id.imageView_frame);
        frameView.setOnClickListener(this);
        seekBar = (DupSeekBar) mainView.findViewById(R.id.dupseekbar);
        seekBar.setDupSeekBarlistener(this);

        nameText = (TextView) mainView.findViewById(R.id.textView_name);
        startText = (TextView) mainView.findViewById(R.id.textView_start);
        endText = (TextView) mainView.findViewById(R.id.textView_end);

        ProgressBar progressBar = (ProgressBar) mainView.findViewById(R.id.progressBar1);

        View button_video_gif = mainView.findViewById(R.id.button_video_gif);
        button_video_gif.setOnClickListener(this);


        // Built once per view. Neither back nor an outside touch can dismiss it, and its textView
        // shows the percentages posted by generateGif.
        progressDialog = new AppCompatDialog(getActivity());
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressText = (TextView) progressDialog.findViewById(R.id.textView);


        return mainView;
    }


    //处理滑动变化
    @Override
    public void onSeekChanged(float beginSeek, float endSeek, boolean changeStart) {
        // Ignored until a duration is known. For example, 0.6 of a 12.5 s video is 7.5 s, which is
        // shown as 0:0:7.
        if (videoDuration <= 0) {
            return;
        }


        startSelected = changeStart;
        startTime = beginSeek * videoDuration;
        endTime = endSeek * videoDuration;
        updateTimeLabels();
    }

    //处理停止滑动
    @Override
    public void onSeekFinished(float beginSeek, float endSeek, boolean changeStart) {
        // The fractions used for extraction are committed only here, when a drag ends. The preview
        // then follows the thumb recorded by onSeekChanged.
        startFraction = beginSeek;
        endFraction = endSeek;
        loadFrame();
    }


    //加载当前所选位置的视频帧
    public void loadFrame() {
        // With no video loaded, this only shows a toast.
        if (videoDuration <= 0) {
            Toast.makeText(getActivity(), "请选择一个视频文件", Toast.LENGTH_SHORT).show();
            return;
        }
        updateTimeLabels();
        progressDialog.show();

        TaskDispatcher.DEFAULT.runAll(new ResultTask() {
            @Override
            public void work(HashMap<String, Object> result) {
                try {
                    LibLog.log("loadFrame:" + startFraction + "," + endFraction);
                    Bitmap bitmap = null;
                    // Previews the frame at whichever committed fraction belongs to the last moved
                    // thumb.
                    if (startSelected) {
                        bitmap = VideoUtils.getFrameAt(openVideoDescriptor(), startFraction, new BoolHolder(), frameSource);
                    } else {
                        bitmap = VideoUtils.getFrameAt(openVideoDescriptor(), endFraction, new BoolHolder(), frameSource);
                    }
                    result.put("bitmap", bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception is passed under key e; the MapTask then shows an error and pops
                    // the back stack.
                    result.put("e", e);
                }
            }
        }, new MapTask() {
            @Override
            public void work(HashMap<String, Object> result) {
                // A null bitmap with no exception is only logged, and the previous preview stays
                // on screen.
                progressDialog.dismiss();
                Bitmap bitmap = (Bitmap) result.get("bitmap");
                if (bitmap != null) {
                    frameView.setImageBitmap(bitmap);
                } else {
                    LibLog.log("loadFrame..not..found..bitmap");
                }

                Exception exception = (Exception) result.get("e");
                if (exception != null) {
                    Toast.makeText(getActivity(), "无法解析此文件", Toast.LENGTH_SHORT).show();
                    getFragmentManager().popBackStack();
                }
            }
        });

    }

    /**
     * Replaces the fragment in activity_fragment_root with a ResultFragment whose arguments carry
     * result_type 2 and the GIF's file Uri. It is added to the back stack so that back returns
     * here. commitAllowingStateLoss lets the commit go through even after state has been saved.
     */
    protected void showGifResult(File file) {
        Fragment resultFragment = new ResultFragment();
        resultFragment.setHasOptionsMenu(true);
        Bundle extras = new Bundle();
        extras.putInt("result_type", 2);
        extras.putString("result_data", Uri.fromFile(file).toString());
        resultFragment.setArguments(extras);
        FragmentTransaction transaction = getFragmentManager().beginTransaction().
                replace(R.id.activity_fragment_root, resultFragment).addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void updateTimeLabels() {
        // Only the active thumb's label gets new text. That label turns red and the other goes
        // back to font_normal_dark.
        if (startSelected) {
            startText.setText("起始位置：" + formatTime(startTime));
            startText.setTextColor(Color.RED);
            endText.setTextColor(getResources().getColor(R.color.font_normal_dark));
        } else {
            endText.setText("结束位置：" + formatTime(endTime));
            endText.setTextColor(Color.RED);
            startText.setTextColor(getResources().getColor(R.color.font_normal_dark));
        }
    }

}

/*
 * Edits a set of image frames passed in the launching Intent under "data" as frame key to Uri
 * string. The first frame is loaded into an ImageEditor preview, and the user edits text, a
 * sticker image and transparency through three button fragments that swap in and out. Button
 * clicks reach onClick, which switches the editor mode, opens dialogs or commits. The editor
 * records its actions so that processFrames can replay them on every frame. alphaRecords logs each
 * transparency pass so it can be applied again after that replay. On commit, a task chain reads,
 * edits and saves each frame, then clears busy and returns resultUris under "data".
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.flask.floatingactionmenu.FloatingActionButton;
import com.flask.floatingactionmenu.FloatingActionToggleButton;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.app.AppConfig;
import com.jalvelio.kingofthefaceitem.fragment.AlphaFragment;
import com.jalvelio.kingofthefaceitem.fragment.ImageFragment;
import com.jalvelio.kingofthefaceitem.fragment.TextFragment;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.dialog.ImageSourceChooser;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.editor.ImageEditor;
import com.jalvelio.signprotect.SignProtector;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.Task;
import com.evdetra.android.l.TaskDispatcher;
import com.evdetra.android.Logger;

import toolkit.common.base.image.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 支持文字/图片编辑
 */

public class FramesEditActivityVer3 extends FragmentActivity {
	
	//颜色面板
	public FloatingActionButton colorFab;

	/**
	 * Frame key to input Uri string, read from the Intent in onCreate; HashMap iteration order
	 * decides which frame is previewed first and the order frames are processed in.
	 */
	private HashMap<Integer, String> savedImages;
	/**
	 * Frame key to the saved output Uri string, returned under "data" on commit. A value is null
	 * when saveBitmap failed for that frame; a frame whose Uri could not be read has no entry.
	 */
	private HashMap<Integer, String> resultUris = new HashMap<>();

	/**
	 * Collapsed when processing starts and after each mode switch in onClick.
	 */
	private FloatingActionToggleButton fabToggle;

	/**
	 * Shared by the three tasks of each frame in processFrames: the read task sets it, and the
	 * edit and save tasks skip the frame when it is null. Outside processing it holds the first
	 * frame from onCreate or the latest alpha commit result.
	 */
	private Bitmap bitmap;
	private ImageEditor editor;
	
	//Fragments
	private Fragment imageFragment;
	private Fragment textFragment;
	private Fragment alphaFragment;

	/**
	 * Set when processFrames starts and cleared by a task queued just before the caller's task, so
	 * a second commit during processing only shows a toast.
	 */
	private boolean busy = false;

	//默认颜色
	public static final int DEFAULT_COLOR = Color.parseColor("#5485dD");
	
	/**
	 * Colour made transparent on alpha commit; replaced through the editor's ColorListener when
	 * the user picks a colour on the image.
	 */
	private int alphaColor = Color.parseColor("#ffffff");
	/**
	 * Step passed to applyAlpha together with alphaColor; changed through the step dialog.
	 */
	private int alphaStep = 10;

	private ImageView imageView;

	/**
	 * Alpha commits in the order made; cleared by both clear buttons and at the end of onCreate,
	 * and replayed per frame after editor.replayActions.
	 */
	private ArrayList<AlphaEntry> alphaRecords = new ArrayList<>();

	/**
	 * One recorded BitmapUtils.applyAlpha call: the colour and step that were used.
	 */
	class AlphaEntry {
		int color;
		int step;
	}

	/**
	 * Builds one chain for TaskDispatcher.DEFAULT.runChain: per frame a read, an edit and a save
	 * step, then a step clearing busy, then task. With two frames the chain holds 3 × 2 + 2 = 8
	 * tasks. The editor is reused, so its base bitmap ends up as the last frame processed.
	 */
	private void processFrames(final MapTask task) {
		if (busy) {
			//正在处理图片，用户忙
			Toast.makeText(this, "正在修改，请稍后", Toast.LENGTH_SHORT).show();
			return;
		}
		busy = true;
		fabToggle.toggleOff();

		Toast.makeText(this, "正在修改所有帧，请稍后", Toast.LENGTH_SHORT).show();

		LinkedList<Task> tasks = new LinkedList<>();
		//切换模式
		editor.setMode(ImageEditor.Mode.EMPTY);
		for (final Map.Entry<Integer, String> entry : savedImages.entrySet()) {

			tasks.add(new ResultTask() {
				@Override
				public void work(HashMap<String, Object> result) {
					// A frame that cannot be read leaves bitmap null, not the previous frame.
					bitmap = null;
					try {
						bitmap = MediaStore.Images.Media.getBitmap(
								getContentResolver(), Uri.parse(entry.getValue()));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			tasks.add(new MapTask() {
				@Override
				public void work(HashMap<String, Object> data) {
					// Replays the recorded editor actions on this frame's base, then applies each
					// alpha pass in commit order.
					if (bitmap == null) return;
					//修改图片
					editor.setBaseBitmap(bitmap);
					editor.refreshPreview();

					editor.replayActions();

					// Each pass reads the editor's current output and sets its result as the new
					// base, so later passes work on the output of earlier ones, as they did when
					// the user committed them.
					for (final AlphaEntry alphaEntry : alphaRecords) {
						Bitmap processed = BitmapUtils
								.applyAlpha(editor.getBitmap(), alphaEntry.color, alphaEntry.step);
						editor.setBaseBitmap(processed);
						editor.refreshPreview();
					}

				}
			});
			
			// A failed save stores a null Uri under the frame's key; an unread frame gets no
			// entry.
			tasks.add(new ResultTask() {
				@Override
				public void work(HashMap<String, Object> result) {
					// An unread frame is left out of the result.
					if (bitmap == null) return;
					//保存为文档
					String uri = FramesEditActivityVer3.this.saveBitmap(editor.getBitmap());
					//纪录结果
					resultUris.put(entry.getKey(), uri);
				}
			});
		}
		// Runs after every frame's save step, so busy stays set until all frames are written.
		tasks.add(new MapTask() {
			@Override
			public void work(HashMap<String, Object> data) {
				busy = false;
			}
		});
		// The caller's task runs last, after resultUris is complete.
		tasks.add(task);
		TaskDispatcher.DEFAULT.runChain(tasks);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Keeps the preview width fixed at the dimension resource and derives the height from the
	 * bitmap's aspect ratio. For example, a 600×900 bitmap gives scale 1.5, so a 300 px width
	 * becomes 450 px high. FIT_XY then fills that box exactly. bitmap must be non-null, which
	 * onCreate checks before calling this.
	 */
	private void resizeImage() {
		float scale = (float) bitmap.getHeight() / bitmap.getWidth();
		float baseWidth = getResources().getDimension(R.dimen.frameactivity_image_width);
		float targetHeight = baseWidth*scale;
		Logger.log("lw:" + baseWidth + ",lh:" + targetHeight + "scale:" + scale);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		params.width = (int) (baseWidth);
		params.height = (int) (targetHeight);

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(params);
	}
	
	/**
	 * Spinner position from the font dialog; reset to 0 each time the dialog opens and passed to
	 * setFont on confirm.
	 */
	private int fontIndex = 0;

	private void showFontDialog() {
		fontIndex = 0;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = (LayoutInflater.from(this))
                        .inflate(R.layout.dialog_choose_zi, null, false);
		//设置选择器
		final Spinner spinner = view.findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				fontIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Item positions in R.array.spinner_array are the choice numbers setFont switches on.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.spinner_array,
				android.R.layout.simple_expandable_list_item_1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		builder.setTitle("设置字体");
		builder.setView(view);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setFont(fontIndex);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * The saturation and value bars are linked to the picker, so getColor on confirm returns the
	 * combined colour, which becomes the editor's text colour.
	 */
	private void showColorPicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = (LayoutInflater.from(this)).inflate(R.layout.dialog_color_picker, null, false);
		final ColorPicker picker = view.findViewById(R.id.picker);
		final SaturationBar saturationBar = view.findViewById(R.id.saturationbar);
		final ValueBar valueBar = view.findViewById(R.id.valuebar);
		picker.addSaturationBar(saturationBar);
		picker.addValueBar(valueBar);
		
		builder.setTitle("选择文字颜色");
		builder.setView(view);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						editor.setTextColor(picker.getColor());
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showTextInputDialog () {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AppCompatEditText input = new AppCompatEditText(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		input.setLayoutParams(params);
		builder.setTitle("输入要修改的文字");
		builder.setView(input);
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
			public void onClick(DialogInterface dialog, int which) {
				//Don't Modity Image
			}
		});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String info = input.getText().toString();
						Logger.log("infoLength:" + info.length());
						// Empty input leaves the editor text unchanged and only shows a toast.
						if (!TextUtils.isEmpty(info)) {
							editor.setText(info);
						}
						else {
							Toast.makeText(FramesEditActivityVer3.this, "内容不能为空", Toast.LENGTH_SHORT).show();
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void pickImage() {
		// 1001 is the request code that onActivityResult matches.
		ImageSourceChooser.instance.showChooserFromActivity(this, 1001);
	}

	/**
	 * Writes the bitmap as PNG into AppDirs.factorDir. Returns its file Uri string, or null on
	 * any IO failure. PNG is lossless, so Android ignores the quality argument.
	 */
	protected String saveBitmap(Bitmap bitmap) {
		// The file name comes from BitmapUtils.bitmapFileName, so bitmaps that get the same name
		// overwrite the same file in factorDir.
		String nm = BitmapUtils.bitmapFileName(bitmap);
		File file = new File(AppDirs.factorDir, nm);
		FileOutputStream outputStream;
		try {
			outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, AppConfig.outQuality, outputStream);
			outputStream.close();
			//返回字符串化的Uri
			return Uri.fromFile(file).toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 当前编辑区域被变更的时候，切换Fragment
	 */
	public void showCurrentFragment() {
		// Replaces whatever sits in buttons_root with the fragment for the current mode; any other
		// mode, such as EMPTY, leaves the container unchanged.
		switch (editor.getMode()) {
			case IMAGE:
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.buttons_root, imageFragment).commitAllowingStateLoss();
				break;
			case TEXT:
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.buttons_root, textFragment).commitAllowingStateLoss();
				break;
			case ALPHA:
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.buttons_root, alphaFragment).commitAllowingStateLoss();
				break;
		}
	}
	/**
	 * Choices 1 to 3 load an asset font; any other choice, including spinner position 0, passes a
	 * null typeface to the editor.
	 */
	protected void setFont(int choice) {
		Typeface typeface = null;
		switch (choice) {
			case 1:
				typeface = Typeface.createFromAsset(getAssets(),
						"font/zk_black.ttf");
				break;
			case 2:
				typeface = Typeface.createFromAsset(getAssets(),
						"font/zk_wenyi.ttf");
				break;
			case 3:
				typeface = Typeface.createFromAsset(getAssets(),
						"font/zk_happy.ttf");
				break;
		}
		editor.setTypeface(typeface);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 1001 is used; the picked image becomes the sticker,
		// and a read failure is only logged, leaving the old sticker.
		if (requestCode == 1001 && RESULT_OK == resultCode) {
			Toast.makeText(this, "GetImage", Toast.LENGTH_SHORT).show();
			try {
				Bitmap picked = MediaStore.Images.Media.getBitmap(
						this.getContentResolver(), data.getData());
				editor.setStickerBitmap(picked);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			//TextButtons
			case R.id.fab_change_color:
				showColorPicker();
				break;
			case R.id.fab_change_zi:
				showFontDialog();
				break;
			//ImageButtons
			case R.id.fab_image:
				editor.setMode(ImageEditor.Mode.IMAGE);
				showCurrentFragment();
				fabToggle.toggleOff();
				break;
			case R.id.fab_text:
				editor.setMode(ImageEditor.Mode.TEXT);
				showCurrentFragment();
				fabToggle.toggleOff();
				break;
			case R.id.fab_alpha:
				editor.setMode(ImageEditor.Mode.ALPHA);
				showCurrentFragment();
				fabToggle.toggleOff();
				break;
			case R.id.fab_alpha_color:
				Toast.makeText(this, "点击图像中的颜色选择作为透明的颜色", Toast.LENGTH_SHORT).show();
				break;
			case R.id.fab_alpha_step:
				DialogHelper.showStepDialog(this, alphaStep, new DialogHelper.OnStepChosenListener() {
					@Override
					public void onStepChosen(int step) {
						alphaStep = step;
					}
				});
				break;
			// Both clear buttons reset the editor and drop alpha records, so no earlier pass is
			// replayed on the other frames at commit.
			case R.id.fab_alpha_clear:
				editor.resetToOriginal();
				alphaRecords.clear();
				break;
			case R.id.fab_alpha_comit:
				// Applies transparency to the current edited bitmap and records colour and step,
				// so processFrames can repeat the same pass on every frame.
				bitmap = BitmapUtils.applyAlpha(editor.getBitmap(), alphaColor, alphaStep);
				editor.setBaseBitmap(bitmap);
				editor.refreshPreview();
				AlphaEntry entry = new AlphaEntry();
				entry.color = alphaColor;
				entry.step = alphaStep;
				alphaRecords.add(entry);
				break;
			case R.id.fab_edit_text:
				showTextInputDialog();
				break;
			case R.id.fab_change_image:
				pickImage();
				break;
			case R.id.fab_paint_clear:
				editor.resetToOriginal();
				alphaRecords.clear();
				break;
			// Processes all frames first; the result Intent is built only in the final chained
			// task, after every save.
			case R.id.fab_activity_comit:
				processFrames(new MapTask() {
					@Override
					public void work(HashMap<String, Object> data) {
						//返回数据
						Intent intent = new Intent();
						// resultUris goes in as a Serializable HashMap, the same form the caller
						// used for the input frames.
						intent.putExtra("data", resultUris);
						FramesEditActivityVer3.this.setResult(RESULT_OK, intent);
						//结束
						finish();
					}
				});
		}
	}

	/**
	 * Sets up the editor before reading any frame: preview view, colour listener, default handle
	 * colour, text and sticker, then action recording. The frames are checked next, and the
	 * activity finishes if there are none or the first cannot be read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// hide title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_framesedit_ver3);
		imageView = (ImageView) findViewById(R.id.image);
		fabToggle = (FloatingActionToggleButton) findViewById(R.id.fab_toggle);

		imageFragment = new ImageFragment();
		textFragment = new TextFragment();
		alphaFragment = new AlphaFragment();

		savedImages = (HashMap<Integer, String>) getIntent()
				.getSerializableExtra("data");
		editor = new ImageEditor();
		editor.setPreview(imageView);
		editor.setColorListener(new ImageEditor.ColorListener() {
			@Override
			public void onColorPicked(int color) {
				//Set
				alphaColor = color;
				colorFab.setBackgroundColor(alphaColor, alphaColor);
			}
		});
		editor.setHandleColor(DEFAULT_COLOR);
		editor.setText("Text");
		editor.setStickerBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.default_image));
		editor.setRecordActions(true);
		editor.refreshPreview();

		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Passes the touch as fractions of the view size, so a touch at (150, 300) on a
				// 300×600 view reaches the editor as (0.5, 0.5).
				float w = v.getWidth();
				float h = v.getHeight();
				float x = event.getX();
				float y = event.getY();

				editor.onTouch(event, x / w, y / h);
				return true;
			}
		});
        //抓取数据
        if (savedImages == null || savedImages.size() == 0) {
            Toast.makeText(FramesEditActivityVer3.this, "没有发现图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        //设置ImageEditor显示的图片
        Iterator<Map.Entry<Integer, String>> iterator = savedImages.entrySet().iterator();
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(), Uri.parse(iterator.next().getValue()));
            editor.setBaseBitmap(bitmap);
            editor.setText("Text");
            editor.setStickerBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.default_image));
            editor.refreshPreview();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A first frame that cannot be read leaves nothing to preview either.
        if (bitmap == null) {
            Toast.makeText(FramesEditActivityVer3.this, "没有发现图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        resizeImage();
        // When verifyWithCode returns false the whole process exits instead of just finishing the
        // activity.
        if (!SignProtector.verifyWithCode(AppConfig.publicKey, this, 2)) {
            System.exit(-1);
        }
        // Starts editing with no alpha passes recorded.
        alphaRecords.clear();
    }
}

/*
 * Shows a grid of the image files in a directory named by the launching intent. The extra
 * acitivty_show_type picks the mode. With 1, a tap asks for confirmation and returns the file's
 * URI as the activity result. With 2, a tap opens a popup menu for sharing, cropping, viewing,
 * deleting, editing, saving and tagging. The grid reloads on message 101 from Globals.holder,
 * after a delete, and on message 4. onActivityResult passes results to the ImagePicker first and
 * forwards crop results (code 1001) to the editor.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.adapter.FileGridAdapter;
import com.jalvelio.kingofthefaceitem.app.ActivityNavigator;
import com.jalvelio.kingofthefaceitem.database.DbHelper;
import com.jalvelio.kingofthefaceitem.database.entity.PicFile;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.dialog.FileTagsDialog;
import com.jalvelio.kingofthefaceitem.dialog.ImageSourceChooser;
import com.jalvelio.kingofthefaceitem.dialog.SimpleTextRightCancelDialog;
import com.jalvelio.kingofthefaceitem.dialog.TagsManagerDialog;
import com.jalvelio.kingofthefaceitem.dialog.presenter.TagEditorLauncher;
import com.jalvelio.kingofthefaceitem.util.FileUriUtil;
import com.jalvelio.kingofthefaceitem.util.Globals;
import com.jalvelio.kingofthefaceitem.util.ImageTypeDetector;
import com.jalvelio.kingofthefaceitem.util.ShareUtil;
import com.jalvelio.kingofthefaceitem.util.ToolFactory;
import com.jalvelio.kingofthefaceitem.util.video.ImagePicker;
import com.jalvelio.libztoolandroidsup.message.MessageRegistrar;
import com.evdetra.android.LibLog;
import com.evdetra.android.l.MapTask;
import app.message.Handler2;
import app.message.Message;
import app.message.reflect.MessageId;

import java.io.File;
import java.util.HashMap;

public class ShowDirImageActivity extends AppCompatActivity {

	private String title;
	private File imageDir;
	private GridView gridView;
	private FileGridAdapter adapter;
	private Toolbar toolbar;
	private int showType;
	private ImagePicker shareHelper;

	private TagsManagerDialog tagsDialog;
	private FileTagsDialog fileTagsDialog;
	private TagEditorLauncher tagsController;

	/**
	 * initViews must run first, because it creates gridView and the adapter that the listener
	 * uses.
	 */
	private void setupClickToPick(){
		initViews();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				confirmPick(position);
			}
		});
	}



	private void setupClickToMenu(){
		initViews();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				showItemMenu(position,view);
			}
		});
	}

	/**
	 * Builds the adapter from imageDir and uses title, so onCreate must set both before this runs.
	 * ButterKnife.bind at the end wires fab_tags to tagsClick.
	 */
	private void initViews() {
		setContentView(R.layout.activity_showdirimage);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		gridView = (GridView) findViewById(R.id.gridView1);
		adapter = new FileGridAdapter(this, imageDir);
		gridView.setAdapter(adapter);
		fileTagsDialog = new FileTagsDialog(this);
		getSupportActionBar().setTitle(title);
		ButterKnife.bind(this);
	}

	/**
	 * On cancel it returns with no result. On OK it wraps the chosen file's path as a file URI,
	 * returns it with RESULT_OK and closes the screen.
	 */
	protected void confirmPick(final int position) {
		DialogHelper.showRightCancelDialog(this, getString(R.string.hint), getString(R.string.is_choose_pic), new SimpleTextRightCancelDialog.ResultCallback() {
			@Override
			public void onResult(boolean ok) {
				if (!ok) {
					return;
				}
				PicFile pf = (PicFile) adapter.getItem(position);
				File picFile = new File(pf.path);
				Intent intent = new Intent();
				intent.setData(Uri.fromFile(picFile));
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onDismiss() {

			}
		});
	}

	protected void showItemMenu(final int position,View v) {
		PopupMenu menu = new PopupMenu(this, v);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dir_image_activity_menu, menu.getMenu());

		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The item is read when a menu entry is clicked, not when the menu opens.
				PicFile pf = (PicFile) adapter.getItem(position);
				final File picFile = new File(pf.path);
				Intent intent;
				switch (item.getItemId()) {
					case R.id.action_wx_share:
						// Handle share to Wx
						ShareUtil.shareEmojiToWx(picFile, ShowDirImageActivity.this);
						return true;
					case R.id.action_qq_share:
						// Handle share to QQ
						ShareUtil.shareToQq(picFile,ShowDirImageActivity.this);
						return true;
					case R.id.action_cut:
						// Handle cut to action
						intent = new Intent(ShowDirImageActivity.this, CropBitmapActivity.class);
						// The crop screen gets 201 when ImageTypeDetector reports GIF and 202 for
						// any other type.
						intent.putExtra("ImageType",
								ImageTypeDetector.detectType(picFile) == ImageTypeDetector.ImageType.GIF?
										201:202);
						intent.setData(FileUriUtil.getFileUri(ShowDirImageActivity.this,picFile));
						startActivityForResult(intent,1001);
						return true;
					case R.id.action_view:
						// Handle view action
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(FileUriUtil.getFileUri(ShowDirImageActivity.this,picFile), "image/*");
						// The read and write grants let the receiving app open the URI that
						// FileUriUtil builds.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						startActivity(intent);
						return true;
					case R.id.action_share:
						// Handle share action
						intent = new Intent(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, FileUriUtil.getFileUri(ShowDirImageActivity.this,picFile));
						intent.setType("image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						startActivity(intent);
						return true;
					case R.id.action_del:
						// Handle del action
						ImageSourceChooser.instance.showConfirmDialog(ShowDirImageActivity.this, getString(R.string.del_title), getString(R.string.del_message), new Runnable() {
							@Override
							public void run() {
								DbHelper.getInstance(ShowDirImageActivity.this).getFileTagDao().deleteByPath(picFile.getPath());
								picFile.delete();
								adapter.loadFiles();
							}
						});

						return true;
					case R.id.action_edit:
						Intent editIntent = new Intent(ShowDirImageActivity.this, CreateFaceItemActivity.class);
						// The edit screen gets startType 202 for names ending in .gif and 201
						// otherwise, judged by extension alone.
						if (picFile.getName().endsWith(".gif")) {
							editIntent.putExtra("startType", 202);
						} else {
							editIntent.putExtra("startType", 201);
						}
						editIntent.putExtra("fileUri", Uri.fromFile(picFile).toString());
						startActivity(editIntent);
						return true;
					case R.id.action_save_file:
						// Only a .gif ending chooses image/gif; every other file is offered as
						// image/png.
						String mimeType = picFile.getPath().endsWith(".gif") ? "image/gif" : "image/png";
						// The chosen URI arrives after onActivityResult passes the result to
						// shareHelper. The file is then copied, and the MapTask's isSuccess picks
						// which toast appears.
						shareHelper.createSaveUri(ShowDirImageActivity.this, mimeType, picFile.getName(), new ImagePicker.PickCallback() {

							@Override
							public void onUriReady(Uri data) {
								FileUriUtil.copyFileToUri(ShowDirImageActivity.this, data, picFile, new MapTask() {
									@Override
									public void work(HashMap<String, Object> map) {
										Toast.makeText(ShowDirImageActivity.this, isSuccess() ? "保存成功！" : "保存失败！", Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
						return true;
					// With no break, this case runs on into default, which also returns true.
					case R.id.action_tags:
						fileTagsDialog.update(pf);
						fileTagsDialog.showDialog();
					default:
						return true;
				}
			}
		});
		menu.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to shareHelper first so a pending save can finish. Only code 1001 with
		// RESULT_OK then opens the editor with startType 203 and the cropped URI.
		shareHelper.handleResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				Uri squareImageUri = data.getData();
				Intent intent = new Intent(ShowDirImageActivity.this, CreateFaceItemActivity.class);
				intent.putExtra("startType", 203);
				intent.setData(squareImageUri);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = getIntent().getExtras();
		// Without extras, the screen shows a toast and closes at once, before any view, listener
		// or helper is created.
		if (extra == null) {
			Toast.makeText(this, "没有发现目录", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		String image_dir = extra.getString("image_dir");
		this.title = extra.getString("activity_title");
		this.imageDir = new File(image_dir);
		showType = extra.getInt("acitivty_show_type");
		switch (showType) {
			case 1:
				setupClickToPick();
				break;
			case 2:
				setupClickToMenu();
				break;
		}
		// Reloads the grid on message type 101. The adapter check is needed because no adapter is
		// created when the show type is neither 1 nor 2.
		messageListener = new Handler2() {
			@Override
			public void handle(Message next) {
				switch (next.getType()) {
					case 101:
						LibLog.debug("get...msg...");
						if (adapter != null) {
							adapter.loadFiles();
						}
						break;
				}
				return;
			}
		};
		shareHelper = new ImagePicker();
		tagsController = new TagEditorLauncher(this);
		// The same listener instance is unregistered in onDestroy.
		Globals.holder.register(messageListener);
		MessageRegistrar.register(ToolFactory.primary, this);
	}

	Handler2 messageListener;

	/**
	 * Opens the tag editor through the launcher created in onCreate;
	 * ShowDirImageActivity_ViewBinding wires this to fab_tags.
	 */
	@OnClick(R.id.fab_tags)
	public void tagsClick() {
		//Tag edit dialog show
		tagsController.launchTagEditor();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_dir_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener registered in onCreate so the holder no longer calls into this
		// destroyed activity.
		Globals.holder.unregister(messageListener);
		if(tagsDialog!=null){
			tagsDialog.unbindViews();
		}
	}

	/**
	 * Message 4 clears the file tag dialog's adapter and reloads the grid so tag changes appear.
	 * Both fields stay null when no setup method ran, so both are checked.
	 */
	@MessageId(what = 4)
	public void onTagDialogDismiss() {
		LibLog.debug("onDialogDismiss");
		if(fileTagsDialog!=null){
			fileTagsDialog.clearAdapter();
		}
		if(adapter!=null){
			adapter.loadFiles();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including unknown ones, is reported as handled by returning true.
		int id = item.getItemId();

		switch (id){
			case R.id.action_settings:
				ActivityNavigator.openSettings(this);
				break;
			case R.id.action_about:
				DialogHelper.showAbout(this);
				break;
			case R.id.action_help:
				ActivityNavigator.openHelpPage(this);
				break;
			case R.id.action_share_app:
				ShareUtil.shareWebpageToWx(this);

				break;
			default:
				break;
		}

		return true;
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
}

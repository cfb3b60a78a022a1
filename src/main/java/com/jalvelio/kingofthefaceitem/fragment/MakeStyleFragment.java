/*
 * Builds an editable grid of image frames, reorders and retouches them, and encodes them into a
 * GIF that is then shown by a result fragment. The "make_style" argument selects the mode: 1
 * starts with an empty grid, and 3 fills the grid from frames that GifUtil decodes from the
 * "frag_data_key" argument. Frame changes come back through onActivityResult, keyed by request
 * codes. Frames are matched to results by their grid index, either through
 * CreateFaceItemActivity.pendingRequestCode or through the index-to-path map exchanged with
 * FramesEditActivity, so the item order must stay the same while another screen is open. The
 * contextual action mode sets the shared selectMode flag, which changes what the commit button
 * does.
 */
package com.jalvelio.kingofthefaceitem.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.flask.floatingactionmenu.FloatingActionButton;
import com.flask.floatingactionmenu.FloatingActionToggleButton;
import com.flask.floatingactionmenu.OnToggleListener;
import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.activity.CreateFaceItemActivity;
import com.jalvelio.kingofthefaceitem.activity.FrameEditActivity;
import com.jalvelio.kingofthefaceitem.activity.FramesEditActivity;
import com.jalvelio.kingofthefaceitem.adapter.ItemGridAdapter;
import com.jalvelio.kingofthefaceitem.app.ActivityNavigator;
import com.jalvelio.kingofthefaceitem.dialog.BaseDialog;
import com.jalvelio.kingofthefaceitem.dialog.ChangeIndexDialog;
import com.jalvelio.kingofthefaceitem.dialog.DialogHelper;
import com.jalvelio.kingofthefaceitem.dialog.ImageSourceChooser;
import com.jalvelio.kingofthefaceitem.util.AppDirs;
import com.jalvelio.kingofthefaceitem.util.FileUriUtil;
import com.jalvelio.kingofthefaceitem.util.GifUtil;
import com.jalvelio.kingofthefaceitem.util.ShareUtil;
import com.jalvelio.kingofthefaceitem.util.textstyle.ColoredText;
import com.evdetra.android.LibLog;
import com.evdetra.android.i.BundleBuilder;
import com.evdetra.android.l.MapTask;
import com.evdetra.android.l.ResultTask;
import com.evdetra.android.l.TaskDispatcher;
import app.model.CachedImage;
import app.model.CachedImageList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MakeStyleFragment extends Fragment implements
		View.OnClickListener, OnToggleListener {
	/**
	 * The request codes let onActivityResult route each answer: one adds a frame, one replaces or
	 * refreshes the frame at pendingRequestCode, and one applies paths that FramesEditActivity
	 * returns.
	 */
	private static final int REQUEST_CODE_CHOOSE_NEW_IMAGE = 103;
	private static final int REQUEST_CODE_CHOOSE_NEW_IMAGE_FOR_MODIFY = 104;
	private static final int REQUEST_CODE_FRAME_EDIT_RESULT = 106;

	private FloatingActionToggleButton transparentToggle;
	private FloatingActionButton commitButton;
	private GridView gridView;
	private ItemGridAdapter adapter;
	private AppCompatDialog progressDialog;
	/**
	 * True only while the grid's action mode is active; the commit button then opens the
	 * pinned-frame editor instead of encoding a GIF.
	 */
	private boolean selectMode = false;
	/**
	 * Kept from onCreateView so that actionModeCallback can read "make_style" again later.
	 */
	private Bundle arguments;
	/**
	 * Kept so that the edit chooser's click handler can close the dialog after it starts an
	 * editor.
	 */
	private BaseDialog editDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		arguments = getArguments();
		// Both modes use the same layout. Any other value, including the -1 default, leaves
		// inflate null, so onCreateView returns no view.
		int makeStyle = arguments.getInt("make_style", -1);

		// One non-cancelable progress dialog is reused by decoding, pinned-frame collection and
		// GIF encoding. Each of these shows it and dismisses it in its callback.
		progressDialog = new AppCompatDialog(getActivity());
		progressDialog.setContentView(R.layout.dialog_progress);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		View inflate = null;
		switch (makeStyle) {

			// Mode 1 has an empty image list. Tapping the last grid position opens the image
			// source chooser, and tapping any other position opens that frame's popup menu.
			case 1:
				inflate = inflater.inflate(R.layout.fragment_create_gif_pics,
						container, false);
				View fab = inflate.findViewById(R.id.fab_more);
				fab.setOnClickListener(this);
				gridView = (GridView) inflate.findViewById(R.id.gridView1);
				CachedImageList list = new CachedImageList();
				list.setImages(new ArrayList<>());
				adapter = new ItemGridAdapter(getActivity(), list);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position == adapter.getCount() - 1) {
							pickImage();
						} else {
							showItemMenu(position, view);
						}
					}
				});
				// A long press on any cell starts the contextual action mode. The fab_more button
				// can also start it.
				gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						actionMode = gridView.startActionMode(actionModeCallback);
						return true;
					}
				});

				commitButton = (FloatingActionButton) inflate.findViewById(R.id.fab_create_gif_pics_comit);
				commitButton.setOnClickListener(this);

				transparentToggle = (FloatingActionToggleButton) inflate.findViewById(R.id.fab_create_gif_pics_tran);
				// onToggle is attached only after the initial toggle, so that toggle shows no
				// toast and does not go through onToggle.
				transparentToggle.setOnToggleListener(null);
				toggleTransparent();
				transparentToggle.setOnToggleListener(this);
				break;

			// Mode 3 hides the commit button and shows the progress dialog until GifUtil finishes
			// decoding. Tapping cells does nothing until decoding succeeds.
			case 3:
				final String dataKey = getArguments().getString("frag_data_key");
				inflate = inflater.inflate(R.layout.fragment_create_gif_pics,
						container, false);
				View f = inflate.findViewById(R.id.fab_more);
				f.setOnClickListener(this);
				gridView = (GridView) inflate.findViewById(R.id.gridView1);
				commitButton = (FloatingActionButton) inflate.findViewById(R.id.fab_create_gif_pics_comit);
				commitButton.setOnClickListener(this);
				commitButton.setVisibility(View.INVISIBLE);

				transparentToggle = (FloatingActionToggleButton) inflate.findViewById(R.id.fab_create_gif_pics_tran);
				transparentToggle.setOnToggleListener(null);
				toggleTransparent();
				transparentToggle.setOnToggleListener(this);
				Toast.makeText(getActivity(),
                        "", Toast.LENGTH_SHORT).show();
				progressDialog.show();
				gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						actionMode = gridView.startActionMode(actionModeCallback);
						return true;
					}
				});
				// The callback's data map carries "runState" and, on success, "outFile", which
				// holds the list of decoded frames for the adapter.
				GifUtil.decodeGifFrames(getActivity(), dataKey,
                        new MapTask() {
                            @Override
                            public void work(HashMap<String, Object> data) {
                                // These two steps run for every runState, so the dialog closes and
                                // the button returns even for codes other than 200 and 400.
                                progressDialog.dismiss();
                                commitButton.setVisibility(View.VISIBLE);
                                int runState = (Integer) data.get("runState");
                                switch (runState) {
                                    // Code 400 shows a toast and pops this fragment off the back
                                    // stack.
                                    case 400:
                                        Toast.makeText(getActivity(),
                                                "", Toast.LENGTH_SHORT).show();
                                        getFragmentManager().popBackStack();
                                        break;
                                    // Code 200 replaces the adapter with one built from the
                                    // decoded frames. Only then is the tap handler attached, with
                                    // the same last-position rule as mode 1.
                                    case 200:
                                        ArrayList
                                                outFile = (ArrayList)
                                                data.get("outFile");
                                        CachedImageList list = new CachedImageList();
                                        list.setImages(outFile);
                                        adapter = new ItemGridAdapter(getActivity(), list);
                                        gridView.setAdapter(adapter);
                                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                if (position == adapter.getCount() - 1) {
                                                    pickImage();
                                                } else {
                                                    showItemMenu(position, view);
                                                }
                                            }
                                        });
                                        break;
                                }

                            }
                        });
				break;

		}

		return inflate;
	}

	/**
	 * actionMode for GridView.
	 */
	private ActionMode actionMode;
	/**
	 * Every make_style value takes the default branch, so both modes share this setup.
	 */
	private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			switch (arguments.getInt("make_style", -1)) {
				default:
					((AppCompatActivity) getActivity()).getSupportActionBar().hide();
					adapter.setCheckMode(true);
					selectMode = true;
					// Entering select mode clears every pin first, so a selection always starts
					// empty.
					for (Object image : adapter.getItems()) {
						if (image instanceof CachedImage) ((CachedImage) image).setPinned(false);
					}
			}

			return true;
		}

		// Menu ids 1 and 2 pin and unpin every frame, id 0 opens the pinned frames in
		// FramesEditActivity, and id 3 deletes the pinned frames.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			menu.clear();
			menu.add(0, 1, 1, ColoredText.applyColor("", Color.BLACK));
			menu.add(0, 2, 1, ColoredText.applyColor("", Color.BLACK));
			menu.add(0, 0, 1, ColoredText.applyColor("", Color.BLACK));
			menu.add(0, 3, 1, ColoredText.applyColor("", Color.BLACK));
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
				case 0:
					prepareFramesEdit();
					return true;
				case 1:
					for (Object image : adapter.getItems()) {
						if (image instanceof CachedImage) ((CachedImage) image).setPinned(true);
					}
					adapter.notifyDataSetChanged();
					return true;
				case 2:
					for (Object image : adapter.getItems()) {
						if (image instanceof CachedImage) ((CachedImage) image).setPinned(false);
					}
					adapter.notifyDataSetChanged();
					return true;
				// Pinned frames are gathered first and removed afterwards, so the list is not
				// changed while it is being iterated. After this the method returns false, not
				// true.
				case 3:
					ArrayList<CachedImage> removedItems = new ArrayList<>();
					for (Object object : adapter.getItems()) {
						if (object instanceof CachedImage) {
							if (((CachedImage) object).isPinned()) removedItems.add(((CachedImage) object));
						}
					}
					adapter.getItems().removeAll(removedItems);
					adapter.notifyDataSetChanged();
					break;
			}
			return false;
		}

		// Undoes onCreateActionMode: the action bar shows again, check mode ends and selectMode is
		// cleared.
		@Override
		public void onDestroyActionMode(ActionMode mode) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            adapter.setCheckMode(false);
            selectMode = false;
		}
	};

	/**
	 * REQUEST_CODE_CHOOSE_NEW_IMAGE makes onActivityResult insert the chosen picture as a new
	 * frame.
	 */
	private void pickImage() {
		ImageSourceChooser.instance.showChooserFromFragment(this, REQUEST_CODE_CHOOSE_NEW_IMAGE);
	}

	private void toggleTransparent() {
		transparentToggle.toggle();
	}

	/**
	 * Collects the pinned frames as file URIs keyed by their grid index and sends that map to
	 * FramesEditActivity. For example, if frames 0 and 2 are pinned, the map is {0: uri0, 2:
	 * uri2}.
	 */
	public void prepareFramesEdit() {
		Toast.makeText(getActivity(),
                "\u5e27\u6570\u591a\u4f1a\u8017\u65f6\uff0c\u8bf7\u7a0d\u7b49", Toast.LENGTH_SHORT).show();
		progressDialog.show();
		// The map is shared by both tasks: the first task fills it, and the second task reads it
		// after runAll finishes the first.
		final HashMap<Integer, String> paths = new HashMap<>();
		TaskDispatcher.DEFAULT.runAll(new ResultTask
				() {
			@Override
			public void work(HashMap<String, Object> data) {
				ArrayList<Object> images = adapter.getItems();
				for (int i = 0; i < images.size(); i++) {
					Object o = images.get(i);
					if (o instanceof CachedImage) {
						CachedImage cachedImage = (CachedImage) o;
						if (cachedImage.isPinned()) {
							paths.put(i, FileUriUtil.getFileUri(getActivity(), cachedImage.getFile()).toString());
						}
					}
				}
			}
		}, new MapTask() {
			@Override
			public void work(HashMap<String, Object> data) {
				progressDialog.dismiss();
				// With no pinned frame, a toast is shown and the action mode stays open.
				if (paths.size() == 0) {
					Toast.makeText(getActivity(), "\u6ca1\u6709\u56fe\u7247\u88ab\u9009\u4e2d", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(getActivity(), FramesEditActivity.class);
				intent.putExtra("data", paths);
				startActivityForResult(intent, REQUEST_CODE_FRAME_EDIT_RESULT);
				// The action mode is closed only after the editor starts. selectMode is cleared by
				// onDestroyActionMode.
				if (actionMode != null) actionMode.finish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LibLog.log("onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// The new frame goes in at getCount() - 1, just before the last grid position that
			// opens the picker. For example, if getCount() is 4, it is inserted at index 3.
			case REQUEST_CODE_CHOOSE_NEW_IMAGE:
				if (Activity.RESULT_OK != resultCode) return;

				CachedImage image = new CachedImage();
				image.saveFromUri(getActivity(), data.getData());
				adapter.getItems().add(adapter.getCount() - 1, image);
				break;

			case REQUEST_CODE_CHOOSE_NEW_IMAGE_FOR_MODIFY:
				if (Activity.RESULT_OK != resultCode) return;
				// pendingRequestCode was set by showItemMenu to the tapped position. An index past
				// getCount() - 1 or an item that is not a CachedImage is ignored.
				if (CreateFaceItemActivity.pendingRequestCode != -1) {
					if (CreateFaceItemActivity.pendingRequestCode > adapter.getCount() - 1) return;
					Object o = adapter.getItems().get(CreateFaceItemActivity.pendingRequestCode);
					if (!(o instanceof CachedImage)) return;
					CachedImage i = (CachedImage) o;
					// An editor that edits the frame's file in place may answer without data.
					if (data != null && data.getData() != null) i.saveFromUri(getActivity(), data.getData());
				} else {
					return;
				}
				break;
			// Each returned key is a grid index from prepareFramesEdit, and its value is the
			// edited file path. Only that frame's file is swapped.
			case REQUEST_CODE_FRAME_EDIT_RESULT:
				if (Activity.RESULT_OK != resultCode) return;
				HashMap<Integer, String> editedPaths = (HashMap<Integer, String>) data.getSerializableExtra("data");
				ArrayList<Object> items = adapter.getItems();
				for (Map.Entry<Integer, String> entry : editedPaths.entrySet()) {
					Object o = items.get(entry.getKey());
					if (o instanceof CachedImage) {
						CachedImage i = (CachedImage) o;
						i.setFile(new File(entry.getValue()));
					}
				}
				break;
			// Unknown request codes, and any early return above, skip the grid refresh.
			default:
				return;
		}
		adapter.notifyDataSetChanged();
	}

	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.fab_create_gif_pics_comit:
				// In select mode, commit opens the pinned-frame editor; otherwise it encodes every
				// CachedImage in the grid.
				if (selectMode) {
					prepareFramesEdit();
					return;
				}
				// Every encode writes to the same temp.gif in AppDirs.factorDir.
				File outFile = new File(AppDirs.factorDir, "temp.gif");
				ArrayList<CachedImage> dataFiles = new ArrayList<>();
				for (Object image : adapter.getItems()) {
					if (image instanceof CachedImage) {
						CachedImage images = (CachedImage) image;
						dataFiles.add(images);
					}
				}
				// With no frames, a toast is shown and the progress dialog is never opened.
				if (dataFiles.size() == 0) {
					Toast.makeText(getActivity(),
                            "", Toast.LENGTH_SHORT).show();
					return;
				}
				progressDialog.show();

				GifUtil.encodeGif(getActivity(), dataFiles, outFile,
                        new MapTask() {

                            @Override
                            public void work(HashMap<String, Object> data) {
                                progressDialog.dismiss();
                                showResult(data);
                            }
                        });

				break;

			// fab_more ends the action mode if one is active and starts one otherwise.
			case R.id.fab_more:
				if (selectMode) {
					if (actionMode != null) actionMode.finish();
				} else {
					actionMode = gridView.startActionMode(actionModeCallback);
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first keeps entries from other menu sources out of this fragment's menu.
		menu.clear();
		inflater.inflate(R.menu.main, menu);
		LibLog.log("create..menu..");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_settings:
				ActivityNavigator.openSettings(getActivity());
				break;
			case R.id.action_about:
				DialogHelper.showAbout(getActivity());
				break;
			case R.id.action_help:
				DialogHelper.showTextDialog(getActivity(), getString(R.string.help_title_set_content), getString(R.string.help_content_set_content));
				break;
			case R.id.action_share_app:
				ShareUtil.shareWebpageToWx(getActivity());
				break;
			default:
				break;
		}

		// Each handled item still falls through to super, so its return value is used even after
		// the action ran.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onToggle(boolean on) {
		// applyEffect is a static field of GifUtil, so the choice is not tied to this fragment
		// instance.
		GifUtil.applyEffect = on;
		Toast.makeText(getActivity(), on ? "\u5f00\u542f\u900f\u660e\u6a21\u5f0f" : "\u7981\u7528\u900f\u660e\u6a21\u5f0f", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the encoded GIF in a ResultFragment, passing result_type 2 and the file URI of data's
	 * "outFile", and adds it to the back stack so that Back returns to the grid.
	 */
	protected void showResult(HashMap<String, Object> data) {
		Fragment fragment = new ResultFragment();
		fragment.setHasOptionsMenu(true);
		Bundle args = new Bundle();
		args.putInt(
				"result_type",
				2);
		args.putString("result_data",
				Uri.fromFile((File) data.get("outFile")).toString());
		fragment.setArguments(args);
		// commitAllowingStateLoss lets the replace go through even if the encode callback arrives
		// after the activity saved its state.
		getFragmentManager().beginTransaction().replace(R.id.activity_fragment_root, fragment)
				.addToBackStack(null).commitAllowingStateLoss();
	}

	/**
	 * Asks for a numeric delay and stores it as the frame's cache duration.
	 */
	protected void setFrameDelay(final int position) {
		DialogHelper.showInputDialog(getActivity(), "", "\u8f93\u5165\u5ef6\u65f6\u65f6\u95f4", InputType.TYPE_CLASS_NUMBER, "", "",
				new DialogHelper.OnTextEnteredListener() {
					@Override
					public void onTextEntered(String text) {
						int value = 0;
						try {
							value = Integer.valueOf(text);
						} catch (Exception e) {
							// Text that is no number keeps the frame's delay.
							return;
						}
						// The item is read when the text arrives, so it reflects any changes made
						// to the list since the dialog opened.
						Object o = adapter.getItems().get(position);
						if (o instanceof CachedImage) {
							((CachedImage) o).setCacheDuration(value);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * The menu is shown before its listener is attached. Each action works on the position that
	 * was tapped, not on the pinned frames.
	 */
	protected void showItemMenu(final int position, View view) {
		PopupMenu popupMenu = new PopupMenu(getActivity(), view);
		popupMenu.getMenuInflater().inflate(R.menu.create_gif_pics_item,
				popupMenu.getMenu());
		popupMenu.show();
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.action_set_frame:
						// The position is stored in a static field of CreateFaceItemActivity
						// because onActivityResult reads it back to find the frame. Nothing here
						// resets it afterwards.
						CreateFaceItemActivity.pendingRequestCode = position;
						ImageSourceChooser.instance.showChooserFromFragment(MakeStyleFragment.this,  REQUEST_CODE_CHOOSE_NEW_IMAGE_FOR_MODIFY);
						break;

					case R.id.action_delete:
						// Removing shifts every later frame down by one index.
						adapter.getItems().remove(position);
						adapter.notifyDataSetChanged();
						break;

					case R.id.action_set_detatime:
						setFrameDelay(position);
						break;

					case R.id.action_edit_frame:
						CreateFaceItemActivity.pendingRequestCode = position;
						// The chooser offers an external editor or FrameEditActivity. Both report
						// back under the modify request code, so onActivityResult refreshes the
						// same frame.
						editDialog = ImageSourceChooser.instance.showEditChooser(MakeStyleFragment.this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
									case R.id.dialog_edit_other:
										// The external editor gets the frame's file URI with read
										// and write grants, so it can change the file in place.
										Intent intent = new Intent(Intent.ACTION_EDIT);
										Object o = adapter.getItems().get(position);
										if (o instanceof CachedImage) {
											File f = ((CachedImage) o).getFile();
											if (f == null) return;
											Uri uri = FileUriUtil.getFileUri(getActivity(), f);
											LibLog.log("edit.uri:" + uri);
											intent.setDataAndType(uri, "image/*");
											intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
											intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
											startActivityForResult(intent, REQUEST_CODE_CHOOSE_NEW_IMAGE_FOR_MODIFY);
										} else {
											return;
										}
										break;
									case R.id.dialog_edit_myapp:
										Intent intent1 = new Intent(getActivity(), FrameEditActivity.class);
										Object o1 = adapter.getItems().get(position);
										if (o1 instanceof CachedImage) {
											File f = ((CachedImage) o1).getFile();
											if (f == null) return;
											intent1.setData(FileUriUtil.getFileUri(getActivity(), f));
											startActivityForResult(intent1, REQUEST_CODE_CHOOSE_NEW_IMAGE_FOR_MODIFY);
										} else {
											return;
										}
										break;
									default:
										return;
								}
								// The dialog closes only after an editor has started. A missing
								// file or a tap on another view returns early and leaves it open.
								if (editDialog != null) editDialog.dismiss();
							}
						});
						break;

					case R.id.action_position_frame:

						ChangeIndexDialog indexDialog = new ChangeIndexDialog();
						// The dialog gets the list length, the current index and a callback, all
						// stored in one Bundle through BundleBuilder.
						BundleBuilder builder = BundleBuilder.obtain();
						builder.withKey("length");
						builder.putInt(adapter.getItems().size());
						builder.withKey("index");
						builder.putInt(position);
						builder.withKey("result");
						builder.putSerializable(new ChangeIndexDialog.IndexListener() {
							@Override
							public void onIndexSelected(int index) {
								// The move is a remove followed by an insert. For example, with
								// five items, moving from 1 to 3 removes index 1 and then inserts
								// at 3 in the shortened list, so the frame ends up fourth.
								if (adapter.getItems().get(position) instanceof CachedImage) {
									CachedImage removedItem = (CachedImage) adapter.getItems().remove(position);
									adapter.getItems().add(index, removedItem);
									adapter.notifyDataSetChanged();
								}
							}
						});
						indexDialog.setArguments(builder.getBundle());
						indexDialog.show(getFragmentManager(), "index");
						break;
					default:
						break;
				}
				return true;
			}
		});
	}

}

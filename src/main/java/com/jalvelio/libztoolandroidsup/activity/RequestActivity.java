/*
 * Acts as a host activity so other code can run logic at creation and receive onActivityResult
 * without owning an activity. Listeners come from ResultStore under the intent's "token" extra,
 * with the keys "keyCreate" and "keyResult". Any listener still missing falls back to the static
 * pending one. The create listener runs once the layout is set, and both static fields are cleared
 * after a result and on destroy.
 */
package com.jalvelio.libztoolandroidsup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import app.callback.Callback;
import com.jalvelio.kingofthefaceitem.R;

import com.evdetra.android.LibLog;
import com.evdetra.android.result.ResultStore;

import java.io.Serializable;
import java.util.HashMap;

public class RequestActivity extends AppCompatActivity {
	
	public interface ActivityResultListener extends Serializable {
		void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data);
	}
	
	public interface ActivityCreateListener extends Serializable {
		void onHostCreate(Activity activity);
	}
	
	/**
	 * Shared by every instance; onCreate reads these only when the token lookup left the matching
	 * instance field null.
	 */
	private static ActivityCreateListener pendingCreateListener;
	private static ActivityResultListener pendingResultListener;
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the instance listener. The static pair is cleared afterwards so that
		// a later host does not pick up stale listeners.
		if (resultListener != null)
			resultListener.onActivityResult(this, requestCode, resultCode, data);
		pendingCreateListener = null;
		pendingResultListener = null;
		LibLog.log("result..null...");
	}
	
	private ActivityCreateListener createListener;
	private ActivityResultListener resultListener;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request);
		
		Intent intent = getIntent();
		if (intent != null) {
			final String token = intent.getStringExtra("token");
			if (token != null) {
				// The callback fills the instance fields. The checks below treat any field that is
				// still null as missing and fall back to the static value.
				ResultStore.instance.consume(token, new Callback<HashMap<String, Object>>() {
					@Override
					public void apply(HashMap<String, Object> data) {
						// A missing key yields null and triggers the fallback; a value of another
						// type throws ClassCastException here.
						createListener = (ActivityCreateListener) data.get("keyCreate");
						resultListener = (ActivityResultListener) data.get("keyResult");
					}
				});
			}
		}
		
		if (createListener == null)
			createListener = pendingCreateListener;
		if (resultListener == null)
			resultListener = pendingResultListener;
		// Runs after setContentView, so the layout already exists when the listener receives this
		// host.
		if (createListener != null)
			createListener.onHostCreate(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the statics even when no result ever arrived, for example when the host is closed
		// directly.
		pendingCreateListener = null;
		pendingResultListener = null;
	}
}

/*
 * onCreate builds the list, binds the "faceSet" store slot and starts the loader. The adapter is
 * registered with AppHelper.helper only between onResume and onPause, so it is attached to the
 * helper only while this screen is in front.
 */
package com.jalvelio.kingofthefaceitem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.adapter.NetMateAdapter;
import com.jalvelio.kingofthefaceitem.util.AppHelper;
import com.jalvelio.kingofthefaceitem.util.download.FaceSetLoader;

import app.http.store.StoreBinding;

import java.util.ArrayList;

/**
 * Paged list of the online sticker sets. workMode 0 browses them; workMode 1 opens a set for a
 * pick (request 10) and hands the picked image back to whoever started this screen.
 */
public class NetMateActivity extends AppCompatActivity {

    public int workMode = 0;

    public FaceSetLoader faceLoader;

    private NetMateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netmate);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // A missing extra gives 0.
        workMode = getIntent().getIntExtra("workMode", 0);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NetMateAdapter(this);
        recyclerView.setAdapter(adapter);

        // The store key is the adapter's tag; each visit starts from an empty list and page 1.
        StoreBinding<ArrayList> faceSets = AppHelper.helper.bind("faceSet", ArrayList.class);
        faceSets.setValue(new ArrayList());
        // The loader is handed the binding emptied just above, together with this activity.
        faceLoader = new FaceSetLoader(faceSets, this);
        faceLoader.loadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so each resume registers again after the pause
        // removed it.
        adapter.register(AppHelper.helper);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.unregister(AppHelper.helper);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of request 10 is passed on; a cancelled pick leaves this screen
        // open.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // The picked image's intent goes back unchanged to whichever screen started this one,
            // and finish closes this list.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}

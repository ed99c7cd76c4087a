/*
 * Shows the stored coil library in a RecyclerView and applies add, edit and delete requests that
 * arrive through the two listener interfaces it implements. Each change opens a new CoilStore,
 * loads the file and applies the change, which the store writes back. reloadCoils then reads the
 * file again and swaps in a new CoilListAdapter. The list is first filled in onResume, not
 * onCreate, so it is rebuilt whenever the activity comes back to the foreground.
 */
package com.dalrono.livesinus.afc;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrono.livesinus.R;
import com.dalrono.livesinus.afc.model.AfcSetting;

import java.util.List;

public class AfcLibraryActivity extends AppCompatActivity implements DeleteCoilListener, CoilParamsListener {

    private List<AfcSetting> coils;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Does nothing until reloadCoils has assigned coils, so a save that arrives before a
     * successful reload is dropped.
     */
    private void addCoil(String name, String description) {
        if (coils != null) {
            AfcSetting coil = new AfcSetting();
            coil.setName(name);
            coil.setDescription(description);

            // The fresh store must load before adding; otherwise the rewritten file would hold
            // only the new coil.
            CoilStore store = new CoilStore(this);
            store.load();
            store.addCoil(coil);

            reloadCoils();
        }
    }

    private void updateCoil(int coilNumber, String name, String description) {
        CoilStore store = new CoilStore(this);
        store.load();
        List<AfcSetting> storedCoils = store.getCoils();
        // coilNumber must be a valid index into the stored list, matching the adapter row it came
        // from.
        AfcSetting coil = storedCoils.get(coilNumber);
        coil.setName(name);
        coil.setDescription(description);
        store.replaceCoil(coilNumber, coil);

        reloadCoils();
    }

    private void showNewCoilDialog(int selectedCoilNumber) {
        NewCoilDialog newCoilDialog = new NewCoilDialog();
        newCoilDialog.show(getSupportFragmentManager(), "Dialog");
    }

    @Override
    public void saveCoil(int coilIndex, String name, String description) {
        // -1 comes from NewCoilDialog and means a new coil; any other value is the row index sent
        // by EditCoilDialog.
        if (coilIndex == -1) {
            addCoil(name, description);
        } else {
            updateCoil(coilIndex, name, description);
        }
    }

    @Override
    public void deleteCoil(int coilNumber) {
        CoilStore store = new CoilStore(this);
        store.load();
        store.removeCoil(coilNumber);
        reloadCoils();
    }

    /**
     * If loading throws, the previous list and adapter stay on screen. On success a new adapter
     * replaces the old one instead of the old one being notified of changes.
     */
    public void reloadCoils() {
        CoilStore store = new CoilStore(this);
        try {
            store.load();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        coils = store.getCoils();
        adapter = new CoilListAdapter(this, coils);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afc_library);
        recyclerView = findViewById(R.id.afcListRecyclerView);
        // Should be set if the content of the RecyclerView does not change the layout size.
        // It will prevent unnecessary requestLayout() calls.
        recyclerView.setHasFixedSize(true);
        // Use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewCoilDialog(1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also the first fill of the list, since onCreate does not load it.
        reloadCoils();
    }
}

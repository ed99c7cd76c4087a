/*
 * Binds each coil in the list to a row that shows its name, description, resonance frequency,
 * quality factor and frequency limits, and routes the row's buttons to actions. Deleting goes back
 * to the hosting activity through DeleteCoilListener. Editing opens EditCoilDialog with the row's
 * current values, and measuring starts AfcMeasurementActivity with the row index. The list is held
 * by reference, so the adapter shows whatever the activity last loaded. The activity replaces the
 * whole adapter after each change rather than notifying this one.
 */
package com.dalrono.livesinus.afc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrono.livesinus.AfcMeasurementActivity;
import com.dalrono.livesinus.R;
import com.dalrono.livesinus.afc.model.AfcSetting;

import java.util.List;

public class CoilListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<AfcSetting> coils;
    private DeleteCoilListener listener;

    /**
     * The activity must implement DeleteCoilListener, or the cast throws ClassCastException when
     * the adapter is built.
     */
    public CoilListAdapter(Activity activity, List<AfcSetting> coils) {
        this.activity = activity;
        this.coils = coils;
        listener = (DeleteCoilListener) activity;
    }

    // inner class to hold a reference to each item of RecyclerView
    public class CoilViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row views are looked up once per holder, so binding a recycled row does not search the
         * layout again.
         */
        public TextView coilNameView;
        public TextView descriptionView;
        public TextView resFrequencyView;
        public TextView qMeterView;
        public TextView lowerLimitView;
        public TextView upperLimitView;
        public CheckBox deleteCheckBox;
        public Button measureButton;
        public ImageButton editButton;
        public ImageButton deleteButton;

        public CoilViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            coilNameView = itemLayoutView.findViewById(R.id.tvCoilName);
            descriptionView = itemLayoutView.findViewById(R.id.tvCoilDescription);
            resFrequencyView = itemLayoutView.findViewById(R.id.tvResFrequency);
            qMeterView = itemLayoutView.findViewById(R.id.tvQmeter);
            lowerLimitView = itemLayoutView.findViewById(R.id.tvFrequencyLowerLimit);
            upperLimitView = itemLayoutView.findViewById(R.id.tvFrequencyUpperLimit);

            deleteCheckBox = itemLayoutView.findViewById(R.id.ckbDeleteCoil);
            // Checking this box deletes the coil at once with no confirmation, unlike
            // deleteButton.
            deleteCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reads the row's position at click time rather than a
                    // position captured at bind time.
                    listener.deleteCoil(getAdapterPosition());
                }
            });
            measureButton = itemLayoutView.findViewById(R.id.btnMeasureAfc);
            measureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMeasure(getAdapterPosition());
                }
            });
            editButton = itemLayoutView.findViewById(R.id.ibnEditCoil);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name and description come from the in-memory list and are passed as dialog
                    // arguments to prefill the fields.
                    showEditDialog(getAdapterPosition(), coils.get(getAdapterPosition()).getName(), coils.get(getAdapterPosition()).getDescription());
                }
            });
            deleteButton = itemLayoutView.findViewById(R.id.ibtDeleteCoil);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion through this button first asks for a yes or no answer.
                    showDeleteDialog(activity, getAdapterPosition());
                }
            });
        }
    }

    /**
     * These keys must match the ones EditCoilDialog.onCreateDialog reads. The framework fragment
     * manager is used because EditCoilDialog extends the framework DialogFragment, not the support
     * one.
     */
    private void showEditDialog(int index, String name, String descr) {
        EditCoilDialog dialog = new EditCoilDialog();

        Bundle args = new Bundle();
        args.putInt("ARG_SELECTED_COIL_NUMBER", index);
        args.putString("ARG_SELECTED_COIL_NAME", name);
        args.putString("ARG_SELECTED_COIL_DESCR", descr);
        dialog.setArguments(args);

        dialog.show(activity.getFragmentManager(), "Dialog");
    }

    /**
     * index is final so the positive-button callback can use it; choosing No, or cancelling the
     * dialog, just closes it without deleting.
     */
    private void showDeleteDialog(Context context, final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.mess_DeleteCoil)
                .setIcon(R.drawable.disk_red)
                .setCancelable(true)
                .setNegativeButton(R.string.mess_No,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                )
                .setPositiveButton(R.string.mess_Yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                listener.deleteCoil(index);
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Only the row index is passed, under the same key name the edit dialog uses.
     */
    private void startMeasure(int index) {
        Intent intent = new Intent(activity, AfcMeasurementActivity.class);
        intent.putExtra("ARG_SELECTED_COIL_NUMBER", index);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return coils.size();
    }

    // Create new views (invoked by the layout manager)
    // Return a new holder instance
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is created by inflateHolder, so this cast always succeeds.
        CoilViewHolder vh = (CoilViewHolder) holder;
        bindHolder(vh, position);
    }

    /**
     * The same holder is reused for other positions, so all six text views are set on every bind.
     */
    public void bindHolder(CoilViewHolder holder, int position) {
        holder.coilNameView.setText(coils.get(position).getName());
        holder.descriptionView.setText(coils.get(position).getDescription());
        holder.resFrequencyView.setText(coils.get(position).getResonanceFrequency());
        holder.qMeterView.setText(coils.get(position).getQualityFactor());
        holder.lowerLimitView.setText(coils.get(position).getFrequencyLowerLimit());
        holder.upperLimitView.setText(coils.get(position).getFrequencyUpperLimit());
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to the parent itself.
     */
    public CoilViewHolder inflateHolder(ViewGroup parent, int viewType) {
        LayoutInflater.from(parent.getContext());
        // Create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_afc_item_layout, parent, false);

        // create ViewHolder
        return new CoilViewHolder(itemLayoutView);
    }
}

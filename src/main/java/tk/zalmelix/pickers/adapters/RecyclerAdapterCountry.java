/*
 * Shows a list of countries as rows with a flag, "Name (ISO)" text, a "+code" dialing prefix and a
 * check mark, and reports each tap to a PickerListenerCountry. Selection lives in each
 * ModelDialog's selected flag. Binding reads that flag to show the check, and records the row's
 * position on the model. A tap reads those positions to refresh the rows it deselects. In single
 * mode a tap clears every selected row before selecting the tapped one; in multi mode a tap
 * toggles the tapped row.
 */
package tk.zalmelix.pickers.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import tk.zalmelix.pickers.R;
import tk.zalmelix.pickers.extras.PickerListenerCountry;
import tk.zalmelix.pickers.models.ModelDialog;
import tk.zalmelix.volley.classes.VolleyImageDownload;

public class RecyclerAdapterCountry extends RecyclerView.Adapter<RecyclerAdapterCountry.ViewHolder> {

    private ArrayList<ModelDialog> arrayList;
    private PickerListenerCountry pickerListener;
    private boolean selectionModeMulti;
    private String imagePath;
    /**
     * Set once any bound or tapped row is selected; while it is false, a single-mode tap skips the
     * scan that clears earlier selections.
     */
    private boolean isSomeoneSelectedFirst;

    public RecyclerAdapterCountry(ArrayList<ModelDialog> arrayList, String imagePath, PickerListenerCountry pickerListener, boolean selectionModeMulti) {
        this.arrayList = arrayList;
        this.pickerListener = pickerListener;
        this.imagePath = imagePath;
        this.selectionModeMulti = selectionModeMulti;
    }

    /**
     * Swaps in the new list reference and redraws every row; setDataChanged below does the same.
     */
    public void update(ArrayList<ModelDialog> arrayList){
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    public void setDataChanged(ArrayList<ModelDialog> arrayList){
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_country_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ModelDialog modelDialog = arrayList.get(position);

        if(modelDialog.isSelected()) {
            holder.imageViewCheck.setVisibility(View.VISIBLE);
            isSomeoneSelectedFirst = true;
        }
        else
            holder.imageViewCheck.setVisibility(View.GONE);

        holder.textViewName.setText(modelDialog.getCountryName() + " (" + modelDialog.getCountryISO() + ")");
        holder.textViewCode.setText("+"+modelDialog.getCountryCode());

        // The flag address is imagePath and the flag URL joined with no separator added, so
        // imagePath must carry any slash the flag paths need.
        VolleyImageDownload.getInstance().downloadImage(imagePath+modelDialog.getFlagUrl(), holder.imageView, R.drawable.library_placeholder_image_light);

        // Stores the adapter position on the model so onClick can call notifyItemChanged for rows
        // it deselects without searching for their index.
        modelDialog.setChildPosition(position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private NetworkImageView imageView;
        private TextView textViewCode;
        private TextView textViewName;
        private AppCompatImageView imageViewCheck;
        ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.id_image);
            textViewCode = v.findViewById(R.id.id_text_code);
            textViewName = v.findViewById(R.id.id_text_name);
            imageViewCheck = v.findViewById(R.id.id_image_check);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // In single mode every selected row, including the tapped one, is cleared and redrawn
            // first. A tapped row that was already selected is then selected again below, so it
            // stays checked.
            if(!selectionModeMulti) {
                if(isSomeoneSelectedFirst) {
                    for (ModelDialog modelDialog : arrayList) {
                        if (modelDialog.isSelected()) {
                            modelDialog.setSelected(false);
                            notifyItemChanged(modelDialog.getChildPosition());
                        }
                    }
                }
            }

            ModelDialog modelDialog = arrayList.get(getAdapterPosition());
            modelDialog.setCountryCodeWithPlus("+"+modelDialog.getCountryCode());
            modelDialog.setFlagUrl(modelDialog.getFlagUrl());

            // Only multi mode can deselect; in single mode the else branch always selects. The
            // listener is called in both cases with the tapped model.
            if(selectionModeMulti && modelDialog.isSelected()) {
                modelDialog.setSelected(false);
                imageViewCheck.setVisibility(View.GONE);
            } else {
                modelDialog.setSelected(true);
                imageViewCheck.setVisibility(View.VISIBLE);
                isSomeoneSelectedFirst = true;
            }
            pickerListener.singleModeData(modelDialog);
        }
    }
}

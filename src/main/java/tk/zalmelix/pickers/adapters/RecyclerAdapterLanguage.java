/*
 * Shows languages grouped under titled sections: an outer list of parent rows, each holding its
 * own nested RecyclerView whose child adapter lists that group's languages. The child adapter is
 * an inner class, so it reads and writes the outer adapter's selection mode, selected-once flag,
 * parent list and listener. Binding records each language's group and row index on its model. A
 * tap uses those indexes to redraw the rows it deselects: either a row in the same nested list, or
 * the whole parent row of another group. Each tap is reported through PickerListenerLanguage.
 */
package tk.zalmelix.pickers.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tk.zalmelix.pickers.R;
import tk.zalmelix.pickers.extras.PickerListenerLanguage;
import tk.zalmelix.pickers.models.ModelLanguage;
import tk.zalmelix.pickers.models.ModelLanguageParent;

public class RecyclerAdapterLanguage extends RecyclerView.Adapter<RecyclerAdapterLanguage.ViewHolder> {

    private ArrayList<ModelLanguageParent> arrayListParent;
    private PickerListenerLanguage pickerListenerLanguage;
    private Context context;
    private boolean selectionModeMulti;
    /**
     * Shared by all child adapters. It is set when any language is bound or tapped as selected,
     * and while it is false a single-mode tap skips clearing earlier selections.
     */
    private boolean isSomeoneSelectedFirst;

    public RecyclerAdapterLanguage(ArrayList<ModelLanguageParent> arrayListParent, PickerListenerLanguage pickerListenerLanguage, Context context, boolean selectionModeMulti) {
        this.arrayListParent = arrayListParent;
        this.pickerListenerLanguage = pickerListenerLanguage;
        this.context = context;
        this.selectionModeMulti = selectionModeMulti;
    }

    public void updateAdapter(ArrayList<ModelLanguageParent> arrayListParent){
        this.arrayListParent = arrayListParent;
        notifyDataSetChanged();
    }

    /**
     * Lets child adapters redraw a whole group; rebinding the parent row pushes that group's list
     * into its child adapter again.
     */
    public void notifyItemChangedAdapter(int position){
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_language_recycler_parent, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelLanguageParent modelLanguageParent = arrayListParent.get(position);
        holder.textViewTitle.setText(modelLanguageParent.getTitle());
        // A parent row's child adapter is reused across groups, so each bind hands it the current
        // group's list and this group's position.
        holder.recyclerAdapterChild.setDataChanged(modelLanguageParent.getArrayList(), position);
    }

    @Override
    public int getItemCount() {
        return arrayListParent.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerAdapterChild recyclerAdapterChild;
        private TextView textViewTitle;
        public ViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.id_text_title);
            RecyclerView recyclerView = itemView.findViewById(R.id.id_recycler_view);
            // Nested scrolling is turned off so the inner list does not take part in nested
            // scrolling with the outer list.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // There is one child adapter per parent ViewHolder; it is created once here and
            // refilled by onBindViewHolder.
            recyclerAdapterChild = new RecyclerAdapterChild();
            recyclerView.setAdapter(recyclerAdapterChild);
        }
    }

    class RecyclerAdapterChild extends RecyclerView.Adapter<RecyclerAdapterChild.ViewHolder> {

        private ArrayList<ModelLanguage> arrayList = new ArrayList<>();
        /**
         * Cached in setDataChanged and used to find the last row when hiding its divider.
         */
        private int size;
        /**
         * Index of the group this adapter currently shows. It is copied onto each bound model and
         * compared in onClick to decide which adapter to notify.
         */
        private int parentPosition;

        public void setDataChanged(ArrayList<ModelLanguage> arrayList, int parentPosition){
            this.arrayList = arrayList;
            size = arrayList.size();
            this.parentPosition = parentPosition;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.library_language_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            ModelLanguage modelLanguage = arrayList.get(position);

            if(modelLanguage.isSelected()) {
                holder.imageView.setVisibility(View.VISIBLE);
                isSomeoneSelectedFirst = true;
            }
            else
                holder.imageView.setVisibility(View.GONE);


//            For Android N MR1 And Above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // Titles are parsed as HTML into spanned text. The first branch passes the legacy
                // mode flag; the second uses the single-argument form.
                holder.textViewTitle.setText(Html.fromHtml(modelLanguage.getTitle(), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                // For below Android N MR1
                holder.textViewTitle.setText(Html.fromHtml(modelLanguage.getTitle()), TextView.BufferType.SPANNABLE);
            }

            holder.textViewLanguage.setText(modelLanguage.getLanguage());


            // Hides the divider view under the last row only: with size 3, position 2 gives 3 == 3
            // and hides it, while positions 0 and 1 show it.
            if (size == position+1)
                holder.view.setVisibility(View.GONE);
            else
                holder.view.setVisibility(View.VISIBLE);

            // These indexes are read back in onClick to find which row or group to refresh when
            // this language is deselected.
            modelLanguage.setChildPosition(position);
            modelLanguage.setParentPosition(parentPosition);
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView textViewLanguage;
            TextView textViewTitle;
            AppCompatImageView imageView;
            private View view;

            ViewHolder(View v) {
                super(v);
                textViewTitle = v.findViewById(R.id.id_text_title);
                textViewLanguage = v.findViewById(R.id.id_text_language);
                imageView = v.findViewById(R.id.id_image_check);
                view = v.findViewById(R.id.id_view);
                // Only the inner linear layout gets the click listener, so that layout, rather
                // than the row root, is the tap target.
                v.findViewById(R.id.id_linear_parent).setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

                // In single mode every selected language in all groups is cleared. One in the
                // group this adapter shows is redrawn by its row index; one in another group is
                // redrawn through its whole parent row.
                if(!selectionModeMulti) {
                    if(isSomeoneSelectedFirst) {
                        for (ModelLanguageParent modelLanguageParent : arrayListParent){
                            for(ModelLanguage modelLanguageChild : modelLanguageParent.getArrayList()){
                                if (modelLanguageChild.isSelected()) {
                                    modelLanguageChild.setSelected(false);
                                    if (parentPosition == modelLanguageChild.getParentPosition()) {
                                        notifyItemChanged(modelLanguageChild.getChildPosition());
                                    } else
                                        notifyItemChangedAdapter(modelLanguageChild.getParentPosition());
                                }
                            }
                        }
                    }
                }

                ModelLanguage modelLanguage = arrayList.get(getAdapterPosition());
                // As in the country list, only multi mode toggles off. Single mode always ends
                // with the tapped language selected, even if the scan above has just cleared it.
                if (selectionModeMulti && modelLanguage.isSelected()) {
                    modelLanguage.setSelected(false);
                    imageView.setVisibility(View.GONE);
                } else {
                    modelLanguage.setSelected(true);
                    imageView.setVisibility(View.VISIBLE);
                    isSomeoneSelectedFirst = true;
                }

                pickerListenerLanguage.singleModeData(modelLanguage);
            }
        }
    }
}

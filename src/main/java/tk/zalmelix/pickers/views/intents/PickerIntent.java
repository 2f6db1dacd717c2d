/*
 * Shows a bottom sheet with a three-column grid of ModelIntentPicker entries, each drawn with its
 * icon, name and background, and passes the tapped entry to a listener supplied by the caller.
 * Callers configure the fragment through setPicker and setThings, then call showPicker.
 * setupDialog builds the sheet when it is shown. The inner adapter reads the fragment's arrayList
 * field directly, so it shows whichever list setPicker last stored. setPicker keeps a reference to
 * that list and does not copy it.
 */
package tk.zalmelix.pickers.views.intents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tk.zalmelix.pickers.R;
import tk.zalmelix.pickers.models.ModelIntentPicker;

public class PickerIntent extends BottomSheetDialogFragment {

    public static int PICKER_CAMERA = 1;
    public static int PICKER_GALLERY = 2;
    public static int PICKER_MANAGER = 3;
    public static int PICKER_REMOVE = 4;

    private ArrayList<ModelIntentPicker> arrayList = new ArrayList<>();
    private OnClickListener onClickListener;
    private String title;
    private Activity activity;

    public interface OnClickListener {
        void onClick(ModelIntentPicker model);
    }

    public PickerIntent(){
        // Every instance gets the library's bottom-sheet theme here, before any setter runs.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.JamunPickersBottomSheetDialogTheme);
    }

    /**
     * This overload leaves onClickListener unchanged. On a new instance it stays null, so taps on
     * items do nothing.
     */
    public PickerIntent setPicker(@NonNull String title, @NonNull ArrayList<ModelIntentPicker> arrayList){
        this.title = title;
        this.arrayList = arrayList;
        return this;
    }

    public PickerIntent setPicker(@NonNull String title, @NonNull ArrayList<ModelIntentPicker> arrayList, OnClickListener onClickListener){
        this.title = title;
        this.onClickListener = onClickListener;
        this.arrayList = arrayList;
        return this;
    }

    public void showPicker(FragmentManager fragmentManager) {
        this.show(fragmentManager,this.getTag());
    }

    public PickerIntent setThings(Activity activity) {
        this.activity = activity;
        return this;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.library_intent_picker, null);
        dialog.setContentView(view);

        TextView tv = view.findViewById(R.id.id_text_title);

        // A null title keeps whatever text the layout defines.
        if (title != null){
            tv.setText(title);
        }

        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        // The grid's context is the activity from setThings, not getContext() as used above, so
        // setThings is expected before the sheet is shown.
        recyclerView.setLayoutManager(new GridLayoutManager(activity,3));

        RecyclerAdapterIntentPicker recyclerAdapter = new RecyclerAdapterIntentPicker();
        recyclerView.setAdapter(recyclerAdapter);

        // Only this button closes the sheet. Tapping a grid item calls the listener and leaves the
        // sheet open.
        view.findViewById(R.id.id_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerAdapter.notifyDataSetChanged();
    }

    class RecyclerAdapterIntentPicker extends RecyclerView.Adapter<RecyclerAdapterIntentPicker.ViewHolder> {

        @NonNull
        @Override
        public RecyclerAdapterIntentPicker.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.library_intent_picker_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerAdapterIntentPicker.ViewHolder holder, int position) {
            // Position indexes straight into the fragment's list, and getItemCount below returns
            // that list's size.
            ModelIntentPicker modelIntentPicker = arrayList.get(position);

            holder.imageView.setImageResource(modelIntentPicker.getIcon());
            holder.textView.setText(modelIntentPicker.getName());
            holder.imageView.setBackgroundResource(modelIntentPicker.getBackground());
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView textView;
            private ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);

                textView = itemView.findViewById(R.id.id_text);
                imageView = itemView.findViewById(R.id.id_image);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The item is looked up by the holder's current adapter position. When no listener
                // was set, the tap is ignored.
                ModelIntentPicker modelIntentPicker = arrayList.get(getAdapterPosition());
                if (onClickListener != null) {
                    onClickListener.onClick(modelIntentPicker);
                }
            }
        }
    }
}

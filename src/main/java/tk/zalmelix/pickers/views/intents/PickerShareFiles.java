/*
 * Shows a bottom sheet listing installed apps whose package names are on a fixed allow-list, plus
 * an optional clipboard entry, and sends an ACTION_SEND intent to the app the user taps. Callers
 * configure it with setThings, setTitle and enableCopyToClipboard, then call shareThings, which
 * stores the text, subject and optional file and shows the sheet. When the list is empty,
 * setupDialog starts LoadApplications to scan packages in the background; the results are appended
 * to arrayList on the main thread and the adapter is refreshed. enableCopyToClipboard must be
 * called before the scan for the clipboard entry to be appended.
 */
package tk.zalmelix.pickers.views.intents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tk.zalmelix.pickers.R;
import tk.zalmelix.pickers.models.ModelShareFiles;

public class PickerShareFiles extends BottomSheetDialogFragment {

    /**
     * The request code passed to startActivityForResult. onActivityResult only delegates to super.
     */
    int ACTION_REQUEST_ACTIVITY = 11;
    private String storageProvider;
    private ArrayList<ModelShareFiles> arrayList = new ArrayList<>();
    private String text;
    private String subject;
    private PackageManager packageManager;
    private String title;
    private File file;
    private CopyToClipboard copyToClipboard;
    /**
     * Read in two places: the scan uses it to append the clipboard entry, and the click handler
     * uses it to treat the last position as that entry.
     */
    private boolean enableCopyToClipboard;
    private Activity activity;
    private Drawable copyIcon;

    private RecyclerAdapterShareFiles recyclerAdapter;

    public PickerShareFiles(){
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.JamunPickersBottomSheetDialogTheme);
    }

    /**
     * The authority string given to FileProvider.getUriForFile when a file is shared on Android N
     * or later. The two-argument setThings sets the same field.
     */
    public void setStorageProvider(String storageProvider){
        this.storageProvider = storageProvider;
    }

    public void enableCopyToClipboard(@NonNull Drawable copyIcon, CopyToClipboard copyToClipboard){
        this.copyIcon = copyIcon;
        this.copyToClipboard = copyToClipboard;
        enableCopyToClipboard = true;
    }

    public PickerShareFiles setThings(@NonNull Activity activity, @NonNull String storageProvider) {
        this.activity = activity;
        this.storageProvider = storageProvider;
        return this;
    }

    public PickerShareFiles setTitle(String title){
        this.title = title;
        return this;
    }

    /**
     * One of the setThings overloads must run before shareThings, because a shared file needs the
     * activity set here.
     */
    public PickerShareFiles setThings(@NonNull Activity activity) {
        this.activity = activity;
        return this;
    }

    public PickerShareFiles shareThings(@NonNull FragmentManager fragmentManager, File file, @NonNull String text, @NonNull String subject){
        this.subject = subject;
        this.text = text;
        this.file = file;
        this.show(fragmentManager, this.getTag());
        return this;
    }

    /**
     * This overload leaves file unchanged. On a new instance it stays null, so the share is sent
     * as text/plain.
     */
    public PickerShareFiles shareThings(@NonNull FragmentManager fragmentManager, @NonNull String text, @NonNull String subject){
        this.subject = subject;
        this.text = text;
        this.show(fragmentManager, this.getTag());
        return this;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.library_share_files, null);
        dialog.setContentView(view);

        TextView tv = view.findViewById(R.id.id_text_title);

        if (title != null){
            tv.setText(title);
        }

        RecyclerView recyclerView = view.findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));

        // The scan runs only while the list is empty. Once it has filled the list, later setups of
        // the same instance reuse those entries.
        if (arrayList.isEmpty()){
            // Taken from the sheet's own context, which a sheet that the system recreates has too.
            packageManager = getContext().getPackageManager();
            new LoadApplications().execute();
        }

        // The adapter is assigned after execute() returns. This is still in time, because
        // onPostExecute is posted to the main thread and cannot run until this method has
        // finished.
        recyclerAdapter = new RecyclerAdapterShareFiles();
        recyclerView.setAdapter(recyclerAdapter);
    }

    private class LoadApplications extends AsyncTask<Void, Void, Void> {

        /**
         * Filled off the main thread and handed to arrayList, which the adapter reads, only on it.
         */
        private ArrayList<ModelShareFiles> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only packages that have a launch intent and appear on the allow-list become entries. An
         * exception for one package skips just that package, and the scan continues.
         */
        private void checkForLaunchIntent(List<ApplicationInfo> list) {
            for (ApplicationInfo info : list) {
                try {
                    String packageName = info.packageName;
                    if (null != packageManager.getLaunchIntentForPackage(packageName)) {
                        if (packageName.equals("com.whatsapp") || packageName.equals("com.android.bluetooth") ||
                                packageName.equals("com.twitter.android") || packageName.equals("com.bsb.hike") ||
                                packageName.equals("com.google.android.talk") || packageName.equals("com.lenovo.anyshare.gps") ||
                                packageName.equals("com.google.android.gm") || packageName.equals("com.google.android.apps.docs") ||
                                packageName.equals("com.facebook.katana") || packageName.equals("com.facebook.orca") ||
                                packageName.equals("com.facebook.lite") || packageName.equals("com.google.android.apps.plus") ||
                                packageName.equals("com.pinterest") || packageName.equals("com.textedin.android") ||
                                packageName.equals("com.reddit.frontpage") || packageName.equals("com.tumblr") ||
                                packageName.equals("com.imo.android.imoim") || packageName.equals("jp.naver.line.android") ||
                                packageName.equals("com.tencent.mm") || packageName.equals("kik.android") ||
                                packageName.equals("com.skype.m2") || packageName.equals("org.telegram.messenger") ||
                                packageName.equals("com.snapchat.android")|| packageName.equals("com.instagram.android")||
                                packageName.equals("org.telegram.messenger") || packageName.equals("com.android.email") ||
                                packageName.equals("com.android.mms"))
                        {
                            // The package name stored here is what the click handler later passes
                            // to setPackage.
                            loaded.add(new ModelShareFiles(info.loadLabel(packageManager).toString(), packageName,info.loadIcon(packageManager)));
                        }
                    }
                } catch (Exception e) { }
            }
            // The clipboard entry is added once, as the last item
            if (enableCopyToClipboard){
                // This entry has a null package name. The click handler recognises it by its
                // position before any package name is read.
                loaded.add(new ModelShareFiles("Copy to\nClipboard", null, copyIcon));
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This runs off the main thread. The apps are collected here, and the list and the
            // adapter get them in onPostExecute.
            checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so the list the adapter reads is only changed here.
            // updateAdapter then brings the cached size in line with the list.
            arrayList.addAll(loaded);
            recyclerAdapter.updateAdapter();
        }
    }

    private class RecyclerAdapterShareFiles extends RecyclerView.Adapter<RecyclerAdapterShareFiles.ViewHolder> {

        /**
         * Cached item count, used only by onClick to locate the clipboard entry. getItemCount
         * reads the list directly.
         */
        private int size;

        public RecyclerAdapterShareFiles(){
            // At construction the scan is usually still running, so this starts at 0 until
            // updateAdapter is called.
            this.size = arrayList.size();
        }

        private void updateAdapter(){
            this.size = arrayList.size();
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerAdapterShareFiles.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.library_intent_share_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerAdapterShareFiles.ViewHolder holder, int position) {
            ModelShareFiles modelShareFiles = arrayList.get(position);
            holder.textViewName.setText(modelShareFiles.getName());
            holder.imageView.setImageDrawable(modelShareFiles.getDrawable());
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView textViewName;
            AppCompatImageView imageView;

            ViewHolder(View v) {
                super(v);
                textViewName = v.findViewById(R.id.id_text);
                imageView = v.findViewById(R.id.id_image);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                // The clipboard entry is the last item. For example, with four matching apps plus
                // the clipboard entry, size is 5 and position 4 is the clipboard.
                if (enableCopyToClipboard && position == size -1){
                    if (copyToClipboard != null){
                        // The picker only hands the text to the callback. Any clipboard writing
                        // happens in the caller's implementation.
                        copyToClipboard.getTextToCopy(text);
                    }
                }
                else {
                    ModelShareFiles modelShareFiles = arrayList.get(position);
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        if (file != null){
                            Uri imageUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(activity, storageProvider, file);
                            }else {
                                imageUri = Uri.fromFile(file);
                            }

                            shareIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
                            // The file's type is not known here, so a wildcard type is used.
                            shareIntent.setType("*/*");
                        }
                        else {
                            shareIntent.setType("text/plain");
                        }

                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        // Setting the package sends the intent straight to the chosen app, without
                        // a system chooser.
                        shareIntent.setPackage(modelShareFiles.getPackageName());
                        startActivityForResult(shareIntent, ACTION_REQUEST_ACTIVITY);
                    }
                    catch (Exception e){
                        // A failure is only logged. The sheet is still dismissed below.
                        Log.e(PickerShareFiles.class.getSimpleName(), e.getMessage() + " ");
                    }
                }

                //This will close the bottomSheetDialog after any item is chosen
                dismiss();
            }
        }
    }

    /**
     * Receives the text stored by shareThings when the clipboard entry is tapped.
     */
    public interface CopyToClipboard{
        void getTextToCopy(String text);
    }

    /**
     * Independent of the sheet: builds an HTML email intent with the activity from setThings and
     * starts it directly. Any exception, including one caused by an unset activity, is ignored.
     */
    public void intentForEmail(String emailTo, String message, String subject) {
        try {
            Intent intent = ShareCompat.IntentBuilder.from(activity)
                    .setType("text/html")
                    .addEmailTo(emailTo)
                    .setHtmlText(message)
                    .setSubject(subject).getIntent();

            activity.startActivity(intent);
        } catch (Exception e) { }
    }

    /**
     * Results for ACTION_REQUEST_ACTIVITY reach this method, but nothing beyond the superclass
     * acts on them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

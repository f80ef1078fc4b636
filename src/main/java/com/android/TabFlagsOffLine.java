/*
 * Shows keyboard background choices in a two-column grid: ten bundled drawables followed by
 * picture files found in a hidden .keyboardThemes folder on external storage. initializeLists
 * rebuilds listFlags from both sources, and a new RecyclerViewAdapter is set over it when the view
 * is created and again when fragmentBecameVisible is called. Tapping a row's apply icon stores
 * that row's index in default shared preferences as the chosen background and turns off the
 * competing theme flags. The grid is then redrawn so the Applied mark moves. Saved indices count
 * across both sources, so the list order has to stay stable between runs.
 */
package com.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.keyboard.KeyboardTheme;
import com.mibelia.keyboard.R;

import java.io.File;
import java.util.ArrayList;

public class TabFlagsOffLine extends Fragment implements FragmentInterface {

    RecyclerView mRecyclerView;
    private GridLayoutManager gridLayout;
    /**
     * Bundled entries come first, then files. An entry's index in this list is the value stored as
     * keyboard_background.
     */
    ArrayList<ThemeModel> listFlags = new ArrayList<>();
    /**
     * Shared between the click handler and binding. onBindViewHolder overwrites it with the saved
     * preference each time a row is drawn.
     */
    private int adapterPosition = -1;
    File path;
    private SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor editor;
    private boolean backgroundImagePrefs,basicThemePrefs;

    /**
     * The order here fixes indices 0 to 9, which saved preferences refer to. Inserting or
     * reordering entries would make an earlier saved choice point at a different picture.
     */
    int[] flags = {
            R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,
            R.drawable.bg4,R.drawable.bg5,R.drawable.bg6,
            R.drawable.bg7,R.drawable.bg8,R.drawable.bg9,
            R.drawable.bg10};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_flags_offline, container, false);
        // Set before initializeLists, which reads path. Calling that method first would
        // dereference a null field.
        path=new File(Environment.getExternalStorageDirectory().getPath()+"/.keyboardThemes/");

        initializeLists();

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = mSharedPreferences.edit();

        // Two columns, so the ten bundled pictures fill five rows before any files appear.
        gridLayout = new GridLayoutManager(getActivity(),2);
        mRecyclerView = view.findViewById(R.id.cardView);
        mRecyclerView.setHasFixedSize(true);

        // After initializeLists the list always holds at least the ten bundled entries, so the
        // adapter is set here.
        if(listFlags.size() > 0 & mRecyclerView != null){
            mRecyclerView.setAdapter(new RecyclerViewAdapter(listFlags));
        }
        mRecyclerView.setLayoutManager(gridLayout);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void fragmentBecameVisible() {
        // Rebuilds from scratch so that files added to the folder while the tab was hidden appear.
        // A fresh adapter replaces the old one instead of being notified.
        initializeLists();
        if(listFlags.size() > 0 & mRecyclerView != null){
            mRecyclerView.setAdapter(new RecyclerViewAdapter(listFlags));
        }

    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder{
        public ImageView coverImageView;
        public ImageView applyImageView;
        public TextView applyTextView;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.coverImageView);
            applyImageView = itemView.findViewById(R.id.applyImageView);
            applyTextView = itemView.findViewById(R.id.applyTextView);
            applyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current index in the list, which becomes
                    // the saved background value.
                    adapterPosition = getAdapterPosition();
                    updatePreferences(adapterPosition);
                }
            });
        }
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder >{
        private ArrayList<ThemeModel> list;

        public RecyclerViewAdapter(ArrayList<ThemeModel> themeList) {
            this.list = themeList;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.off_line_recycle_items,parent,false);



            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // File entries carry a path and are decoded from disk on every bind. Bundled entries
            // carry only a resource id.
            if(listFlags.get(position).getImagePath() != null){
                Drawable drawable = Drawable.createFromPath(listFlags.get(position).getImagePath());
                holder.coverImageView.setImageDrawable(drawable);
            }else{
                holder.coverImageView.setImageResource(listFlags.get(position).getImageResourceId());
            }

            // Read on every bind so the mark matches what was last committed. With nothing saved,
            // the default 0 marks the first bundled picture.
            adapterPosition = mSharedPreferences.getInt("keyboard_background", 0);
            backgroundImagePrefs = mSharedPreferences.getBoolean("keyboard_background_image", false);
            basicThemePrefs = mSharedPreferences.getBoolean("keyboard_thame_basic",false);

            // A row is marked only when its index matches and neither a custom background image
            // nor the basic theme is active. For example, with ten bundled entries and two files,
            // a saved 11 with both flags false marks the second file. Setting
            // keyboard_background_image to true unmarks every row.
            if( position == adapterPosition && !backgroundImagePrefs && !basicThemePrefs){
                holder.applyImageView.setImageResource(R.drawable.ic_applied);
                holder.applyTextView.setText("Applied");
            }else{
                holder.applyImageView.setImageResource(R.drawable.ic_apply);
                holder.applyTextView.setText("Apply");
            }

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }


    private void updatePreferences( int position ){

        // Selecting a picture here also turns off the custom image and basic theme, turns the
        // other-theme flag on, and sets the key text to white.
        editor.putInt("keyboard_background",position);
        editor.putBoolean("keyboard_background_image", false);
        editor.putBoolean("keyboard_thame_basic",false);
        editor.putBoolean("keyboard_theme_other", true);
        editor.putString("key_text_color","#FFFFFF");
        // commit writes before the redraw, so onBindViewHolder reads the new values.
        editor.commit();

        // Every row is rebound because both the old and the new Applied rows have to change.
        mRecyclerView.getAdapter().notifyDataSetChanged();

    }

    public void  initializeLists(){
        ThemeModel themeModel;
        // Cleared first so that repeated calls from onCreateView and fragmentBecameVisible do not
        // append duplicates.
        listFlags.clear();
        for(int i=0;i<flags.length;i++){
            themeModel = new ThemeModel();
            themeModel.setImageResourceId(flags[i]);
            listFlags.add(themeModel);
        }

        if(path.exists()&&path.isDirectory()){
            // list returns null when the folder cannot be read, and this check treats that like an
            // empty folder.
            String[] namelist=path.list();
            if(namelist != null && namelist.length>0){
                // File entries follow the bundled ones. With three files, the list has 13 entries
                // and the files sit at 10–12, oldest first, so a file added later goes last and
                // the saved positions keep their pictures.
                KeyboardTheme.sortOldestFirst(path, namelist);
                for(int i=0;i <namelist.length;i++){

                    themeModel=new ThemeModel();
                    // Only the full path is stored here. The picture is decoded later, when the
                    // row is bound.
                    themeModel.setImagePath(path.toString()+"/"+namelist[i]);
                    listFlags.add(themeModel);
                }
            }
        }
    }
}

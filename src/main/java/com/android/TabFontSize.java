/*
 * Shows a one-column list of choices read from two string-array resources, one for displayed
 * labels and one for stored values, and marks the row whose value equals the saved preference. The
 * three protected fields choose the preference key and the arrays. A subclass sets them in its
 * constructor, which runs before onCreateView reads them. A row tap writes its value and rebinds
 * the whole list, so the mark moves to the tapped row.
 */
package com.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.keyboard.R;

/**
 * Lists the key text sizes. A tap saves the size under "key_text_size" and moves the Applied mark
 * to it. TabFontColor does the same for the key text colours.
 */
public class TabFontSize extends Fragment {

    protected String prefKey = "key_text_size";
    protected int labelsId = R.array.key_text_sizes;
    /**
     * For sizes the same array serves as labels and values, so the text shown is exactly what gets
     * stored.
     */
    protected int valuesId = R.array.key_text_sizes;

    private SharedPreferences mSharedPreferences;
    /**
     * Read by the same index in onBindViewHolder, so both arrays must have the same length;
     * getItemCount counts values.
     */
    private String[] labels, values;
    private RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the tab_flags_offline layout, whose RecyclerView has the id cardView.
        View view = inflater.inflate(R.layout.tab_flags_offline, container, false);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        labels = getResources().getStringArray(labelsId);
        values = getResources().getStringArray(valuesId);
        mRecyclerView = view.findViewById(R.id.cardView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new RecyclerViewAdapter());
        return view;
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.font_recycle_items, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            holder.fontTextView.setText(labels[position]);
            // With nothing saved the lookup returns null, and equals against null is false, so no
            // row is marked.
            if (values[position].equals(mSharedPreferences.getString(prefKey, null))) {
                holder.applyImageView.setImageResource(R.drawable.ic_applied);
            } else {
                holder.applyImageView.setImageResource(R.drawable.ic_apply);
            }
        }

        @Override
        public int getItemCount() {
            return values.length;
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public TextView fontTextView;
        public ImageView applyImageView;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            fontTextView = itemView.findViewById(R.id.fontTextView);
            applyImageView = itemView.findViewById(R.id.applyImageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // commit writes synchronously, so the rebind below already reads the new
                    // value; getAdapterPosition gives the row's current index in the list.
                    mSharedPreferences.edit().putString(prefKey, values[getAdapterPosition()]).commit();
                    // Rebinding every row is needed because the previously marked row must also
                    // switch back to ic_apply.
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }
}

/*
 * In this RecyclerView adapter, onCreateViewHolder inflates item_pdf and builds a holder whose
 * click listener is set only once. onBindViewHolder fills in only the title. The click reads the
 * holder's adapter position at tap time, so it opens the right document even after the holder has
 * been rebound to another row.
 */
package com.torrovo.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovo.ais_gannaur.R;
import com.torrovo.modal.Pdf;

import java.util.ArrayList;

/**
 * Lists document titles; a tap opens the document's URL in a viewer app.
 */
public class PdfAdaptor extends RecyclerView.Adapter<PdfAdaptor.MyViewHolder> {
    /**
     * The viewer is started from this activity, so it opens on top of the current screen.
     */
    private Activity activity;
    private ArrayList<Pdf> list;

    public PdfAdaptor(Activity activity, ArrayList<Pdf> list) {
        this.activity = activity;
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getFile must give a URI string. If no installed app handles ACTION_VIEW for
                    // that URI, startActivity throws ActivityNotFoundException.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(getAdapterPosition()).getFile()));
                    activity.startActivity(intent);
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Only the title is bound here. The file URL is read at click time from the same list.
        holder.title.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

package com.jaldavia.wxlauncher.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldavia.wxlauncher.R;
import com.jaldavia.wxlauncher.models.License;

import java.util.ArrayList;

public class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.LicenseViewHolder>{

    private ArrayList<License> licenses;
    private Context context;

    class LicenseViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, pCodeView, copyrightView, urlView;

        LicenseViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.licenseName);
            pCodeView = itemView.findViewById(R.id.licensePCode);
            copyrightView = itemView.findViewById(R.id.licenseCopyright);
            urlView = itemView.findViewById(R.id.licenseUrl);
        }
    }

    public LicenseAdapter(ArrayList<License> licenses, Context context) {
        this.licenses = licenses;
        this.context = context;
    }

    @Override
    public LicenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_license_view, parent, false);
        return new LicenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LicenseViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.nameView.setText(licenses.get(position).name);
        // pCodeView shows projectUrl, the same address its click listener opens.
        holder.pCodeView.setText(licenses.get(position).projectUrl);
        holder.copyrightView.setText(licenses.get(position).copyright);
        holder.urlView.setText(licenses.get(position).licenseUrl);

        // setPaintFlags sets the flags to the underline value alone; it does not add it to the
        // flags already on the view.
        holder.pCodeView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.urlView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        holder.pCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed activity handles the parsed URI, startActivity throws
                // ActivityNotFoundException, and nothing here catches it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(licenses.get(position).projectUrl));
                context.startActivity(intent);
            }
        });

        holder.urlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(licenses.get(position).licenseUrl));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equals the size of the list passed to the constructor; an empty list shows no rows.
        return licenses.size();
    }
}

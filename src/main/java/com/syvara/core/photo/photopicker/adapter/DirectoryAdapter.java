package com.syvara.core.photo.photopicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.syvara.core.R;
import com.syvara.core.photo.photopicker.entity.PhotoDirectory;

import java.util.List;

/**
 * Rows of the directory popup: cover, name and photo count.
 */
public class DirectoryAdapter extends BaseAdapter {

    private final RequestManager glide;
    private final List<PhotoDirectory> directories;

    public DirectoryAdapter(RequestManager glide, List<PhotoDirectory> directories) {
        this.glide = glide;
        this.directories = directories;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.__picker_item_directory, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoDirectory directory = directories.get(position);
        glide.load(directory.getCoverPath()).centerCrop()
                .placeholder(R.drawable.__picker_ic_photo_placeholder)
                .error(R.drawable.__picker_ic_photo_placeholder)
                .into(holder.ivCover);
        holder.tvName.setText(directory.getName());
        holder.tvCount.setText(parent.getContext().getString(R.string.__picker_image_count, directory.getPhotos().size()));
        return convertView;
    }

    private static class ViewHolder {
        final ImageView ivCover;
        final TextView tvName;
        final TextView tvCount;

        ViewHolder(View view) {
            ivCover = view.findViewById(R.id.iv_dir_cover);
            tvName = view.findViewById(R.id.tv_dir_name);
            tvCount = view.findViewById(R.id.tv_dir_count);
        }
    }
}

/*
 * Base for adapters that load images through Universal Image Loader's shared ImageLoader, giving
 * subclasses a context, an inflater and that singleton.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public abstract class ImageLoaderBaseAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected ImageLoader imageLoader;
    
    public ImageLoaderBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Only the first adapter to find the singleton uninitialised sets it up with the default
        // configuration; after that, whatever configuration it already has is kept.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }
    
}

package com.zennolor.rusgoodsapp.fixpricelist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

/**
 * Each row's label comes from titles through the superclass and its picture from imageId at the
 * same position, so imageId needs an entry for every position in titles.
 */
public class Cat_item extends ArrayAdapter<String>  {
    /** The context. */
    private final Activity context;
    /** The row titles. */
    private String[] titles = null;
    /** The image id. */
    private Integer[] imageId = null;
    final boolean img_caching_mem = false;


    /**
     * Instantiates a new cat_item.
     *
     * @param context the context
     * @param titles the row titles
     * @param imageId the image id
     */
    public Cat_item(Activity context,  String[] titles, Integer[] imageId) {
        super(context, R.layout.cat_single, titles);
        this.context = context;
        this.titles = titles;
        this.imageId = imageId;
        imgs = new Bitmap[imageId.length];
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view passed in is ignored, so each
        // scroll inflates again.
        View rowView= inflater.inflate(R.layout.cat_single, null, true);
        ImageView imageView = rowView.findViewById(R.id.li_pic);

        // On API 19 and up the picture starts nearly transparent and fades in over half a second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    imageView.setAlpha(0.1f);
                    imageView.animate().setDuration(500);
                    imageView.animate().alpha(0.99f);

        }
        // If decoding the drawable runs out of memory, the row is still returned, just without its
        // picture.
        try {
            imageView.setImageResource(imageId[position]);
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }



        return rowView;
    }

    /** The imgs. */
    Bitmap imgs[] = null;
}

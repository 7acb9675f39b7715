/*
 * An adapter over the fixed avatar drawable ids that shows each one in a reused or newly inflated
 * image cell.
 */
package com.miberel.ringoffire.home.main.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.miberel.ringoffire.R;

/**
 * The grid of built-in avatars. Cells follow the order of libraryUserImages, which the grid's
 * tap handler indexes by position.
 */
public class LibraryImageAdapter extends ArrayAdapter<Integer> {

    private static final String TAG = LibraryImageAdapter.class.getSimpleName();

    /**
     * Public and static so other code can map a tapped position to an id: position 0 is ic_user_1
     * and position 5 is ic_user_6.
     */
    public static Integer[] libraryUserImages = {
            R.drawable.ic_user_1, R.drawable.ic_user_2, R.drawable.ic_user_3,
            R.drawable.ic_user_4, R.drawable.ic_user_5, R.drawable.ic_user_6
    };

    private Context context;

    public LibraryImageAdapter(Context context) {
        super(context, 0, libraryUserImages);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Inflates only when there is no recycled cell; with false, the parent supplies layout
        // params without attaching the view.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cell_library_image, parent, false);
        }

        ImageView libraryImage = (ImageView) view.findViewById(R.id.libraryImage);
        // getItem gives the drawable id at this position.
        libraryImage.setImageResource(getItem(position));

        return view;
    }
}

/*
 * Shows one image as a single pager page. The page index arrives in the arguments Bundle set by
 * newInstance and is read in onCreate. The image source string is set on the instance through
 * setArt before the view is built. onCreateView inflates the layout and, when that string starts
 * with "http", loads it with Ion into the image view using a transform that returns the bitmap
 * unchanged.
 */
package com.fg.dieta.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.fg.dieta.R;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.bitmap.Transform;

public class PageFragment extends Fragment {

    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    /**
     * Held only on this instance and not in the arguments Bundle, so onCreateView sees whatever
     * setArt last stored.
     */
    private String art_;
    int pageNumber;
    int backColor;

    static PageFragment newInstance(int page) {
        PageFragment pageFragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.img_fragment,null);
        ImageView imageView=view.findViewById(R.id.imageView9);
       if (art_!=null){
        if (art_.startsWith("http")) {
            Log.i("PageFragment323", "onCreateView: "+art_);
            Ion.with(getContext()).load(art_)
        .withBitmap().transform(new Transform() {
                @Override
                public String key() {
                    return null;
                }

                @Override
                public Bitmap transform(Bitmap b) {
                    return b;
                }
            }).intoImageView(imageView);
        }
        }
        return view;
    }
public void setArt(String art){
this.art_=art;
}
}

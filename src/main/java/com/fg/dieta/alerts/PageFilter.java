/*
 * Fragment form of the category chip picker: it builds chips from the rubr array, keeps cat equal
 * to the selected chip's label, or "" after a deselection, and reports index changes, or -1, to a
 * listener set from outside. A category set before the view is built is preselected by exact label
 * match. isLoad is set once the first view is built and never reset, so later view rebuilds of the
 * same instance skip preselection.
 */
package com.fg.dieta.alerts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.a;
import com.fg.dieta.R;
import com.fg.dieta.listeners.MyListener;

public class PageFilter extends Fragment {
    int pageNumber;
    int backColor;
    private ChipCloud chipCloud;
    private MyListener myListener;
    private boolean isLoad = false;
    private String cat, art, arr[];
    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";


    /**
     * The page number goes into the fragment arguments so it survives recreation of the fragment
     * by the system.
     */
    static PageFilter newInstance(int page) {
        PageFilter pageFragment = new PageFilter();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_filter, null);
        ChipCloud chipCloudwer = view.findViewById(R.id.chip_cloudwer);
        Log.i("PageFilterw", "onCreateView: ");
        arr = getResources().getStringArray(R.array.rubr);
        ChipCloud.b_2 builder = new ChipCloud.b_2();
        builder.a(chipCloudwer);
        builder.a(arr);
        builder.a(new a() {
            @Override
            public void chipDeselected(int i) {
                cat = "";
                if (myListener != null && isLoad) {
                    myListener.onclick(-1);
                }
                Log.i("arrTag_uncheck ", i + "");
            }

            @Override
            public void chipSelected(int i) {
                Log.i("arrTag_", i + "");
                // cat tracks the selection whether or not a listener is set or isLoad is true.
                cat = arr[i];
                if (myListener != null && isLoad) {
                    myListener.onclick(i);
                }

            }
        });
        builder.a();


        // Unlike the dialog, matching uses exact, case-sensitive equality, so "soup" does not
        // select "Soup".
        if (cat != null && !isLoad) {
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].equals(cat)) {
                    chipCloudwer.setSelectedChip(i);
                }
            }
            isLoad = true;
        }else isLoad=true;

        return view;

    }

    public void setArt(String art) {

        this.art = art;
    }


    /**
     * Must be called before onCreateView to preselect a chip; afterwards it only changes what
     * getCategory returns.
     */
    public void setCategory(String category) {
        this.cat = category;

    }

    /**
     * The chosen chip's label, "" once it is deselected.
     */
    public String getCategory() {
        return cat;
    }

    public void setListener(MyListener myListenerCateg) {
        this.myListener = myListenerCateg;

    }
}

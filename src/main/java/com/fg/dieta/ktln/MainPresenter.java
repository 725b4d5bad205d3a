/*
 * Presenter for MainView that obtains the Firestore instance when it is constructed. show prints
 * the task to standard output and then sends a new, empty KonstArt list to the view state.
 * Attached views therefore receive setDataApi with no items.
 */
package com.fg.dieta.ktln;

import com.arellomobile.mvp.MvpPresenter;
import com.fg.dieta.KonstArt;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public final class MainPresenter extends MvpPresenter<MainView>  {

private final FirebaseFirestore db;

    public MainPresenter() {
        this.db = FirebaseFirestore.getInstance();
    }

    private  ActionData actionData;


    public final void show(Task<QuerySnapshot> task) {
        System.out.print("getDataw32333 "+task);

        ArrayList<KonstArt> list = new ArrayList<>();
        this.getViewState().setDataApi(list);
    }
}

/*
 * Declares the calls a presenter can make on the main view, each of which MainView$$State wraps as
 * a command.
 */
package com.fg.dieta.ktln;

import com.arellomobile.mvp.MvpView;
import com.fg.dieta.KonstArt;

import java.util.ArrayList;

public interface MainView extends MvpView {
    void succes();

    void showError(Error error);

    void showMessage(String message);
    
    void setDataApi(ArrayList<KonstArt> stringList);
    
    void progress();
    
    void shareApp();
    
    void sendEmail();

    void lastIndex(int index);
}

/*
 * Sits between a presenter and its attached MainView instances. Each MainView call made on it is
 * wrapped in a command object and registered with mViewCommands before delivery. The command is
 * then forwarded to each attached view and reported as applied afterwards. When no view is
 * attached, the call is only registered and stays in mViewCommands, where the library can later
 * run it through the command's apply method. Every command passes its method name and the same
 * class as constructor arguments to ViewCommand.
 */
package com.fg.dieta.ktln;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.fg.dieta.KonstArt;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each interface method follows one order: build the command, register it, forward it to attached
 * views only if any exist, then report it applied. Keep that order in any method added here.
 */
public class MainView$$State extends MvpViewState<MainView> implements MainView {
   @Override
   public void lastIndex(int index) {
      MainView$$State.LastIndexCommand command = new MainView$$State.LastIndexCommand(index);
      // Registered before the attachment check, so the command reaches mViewCommands even when no
      // view is attached and nothing is delivered now.
      mViewCommands.beforeApply(command);
      // With no view attached, both delivery and afterApply are skipped, and the call survives
      // only as the registered command.
      if(!this.hasNotView()) {
         // Every attached view gets the same argument: lastIndex(5) reaches each view in mViews as
         // lastIndex(5).
         Iterator iterator = this.mViews.iterator();
         while(iterator.hasNext()) {
            MainView view = (MainView)iterator.next();
            view.lastIndex(index);
         }

         // Reported once, after the loop has reached every attached view, not once per view.
         mViewCommands.afterApply(command);
      }
   }

   @Override
   public void progress() {
      MainView$$State.ProgressCommand command = new MainView$$State.ProgressCommand();
      mViewCommands.beforeApply(command);
      if(!this.hasNotView()) {
         Iterator iterator = this.mViews.iterator();

         while(iterator.hasNext()) {
            MainView view = (MainView)iterator.next();
            view.progress();
         }

         mViewCommands.afterApply(command);
      }
   }

   @Override
   public void sendEmail() {
      MainView$$State.SendEmailCommand command = new MainView$$State.SendEmailCommand();
      mViewCommands.beforeApply(command);
      if(!this.hasNotView()) {
         Iterator iterator = this.mViews.iterator();

         while(iterator.hasNext()) {
            MainView view = (MainView)iterator.next();
            view.sendEmail();
         }

         mViewCommands.afterApply(command);
      }
   }

   @Override
   public void setDataApi(ArrayList<KonstArt> strings) {
      // The command keeps this list reference, so later edits to the list are what a later apply
      // delivers.
      MainView$$State.SetDataApiCommand command = new MainView$$State.SetDataApiCommand(strings);
      mViewCommands.beforeApply(command);
      if(!this.hasNotView()) {
         Iterator iterator = this.mViews.iterator();

         while(iterator.hasNext()) {
            MainView view = (MainView)iterator.next();
            view.setDataApi(strings);
         }

         mViewCommands.afterApply(command);
      }
   }

   @Override
   public void shareApp() {
      MainView$$State.ShareAppCommand command = new MainView$$State.ShareAppCommand();
      mViewCommands.beforeApply(command);
      if(!this.hasNotView()) {
         Iterator iterator = this.mViews.iterator();

         while(iterator.hasNext()) {
            MainView view = (MainView)iterator.next();
            view.shareApp();
         }

         mViewCommands.afterApply(command);
      }
   }

   @Override
   public void showError(Error throwable) {
      // The Error object is stored as given, null included, and passed unchanged to each view and
      // to any later apply.
      MainView$$State.ShowErrorCommand command = new MainView$$State.ShowErrorCommand(throwable);
      mViewCommands.beforeApply(command);
      if(!this.hasNotView()) {
         Iterator iterator = this.mViews.iterator();

         while(iterator.hasNext()) {
            MainView view = (MainView)iterator.next();
            view.showError(throwable);
         }

         mViewCommands.afterApply(command);
      }
   }

   @Override
   public void showMessage(String string) {
      // The message string is kept as given and delivered unchanged by apply.
      MainView$$State.ShowMessageCommand command = new MainView$$State.ShowMessageCommand(string);
      mViewCommands.beforeApply(command);
      if(!this.hasNotView()) {
         Iterator iterator = this.mViews.iterator();

         while(iterator.hasNext()) {
            MainView view = (MainView)iterator.next();
            view.showMessage(string);
         }

         mViewCommands.afterApply(command);
      }
   }

   @Override
   public void succes() {
      MainView$$State.SuccesCommand command = new MainView$$State.SuccesCommand();
      mViewCommands.beforeApply(command);
      if(!this.hasNotView()) {
         Iterator iterator = this.mViews.iterator();

         while(iterator.hasNext()) {
            MainView view = (MainView)iterator.next();
            view.succes();
         }

         mViewCommands.afterApply(command);
      }
   }

   /**
    * Each command maps back to exactly one MainView method by calling it in apply, and the string
    * passed to super matches that method's name.
    */
   public class SendEmailCommand extends ViewCommand<MainView> {
      SendEmailCommand() {
          super("sendEmail", com.arellomobile.mvp.m.d.a.class);
      }

      @Override
      public void apply(MainView mainView) {
         mainView.sendEmail();
      }
   }

   public class ShareAppCommand extends ViewCommand<MainView> {
      ShareAppCommand() {
          super("shareApp", com.arellomobile.mvp.m.d.a.class);
      }

      @Override
      public void apply(MainView mainView) {
         mainView.shareApp();
      }
   }

   public class SetDataApiCommand extends ViewCommand<MainView> {
      /**
       * Public and final, so the command holds the same list passed to setDataApi for its whole
       * life.
       */
      public final ArrayList<KonstArt> list;

      SetDataApiCommand(ArrayList<KonstArt> list) {
          super("setDataApi", com.arellomobile.mvp.m.d.a.class);
          this.list = list;
      }

      @Override
      public void apply(MainView mainView) {
         mainView.setDataApi(this.list);
      }
   }

   public class ShowMessageCommand extends ViewCommand<MainView> {
      public final String msg;

      ShowMessageCommand(String msg) {
          super("showMessage", com.arellomobile.mvp.m.d.a.class);
          this.msg = msg;
      }

      @Override
      public void apply(MainView mainView) {
         mainView.showMessage(this.msg);
      }
   }

   public class SuccesCommand extends ViewCommand<MainView> {
      SuccesCommand() {
          super("succes", com.arellomobile.mvp.m.d.a.class);
      }

      @Override
      public void apply(MainView mainView) {
         mainView.succes();
      }
   }

   public class ShowErrorCommand extends ViewCommand<MainView> {
      public final Error error;

      ShowErrorCommand(Error error) {
          super("showError", com.arellomobile.mvp.m.d.a.class);
          this.error = error;
      }

      @Override
      public void apply(MainView mainView) {
         mainView.showError(this.error);
      }
   }

   public class ProgressCommand extends ViewCommand<MainView> {
      ProgressCommand() {
          super("progress", com.arellomobile.mvp.m.d.a.class);
      }

      @Override
      public void apply(MainView mainView) {
         mainView.progress();
      }
   }
    /**
     * The int is copied at construction, so apply delivers the index as it was when lastIndex was
     * called.
     */
    public class LastIndexCommand extends ViewCommand<MainView> {

        public final int last;

        LastIndexCommand(int last) {
            super("lastIndex", com.arellomobile.mvp.m.d.a.class);
            this.last = last;
        }

        @Override
        public void apply(MainView mainView) {
            mainView.lastIndex(last);
        }
    }
}

/*
 * Adapts a two-argument callback to one of thirty shared composables, picked by an integer fixed
 * at construction, so one class can stand in for many argument-free composable lambdas. Each
 * instance stores only its kind. invoke() receives the Composer and an Integer from the caller and
 * forwards both to the selected function, unboxing the Integer to int. Kind 0 targets the about
 * screen, kinds 1 to 4 the chat screen, and everything from 5 up the files screen.
 */
package app.screens.deferred;

import runtime.Composer;


import callbacks.BiAction;

/**
 * Holds no state besides kind, so two instances with the same kind behave the same and need no
 * setup beyond construction.
 */
public final class ComposableSingletonBinaryAction implements BiAction {

   // Selects which shared composable invoke() renders.
   public final int kind;

   /**
    * No range check is made here: any int is accepted, and every value other than 0 to 28 reaches
    * the default branch when invoked.
    */
   public ComposableSingletonBinaryAction(int kind) {
      this.kind = kind;
   }

   /**
    * first must be a Composer and second a non-null Integer. A wrong type throws
    * ClassCastException, and a null second throws NullPointerException when intValue() unboxes it.
    * The result is whatever the chosen composable returns, passed back unchanged.
    */
   @Override
   public final Object invoke(Object first, Object second) {
      // Exactly one target runs per call. For example, kind 5 calls clearSelectionLabel and kind
      // 28 calls clearClipboardButton, each with the same Composer and int.
      switch (kind) {
         case 0:
            return ComposableSingletons$AboutScreenKt.aboutContent((Composer) first, ((Integer) second).intValue());
         case 1:
            return ComposableSingletons$ChatScreenKt.chatTitle((Composer) first, ((Integer) second).intValue());
         case 2:
            return ComposableSingletons$ChatScreenKt.chatSendIcon((Composer) first, ((Integer) second).intValue());
         case 3:
            return ComposableSingletons$ChatScreenKt.chatMenuIcon((Composer) first, ((Integer) second).intValue());
         case 4:
            return ComposableSingletons$ChatScreenKt.chatBackIcon((Composer) first, ((Integer) second).intValue());
         case 5:
            return ComposableSingletons$FilesScreenKt.clearSelectionLabel((Composer) first, ((Integer) second).intValue());
         case 6:
            return ComposableSingletons$FilesScreenKt.folderIcon((Composer) first, ((Integer) second).intValue());
         case 7:
            return ComposableSingletons$FilesScreenKt.selectAllIcon((Composer) first, ((Integer) second).intValue());
         case 8:
            return ComposableSingletons$FilesScreenKt.overflowIcon((Composer) first, ((Integer) second).intValue());
         case 9:
            return ComposableSingletons$FilesScreenKt.closePreviewButton((Composer) first, ((Integer) second).intValue());
         case 10:
            return ComposableSingletons$FilesScreenKt.invertSelectionLabel((Composer) first, ((Integer) second).intValue());
         case 11:
            return ComposableSingletons$FilesScreenKt.fullscreenIcon((Composer) first, ((Integer) second).intValue());
         case 12:
            return ComposableSingletons$FilesScreenKt.detailsLabel((Composer) first, ((Integer) second).intValue());
         case 13:
            return ComposableSingletons$FilesScreenKt.closeLabel((Composer) first, ((Integer) second).intValue());
         case 14:
            return ComposableSingletons$FilesScreenKt.openWithLabel((Composer) first, ((Integer) second).intValue());
         case 15:
            return ComposableSingletons$FilesScreenKt.hiddenIcon((Composer) first, ((Integer) second).intValue());
         case 16:
            return ComposableSingletons$FilesScreenKt.shareIcon((Composer) first, ((Integer) second).intValue());
         case 17:
            return ComposableSingletons$FilesScreenKt.renameLabel((Composer) first, ((Integer) second).intValue());
         case 18:
            return ComposableSingletons$FilesScreenKt.deleteLabel((Composer) first, ((Integer) second).intValue());
         case 19:
            return ComposableSingletons$FilesScreenKt.searchIcon((Composer) first, ((Integer) second).intValue());
         case 20:
            return ComposableSingletons$FilesScreenKt.sortButton((Composer) first, ((Integer) second).intValue());
         case 21:
            return ComposableSingletons$FilesScreenKt.optionsIcon((Composer) first, ((Integer) second).intValue());
         case 22:
            return ComposableSingletons$FilesScreenKt.moreLabel((Composer) first, ((Integer) second).intValue());
         case 23:
            return ComposableSingletons$FilesScreenKt.newFolderLabel((Composer) first, ((Integer) second).intValue());
         case 24:
            return ComposableSingletons$FilesScreenKt.largestFilesLabel((Composer) first, ((Integer) second).intValue());
         case 25:
            return ComposableSingletons$FilesScreenKt.dataUsageIcon((Composer) first, ((Integer) second).intValue());
         case 26:
            return ComposableSingletons$FilesScreenKt.settingsLabel((Composer) first, ((Integer) second).intValue());
         case 27:
            return ComposableSingletons$FilesScreenKt.bottomBarIcon((Composer) first, ((Integer) second).intValue());
         case 28:
            return ComposableSingletons$FilesScreenKt.clearClipboardButton((Composer) first, ((Integer) second).intValue());
         // Catches kind 29 and also any negative or larger value. An out-of-range kind such as 30
         // or -1 therefore renders everywhereLabel rather than failing.
         default:
            return ComposableSingletons$FilesScreenKt.everywhereLabel((Composer) first, ((Integer) second).intValue());
      }
   }
}

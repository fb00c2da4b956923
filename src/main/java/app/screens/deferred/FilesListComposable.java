/*
 * Three-argument composable lambda whose four Object fields hold different types depending on
 * kind, so each constructor both fixes the kind and decides what the fields mean. invoke casts the
 * fields back to those types and forwards them, with the scope, composer and changed count, to
 * breadcrumbsItem or settingsSectionCard.
 */
package app.screens.deferred;

import M.Composer;
import y3.Function1;
import y3.Function3;

import android.content.Context;

import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

// Kind 0 is a list item body, kind 1 a settings section body.
public final class FilesListComposable implements Function3 {
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object fourth;
  public final boolean flag;
  public final Object third;

  /**
   * Kind 0 layout: first holds the text, second the first list, third the second list and fourth
   * the callback.
   */
  public FilesListComposable(String text, List list, List list2, Function1 callback, boolean flag) {
    this.kind = 0;
    this.first = text;
    this.second = list;
    this.fourth = callback;
    this.flag = flag;
    this.third = list2;
  }

  /**
   * Kind 1 layout: first holds the settings, second the view model, third the context and fourth
   * the state.
   */
  public FilesListComposable(boolean flag, AppSettings appSettings, ShelfViewModel shelfViewModel, Context context, M.e0_2 state) {
    this.kind = 1;
    this.flag = flag;
    this.first = appSettings;
    this.second = shelfViewModel;
    this.third = context;
    this.fourth = state;
  }

  @Override
  public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
    switch (this.kind) {
      case 0: {
        androidx.compose.foundation.lazy.LazyItemScope itemScope = (androidx.compose.foundation.lazy.LazyItemScope) scopeArg;
        Composer composer = (Composer)composerArg;
        int changed = (Integer)changedArg;
        boolean flag = this.flag;
        List list = (List)this.third;
        // The callback is passed before flag and the second list, so this argument order differs
        // from the constructor's parameter order.
        return FilesScreenKt.breadcrumbsItem((String)this.first, (List)this.second, (Function1)this.fourth, flag, list, itemScope, composer, changed);
      }
    }
    // Only kind 1 reaches here, since no constructor sets another kind; the scope argument must be
    // a t.w_2 at this point, not a LazyItemScope.
    t.w_2 scope = (t.w_2)scopeArg;
    Composer composer = (Composer)composerArg;
    int changed = (Integer)changedArg;
    Context context = (Context)this.third;
    M.e0_2 state = (M.e0_2)this.fourth;
    return OtherScreensKt.settingsSectionCard(this.flag, (AppSettings)this.first, (ShelfViewModel)this.second, context, state, scope, composer, changed);
  }
}

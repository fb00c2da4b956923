package app.screens.deferred;

import com.lannodor.nas.ui.screens.FilesScreenKt;

import java.util.List;

import M.e0_2;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import y3.k_2;

/**
 * Pairs two states with one argument. Kind 0 expects a List for the breadcrumbs, and any other
 * kind expects a GraphicsLayerScope. Otherwise the cast throws ClassCastException.
 */
public final class StatePairFunction implements k_2 {
   public final int kind;
   public final e0_2 firstState;
   public final e0_2 secondState;

   public StatePairFunction(e0_2 firstState, e0_2 secondState, int kind) {
      super();
      this.kind = kind;
      this.firstState = firstState;
      this.secondState = secondState;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
         case 0:
            return FilesScreenKt.onBreadcrumbsUpdate(this.firstState, this.secondState, (List)value);
         default:
            return FilesScreenKt.applyZoomLayer(this.firstState, this.secondState, (GraphicsLayerScope) value);
      }
   }
}

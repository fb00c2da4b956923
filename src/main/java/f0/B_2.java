package f0;

/** GraphicsLayerScope under the name the decompiled classes use. */
public interface B_2 extends androidx.compose.ui.graphics.GraphicsLayerScope {
}

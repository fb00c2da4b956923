package animation;

/** AnimatedContentScope under the name the decompiled classes use. */
public interface NavEntry extends androidx.compose.animation.AnimatedContentScope {
}

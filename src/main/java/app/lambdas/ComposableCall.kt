package app.lambdas

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs [body] with the composer and changed flags that a lambda class was handed. Kotlin calls
 * a composable only from composable code; a composable lambda compiles to (Composer, Int) -> Unit.
 */
@Suppress("UNCHECKED_CAST")
internal fun runComposable(composer: Composer, changed: Int, body: @Composable () -> Unit): Any? =
    (body as (Composer, Int) -> Unit)(composer, changed)

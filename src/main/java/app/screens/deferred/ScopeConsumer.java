/*
 * A single-argument callback that combines three stored values with the argument it receives and
 * calls one of four screen builders. For kinds 0, 1 and 3 the argument is a lazy-list scope to
 * fill. For kind 2 it is instead a List passed as the first parameter. Kinds outside 0 to 3 do
 * nothing and return null.
 */
package app.screens.deferred;

import runtime.ScreenState;

import lazylists.LazyListScope2;

import android.content.Context;

import com.lannodor.nas.ui.screens.ChatScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import io.ktor.http.content.OutgoingContent;
import io.ktor.server.config.ApplicationConfig;
import io.ktor.server.engine.ApplicationEnvironmentBuilder;
import io.ktor.server.engine.CommandLineKt;
import io.ktor.server.engine.EnvironmentUtilsJvmKt;
import io.ktor.server.http.content.PreCompressedKt;

import java.net.URL;
import java.security.KeyStore;
import java.util.List;

// Kind selects the lambda body.
public final class ScopeConsumer implements callbacks.Action1 {
	public final int kind;
	public final Object state;
	public final Object path;
	public final Object model;

	/**
	 * Fixed to kind 2. The second state goes into path, which case 2 passes last, after the model.
	 */
	public ScopeConsumer(ShelfViewModel model, ScreenState state, ScreenState path) {
		this.kind = 2;
		this.model = model;
		this.state = state;
		this.path = path;
	}

	/**
	 * The context parameter is stored in path as a plain Object, so kind 1 can put a String there
	 * instead of a Context.
	 */
	public ScopeConsumer(Object state, Object context, Object model, int kind) {
		this.kind = kind;
		this.state = state;
		this.path = context;
		this.model = model;
	}

	@Override
	public Object invoke(Object scope) {
		switch(this.kind) {
			case 0:
				return ChatScreenKt.buildMessageList( (ScreenState)this.state, (Context)this.path, (ShelfViewModel)this.model, (LazyListScope2)scope);
			case 1:
				return FilesScreenKt.moveFilesToFolder( (List)this.state, (String)this.path, (ShelfViewModel)this.model, (LazyListScope2)scope);
			case 2:
				return FilesScreenKt.selectionBarActions( (List)scope, (ScreenState)this.state, (ShelfViewModel)this.model, (ScreenState)this.path);
			case 3:
				// Kind 3 reads all three slots as screen states, including the one named model.
				return NearbyScreenKt.shelfPickerSheet( (ScreenState)this.state, (ScreenState)this.path, (ScreenState)this.model, (LazyListScope2)scope);
			default:
				return null;
		}
	}
}

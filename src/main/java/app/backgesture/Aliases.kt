package app.backgesture

typealias BackCallbackNode = backdispatch.BackCallbackBase

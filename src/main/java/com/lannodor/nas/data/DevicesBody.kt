/*
 * Wraps a device list so it serializes as an object under "devices".
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class DevicesBody(val devices: List<Device>)

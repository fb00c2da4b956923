/*
 * Declares seven fixed kinds, in declaration order from Folder to File.
 */
package com.lannodor.nas.ui.screens

enum class Kind { Folder, Image, Video, Audio, Doc, Zip, File }

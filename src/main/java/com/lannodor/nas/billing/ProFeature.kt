/*
 * Defines the Pro features as constants, each pairing a short title with a one-line why that
 * explains what it adds.
 */
package com.lannodor.nas.billing

enum class ProFeature(val title: String, val why: String) {
    FTP("FTP server", "Mount the phone in FileZilla, Explorer and file-manager apps"),
    DAV("WebDAV network drive", "Open the phone as a drive in Finder, Explorer and GNOME Files"),
    LINKS("Share links", "Public download links with expiry and download limits, with a QR"),
    ACCOUNTS("Accounts & roles", "Users with read-only, upload, full and admin roles, sessions you can revoke"),
    /**
     * The counts 8 and 2 are only display text here; nothing in this enum enforces them.
     */
    CONNECTIONS("Fast downloads", "Up to 8 connections per download instead of 2"),
    BACKGROUND("Always on", "Start sharing at boot and on trusted WiFi networks"),
    BACKUP("Backup & restore", "Settings, users and links as one file, on the phone or from the browser"),
    TOOLS("Power tools", "Batch rename and largest-files cleanup"),
    ;

    /**
     * The empty companion object lets other code add extension functions on ProFeature.Companion.
     */
    companion object
}

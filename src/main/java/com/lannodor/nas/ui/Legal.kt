/*
 * Holds the app's privacy policy, terms of use and third-party licence list as text in the code,
 * so nothing has to be fetched to show them. The policy and the terms are ordered lists of titled
 * sections. The licence list pairs each group of libraries with a licence name and a source
 * address.
 */
package com.lannodor.nas.ui

/**
 * Dokumenty prawne wbudowane w aplikację - pełna treść, nie linki.
 */
object Legal {

    /**
     * One titled block of text. Because this is a data class, two sections with the same title and
     * body compare equal.
     */
    data class Section(val title: String, val body: String)

    /**
     * Section order in the list is the reading order. Each body is joined from literals with +, so
     * every piece except the last must end in a space or the words run together. The statements
     * describe behaviour implemented elsewhere; for example, the location claim matches
     * WifiWatcher, which checks ACCESS_FINE_LOCATION only before reading the WiFi name. The text
     * is written by hand rather than derived from that code, so any change in behaviour needs a
     * matching edit to these sentences.
     */
    val privacy: List<Section> = listOf(
        Section(
            "The short version",
            "Shelf does not collect, transmit or sell any personal data. " +
            "There is no account with us, no analytics, no advertising and no " +
            "server of ours involved. Your files, messages and settings stay on " +
            "this phone and move only between devices on your own network that " +
            "you choose to connect."
        ),
        Section(
            "What Shelf stores on this phone",
            "The files in the folders you share, exactly where they already are. " +
            "Your settings: device name, port, access mode, PIN or user accounts " +
            "(passwords are stored as salted PBKDF2 hashes), trusted nearby devices " +
            "and trusted WiFi names, a random install id used to identify the phone " +
            "to nearby devices, the HTTPS private key and certificate if you turn " +
            "HTTPS on. Chat messages, the shared clipboard, download jobs, nearby " +
            "transfer history, share links and browser sessions, so they survive a " +
            "restart. Its own log and crash reports (Settings → Diagnostics), kept " +
            "only here and shared only when you tap Share."
        ),
        Section(
            "What leaves the phone, and to whom",
            "Devices you connect: while sharing is on, any device on the same " +
            "network that opens the address, mounts the drive, uses a share link " +
            "or sends over Nearby exchanges data with the phone directly. Links " +
            "you paste: the download manager fetches the URL you give it; that " +
            "site sees the phone's connection like any browser's. The web " +
            "interface loads fonts from Google Fonts and a QR helper script from " +
            "cdnjs in the browser that opens it; the app itself never contacts " +
            "them. Nearby discovery announces the device name and install id by " +
            "multicast on the local network; set visibility to Hidden to stop. " +
            "Nothing is ever sent to the developer."
        ),
        Section(
            "Permissions",
            "All files access: a file manager that can share any folder needs it. " +
            "Location: only to read the WiFi network name and to create the " +
            "private network on older Android versions; the phone's position is " +
            "never read or stored. Notifications: sharing status and transfer " +
            "progress. Bluetooth: listing paired devices. Each permission is asked " +
            "only when its feature needs it; Settings → Background → Permissions " +
            "explains every one."
        ),
        Section(
            "Accounts and deletion",
            "User accounts in Shelf exist on this phone only. Remove one in " +
            "Settings → Access, end browser sessions there, clear chat or history " +
            "in their tabs, or use About → Erase app data to remove everything " +
            "Shelf stored. Uninstalling the app removes its settings, accounts, " +
            "chat and sessions; files in your shared folders are yours and stay " +
            "where they are."
        ),
        Section(
            "Security",
            "Shelf serves plain HTTP and FTP on your local network by default. " +
            "Settings → Secure connection adds HTTPS with a certificate the phone " +
            "makes for itself. On networks you do not control, use HTTPS and a PIN " +
            "or accounts. Browser sessions expire after 30 days of inactivity and " +
            "can be revoked at any time."
        ),
        Section(
            "Children",
            "Shelf is a general utility, not directed at children under 13, and " +
            "collects no data from anyone."
        ),
        Section(
            "Changes and contact",
            "If this policy changes, the new version ships with the app and is " +
            "published with a new effective date. Questions: see Support on the " +
            "Shelf web page."
        )
    )

    /**
     * Uses the same Section type and the same joining rule as privacy, so both lists have one
     * shape and can be shown by the same code. listOf gives a read-only list. As with the other
     * properties, the list is built once, when the Legal object is first accessed.
     */
    val terms: List<Section> = listOf(
        Section(
            "As is",
            "Shelf is provided as is, without warranty of any kind. Keep backups; " +
            "a shared folder can be changed or deleted by anyone you give full " +
            "access to."
        ),
        Section(
            "Your content",
            "You are responsible for what you share and with whom. Only share " +
            "content you have the right to share, and only on networks where that " +
            "is allowed. The download manager fetches whatever link you paste; " +
            "respect the terms of the sites you download from."
        ),
        Section(
            "Name and mark",
            "The Shelf name and the three-shelf mark belong to the developer. The " +
            "app may be used privately and commercially free of charge."
        ),
        Section(
            "Law",
            "These terms are governed by the laws of the developer's country of " +
            "residence unless local law requires otherwise."
        )
    )

    /**
     * name may cover several libraries that share one licence and one address. url is kept as a
     * plain string and is neither parsed nor checked here.
     */
    data class Licence(val name: String, val licence: String, val url: String)

    /**
     * One entry per group of libraries, in the order written. The list is a literal, so a new
     * dependency appears here only once someone adds an entry for it.
     */
    val licences: List<Licence> = listOf(
        Licence("Kotlin, kotlinx.coroutines, kotlinx.serialization", "Apache License 2.0", "https://github.com/JetBrains/kotlin"),
        Licence("AndroidX (Core, Activity, Lifecycle, Navigation, DataStore, SplashScreen)", "Apache License 2.0", "https://developer.android.com/jetpack/androidx"),
        Licence("Jetpack Compose, Material 3, Material Icons", "Apache License 2.0", "https://developer.android.com/jetpack/compose"),
        Licence("Ktor", "Apache License 2.0", "https://github.com/ktorio/ktor"),
        Licence("OkHttp, Okio", "Apache License 2.0", "https://github.com/square/okhttp"),
        Licence("Coil", "Apache License 2.0", "https://github.com/coil-kt/coil"),
        Licence("ZXing", "Apache License 2.0", "https://github.com/zxing/zxing"),
        Licence("LocalSend protocol (compatible implementation)", "MIT License (protocol specification)", "https://github.com/localsend/protocol")
    )
}

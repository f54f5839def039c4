package com.ss.berris.themes

import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select
import com.ss.berris.ads.AdItem
import indi.shinado.piping.saas.ISObject

/**
 * A theme, kept in the local table "Themes" and given by the server's "Themes" objects, whose
 * fields are: "name", "screenshot" (image URI), "wallpaper" (optional: the image or colour the
 * launcher's background gets, else the screenshot), "textColor" (optional: "#RRGGBB"),
 * "cPackageName" (the key of PackageNameHelper), "packageName" (the app the theme was made for),
 * "referrer" (the configs its share link carries) and the object's updatedAt.
 * Themes sort newest first; two themes are equal when their ids are.
 */
@Table(name = "Themes")
class Theme2 : AdItem, Comparable<Theme2> {

    @Column(name = "themeId")
    private var themeId: String = ""

    @Column(name = "name")
    private var name: String = ""

    @Column(name = "screenshot")
    private var screenshot: String = ""

    @Column(name = "wallpaper")
    private var wallpaper: String = ""

    @Column(name = "textColor")
    private var textColor: String = ""

    @Column(name = "packageName")
    private var packageName: String = ""

    @Column(name = "realPackageName")
    private var realPackageName: String = ""

    @Column(name = "referrer")
    private var referrer: String? = null

    @Column(name = "lastUpdateTime")
    private var lastUpdateTime: Long = 0

    /**
     * For the table, which fills the fields.
     */
    constructor() : super(0)

    constructor(obj: ISObject) : super(0) {
        themeId = obj.objectId ?: ""
        name = obj.getString("name") ?: ""
        screenshot = obj.getString("screenshot") ?: ""
        wallpaper = obj.getString("wallpaper") ?: ""
        textColor = obj.getString("textColor") ?: ""
        packageName = obj.getString("cPackageName") ?: ""
        realPackageName = obj.getString("packageName") ?: ""
        referrer = obj.getString("referrer")
        lastUpdateTime = obj.updatedAt?.time ?: 0
    }

    /**
     * A built-in theme: another app of the package, shown by its screenshot. Its id and name are
     * that package.
     */
    constructor(screenshotUrl: String, packageName: String) : super(0) {
        themeId = packageName
        name = packageName
        screenshot = screenshotUrl
        this.packageName = PackageNameHelper.mapPackageName(packageName)
        realPackageName = packageName
    }

    override fun getItemType(): Int = 0

    fun themeId(): String = themeId

    fun realPackageName(): String = realPackageName

    fun belongsTo(pkg: String): Boolean = packageName == PackageNameHelper.mapPackageName(pkg)

    fun referrer(): String? = referrer

    fun updateTime(): Long = lastUpdateTime

    fun getUpdatedAt(): Long = lastUpdateTime

    fun lastUpdateTime(): Long = lastUpdateTime

    fun displayName(): String = name

    fun screenshotUrl(): String = screenshot

    /**
     * What the launcher's background becomes: the wallpaper, else the screenshot.
     */
    fun wallpaperUrl(): String = wallpaper.ifEmpty { screenshot }

    /**
     * The launcher's text colour as "#RRGGBB", empty when the theme sets none.
     */
    fun textColor(): String = textColor

    /**
     * The key billing knows the theme by: its name, as the store passes it.
     */
    fun billingKey(): String = name

    fun isValid(): Boolean = themeId.isNotEmpty() && screenshot.isNotEmpty()

    /**
     * True when the local table has no copy of this theme, or an older one.
     */
    fun isNeedUpdate(): Boolean {
        val local = local()
        return local == null || local.lastUpdateTime < lastUpdateTime
    }

    /**
     * Writes the theme to the local table, over its local copy if there is one.
     */
    fun saveTheme() {
        val local = local()
        if (local == null) {
            save()
        } else {
            local.copyFrom(this)
            local.save()
        }
    }

    /**
     * Keeps the theme locally unless the local copy is already as new.
     */
    fun saveLocal() {
        if (isNeedUpdate()) saveTheme()
    }

    /**
     * Takes every field of the other theme (the row this one is stays the same).
     */
    fun copyFrom(other: Theme2) {
        themeId = other.themeId
        name = other.name
        screenshot = other.screenshot
        wallpaper = other.wallpaper
        textColor = other.textColor
        packageName = other.packageName
        realPackageName = other.realPackageName
        referrer = other.referrer
        lastUpdateTime = other.lastUpdateTime
    }

    private fun local(): Theme2? =
            Select().from(Theme2::class.java).where("themeId = ?", themeId).execute<Theme2>().firstOrNull()

    /**
     * Newest first; themes of the same time by id, so that distinct themes never compare equal.
     */
    override fun compareTo(other: Theme2): Int = when {
        themeId == other.themeId -> 0
        lastUpdateTime != other.lastUpdateTime -> other.lastUpdateTime.compareTo(lastUpdateTime)
        else -> themeId.compareTo(other.themeId)
    }

    override fun equals(other: Any?): Boolean = other is Theme2 && other.themeId == themeId

    override fun hashCode(): Int = themeId.hashCode()
}

/*
 * Runs the terminal launcher screen. onCreate loads configurations, lets the subclass set its
 * layout, and builds the AdvanceConsole over the console views and a PipeManager holding the app
 * pipe. It then wires input, colours, text size and keyboard, and attaches the widget last. Typed
 * text is searched live for up to five selectable pipes, and submitting runs a pipe reference or
 * the first match. Settings that arrive through the host interfaces are saved to
 * TerminalConfigurations and applied to the views at once.
 */
package com.ss.arison

import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.console.impl.PermissionCallback
import com.ss.aris.open.pipes.PipeManager
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ApplicationPipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.widget.ArisWidget
import com.ss.berris.BaseBerrisLauncher
import com.ss.berris.IKeyboardV26
import com.ss.berris.ITexture
import com.ss.berris.ITextureSize
import com.ss.berris.IWallpaper
import com.ss.berris.LongClickable
import com.ss.common.Logger
import indi.shinado.piping.bridge.IInstantRun
import indi.shinado.piping.bridge.INotification
import indi.shinado.piping.bridge.IPushNotification
import indi.shinado.piping.bridge.IScriptExecutor
import indi.shinado.piping.config.GlobalConfigurations
import indi.shinado.piping.config.TerminalConfigurations
import indi.shinado.piping.feed.NotificationEvent
import indi.shinado.piping.feed.NotificationLifecycleEvent
import indi.shinado.piping.utils.WebsiteUtil

/**
 * The terminal: a widget, a console and an input line whose Enter runs the typed command.
 */
abstract class BaseTerminalLauncher : BaseBerrisLauncher(), IWallpaper, ITexture, ITextureAris, ITextureSize,
    IKeyboardV26, INotification, IPushNotification, IInstantRun, IScriptExecutor, LongClickable {

    /**
     * Set in onCreate; lateinit reads before then throw.
     */
    lateinit var configurations: TerminalConfigurations
    lateinit var globalConfig: GlobalConfigurations
    lateinit var displayView: AdvanceConsole
    lateinit var pipeManager: PipeManager

    var isPaused = false

    /**
     * Reads the saved colour on every access, so it reflects setTextColor(Int) at once.
     */
    val themeTextColor: Int
        get() = configurations.textColor

    private lateinit var input: EditText
    private lateinit var enterButton: TextView
    private lateinit var selections: LinearLayout
    /**
     * Colour of the selection entries; the theme colour sets it, and so does the RESULT colour
     * type on its own.
     */
    private var resultColor = 0
    /**
     * Only one pending request is remembered; a second requestPermission replaces the earlier
     * callback.
     */
    private var permissionCallback: PermissionCallback? = null

    /**
     * Puts the launcher's layout on screen.
     */
    abstract fun setContentView()

    abstract fun getWidget(): ArisWidget

    abstract fun getBackgroundImage(): ImageView

    abstract fun getBackgroundImageUri(): String

    abstract fun getTypeface(): Typeface

    abstract fun getTextSizeId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configurations = TerminalConfigurations(that)
        globalConfig = GlobalConfigurations(that)
        // Must run before the findViewById calls below; the subclass's layout has to contain all
        // of these ids.
        setContentView()
        displayView = AdvanceConsole(that, findViewById(R.id.console_lines), findViewById(R.id.console_scroll),
            findViewById(R.id.overlay_container), getTypeface())
        pipeManager = PipeManager(listOf(ApplicationPipe(that, displayView)))
        // Must come before setupThemeColor and onFontSizeChanged, which use input and enterButton.
        setupInput()
        setupThemeColor(themeTextColor)
        onFontSizeChanged(configurations.getTextSize(getTextSizeId()).toInt())
        applyKeyboard()
        // An empty initial text prints nothing.
        configurations.initText.takeIf { it.isNotEmpty() }?.let { displayView.input(it) }
        onInitCreate()
        // The widget is attached after onInitCreate, so it receives a fully set up console.
        applyWidget(getWidget())
    }

    /**
     * The launcher's widget is created here.
     */
    open fun onInitCreate() {}

    override fun onResume() {
        super.onResume()
        isPaused = false
        // These lifecycle calls reach the attached widget only if getWidget() returns the same
        // instance each time.
        getWidget().onResume()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
        getWidget().onPause()
    }

    override fun onDestroy() {
        // The widget is torn down first, which stops any interval tasks it registered, and only
        // then the activity.
        getWidget().onDestroy()
        super.onDestroy()
    }

    /**
     * Replaces the widget area's content with the widget's view.
     */
    open fun applyWidget(widget: ArisWidget?) {
        val area = findViewById<ViewGroup>(R.id.widget_container)
        // The old content is removed even when widget is null, which leaves the area empty.
        area.removeAllViews()
        widget ?: return
        // onCreate runs before getView because the base widget sets its context there.
        widget.onCreate(that, displayView)
        area.addView(widget.getView(area, that.packageName))
    }

    open fun setupThemeColor(color: Int) {
        displayView.setTextColor(color)
        input.setTextColor(color)
        enterButton.setTextColor(color)
        resultColor = color
        findViewById<TextView>(R.id.prompt).setTextColor(color)
    }

    open fun onFontSizeChanged(size: Int) {
        displayView.textSize = size.toFloat()
        input.textSize = size.toFloat()
    }

    override fun resetConfigs() {
        configurations.clear()
    }

    /* region input */
    private fun setupInput() {
        input = findViewById(R.id.input)
        enterButton = findViewById(R.id.btn_enter)
        selections = findViewById(R.id.selections)
        // Any editor action, not only Enter, submits; returning true consumes it.
        input.setOnEditorActionListener { _, _, _ ->
            submit(input.text.toString(), "input")
            true
        }
        enterButton.setOnClickListener { submit(input.text.toString(), "input") }
        input.addTextChangedListener(object : TextWatcher {
            // Results refresh after every edit, including the clearing setText in run and submit;
            // the empty text finds no apps, so the selections empty.
            override fun afterTextChanged(s: Editable) = showResults(s.toString())

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * The pipes the typed text finds, in the console's "selections" row.
     */
    private fun showResults(text: String) {
        selections.removeAllViews()
        // At most the first five results, across all base pipes, are shown.
        pipeManager.search(text).take(5).forEach { pipe ->
            selections.addView(TextView(that).apply {
                this.text = pipe.displayName
                setTextColor(resultColor)
                setPadding(0, 0, 24, 0)
                setOnClickListener { run(pipe, "selection") }
            })
        }
    }

    private fun run(pipe: Pipe, from: String) {
        // The input is cleared before the pipe runs.
        input.setText("")
        pipe.startExecution()
        onEnter(pipe, from)
    }

    /**
     * Runs a command: a pipe reference ("pipe://id=N"), else the first pipe the text finds.
     */
    private fun submit(text: String, from: String) {
        val command = text.trim()
        if (command.isEmpty()) return
        // The click sound plays only when sound effects are enabled in configurations.
        if (configurations.soundEffect) input.playSoundEffect(SoundEffectConstants.CLICK)
        // Echoes the trimmed command with a "$ " prefix before running it.
        displayView.input("$ $command")
        val pri = PRI.parse(command)
        val pipe = if (pri == null) pipeManager.search(command).firstOrNull() else pipeManager.getBasePipeById(pri.id)
            ?.let { if (pri.value.isEmpty()) it.defaultPipe else it.search(pri.value).firstOrNull() }
        if (pipe == null) {
            // Input that finds nothing is cleared too, and onEnter still runs with a null pipe.
            input.setText("")
            displayView.input(getString(R.string.command_not_found, command))
            onEnter(null, from)
        } else {
            run(pipe, from)
        }
    }

    open fun onEnter(pipe: Pipe?, from: String?) {
        // Subclasses override this to react; the base only logs, with null for commands that found
        // nothing.
        log("enter: ${pipe?.displayName} from $from")
    }

    /**
     * Scripts take the same path as typed input, tagged "script"; a script that is not a pipe
     * reference is searched as text.
     */
    override fun execute(script: String) = submit(script, "script")
    /* endregion */

    fun displayView(view: View, title: String?, width: Int, height: Int, callback: AdvanceConsole.ViewEventCallback): Overlay =
        displayView.displayView(view, title, width, height, callback)

    fun displayOverlay(view: View, title: String?, width: Int, height: Int, callback: AdvanceConsole.ViewEventCallback): Overlay =
        displayView.displayOverlay(view, title, width, height, callback)

    fun requestPermission(permissions: Array<String>, callback: PermissionCallback) {
        permissionCallback = callback
        // Results come back to onRequestPermissionsResult under this request code.
        ActivityCompat.requestPermissions(that, permissions, PERMISSION_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != PERMISSION_REQUEST) return
        // Counts as granted only when there is at least one result and all are granted; an empty
        // result, as from an interrupted request, counts as denied.
        permissionCallback?.onPermissionResult(
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }, permissions)
        // Cleared after use so that a later result cannot reach it a second time.
        permissionCallback = null
    }

    open fun onContactsEnabled() {
        displayView.input(getString(R.string.contacts_enabled))
    }

    fun enableContacts() {
        // The flag is saved before onContactsEnabled, which subclasses may override to do more
        // than print.
        configurations.isContactsEnabled = true
        onContactsEnabled()
    }

    fun disableContacts() {
        configurations.isContactsEnabled = false
        displayView.input(getString(R.string.contacts_disabled))
    }

    fun keyboardType(): Int = configurations.keyboardType

    fun log(msg: String) = Logger.d(javaClass.simpleName, msg)

    /* region host interfaces */
    override fun getWallpaperView(): ImageView = getBackgroundImage()

    override fun getDefaultWallpaper(): String = getBackgroundImageUri()

    override fun getLongClickView(): View = findViewById(R.id.console_scroll)

    override fun getTextColor(): Int = themeTextColor

    override fun setTextColor(color: Int) {
        configurations.textColor = color
        setupThemeColor(color)
    }

    override fun setTextColor(type: ITextureAris.ColorType, color: Int) {
        when (type) {
            // BASE goes through setTextColor(Int), which saves it and recolours the console,
            // input, enter button, prompt and selections; INPUT and RESULT change views only and
            // are not saved.
            ITextureAris.ColorType.BASE -> textColor = color
            ITextureAris.ColorType.INPUT -> input.setTextColor(color)
            ITextureAris.ColorType.RESULT -> resultColor = color
        }
    }

    override fun setTextSize(size: Int) {
        configurations.setTextSize(size)
        onFontSizeChanged(size)
    }

    private fun applyKeyboard() {
        val font = when (configurations.keyboardFont) {
            0 -> getTypeface()
            1 -> Typeface.MONOSPACE
            else -> Typeface.SANS_SERIF
        }
        input.setTypeface(font, configurations.keyboardStyle)
        findViewById<View>(R.id.input_bar).setBackgroundColor(configurations.keyboardBackground)
        // applyKeyboard rereads every keyboard setting, so each setter below just saves one value
        // and calls it.
        input.isSoundEffectsEnabled = configurations.soundEffect
    }

    /**
     * A Typeface style: 0 normal, 1 bold, 2 italic, 3 both.
     */
    override fun setKeyboardStyle(style: Int) {
        configurations.keyboardStyle = style
        applyKeyboard()
    }

    /**
     * 0 the launcher's typeface, 1 monospace, else sans serif.
     */
    override fun setKeyboardFont(font: Int) {
        configurations.keyboardFont = font
        applyKeyboard()
    }

    override fun setBackgroundColor(color: Int) {
        configurations.keyboardBackground = color
        applyKeyboard()
    }

    override fun setSoundEffectEnabled(enabled: Boolean) {
        configurations.soundEffect = enabled
        applyKeyboard()
    }

    /**
     * Applied to the view only; the next setupThemeColor call replaces it with the theme colour.
     */
    override fun setButtonColor(color: Int) = enterButton.setTextColor(color)

    override fun onInputMethodChanged(type: Int) {
        // Only stored here; nothing in this class applies it to the input.
        configurations.keyboardType = type
    }

    override fun onNotificationEvent(event: NotificationEvent) {
        // Notifications print only while the feed is enabled globally.
        if (!globalConfig.isFeedEnabled) return
        val line = "${event.title}: ${event.text}"
        // Style 0 prefixes the package, e.g. "[pkg] Title: Body"; any other style prints "Title:
        // Body".
        displayView.input(if (configurations.notificationStyle == 0) "[${event.packageName}] $line" else line)
    }

    override fun onNotificationLifecycleEvent(event: NotificationLifecycleEvent) {
        displayView.input(getString(if (event.connected) R.string.notification_connected else R.string.notification_disconnected))
    }

    override fun onNotificationStyleChanged(style: Int) {
        configurations.notificationStyle = style
    }

    /**
     * A push shows in the console; with an action, a click opens it.
     */
    override fun displayNotification(title: String?, body: String?, icon: String?, action: String?, foreground: Boolean) {
        val line = TextView(that).apply {
            // Null parts are dropped, so a push with only a body shows one line.
            text = listOfNotNull(title, body).joinToString("\n")
            setTextColor(themeTextColor)
            typeface = getTypeface()
            // Without an action the line is not clickable.
            if (action != null) setOnClickListener { WebsiteUtil.start(that, action) }
        }
        displayView.addLine(line)
    }

    override fun updateInstantRuns() {
        // The instant runs are printed joined by ", ".
        displayView.input(getString(R.string.instant_runs, configurations.instantRuns.joinToString(", ")))
    }
    /* endregion */

    companion object {
        /**
         * Results with any other request code are ignored.
         */
        private const val PERMISSION_REQUEST = 1201
    }
}

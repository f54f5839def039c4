/*
 * Runs a first-run tutorial on top of the terminal launcher. An ordered array of step functions,
 * each either a Spotlight highlight or a dialog, is run by index. Each step passes control on
 * through goToStep with the index from globalConfig.nextTutorialStep(), or ends the tour through
 * finishTutorial. onCreate must run first: it loads the saved step and sets tutorialEnabled, and
 * startTutorial then resumes at that step. Dialog steps share one DialogMessage path (showMessage,
 * buildDialog, showDialogOverlay), and onResume separately counts resumes to show a rate-us
 * overlay.
 */
package com.ss.arison.tutorial

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import app.analytics.RemoteConfigManager
import com.takusemba.spotlight.OnSpotlightStateChangedListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.target.SimpleTarget
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.PermissionCallback
import com.ss.aris.open.util.Logger
import com.ss.arison.BaseTerminalLauncher
import com.ss.arison.R
import com.ss.berris.IDialog
import com.ss.berris.analytics.AnalyticsTracker
import com.ss.berris.util.WidgetStatus
import com.ss.berris.impl.Methods
import indi.shinado.piping.abstraction.InstantRunConfigHelper
import indi.shinado.piping.bridge.IAnalysisBridge
import indi.shinado.piping.console.base.DialogMessage
import indi.shinado.piping.utils.DisplayUtil
import indi.shinado.piping.utils.WebsiteUtil

abstract class BaseTutorialLauncher : BaseTerminalLauncher() {

    /**
     * Set only in onCreate. When false, startTutorial goes straight to finishTutorial and
     * isTutorialFinished reports true.
     */
    private var tutorialEnabled = false
    /**
     * Index into steps, loaded from globalConfig in onCreate. finishTutorial sets it to 100, so
     * every check of the form tutorialStep < steps.size fails from then on.
     */
    private var tutorialStep: Int = 0
    /**
     * Counts onResume calls while rateUsPending is true. It lives only as long as this instance
     * and is compared against rateUsLimit.
     */
    private var rateUsCount = 0
    private var rateUsPending = false
    private var multipleLaunchers = false
    private val animationDuration: Long = 400L

    /**
     * Read once per instance from remote config. The rate-us overlay appears only on the resume
     * where rateUsCount equals this exactly, so a value of 0 or less never shows it.
     */
    private val rateUsLimit =
        RemoteConfigManager().getInt(
            RemoteConfigManager.displayPipeOnStartOnce
        )

    /**
     * Array position is the step number stored by globalConfig. With nine entries, index 0 is the
     * result spotlight, 1 is the keyboard spotlight, and 2 to 8 are dialogs. Reordering this array
     * changes which step a saved index resumes at.
     */
    private val steps by lazy {
        arrayOf({ showResult() },
            { showKeyboardStep() },
            { showDefaultLauncherDialog() },
            { showEnableChatDialog() },
            { showEnableNotificationDialog() },
            { showAddToFolderDialog() },
            { showRemoveFromFolderDialog() },
            { showEnableContactsDialog() },
            { showInstantRunDialog() })
    }

    private val handler = Handler()

    /**
     * Step 7 is gated by a remote-config boolean. When the flag is off, the step is passed over
     * immediately, so a run of disabled steps chains straight through to the next enabled one or
     * to finishTutorial.
     */
    private fun showEnableContactsDialog() {

        val show =
            RemoteConfigManager().getBoolean(RemoteConfigManager.tutorialFolder)

        if (!show) {
            goToStep(globalConfig.nextTutorialStep())
            return
        }

        reportEvent("enableContact", "show")
        val message = DialogMessage.getInstance(
            that.getString(R.string.title_dialog_enable_contacts),
            that.getString(
                R.string.content_dialog_enable_contacts
            )
        )
            .setHint(R.drawable.ic_p_info, that.getString(R.string.tutorial))
            .setImage(R.drawable.image_enable_contact)
            .setPositiveButton(that.getString(R.string.ok)) {
                reportEvent("enableContact", "ok")
                // The permission request does not block. The next line advances the tutorial at
                // once, whatever the user answers in the permission prompt.
                requestContactsPermission()
                //go to next step
                goToStep(globalConfig.nextTutorialStep())
            }.setNegativeButton(that.getString(R.string.skip_all)) {
                skipTutorialStep("enableContact")
            }.setOnCloseListener(createCloseListener("enableContact"))
        showMessage(message)

    }

    /**
     * Step 8, the last entry. After it, goToStep receives whatever index nextTutorialStep returns,
     * and any index of 9 or more ends the tutorial through finishTutorial.
     */
    private fun showInstantRunDialog() {

        val show =
            RemoteConfigManager().getBoolean(RemoteConfigManager.tutorialContact)

        if (!show) {
            goToStep(globalConfig.nextTutorialStep())
            return
        }

        reportEvent("setupInstantRun", "show")
        DialogMessage.getInstance(
            that.getString(R.string.title_dialog_set_up_instant_run),
            that.getString(
                R.string.content_dialog_set_up_instant_run
            )
        )
            .setHint(R.drawable.ic_p_info, that.getString(R.string.tutorial))
            .setImage(R.drawable.image_setup_instant_run)
            .setPositiveButton(that.getString(R.string.ok)) {
                reportEvent("setupInstantRun", "ok")
                InstantRunConfigHelper.start(that, null)
                goToStep(globalConfig.nextTutorialStep())
            }.setOnCloseListener(createCloseListener("setupInstantRun")).run { showMessage(this) }
    }

    /**
     * Asks for all three contact and phone permissions together. The callback acts only on a
     * grant: it turns on contacts in configurations and calls onContactsEnabled, and a denial
     * changes nothing here.
     */
    private fun requestContactsPermission() {
        requestPermission(
            arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE),
            PermissionCallback { permissionGranted, _ ->
                Logger.d("DefaultLauncher", "permissionGranted? $permissionGranted")
                if (permissionGranted) {
                    configurations.isContactsEnabled = true
                    onContactsEnabled()
                }
            })
    }

    /**
     * Step 5. The positive button does not advance the tutorial by itself. It opens a second guide
     * dialog, and only that dialog's button calls goToStep, so dismissing the guide any other way
     * leaves the step unchanged.
     */
    private fun showAddToFolderDialog() {

        val show =
            RemoteConfigManager().getBoolean(RemoteConfigManager.tutorialChat)

        if (!show) {
            goToStep(globalConfig.nextTutorialStep())
            return
        }

        reportEvent("addToFolder", "show")
        val message = DialogMessage.getInstance(
            that.getString(R.string.title_dialog_add_to_folder),
            that.getString(
                R.string.content_dialog_add_to_folder
            )
        )
            .setHint(R.drawable.ic_p_info, that.getString(R.string.tutorial))
            .setImage(R.drawable.image_add_to_folder)
            .setPositiveButton(that.getString(R.string.try_it_out)) {
                reportEvent("addToFolder", "ok")
                (that as IDialog).showDialog(
                    R.string.guide_folder_title,
                    R.string.guide_folder_desc,
                    R.drawable.image_add_to_folder_with_code,
                    R.string.next,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        goToStep(globalConfig.nextTutorialStep())
                    }
                )
            }.setNegativeButton(that.getString(R.string.skip_all)) {
                skipTutorialStep("addToFolder")
            }.setOnCloseListener(createCloseListener("addToFolder"))
        showMessage(message)
    }

    /**
     * Step 6 uses the plain IDialog dialog rather than a DialogMessage. It has no skip or close
     * listener, so the only way forward from here is its single button.
     */
    private fun showRemoveFromFolderDialog() {

        val show =
            RemoteConfigManager().getBoolean(RemoteConfigManager.tutorialChat)

        if (!show) {
            goToStep(globalConfig.nextTutorialStep())
            return
        }

        reportEvent("removeFromFolder", "show")
        (that as IDialog).showDialog(
            R.string.guide_folder_title_remove,
            R.string.guide_folder_desc_remove,
            R.drawable.image_remove_from_folder,
            R.string.next,
            DialogInterface.OnClickListener { dialog, _ ->
                reportEvent("removeFromFolder", "ok")
                dialog.dismiss()
                goToStep(globalConfig.nextTutorialStep())
            }
        )
    }

    /**
     * Step 3. On the positive button the tutorial advances first, and only then is an error-style
     * IDialog shown over the next step; that dialog's OK merely dismisses it.
     */
    private fun showEnableChatDialog() {

        val show = RemoteConfigManager().getBoolean(RemoteConfigManager.tutorialNotification)

        if (!show) {
            goToStep(globalConfig.nextTutorialStep())
            return
        }

        reportEvent("enableChat", "show")
        DialogMessage.getInstance(
            that.getString(R.string.title_dialog_enable_chat),
            that.getString(
                R.string.content_dialog_enable_chat
            )
        )
            .setHint(R.drawable.ic_p_info, that.getString(R.string.tutorial))
            .setImage(R.drawable.image_enable_chat)
            .setPositiveButton(that.getString(R.string.cool)) {
                reportEvent("enableChat", "clicked")
                goToStep(globalConfig.nextTutorialStep())
                (that as IDialog).showDialog(
                    R.string.opps,
                    R.string.something_went_wrong_init_chat,
                    R.drawable.image_enable_chat,
                    R.string.ok,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    }
                )
            }.setNegativeButton(that.getString(R.string.skip_all)) {
                skipTutorialStep("enableChat")
            }.setOnCloseListener(createCloseListener("enableChat"))
            .run { showMessage(this) }
    }

    /**
     * Step 4. The picture comes from an ImageSnip layout rather than a drawable id, so buildDialog
     * inflates that layout instead of an ImageView.
     */
    private fun showEnableNotificationDialog() {

        val show =
            RemoteConfigManager().getBoolean(RemoteConfigManager.tutorialNotification)

        if (!show) {
            goToStep(globalConfig.nextTutorialStep())
            return
        }

        reportEvent("enableNotification", "show")
        val message = DialogMessage.getInstance(
            that.getString(R.string.title_dialog_enable_notification),
            that.getString(
                R.string.content_dialog_enable_notification
            )
        )
            .setHint(R.drawable.ic_p_info, that.getString(R.string.tutorial))
            .setImage(object : DialogMessage.ImageSnip() {
                override fun getLayout(): Int {
                    return R.layout.layout_enable_notification_image
                }
            })
            .setPositiveButton(that.getString(R.string.ok)) {
                reportEvent("enableNotification", "ok")
                // The flag is set, and the tutorial advances, before the settings dialog is shown.
                // Declining in the system settings screen therefore does not undo either.
                globalConfig.isFeedEnabled = true
                goToStep(globalConfig.nextTutorialStep())
                val view = LayoutInflater.from(that).inflate(R.layout.layout_tutorial_dialog, null)
                view.findViewById<TextView>(R.id.idialog_title)
                    .setText(R.string.title_dialog_enable_notification)
                val content = view.findViewById<TextView>(R.id.idialog_content)
                content.text = that.getString(
                    R.string.message_enable_notification_in_setting,
                    that.getString(R.string.app_name)
                )
                (that as IDialog).showCustomDialog(
                    view,
                    that.getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, which ->
                        that.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
                        dialog.dismiss()
                    }
                )
            }.setNegativeButton(that.getString(R.string.skip_all)) {
                skipTutorialStep("enableNotification")
            }
            .setOnCloseListener(createCloseListener("enableNotification"))
        showMessage(message)
    }

    /**
     * Called from every finishTutorial. It shows the video dialog at most once, because of the
     * first-time key, and returns early when several launchers answer the start intent or the
     * collections path is empty.
     */
    private fun showYoutubeDialog() {
        if (multipleLaunchers) return

        val path =
            RemoteConfigManager().getString(RemoteConfigManager.arisCollections)
        if (path.isEmpty()) return
        if (path.isNotEmpty()) {
            var ytb =
                RemoteConfigManager().getString(RemoteConfigManager.tutorialYoutubeLink)
            if (ytb.isNotEmpty()) {
                // When a video link is configured but does not contain the current language code
                // from Methods.getLang(), no dialog is shown. An empty link skips this check.
                if (!ytb.contains(Methods.getLang())) {
                    return
                }
            }
        }

        // The dialog's button opens the collections path fetched above, not the video link, which
        // is read only for the language check.
        if (globalConfig.isFirstTimeUsing("youtube_tutorial")) {
            reportEvent("ytb", "show")
            (that as IDialog).showDialog(
                R.string.watch_tutorial,
                R.string.watch_tutorial_desc,
                R.drawable.banner_youtube,
                R.string.ok,
                DialogInterface.OnClickListener { dialog, _ ->
                    reportEvent("ytb", "click")
                    WebsiteUtil.start(that, path)
                    dialog.dismiss()
                }
            )
        }
    }

    /**
     * Places an inflated dialog view in a 300-wide, wrap-height overlay and wires its buttons from
     * the message. A button whose label is null is hidden rather than left empty.
     */
    private fun showDialogOverlay(dialogView: View, message: DialogMessage) {
        val overlay = displayOverlay(dialogView, null, 300, ViewGroup.LayoutParams.WRAP_CONTENT,
            object : AdvanceConsole.ViewEventCallback {
                // Closing the overlay from the console calls the message's close listener. For the
                // tutorial dialogs that listener comes from createCloseListener, so closing ends
                // the whole tutorial.
                override fun onViewClosed(): Boolean {
                    message.closeListener?.onDismiss()
                    return true
                }

                override fun onFocusChange(hasFocus: Boolean) {}
            })

        if (message.hint_icon != 0) {
            overlay.addTitleBar(message.hint_icon, message.hint_message)
        }

        val negative = dialogView.findViewById<TextView>(R.id.btn_negative)
        if (message.btnNegative != null) {
            negative.visibility = View.VISIBLE
            negative.text = message.btnNegative
            negative.setOnClickListener {
                // The overlay is dismissed before the button's listener runs, so the listener can
                // open the next step's overlay without the old one still on screen.
                overlay.dismiss()
                message.negativeBtnClickListener?.onClick(it)
            }
        } else {
            negative.visibility = View.GONE
        }

        val positive = dialogView.findViewById<TextView>(R.id.btn_positive)
        if (message.btnPositive != null) {
            positive.visibility = View.VISIBLE
            positive.text = message.btnPositive
            positive.setOnClickListener {
                overlay.dismiss()
                message.positiveBtnClickListener?.onClick(it)
            }
        } else {
            positive.visibility = View.GONE
        }
    }

    /**
     * Builds the dialog view for inline mode. An image resource id of 0 means "use the snip": its
     * layout is inflated into the placeholder and passed to setup(). A nonzero id is shown in a
     * simple ImageView, and when both are absent the placeholder stays empty.
     */
    private fun buildDialog(message: DialogMessage) {
        val dialogView =
            LayoutInflater.from(that)
                .inflate(R.layout.layout_dialog_window, null)
        val imagePlaceHolder = dialogView.findViewById<ViewGroup>(R.id.dialog_image_place_holder)
        // The placeholder is cleared so that only the image or snip for this message ends up
        // inside it.
        imagePlaceHolder.removeAllViews()
        if (message.image == 0) {
            if (message.snip != null) {
                val imageParent =
                    LayoutInflater.from(that)
                        .inflate(message.snip.layout, imagePlaceHolder, false)
                message.snip.setup(imageParent)
                imagePlaceHolder.addView(imageParent)
            }
        } else {
            val imageView = LayoutInflater.from(that).inflate(
                R.layout.simple_dialog_image,
                imagePlaceHolder, false
            ) as ImageView
            imageView.setImageResource(message.image)
            imagePlaceHolder.addView(imageView)
        }

        dialogView.findViewById<TextView>(R.id.dialog_title).text = message.title
        dialogView.findViewById<TextView>(R.id.dialog_message).text = message.content

        showDialogOverlay(dialogView, message)
    }


    /**
     * Event names are prefixed and joined with underscores. For example, ("enableContact", "show")
     * reports T3_enableContact_show, and finishTutorial's ("finished", "") reports T3_finished_.
     */
    private fun reportEvent(event: String, code: String) {
        (that as IAnalysisBridge).report("T3_${event}_$code")
    }

    /**
     * Counts activities that answer the app's own start action in the default category. More than
     * one match returns true, and onCreate then disables the tutorial and showYoutubeDialog shows
     * nothing.
     */
    private fun hasMultipleLaunchers(): Boolean {
        val i = Intent("com.ss.aris.start")
        i.addCategory(Intent.CATEGORY_DEFAULT)

        val list = that.getPackageManager().queryIntentActivities(i, 0)
        if (list != null && list.size > 1) return true

        return false
    }

    /**
     * Used for the close button of each DialogMessage step. It marks the tutorial closed in
     * globalConfig, runs finishTutorial, and then reports the event name with "close".
     */
    private fun createCloseListener(event: String): DialogMessage.OnCloseListener {
        return object : DialogMessage.OnCloseListener {
            override fun onDismiss() {
                globalConfig.closeTutorial()
                finishTutorial()
                reportEvent(event, "close")
            }
        }
    }

    /**
     * usesInlineDialogs is true unless a subclass overrides it. Inline mode builds an overlay
     * here, and otherwise the message is handed to displayView to render.
     */
    private fun showMessage(message: DialogMessage) {
        if (usesInlineDialogs()) {
            buildDialog(message)
        } else {
            displayView.display(message)
        }
    }

    /**
     * Resolves the default activity for a HOME intent and compares its package with this app's
     * package. True means this app is already the default home screen.
     */
    private fun isHomeLauncher(): Boolean {
        val packageManager: PackageManager = that.packageManager
        val filter = Intent(Intent.ACTION_MAIN)
        filter.addCategory(Intent.CATEGORY_HOME)
        val resolveInfo = packageManager.resolveActivity(filter, PackageManager.MATCH_DEFAULT_ONLY)
        val currentHomePackage = resolveInfo.activityInfo.packageName
        com.ss.common.Logger.d("HOME_INTENT_PKG", currentHomePackage)
        return that.packageName == currentHomePackage
    }

    /**
     * Step 2 is gated by a remote-config boolean. It is also passed over, with an already_home
     * event, when this app is already the default home, so users are not asked twice.
     */
    private fun showDefaultLauncherDialog() {
        val show = RemoteConfigManager().getBoolean(RemoteConfigManager.xadId)
        if(!show) {
            goToStep(globalConfig.nextTutorialStep())
            return
        }
        val alreadyHome = isHomeLauncher()
        if (alreadyHome) {
            reportEvent("setDefaultLauncher", "already_home")
            goToStep(globalConfig.nextTutorialStep())
            return
        }
        reportEvent("setDefaultLauncher", "show")
        DialogMessage.getInstance(
            that.getString(R.string.title_dialog_set_default_launcher),
            that.getString(
                R.string.content_dialog_set_default_launcher
            )
        )
            .setHint(R.drawable.ic_p_info, that.getString(R.string.tutorial))
            .setImage(object : DialogMessage.ImageSnip() {
                override fun getLayout(): Int {
                    return R.layout.layout_tutorial_set_home
                }
            })
            .setPositiveButton(that.getString(R.string.go)) {
                reportEvent("setDefaultLauncher", "ok")
                val wd = WidgetStatus(that)
                wd.requestDefaultLauncher()
                goToStep(globalConfig.nextTutorialStep())
            }
            .setNegativeButton(that.getString(R.string.skip_all)) {
                skipTutorialStep("setDefaultLauncher")
            }
            .setOnCloseListener(createCloseListener("setDefaultLauncher")).run { showMessage(this) }
    }

    /**
     * Ends the tutorial rather than moving past one step. globalConfig records the skip, the event
     * gets a "skip" report, and finishTutorial runs.
     */
    private fun skipTutorialStep(event: String){
        globalConfig.skipTutorial()
        reportEvent(event, "skip")
        finishTutorial()
    }

    /**
     * The single place where steps advance. The index is stored first, then run when in range. For
     * example, 9 or more calls finishTutorial, while 3 calls showEnableChatDialog.
     */
    private fun goToStep(step: Int) {
        tutorialStep = step
        if (step < steps.size) steps[step]() else finishTutorial()
    }

    /**
     * Open so subclasses can add to it. The sentinel 100 is set only in memory here, so a fresh
     * onCreate reloads the stored step from globalConfig.
     */
    open fun finishTutorial() {
        log("tutorial finished")
        reportEvent("finished", "")
        showYoutubeDialog()
        tutorialStep = 100//something larger than steps.size
    }

    /**
     * True when the tutorial was never enabled or the index has passed the last step, including
     * the 100 sentinel set by finishTutorial.
     */
    fun isTutorialFinished(): Boolean {
        return !tutorialEnabled || tutorialStep >= steps.size
    }

    /**
     * Must follow onCreate, which sets tutorialEnabled and the saved step. A disabled or finished
     * tutorial still goes through finishTutorial, so the video dialog check runs on every call.
     */
    fun startTutorial() {
        log("start tutorial")
        if (tutorialEnabled && tutorialStep < steps.size) {
            steps[tutorialStep]()
        } else {
            finishTutorial()
        }
    }

    open fun shouldShowTutorial(): Boolean {
        return true
    }

    open fun isTutorialEnabledByConfig(): Boolean {
        return RemoteConfigManager().getBoolean(RemoteConfigManager.freeUseMethod)
    }

    /**
     * Step 1. It spotlights where the keyboard's action key is expected, and the spotlight's end,
     * including a touch outside it, moves to the next step.
     */
    fun showKeyboardStep() {
        reportEvent("basic", "show_keyboard")
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels
        val bottomMarginDp = 24
        val bottomMargin = DisplayUtil.dip2px(that, bottomMarginDp.toFloat())

        // Keyboard type 0 puts a circle whose radius equals the margin in the bottom-right corner.
        // For example, on a 1080×1920 screen where the 24dp margin converts to 48px, the circle is
        // centred at (1032, 1872) with radius 48.
        val builder = if (keyboardType() == 0) {
            SimpleTarget.Builder(this)
                .setPoint(width - bottomMargin, height - bottomMargin)
                .setShape(Circle(bottomMargin.toFloat()))
                .setTitle(getString(R.string.tutorial_keyboard_go_title))
                .setDescription(getString(R.string.tutorial_keyboard_go_content))
        } else {
            // For any other keyboard type a zero-radius circle sits at half the width and 1/2.5 of
            // the height, which is (540, 768) on 1080×1920, so only the title and description
            // show.
            SimpleTarget.Builder(this)
                .setPoint(width / 2f, height / 2.5f)
                .setShape(Circle(0f))
                .setTitle(getString(R.string.tutorial_keyboard_go_title))
                .setDescription(getString(R.string.tutorial_keyboard_go_content_system))

        }

        val keyboard = builder.build()

        Spotlight.with(that)
            .setOverlayColor(R.color.background)
            .setDuration(animationDuration)
            .setAnimation(DecelerateInterpolator(2f))
            .setTargets(keyboard)
            .setClosedOnTouchedOutside(true)
            .setOnSpotlightStateListener(object : OnSpotlightStateChangedListener {
                override fun onEnded() {
                    goToStep(globalConfig.nextTutorialStep())
                }

                override fun onStarted() {

                }
            })
            .start()
    }

    /**
     * Step 0 spotlights the first result view with a circle as wide as that view. When
     * findSelectionView returns null nothing is shown and goToStep is not called, so the sequence
     * does not move on from this call.
     */
    open fun showResult() {
        reportEvent("basic", "show_result")
        val selection = findSelectionView()
        selection?.let {

            val size = it.width.toFloat()

            val result = SimpleTarget.Builder(this)
                .setPoint(it)
                .setShape(Circle(size))
                .setTitle(getString(R.string.tutorial_result_title))
                .setDescription(getString(R.string.tutorial_result_content))
                .build()

            Spotlight.with(that)
                .setOverlayColor(R.color.background)
                .setDuration(animationDuration)
                .setAnimation(DecelerateInterpolator(2f))
                .setTargets(result)
                .setClosedOnTouchedOutside(true)
                .setOnSpotlightStateListener(object : OnSpotlightStateChangedListener {
                    override fun onEnded() {
                        goToStep(globalConfig.nextTutorialStep())
                    }

                    override fun onStarted() {

                    }
                })
                .start()
        }
    }

    open fun usesInlineDialogs(): Boolean = true

    /**
     * Looks under the content root for the view tagged "selections" and returns its first child.
     * It falls back to the group itself when the group has no children, and returns null when no
     * tagged view exists.
     */
    open fun findSelectionView(): View? {

        val content = findViewById<View>(android.R.id.content)

        val selections = content.findViewWithTag<ViewGroup>("selections")
        selections?.run {
            val firstChild = getChildAt(0)
            if (null != firstChild) return firstChild
        }

        return selections
    }

    /**
     * Order matters: super.onCreate must run before configurations and globalConfig are read, and
     * tutorialStep has to be loaded before the enabling rule below uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        rateUsPending = !Methods.isRateUsDisabled() && configurations.isFirstTimeWith("rate_us")

        val shouldShow = shouldShowTutorial()

        val globalTutorialTag = globalConfig.shouldDisplayTutorial()

        tutorialStep = globalConfig.tutorialStep()

        multipleLaunchers = hasMultipleLaunchers()

        val configEnabled = isTutorialEnabledByConfig()

        // Enabled only when the subclass, globalConfig and the single-launcher check all allow it.
        // With the config method on, a saved step below 7 or a first spotlight run is needed; with
        // it off, only the two spotlight steps (saved step 0 or 1) can resume. For example, config
        // off and step 2 gives false.
        tutorialEnabled = shouldShow && globalTutorialTag && !multipleLaunchers
                && ((configEnabled && (configurations.isFirstTimeUsing("tutorial_with_spotlight") || tutorialStep < 7))
                || (!configEnabled && tutorialStep < 2))

        log("turorial->$tutorialStep, $shouldShow, $multipleLaunchers, $configEnabled -> $tutorialEnabled")
    }

    /**
     * The rate-us overlay is decided on resume rather than on create, so it appears after the user
     * has returned to the screen several times.
     */
    override fun onResume() {
        super.onResume()

        //now add popup to ask user to rate
        if (rateUsPending) {
            // rateUsPending is never cleared here. Once the count passes the limit the equality
            // cannot match again, so the overlay shows at most once per instance. With a limit of
            // 3, it appears on the third resume.
            rateUsCount++
            if (rateUsCount == rateUsLimit) {
                AnalyticsTracker.logEvent(that, "RateUs", "show")
                configurations.clearFirstTimeWith("rate_us")
                val rateUs = LayoutInflater.from(that).inflate(R.layout.layout_rate_us, null)
                val check =
                    RemoteConfigManager().getInt(RemoteConfigManager.countToRateUs) == 0

                // A countToRateUs remote value of 0 places the view with displayView; any other
                // value uses displayOverlay. Both take a callback that just allows closing.
                val overlay = if (check) {
                    displayView(rateUs, null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        object : AdvanceConsole.ViewEventCallback {
                            override fun onViewClosed(): Boolean {
                                return true
                            }

                            override fun onFocusChange(hasFocus: Boolean) {

                            }

                        }
                    )
                } else {
                    displayOverlay(rateUs, null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        object : AdvanceConsole.ViewEventCallback {
                            override fun onViewClosed(): Boolean {
                                return true
                            }

                            override fun onFocusChange(hasFocus: Boolean) {

                            }

                        }
                    )
                }

                val perfectButton = rateUs.findViewById<View>(R.id.perfect)
                perfectButton.setOnClickListener {
                    AnalyticsTracker.logEvent(that, "RateUs", "perfect")
                    WebsiteUtil.start(
                        that,
                        "https://play.google.com/store/apps/details?id=" + that.packageName
                    )
                    // Both buttons dismiss the overlay only after launching their external action,
                    // the store page here and an email for "bad".
                    overlay.dismiss()
                }

                val badButton = rateUs.findViewById<View>(R.id.bad)
                badButton.setOnClickListener {
                    AnalyticsTracker.logEvent(that, "RateUs", "bad")
                    WebsiteUtil.sendEmail(that, "feedback@mail.example", "Aris feedback", "")
                    overlay.dismiss()
                }
            }
        }
    }
}

/*
 * Base class for console widgets that can be locked until the user has premium or an unlock.
 * Subclasses build the view in createView, and getView hides the lock area and, if not unlocked,
 * schedules a delayed check that shows the lock overlay and plays an error sound. The unlock state
 * comes from preferences when billing is enabled and is otherwise always true; EventBus events for
 * premium changes, widget unlocks and logins can hide the lock later. A ready flag is cleared on
 * pause and when the lock is shown, and onReady fires each time it turns true again. onCreate must
 * run first, since it sets up the preferences, user manager and sound pool and registers with
 * EventBus; onDestroy undoes that.
 */
package com.ss.berris.widget

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import billing.BillingAnalytics
import app.analytics.RemoteConfigManager
import app.promo.PromoManager
import com.ss.a2is.termux.pro.R
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.views.BoundaryView
import com.ss.berris.IPremium
import com.ss.berris.analytics.AnalyticsTracker
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.events.WidgetUnlockedEvent
import com.ss.berris.util.WidgetStatus
import com.ss.berris.impl.AppPreferences
import com.ss.common.Logger
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class LockedWidget : ArisWidget() {

    /**
     * The subview with id view_lock_area, or null if the subclass layout has none; every lock
     * helper returns early on null.
     */
    private var lockView: View? = null

    private lateinit var soundPool: SoundPool
    /**
     * Stays 0 until the sound pool reports that the sample has loaded.
     */
    private var soundId: Int = 0

    lateinit var preference: AppPreferences

    /**
     * True until showLock calls dismissLock. While it is true, isReady reports ready even for a
     * locked widget.
     */
    private var lock = true

    /**
     * Starts as red and is replaced by the console text color in onCreate when the console is a
     * DeviceConsole.
     */
    private var lockColor = Color.RED

    /**
     * Only markEntered sets this. Instant entry sets it here; for animated entry the subclass has
     * to call markEntered itself.
     */
    private var entered = false

    /**
     * Starts true and is cleared by resetReady. Each change from false back to true calls onReady
     * once.
     */
    private var ready = true

    /**
     * Caches the result of unlocked() or is set by the unlock events; it is never reset to false.
     */
    private var unlocked = false

    protected fun isUnlocked() = unlocked

    protected fun setUnlocked(unlocked: Boolean) {
        this.unlocked = unlocked
    }

    private lateinit var userManager: UserManager


    protected abstract fun createView(root: ViewGroup, name: String): View

    /**
     * The lock area is hidden at once, so it only becomes visible through showLock after the
     * delay.
     */
    override fun getView(root: ViewGroup, name: String): View {
        val view = createView(root, name)
        lockView = findLockArea(view)
        lockView?.visibility = View.GONE
        if(!unlocked) {
            lockInit()
        }
        return view
    }

    override fun enter(then: () -> Unit, animated: Boolean) {
        if (animated) {
            onEnterAnimated(then)
        } else {
            markEntered()
            onEnterInstant(then)
        }
    }

    abstract fun onEnterAnimated(then: () -> Unit)

    abstract fun onEnterInstant(then: () -> Unit)

    protected fun markEntered() {
        entered = true
    }

    protected abstract fun onReady()

    protected fun findLockArea(view: View): View? = view.findViewById<View>(R.id.view_lock_area)

    /**
     * After showLock sets lock to false, a widget that is still locked reports not ready, so
     * onResume will not call onReady.
     */
    open fun isReady() = isUnlocked() || lock

    open fun resetReady() {
        ready = false
    }

    open fun getDelay(): Long = 5000

    open fun getColor() = lockColor

    open fun setLockColor(color: Int) {
        lockColor = color
        applyColor(getColor())
    }

    private fun applyColor(color: Int) {
        if(lockView == null) return

        lockView!!.apply {
            findViewById<BoundaryView>(R.id.boundary).setBoundaryColor(color)
            findViewById<TextView>(R.id.text).setTextColor(color)
        }
    }

    /**
     * onReady runs only if ready was false, so repeated unlock events do not fire it twice.
     */
    protected open fun hideLock() {
        if(lockView != null) {
            lockView!!.visibility = View.GONE
        }
        if(!ready){
            ready = true
            onReady()
        }
    }

    protected open fun dismissLock() {
        this.lock = false
        resetReady()
    }

    // Re-checks the unlock state after a delay and shows the lock if the widget is still locked
    private fun lockInit() {
        // Recomputes unlocked after getDelay (5000 ms by default), so a premium or unlock recorded
        // during the wait keeps the lock hidden.
        Handler().postDelayed({
            unlocked = unlocked()
            if(!isUnlocked()) {
                showLock()
                playSound()
            }
        }, getDelay())
    }

    private fun playSound() {
        // Full volume on both channels, priority 1, no loop and normal rate.
        soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
    }

    private fun createSoundPool(): SoundPool {
        val sp: SoundPool
        // SoundPool.Builder only exists from API 21; older versions use the stream-type
        // constructor.
        if (Build.VERSION.SDK_INT >= 21) {
            val attributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            sp = SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build()
        } else {
            sp = SoundPool(5, AudioManager.STREAM_MUSIC, 1)
        }
        sp.setOnLoadCompleteListener { _, sampleId, _ ->
            soundId = sampleId
            Logger.d("SkullWidget", "sound load complete: $sampleId")
        }
        return sp
    }

    private fun showLock() {
        if(lockView == null) return

        AnalyticsTracker.logEvent(context, "widget_locked")
        lockView!!.apply {
            alpha = 0f
            visibility = View.VISIBLE
            applyColor(getColor())
            // Fades in over 300 ms, then shows "unauthorized" if no user is logged in and "access
            // denied" otherwise.
            animate().alpha(1f).setDuration(300).setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(anim: Animator) {
                    val text = if (fetchUser() == null) R.string.unauthorized else R.string.access_denied
                    showMessage(text)
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            }).start()
            setOnClickListener {
                handleLockClick()
            }
        }
        // Runs right after the fade starts: lock becomes false and ready is cleared, so the widget
        // stays not ready until it is unlocked.
        dismissLock()
    }

    private fun openLogin() {
        LoginActivity.launch(context, false)
    }

    /**
     * If remote config requires login on widgets and nobody is logged in, only the login screen
     * opens; otherwise the premium dialog is shown when the context implements IPremium.
     */
    protected fun handleLockClick() {
        val remoteConfig = RemoteConfigManager()
        if (remoteConfig.getBoolean(RemoteConfigManager.loginRequiredOnWidget)) {
            val user = fetchUser()
            if (user == null) {
                openLogin()
                return
            }
        }

        if (context is IPremium) {
            (context as IPremium).displayPremiumDialog(true, "widget")
        }
    }

    private fun showMessage(id: Int) {
        if(lockView == null) return
        lockView!!.findViewById<TextView>(R.id.text).apply {
            setText(id)
            clearAnimation()
            // Blinks the message: alpha goes from 1 to 0 over 400 ms and reverses without end.
            val alpha = AlphaAnimation(1f, 0f)
            alpha.repeatCount = Animation.INFINITE
            alpha.repeatMode = Animation.REVERSE
            alpha.duration = 400
            alpha.interpolator = AccelerateInterpolator(3f)
            startAnimation(alpha)
        }
    }

    /**
     * With billing disabled every widget counts as unlocked; otherwise any one of premium, a
     * widget unlock or default activation is enough.
     */
    private fun unlocked(): Boolean {
        if (PromoManager.isBillingEnabled()) {
            if (preference.isPremium() || preference.isWidgetUnlocked() || isDefaultActivated()) {
                return true
            }
            return false
        }
        return true
    }

    private fun isDefaultActivated(): Boolean {
        if (preference.isDefaultActivationEnabled()) {
            val status = WidgetStatus(context).getStatus()
            // Only status 1 counts as activated, and each time it does, an analytics event is
            // logged.
            if (status == 1) {
                BillingAnalytics.logEvent(context, "widget", "set_default_activated")
                return true
            }
        }
        return false
    }

    override fun onCreate(context: Context, console: Console) {
        // Preferences and the user manager must exist before unlocked() and fetchUser read them,
        // so they are set before super.onCreate.
        preference = AppPreferences(context)
        userManager = UserManager(context)
        soundPool = createSoundPool()
        soundPool.load(context, R.raw.error, 1)
        if (console is DeviceConsole) {
            lockColor = console.textColor
        }
        super.onCreate(context, console)

        unlocked = unlocked()

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ready = false
        EventBus.getDefault().unregister(this)
        // The pool is released after unregistering, so no event handler can play sound on a
        // released pool.
        soundPool.release()
    }

    private fun fetchUser(): UserInfo? {
        return userManager.user
    }

    override fun onPause() {
        super.onPause()
        log("pause")
        resetReady()
    }

    override fun onResume() {
        super.onResume()
        log("resume: $entered, ${isReady()}")

        // Restores ready only after entry and only while isReady holds. A paused, still-locked
        // widget whose lock has shown stays not ready.
        if (entered && isReady()) {
           if(!ready) {
               ready = true
               onReady()
           }
        }
    }

    protected fun log(msg: String) {
        Logger.d("Widget", msg)
    }

    @Subscribe
    fun onPremiumChanged(event: PremiumChangedEvent) {
        log("onPremiumChanged: ${event.isPremium()}")
        if (event.isPremium()) {
            unlocked = true
            hideLock()
        }
    }

    @Subscribe
    fun onWidgetUnlocked(event: WidgetUnlockedEvent) {
        log("onWidgetUnlocked: ")
        unlocked = true
        hideLock()
    }

    /**
     * Compares the user's points with the remote goldToPremium threshold. With a threshold of 100,
     * 40 points on a locked widget shows "access denied", while 150 points hides the lock without
     * setting unlocked.
     */
    @Subscribe
    fun onUserLoggedIn(event: UserLoginEvent) {
        if (event.user != null) {
            val remoteConfig = RemoteConfigManager()
            val points = remoteConfig.getInt(RemoteConfigManager.goldToPremium)
            if (event.user.getPoints(context) < points && !unlocked) {
                showMessage(R.string.access_denied)
            } else {
                hideLock()
            }
        }
    }
}

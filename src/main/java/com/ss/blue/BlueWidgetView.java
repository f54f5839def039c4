/*
 * Builds a clock-and-battery widget from one inflated layout, with rotating arcs and three panels
 * that fade in one after another. createView inflates the layout once and caches its views, and
 * setupViews fills in the date and time and starts the rotations. animateIn fades the date panel,
 * the battery grid and the extra panel with start delays of 0, 1200 and 1800 ms. Battery percent
 * and status are ignored until the grid fade sets ready; the values held by the base class are
 * then replayed. setLockColor tints every element, and onHide stops the rotations.
 */
package com.ss.blue;

import android.animation.Animator;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.a2is.termux.pro.R;
import com.ss.berris.widget.BaseWidgetView;
import com.ss.termux.WidgetStyleable;
import com.ss.views.TerminalConsoleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Views are null until createView runs. applyTypeface, updateTime and updateDate use them without
 * null checks, so they need createView first.
 */
@SuppressWarnings("ConstantConditions")
public final class BlueWidgetView extends BaseWidgetView implements WidgetStyleable {

    private View rootView;
    private TextView timeText;
    private TextView dayText;
    private TextView monthText;
    private TextView weekdayText;
    private TextView percentText;
    private TextView statusText;
    private TextView powerText;
    private ImageView background1;
    private ImageView background2;
    private ImageView background3;
    private ImageView dateArc;
    private BatteryView batteryView;
    private View gridBackground;
    private View moreGroup;
    private View timeGroup;

    private TerminalConsoleView terminalView;

    private View dateBackground;

    /**
     * One shared formatter reused on every updateTime call; SimpleDateFormat keeps mutable state
     * while formatting.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

    private static final int UPDATE_INTERVAL_MS = 1000;

    public static final Companion companion = new Companion();
    private static final int ANIMATION_STEP_MULTIPLIER = 2;

    private static final String WIDGET_PACKAGE = "com.ss.widget.blue";

    /**
     * Stays false until the grid background fade ends, so battery updates that arrive earlier are
     * not shown.
     */
    private boolean ready;

    /**
     * Expects all seven text views to exist in the layout.
     */
    private void applyTypeface(Typeface tp) {
        dayText.setTypeface(tp);
        weekdayText.setTypeface(tp);
        monthText.setTypeface(tp);
        timeText.setTypeface(tp);
        percentText.setTypeface(tp);
        statusText.setTypeface(tp);
        powerText.setTypeface(tp);
    }

    /**
     * Stops only the rotate animations; alpha animations started by animateIn are not cancelled
     * here.
     */
    private void clearAnimations() {
        background1.clearAnimation();
        background2.clearAnimation();
        background3.clearAnimation();
        dateArc.clearAnimation();
    }

    private void startAnimations() {
        animateDateArc();
        startBackgroundArcs();
    }

    private void animateDateArc() {

        // Turns about the view's own centre (0.5, 0.5 relative), one full turn every 8 s at
        // constant linear speed, repeating forever.
        final RotateAnimation rotate = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(8000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);

        // startAnimation replaces any rotation already on dateArc, so a second call restarts it
        // from 0 degrees.
        dateArc.startAnimation(rotate);

    }

    /**
     * The three periods (9000 ms, 8000 ms counter-clockwise, 7800 ms) differ, so the arcs keep
     * drifting against each other instead of lining up.
     */
    private void startBackgroundArcs() {

        RotateAnimation animation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(9000);
        background1.startAnimation(animation);
        RotateAnimation animation1 = new RotateAnimation(0, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation1.setRepeatCount(Animation.INFINITE);
        animation1.setRepeatMode(Animation.RESTART);
        animation1.setInterpolator(new LinearInterpolator());
        animation1.setDuration(8000);
        background2.startAnimation(animation1);
        RotateAnimation animation2 = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(7800);
        animation2.setRepeatCount(Animation.INFINITE);
        animation2.setInterpolator(new LinearInterpolator());
        animation2.setRepeatMode(Animation.RESTART);
        background3.startAnimation(animation2);

    }

    @Override
    protected View createView(ViewGroup parent, String name) {
        // Inflates only once; later calls return the same root and ignore parent and name.
        if (rootView == null) {
            // With attachToRoot false, parent only supplies layout params; the caller adds the
            // returned view.
            rootView = LayoutInflater.from(context).inflate(R.layout.widget_blue, parent, false);
            dayText = rootView.findViewById(R.id.date_day);
            weekdayText = rootView.findViewById(R.id.date_weekday);
            monthText = rootView.findViewById(R.id.date_month);
            timeText = rootView.findViewById(R.id.time);
            percentText = rootView.findViewById(R.id.grid_percent);
            statusText = rootView.findViewById(R.id.grid_status);
            powerText = rootView.findViewById(R.id.power);
            background1 = rootView.findViewById(R.id.more_background_1);
            background2 = rootView.findViewById(R.id.more_background_2);
            background3 = rootView.findViewById(R.id.more_background_3);
            dateArc = rootView.findViewById(R.id.date_arc);
            batteryView = rootView.findViewById(R.id.batteryView);

            dateBackground = rootView.findViewById(R.id.date_background);
            // The date, grid and extra panels start fully transparent so animateIn can fade each
            // one in.
            if (dateBackground != null)
                dateBackground.setAlpha(0);
            timeGroup = rootView.findViewById(R.id.timeViewGroup);

            gridBackground = rootView.findViewById(R.id.grid_background);
            if (gridBackground != null)
                gridBackground.setAlpha(0);

            moreGroup = rootView.findViewById(R.id.moreViewGroup);
            if (moreGroup != null)
                moreGroup.setAlpha(0);

            terminalView = rootView.findViewById(R.id.timeTerminalView);

            // Loads the font file from assets on the single inflation; createFromAsset throws if
            // the file is absent.
            Typeface tp = Typeface.createFromAsset(context.getAssets(), "future.ttf");
            applyTypeface(tp);

        }
        return rootView;

    }

    @Override
    public void setTextSize(float textSize) {

    }

    @Override
    protected void setPercent(int percent) {
        // Before ready the value is dropped; the grid fade's end replays the stored percent.
        if (ready) {
            if (batteryView != null)
                batteryView.setPercent(percent);
            if (percentText != null)
                percentText.setText(percent + "%");
        }
    }


    @Override
    protected void setStatus(String status) {
        if (ready) {
            if (statusText != null)
                statusText.setText(status);
        }
    }

    @Override
    protected void onBatteryChanged(int percent) {

    }

    @Override
    public void animateIn(final Function0<Unit> then) {
        prepareShow();

        if (dateBackground != null) {
            // Stage one is a 700 ms fade of the date panel. When it ends, the date arc starts
            // turning and the terminal view starts. Time and weekday become visible only when the
            // terminal view calls back.
            dateBackground.animate().setDuration(700).alpha(1f).setListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animateDateArc();
                    // This brace-less if governs the whole terminalView.start(...) statement
                    // below.
                    if (terminalView != null)

                        terminalView.start(true, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                if (timeText != null) {
                                    timeText.setVisibility(View.VISIBLE);
                                }

                                if (weekdayText != null) {
                                    weekdayText.setVisibility(View.VISIBLE);
                                }
                                return Unit.INSTANCE;
                            }
                        });
                }
            }).start();
        }
        if (gridBackground != null) {
            // Starts after 2 × 600 = 1200 ms and ends at 1900 ms. Its end enables battery display
            // and replays the latest values.
            gridBackground.animate().setDuration(700).setStartDelay(2 * 600L).alpha(1f).setListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ready = true;
                    // percent and status are fields of the base class, so whatever was reported
                    // while not ready is shown now.
                    BlueWidgetView.this.setPercent(BlueWidgetView.this.percent);
                    BlueWidgetView.this.setStatus(BlueWidgetView.this.status);
                }
            }).start();
        }
        if (moreGroup != null) {
            // Starts after 3 × 600 = 1800 ms and ends at 2500 ms. then is invoked only from this
            // listener, so it runs only when moreGroup exists and its fade completes.
            moreGroup.animate().setDuration(700).setStartDelay(3 * 600L).alpha(1f).setListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startBackgroundArcs();
                    // Base-class refresh runs after all three panels are visible and before the
                    // caller's callback.
                    updateBaseState();
                    then.invoke();
                }

                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                }
            }).start();
        }
    }

    @Override
    protected void onPlugChanged(int plug) {

    }

    @Override
    public void show(Function0<Unit> then) {

        // Showing always goes through the staged fade-in.
        animateIn(then);

    }

    @Override
    protected void onStateChanged(int state) {

    }

    @Override
    protected void setupViews() {
        if (rootView != null) {
            // The layout must contain this area, since the result is used without a null check.
            View lockArea = rootView.findViewById(R.id.view_lock_area);
            lockArea.setVisibility(View.GONE);
        }

        // Fills the date and time text before any fade so panels appear with current values.
        updateDate();
        updateTime();
        startAnimations();
    }

    @Override
    protected void onChargingChanged(int charging) {

    }

    @Override
    protected void updateTime() {

        // For example, five past two in the afternoon, nine seconds, shows as 14:05:09.
        timeText.setText(timeFormat.format(new Date()));

    }

    @Override
    protected void onSignalChanged(int signal) {

    }

    @Override
    protected void updateDate() {

        Date now = new Date();
        // Fresh formatters on each call; the English locale keeps names such as "March" and
        // "Tuesday" the same whatever the device language, and dd zero-pads to "07".
        final String month = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(now);
        final String weekday = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(now);
        final String dd = new SimpleDateFormat("dd", Locale.ENGLISH).format(now);

        monthText.setText(month);
        weekdayText.setText(weekday);
        dayText.setText(dd);

    }

    @Override
    public void setLockColor(int color) {
        // The base class handles the colour first; then each present view is tinted.
        super.setLockColor(color);
        if (dayText != null)
            dayText.setTextColor(color);
        if (monthText != null)
            monthText.setTextColor(color);
        if (weekdayText != null)
            weekdayText.setTextColor(color);
        if (percentText != null)
            percentText.setTextColor(color);
        if (statusText != null)
            statusText.setTextColor(color);
        if (powerText != null)
            powerText.setTextColor(color);
        if (timeText != null)
            timeText.setTextColor(color);

        // MULTIPLY keeps the drawable's shading: white areas take the colour, dark areas stay
        // dark.
        if (dateBackground != null && dateBackground.getBackground() != null)
            dateBackground.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        // ImageView.setColorFilter(int) uses SRC_ATOP, recolouring every non-transparent pixel of
        // the arc images.
        if (background1 != null)
            background1.setColorFilter(color);
        if (background2 != null)
            background2.setColorFilter(color);
        if (background3 != null)
            background3.setColorFilter(color);
        if (dateArc != null)
            dateArc.setColorFilter(color);
        if (terminalView != null)
            terminalView.setColor(color);
        if (gridBackground != null && gridBackground.getBackground() != null)
            gridBackground.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        if (batteryView != null)
            batteryView.setColor(color);

    }

    @Override
    protected void onHide() {
        super.onHide();
        // Rotations run forever, so they are cleared when the widget is hidden.
        clearAnimations();
    }

    @Override
    protected void onShow() {
    }

    public static final class Companion {
        private Companion() {
        }
    }
}

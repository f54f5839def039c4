/*
 * Widget shaped like a terminal boot screen. createView inflates the layout, binds four text views
 * and gives the header the ubuntu.ttf typeface. onTypingFinished types a welcome banner, then
 * fades in date, time and info one after another, and only then runs the caller's callback and
 * onDisplayed. showInstantly reaches the same end state at once. The updateTime and updateDate
 * overrides fill in the clock, the date and a status line of battery, memory and storage, while
 * setLockColor and setTextSize restyle all four views.
 */
package com.ss.termux.view;

import android.animation.Animator;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.a2is.termux.pro.R;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.arison.views.AutoTypeTextView;
import com.ss.berris.impl.AppInfo;
import com.ss.berris.widget.BaseWidgetView;
import com.ss.termux.WidgetStyleable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.core.graphics.ColorUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TerminalInfoWidget extends BaseWidgetView implements WidgetStyleable {
    /**
     * These four views stay null until createView binds them, so the styling and update methods
     * depend on createView having run first.
     */
    public AutoTypeTextView headText;
    public TextView dateText;
    public TextView timeText;
    public TextView infoText;
    /**
     * 24-hour clock with seconds, so a time reads as hours, minutes and seconds, such as 14:05:09.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Weekday, short month, day, time zone and year, in the device's default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd zzz yyyy", Locale.getDefault());
    /**
     * Built once per instance, with the app's version name placed into the second line.
     */
    private final String welcomeMessage = "GNU/LINUX 4.15.0-26_generic x86-64\nAris v. " + AppInfo.getVersionName()
            + ".8920_nightly aris abui 2020\n>_ Command-line user interface installed on device XNJI910323NP\n>_ Initiating completed. ";
    
    public TerminalInfoWidget() {
        super();
    }
    
    @Override
    protected boolean getShouldAnimateIn() {
        return false;
    }
    
    public final TextView getDateText() {
        return dateText;
    }
    
    public final TextView getTimeText() {
        return timeText;
    }
    
    public final TextView getInfoText() {
        return infoText;
    }
    
    @Override
    protected View createView(ViewGroup container, String name) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_widget, container, false);
        headText = view.findViewById(R.id.headTv);
        timeText = view.findViewById(R.id.timeTv);
        dateText = view.findViewById(R.id.dateTv);
        infoText = view.findViewById(R.id.infoTv);
        headText.setTypeface(Typeface.createFromAsset(context.getAssets(), "ubuntu.ttf"));
        // Runs only after all four views are bound, so any override it reaches finds non-null
        // fields.
        refresh();
        return view;
    }
    
    @Override
    public void setTextSize(float textSize) {
        headText.setTextSize(textSize);
        // Time and date are shown at twice the base size
        float largeSize = 2.0F * textSize;
        timeText.setTextSize(largeSize);
        dateText.setTextSize(largeSize);
        infoText.setTextSize(textSize);
    }
    
    @Override
    public void onTypingFinished(Function0<Unit> then) {
        // Type the welcome message, then fade in date, time and info one after another
        headText.autoType(welcomeMessage, new OnMessageDisplayedCallback() {
            @Override
            public void onMessageDisplayed() {
                // The fades are staggered: date starts at 0 ms, time at 200 ms and info at 400 ms,
                // each lasting 240 ms, so the sequence ends at 640 ms.
                TerminalInfoWidget.this.getDateText().animate().alpha(1.0F).setDuration(240L).start();
                TerminalInfoWidget.this.getTimeText().animate().alpha(1.0F).setDuration(240L).setStartDelay(200L).start();
                TerminalInfoWidget.this.getInfoText().animate().alpha(1.0F).setDuration(240L).setStartDelay(400L)
                        .setListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The caller's callback runs before onDisplayed, the same order that
                        // showInstantly uses.
                        then.invoke();
                        TerminalInfoWidget.this.onDisplayed();
                    }
                }).start();
            }
        });
        // This is called right after autoType is started, not from its completion callback.
        refresh();
    }
    
    @Override
    public void showInstantly(Function0<Unit> then) {
        // Skips typing and fading by setting the final text and full alpha directly.
        headText.setText(welcomeMessage);
        dateText.setAlpha(1.0F);
        timeText.setAlpha(1.0F);
        infoText.setAlpha(1.0F);
        then.invoke();
        onDisplayed();
    }
    
    @Override
    public void setLockColor(int color) {
        super.setLockColor(color);
        headText.setTextColor(color);
        timeText.setTextColor(color);
        dateText.setTextColor(color);
        // Info text uses alpha 188 out of 255, about 74% opacity, so it reads dimmer than the
        // other three views.
        infoText.setTextColor(ColorUtils.setAlphaComponent(color, 188));
    }
    
    @Override
    protected void clearPending() {
    }
    
    @Override
    protected void updateTime() {
        timeText.setText(timeFormat.format(new Date()));
        // The status line combines battery, storage and memory values that this class reads but
        // does not compute.
        infoText.setText("[Battery " + batteryLevel + "% " + batteryState + "] [Memory " + getMemoryUsage()
                + "%] [Storage " + storageUsage + "%, " + storageInfo + "]");
    }
    
    @Override
    protected void updateDate() {
        dateText.setText(dateFormat.format(new Date()));
    }
}

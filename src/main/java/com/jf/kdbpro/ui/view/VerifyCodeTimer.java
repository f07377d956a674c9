/*
 * Runs a countdown in seconds on a verification-code button, using CountDownTimer with a
 * one-second interval. restart starts it, onTick shows the remaining seconds through
 * countdownFormat with the button disabled, and onFinish clears running and restores the idle text
 * and colour. The button is attached separately through bindButton and unbindButton, so the timer
 * keeps counting while no button is bound and repaints a newly bound one from running and
 * remainingSeconds.
 */
package com.jf.kdbpro.ui.view;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码计时器
 */
public class VerifyCodeTimer extends CountDownTimer {
    private Button button;
    private int totalSeconds, remainingSeconds;
    private String countdownFormat = "%s";
    private String idleText = "获取验证码";
    private String idleColor = "#C8A063";
    private String countdownColor = "#C8A063";
    private boolean running = false; //定时器是否运行

    public VerifyCodeTimer(int totalSeconds, String countdownFormat, String idleText) {
        // A total of zero or less becomes 60 seconds for the timer, e.g. 0 gives 60000 ms.
        // totalSeconds keeps the raw value, and restart repeats the same substitution.
        super((totalSeconds <= 0 ? 60 : totalSeconds) * 1000, 1000L);
        this.totalSeconds = totalSeconds;
        this.remainingSeconds = totalSeconds;
        this.countdownFormat = countdownFormat;
        this.idleText = idleText;
    }

    public VerifyCodeTimer(int totalSeconds, String countdownFormat, String idleText, String idleColor, String countdownColor) {
        super((totalSeconds <= 0 ? 60 : totalSeconds) * 1000, 1000L);
        this.totalSeconds = totalSeconds;
        this.remainingSeconds = totalSeconds;
        this.countdownFormat = countdownFormat;
        this.idleText = idleText;
        // Colours are parsed with Color.parseColor each time they are shown, so they must be
        // colour strings such as "#C8A063".
        this.idleColor = idleColor;
        this.countdownColor = countdownColor;
    }

    /**
     * 恢复按钮文本
     */
    private void resetButton() {
        if (button != null) {
            button.setEnabled(true);
            button.setText(idleText);
            button.setTextColor(Color.parseColor(idleColor));
        }
    }

    /**
     * 绑定按钮，绑定后根据定时器状态确定按钮文本
     *
     * @param button
     */
    public void bindButton(Button button) {
        this.button = button;
        if (remainingSeconds > 0 && running) {
            //若正在计时，则更新
            this.button.setEnabled(false);
            this.button.setTextColor(Color.parseColor(countdownColor));
            this.button.setText(String.format(countdownFormat, remainingSeconds));
        } else {
            //否则重置
            this.button.setEnabled(true);
            this.button.setText(idleText);
            this.button.setTextColor(Color.parseColor(idleColor));
        }
    }

    /**
     * 解绑按钮，防止Android上下文泄露
     */
    public void unbindButton() {
        this.button = null;
    }

    @Override
    public void onFinish() {
        // running is cleared here, so it is false after the countdown ends.
        running = false;
        resetButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        remainingSeconds--;
        // The display uses the timer's own remaining time, truncated, e.g. 58999 ms shows 58.
        // remainingSeconds is a separate counter read only by bindButton and restart.
        int seconds = (int) (millisUntilFinished / 1000L);
        showCountdown(seconds);
    }

    /**
     * 重新开始计时
     */
    public void restart() {
        // A call while a countdown is running is ignored, so repeated taps do not restart it.
        if (remainingSeconds > 0 && running) return;
        running = true;
        remainingSeconds = totalSeconds <= 0 ? 60 : totalSeconds;
        if (button != null) {
            showCountdown(remainingSeconds);
        }
        start();
    }

    /**
     * 显示倒计时
     *
     * @param seconds
     */
    private void showCountdown(int seconds) {
        if (button != null) {
            button.setEnabled(false);
            button.setText(String.format(countdownFormat, seconds));
            button.setTextColor(Color.parseColor(countdownColor));
        }
    }
}

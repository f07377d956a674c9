package com.jf.kdbpro.util;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jf.kdbpro.threelib.retrofit.utils.RetrofitUtils;
import com.jf.kdbpro.ui.activity.financial_street.HtmlViewActivity;

/** Styles parts of a TextView's text. */
public final class SpanUtils {
    private SpanUtils() {
    }

    /** Colours the characters from start to end (exclusive) with the colour value. */
    public static void setColorSpan(Context context, TextView view, int start, int end, int color) {
        // Wraps the current text, so spans already on it are kept. start and end must lie within
        // the text, or setSpan throws.
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    /** Gives the characters from start to end (exclusive) the size of the span. */
    public static void setSizeSpan(TextView view, int start, int end, AbsoluteSizeSpan span) {
        // As in setColorSpan, existing spans stay, and the range must fit the current text.
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    /** prefix followed by the privacy policy's title, in the colour, opening the policy when tapped. */
    public static void setPrivacyText(TextView view, String prefix, int colorRes) {
        setLinkText(view, prefix, colorRes, "《隐私政策》", RetrofitUtils.BASE_URL + "privacyPolicy.do");
    }

    /** prefix followed by the user agreement's title, in the colour, opening the agreement when tapped. */
    public static void setUserAgreementText(TextView view, String prefix, int colorRes) {
        setLinkText(view, prefix, colorRes, "《用户服务协议》", RetrofitUtils.BASE_URL + "merchantServerAgreement.do");
    }

    /** prefix followed by the payment service agreement's title, in the colour, opening the agreement when tapped. */
    public static void setBankAgreementText(TextView view, String prefix, int colorRes) {
        setLinkText(view, prefix, colorRes, "《支付服务协议》", RetrofitUtils.BASE_URL + "paymentServiceAgreement.do");
    }

    /** prefix, the real-name guide's title (in the colour, opening the guide when tapped), then suffix. */
    public static void setRealNameAgreementText(TextView view, String prefix, String suffix, int colorRes) {
        setLinkText(view, prefix, colorRes, "《实名认证指引》", RetrofitUtils.BASE_URL + "realNameGuide.do");
        // Appended after the spans are set. With EXCLUSIVE_EXCLUSIVE the suffix lies outside them,
        // so it stays plain and cannot be tapped.
        view.append(suffix);
    }

    /**
     * Replaces the view's whole text. Colour and link cover only the title, from prefix.length()
     * to the end.
     */
    private static void setLinkText(TextView view, String prefix, int colorRes, String title, String url) {
        SpannableString text = new SpannableString(prefix + title);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // substring drops the first and last characters (the book-title brackets), so the
                // opened screen shows the bare title.
                widget.getContext().startActivity(new Intent(widget.getContext(), HtmlViewActivity.class)
                        .putExtra("title", title.substring(1, title.length() - 1)).putExtra("url", url));
            }
        }, prefix.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), colorRes)),
                prefix.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

/*
 * Draws a four-step progress bar from an inflated layout of step numbers, connecting lines and
 * labels, and restyles it whenever the current step changes. Construction inflates the layout,
 * looks up every child view, applies the styles for currentStep and adds the layout as the only
 * child; setStep later changes the step and repaints. Steps before the current one show as filled
 * circles without numbers, the current one as a yellow number on a hollow circle, and later ones
 * in gray.
 */
package com.jf.kdbpro.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.DensityUtils;

public class StepLineView extends LinearLayout {

    private Context context;

    private TextView stepNumber1;
    private TextView stepNumber2;
    private TextView stepNumber3;
    private TextView stepNumber4;
    private View line1;
    private View line2;
    private View line3;
    private TextView stepLabel1;
    private TextView stepLabel2;
    private TextView stepLabel3;
    private TextView stepLabel4;
    private String[] stepTitles = {"人脸识别", "实名认证", "绑定银行卡"};
    /**
     * Read by refreshStepStyles, where only the values 1 to 4 select a style.
     */
    private int currentStep = 1; // 默认为第一步

    public StepLineView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Calls super directly rather than the three-argument constructor, so, as with the
     * one-argument form, no XML attribute is read and the view starts at step 1.
     */
    public StepLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StepLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Read before initView so that the first refreshStepStyles already uses the step given in
        // XML or by the default style.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepLineView, defStyleAttr, 0);
        // Index 0 of the StepLineView styleable holds the step; when it is absent this constructor
        // starts at step 2 rather than the field's default of 1.
        currentStep = typedArray.getInt(0, 2);

        // Returns the TypedArray to its pool; it must not be read after this call.
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        // Stored first because refreshStepStyles resolves every color through this context.
        this.context = context;
        // Inflated with no parent, so the layout carries no params of its own; the ones built next
        // are used when it is added to this LinearLayout.
        View layout = LayoutInflater.from(context).inflate(R.layout.color_latern_dress_layout, null);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins of 15 on the sides and 10 above and below, in dp, each given to
        // DensityUtils.dp2px.
        layoutParam.setMargins(DensityUtils.dp2px(context,15f),DensityUtils.dp2px(context,10f),DensityUtils.dp2px(context,15f),
                DensityUtils.dp2px(context,10f));
        layout.setLayoutParams(layoutParam);
        // Each of these eleven ids must exist in color_latern_dress_layout, since
        // refreshStepStyles writes to every number, label and line field.
        stepNumber1 = layout.findViewById(R.id.step_number_1);
        stepLabel1 = layout.findViewById(R.id.step_label_1);
        line1 = layout.findViewById(R.id.line_1);
        stepNumber2 = layout.findViewById(R.id.step_number_2);
        stepLabel2 = layout.findViewById(R.id.step_label_2);
        line2 = layout.findViewById(R.id.line_2);
        stepNumber3 = layout.findViewById(R.id.step_number_3);
        stepLabel3 = layout.findViewById(R.id.step_label_3);
        line3 = layout.findViewById(R.id.line_3);
        stepNumber4 = layout.findViewById(R.id.step_number_4);
        stepLabel4 = layout.findViewById(R.id.step_label_4);
        // Runs after all lookups and before addView, so the layout is styled for the starting step
        // when it is first attached.
        refreshStepStyles();

        addView(layout);
    }

    /**
     * Any int is accepted; values outside 1 to 4 match no branch, so the bar keeps whatever styles
     * it showed before.
     */
    public void setStep(int step) {
        currentStep = step;
        refreshStepStyles();
    }

    public void setValueStr(String[] stringArray) {

    }

    /**
     * Each branch sets every number, line and label, so the result depends only on currentStep and
     * not on earlier calls. For step N, numbers before N are blanked on a solid circle and number
     * N keeps its digit in yellow on a hollow circle. Later numbers stay gray on hollow circles.
     * Lines before N and labels up to N turn yellow, and numbers up to N are enabled.
     */
    private void refreshStepStyles() {
        // Step 1: only the first number and label are yellow, no circle is filled, all three lines
        // are gray and only the first number is enabled.
        if (currentStep == 1) {
            stepNumber1.setText("1");
            stepNumber2.setText("2");
            stepNumber3.setText("3");
            stepNumber4.setText("4");
            stepNumber1.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepNumber2.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepNumber3.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepNumber4.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepNumber1.setBackgroundResource(R.drawable.step_circle_un_solid_bg);
            stepNumber2.setBackgroundResource(R.drawable.step_circle_un_solid_bg);
            stepNumber3.setBackgroundResource(R.drawable.step_circle_un_solid_bg);
            stepNumber4.setBackgroundResource(R.drawable.step_circle_un_solid_bg);
            stepNumber1.setEnabled(true);
            stepNumber2.setEnabled(false);
            stepNumber3.setEnabled(false);
            stepNumber4.setEnabled(false);
            line1.setBackgroundColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            line2.setBackgroundColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            line3.setBackgroundColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepLabel1.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepLabel2.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepLabel3.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepLabel4.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
        } else if (currentStep == 2) {
            stepNumber1.setText("");
            stepNumber2.setText("2");
            stepNumber3.setText("3");
            stepNumber4.setText("4");
            stepNumber1.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepNumber2.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepNumber3.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepNumber4.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepNumber1.setBackgroundResource(R.drawable.step_circle_solid_bg);
            stepNumber2.setBackgroundResource(R.drawable.step_circle_un_solid_bg);
            stepNumber3.setBackgroundResource(R.drawable.step_circle_un_solid_bg);
            stepNumber4.setBackgroundResource(R.drawable.step_circle_un_solid_bg);
            stepNumber1.setEnabled(true);
            stepNumber2.setEnabled(true);
            stepNumber3.setEnabled(false);
            stepNumber4.setEnabled(false);
            line1.setBackgroundColor(ContextCompat.getColor(context, R.color.home_yellow));
            line2.setBackgroundColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            line3.setBackgroundColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepLabel1.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepLabel2.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepLabel3.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepLabel4.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
        } else if (currentStep == 3) {
            stepNumber1.setText("");
            stepNumber2.setText("");
            stepNumber3.setText("3");
            stepNumber4.setText("4");
            stepNumber1.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepNumber2.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepNumber3.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepNumber4.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepNumber1.setBackgroundResource(R.drawable.step_circle_solid_bg);
            stepNumber2.setBackgroundResource(R.drawable.step_circle_solid_bg);
            stepNumber3.setBackgroundResource(R.drawable.step_circle_un_solid_bg);
            stepNumber4.setBackgroundResource(R.drawable.step_circle_un_solid_bg);
            stepNumber1.setEnabled(true);
            stepNumber2.setEnabled(true);
            stepNumber3.setEnabled(true);
            stepNumber4.setEnabled(false);
            line1.setBackgroundColor(ContextCompat.getColor(context, R.color.home_yellow));
            line2.setBackgroundColor(ContextCompat.getColor(context, R.color.home_yellow));
            line3.setBackgroundColor(ContextCompat.getColor(context, R.color.item_gray_line2));
            stepLabel1.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepLabel2.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepLabel3.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepLabel4.setTextColor(ContextCompat.getColor(context, R.color.item_gray_line2));
        } else if (currentStep == 4) {
            stepNumber1.setText("");
            stepNumber2.setText("");
            stepNumber3.setText("");
            stepNumber4.setText("4");
            stepNumber1.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepNumber2.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepNumber3.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepNumber4.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepNumber1.setBackgroundResource(R.drawable.step_circle_solid_bg);
            stepNumber2.setBackgroundResource(R.drawable.step_circle_solid_bg);
            stepNumber3.setBackgroundResource(R.drawable.step_circle_solid_bg);
            stepNumber4.setBackgroundResource(R.drawable.step_circle_un_solid_bg);
            stepNumber1.setEnabled(true);
            stepNumber2.setEnabled(true);
            stepNumber3.setEnabled(true);
            stepNumber4.setEnabled(true);
            line1.setBackgroundColor(ContextCompat.getColor(context, R.color.home_yellow));
            line2.setBackgroundColor(ContextCompat.getColor(context, R.color.home_yellow));
            line3.setBackgroundColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepLabel1.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepLabel2.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepLabel3.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
            stepLabel4.setTextColor(ContextCompat.getColor(context, R.color.home_yellow));
        }
    }
}

/*
 * A dialog that its nested builder assembles from a layout. The builder gathers title, message,
 * button texts and colors, a style, a cancel flag and one click listener. create() inflates a
 * supplied view, a layout id or the default two-button layout. It looks up the title, content,
 * message, divider and button views by id, then sets their visibility, text and backgrounds. Both
 * buttons report to the one DialogInterface.OnClickListener, left as BUTTON_NEGATIVE and right as
 * BUTTON_POSITIVE, and neither closes the dialog by itself, so the listener must call dismiss. The
 * dialog keeps the builder's cancel flag and applies it to outside touches on each show.
 */
package com.elrolor.cjp.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.utils.StringUtils;

public class CommonDialog extends Dialog{

    /**
     * Filled from the builder's message in create(); the builder writes the text into the view
     * itself.
     */
    private CharSequence message;

    /**
     * Whether a touch outside closes the dialog; set by the builder's setCancelable.
     */
    private boolean touchCancel = true;

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Swallows the back key, so the dialog never closes on it, whatever the cancelable setting.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void show() {
        super.show();
        // Runs after every show, so it resets any earlier outside-touch setting to the builder's.
        setCanceledOnTouchOutside(touchCancel);
    }

    /**
     * show() first applies the stored touchCancel, then this call overrides it for the current
     * showing only. The field is left unchanged, so a later plain show() goes back to the
     * builder's value.
     */
    public void showWithTouchCancel(boolean touchCancel){
        show();
        setCanceledOnTouchOutside(touchCancel);
    }

    /**
     * Builder fields are overwritten by each create(), so view references always point to the most
     * recently built dialog.
     */
    public static class CommonDialogBuilder {

        public enum ButtonStyle {
            TYPE_NORMAL,
            TYPE_DELETE
        }

        private LinearLayout contentLayout;
        private Context context;

        private String title;

        private TextView titleView;
        private CharSequence message;

        private String leftText;

        private String rightText;

        private Button leftButton;

        private Button rightButton;

        private View messageView;
        private View customView;

        private int leftTextColor;

        private int rightTextColor;

        /**
         * Width and height in pixels, passed as LayoutParams to the first setContentView call in
         * create().
         */
        private int dialogWidth = 285;

        private int dialogHeight = 300;

        /**
         * Layout resource inflated when no custom view is set; 0 means the default two-button
         * layout is used.
         */
        private int layoutId;

        /**
         * Sets the right button's text color; a nonzero rightTextColor is applied afterwards and
         * wins.
         */
        private ButtonStyle buttonStyle = ButtonStyle.TYPE_NORMAL;

        private boolean hasTitle;

        private boolean cancelable = true;

        private View dividerView;

        private LinearLayout messageLayout;

        /**
         * Read at click time, not at create(), so a listener set after create() still receives the
         * clicks.
         */
        protected DialogInterface.OnClickListener clickListener;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setTitle(String title) {
            this.title = title;
            // A title given shows the title row; a later setHasTitle can still hide it.
            if (StringUtils.isNotEmpty(title)) this.hasTitle = true;
            return this;
        }

        public CommonDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setButtonStyle(ButtonStyle buttonStyle){
            this.buttonStyle = buttonStyle;
            return this;
        }

        /**
         * false: neither a touch outside nor the back key closes the dialog, only its buttons.
         */
        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Order matters: setHasTitle(false) followed by setTitle("Hint") turns hasTitle back to
         * true, while the reverse order hides the title row.
         */
        public CommonDialogBuilder setHasTitle(boolean hasTitle){
            this.hasTitle = hasTitle;
            return this;
        }


        public CommonDialogBuilder setLeftText(String leftText) {
            this.leftText = leftText;
           return this;
        }

        public CommonDialogBuilder setClickListener(DialogInterface.OnClickListener clickListener){
            this.clickListener  = clickListener;
            return this;
        }

        public CommonDialogBuilder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        /**
         * Takes a color resource id, not a color value; 0 keeps the style color.
         */
        public CommonDialogBuilder setLeftTextColor(int colorId) {
            this.leftTextColor = colorId;
            return this;
        }

        public CommonDialogBuilder setRightTextColor(int colorId) {
            this.rightTextColor = colorId;
            return this;
        }

        public CommonDialogBuilder setCustomView(View customView){
            this.customView = customView;
            return this;
        }

        public CommonDialogBuilder setMessageView(View messageView) {
            this.messageView = messageView;
            return this;
        }

        @SuppressLint("Override")
        public CommonDialog create() {
            // Callers must handle a null dialog when the builder was given no context.
            if(context == null) return null;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
            dialog.setMessage(message);
            dialog.touchCancel = cancelable;
            dialog.setCancelable(cancelable);
            // The view is chosen in this order: a supplied custom view, then a nonzero layoutId,
            // then the default two-button layout. An inflated view is not kept in the builder, so
            // a second create() inflates its own.
            View customView = this.customView;
            if(customView == null && layoutId != 0){
                customView = inflater.inflate(layoutId, null);
            }else if(customView == null){
                customView = inflater.inflate(R.layout.dialog_base_two_button, null);
            }
            dialog.setContentView(customView, new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
            // Each lookup yields null if the view lacks that id. The buttons are null-checked, but
            // titleView, contentLayout, dividerView and the message views are used directly in the
            // branches below. A custom layout without those ids must therefore leave the options
            // that reach them unset.
            leftButton = ((Button) customView.findViewById(R.id.but_left));
            rightButton = (Button) customView.findViewById(R.id.but_right);

            titleView = (TextView) customView.findViewById(R.id.tv_title);
            contentLayout = (LinearLayout) customView.findViewById(R.id.ll_content);
            dividerView = customView.findViewById(R.id.view_line);
            messageLayout = (LinearLayout) customView.findViewById(R.id.ll_message);
            bindLeftClick(dialog);

            if(rightButton != null){
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener != null){
                            clickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            }

            if(hasTitle) {
                // View.setBackground exists only from Jelly Bean, so older devices keep the
                // layout's own background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_common_dialog_content));
                }
                titleView.setVisibility(View.VISIBLE);
            }else if(titleView != null){
                titleView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_bg_common_dialog_content_notitle));
                }
            }
            // Runs even when setHasTitle(false) hid the title row, so the text is set on a hidden
            // view.
            if(StringUtils.isNotEmpty((CharSequence) title)){
                titleView.setText(title);
            }
            // A message view takes precedence over plain message text. If neither is set,
            // tv_content keeps whatever the layout gives it.
            if(messageView != null){
                messageLayout.addView(messageView);
                ((TextView) customView.findViewById(R.id.tv_content)).setVisibility(View.GONE);
            }else if(message != null){
                TextView textView = (TextView) customView.findViewById(R.id.tv_content);
                textView.setVisibility(View.VISIBLE);
                textView.setText(message);
            }
            // Example: leftText "Cancel" and rightText null. The left button shows and the divider
            // goes. The right branch below then hides the right button and gives the left one the
            // selector_click_dialog background. With both texts set, both buttons and the divider
            // show.
            if(StringUtils.isNotEmpty((CharSequence) leftText) && leftButton != null){
                leftButton.setVisibility(View.VISIBLE);
                if(StringUtils.isEmpty((CharSequence) rightText)){
                    dividerView.setVisibility(View.GONE);
                }else{
                    dividerView.setVisibility(View.VISIBLE);
                }
                leftButton.setText(leftText);
            }else if(leftButton != null){
                leftButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                if(rightText != null && rightButton != null){
                    rightButton.setBackgroundResource(R.drawable.selector_click_dialog);
                }
            }
            if(rightButton != null) {
                if (buttonStyle == ButtonStyle.TYPE_NORMAL) {
                    rightButton.setTextColor(ContextCompat.getColor(context, R.color.color_primary_33));
                } else if (buttonStyle == ButtonStyle.TYPE_DELETE) {
                    rightButton.setTextColor(ContextCompat.getColor(context, R.color.color_red_f83333));
                }
            }

            // The right side tests only for null, unlike the left. With rightText "" the right
            // button still shows, with empty text, while leftText "" hides the left button.
            if (rightText != null && rightButton != null) {
                rightButton.setText(rightText);
                rightButton.setVisibility(View.VISIBLE);
                if(StringUtils.isEmpty((CharSequence) leftText))
                    dividerView.setVisibility(View.GONE);
                else
                    dividerView.setVisibility(View.VISIBLE);
            }else if(rightButton != null){
                rightButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                if (leftButton != null && leftButton != null) {
                    leftButton.setBackgroundResource(R.drawable.selector_click_dialog);
                }
            }
            // Applied after the ButtonStyle color, so a custom right color replaces both the red
            // and the normal style color.
            if(leftTextColor != 0 && leftButton != null)
                leftButton.setTextColor(context.getResources().getColor(leftTextColor));
            if(rightTextColor != 0 && rightButton != null)
                rightButton.setTextColor(context.getResources().getColor(rightTextColor));

            dialog.setContentView(customView);
            return dialog;
        }

        /**
         * Wires the left button to report BUTTON_NEGATIVE with the dialog just created; does
         * nothing if the layout has no but_left.
         */
        private void bindLeftClick(final CommonDialog dialog) {
            if(leftButton != null){
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         if(clickListener != null){
                             clickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                         }
                    }
                });
            }
        }
    }
    /**
     * Callback that receives a single string of entered text.
     */
    public interface ResultCallback {
        void after(String inputText);
    }
}

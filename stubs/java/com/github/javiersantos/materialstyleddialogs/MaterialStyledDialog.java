// Replacement for the MaterialStyledDialogs library (not served here), built on material-dialogs:
// a dialog whose coloured header holds the icon, followed by the title, the description and the
// buttons, each wired to its callback. The animation flags are accepted and not used.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    public static class Builder {
        private final Context context;
        private final MaterialDialog.Builder dialog;
        private int title;
        private int description;
        private int headerColor;
        private Integer icon;

        public Builder(Context context) {
            this.context = context;
            this.dialog = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(int description) {
            this.description = description;
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            this.headerColor = colorRes;
            return this;
        }

        /**
         * The flag is ignored in this stub, unlike the library, which uses it to turn the dialog's
         * opening animation on or off.
         */
        public Builder withDialogAnimation(Boolean animate) {
            return this;
        }

        /**
         * Ignored here too, unlike the library, which uses it to animate the header icon.
         */
        public Builder withIconAnimation(Boolean animate) {
            return this;
        }

        public Builder setIcon(Integer icon) {
            this.icon = icon;
            return this;
        }

        public Builder setPositiveText(int text) {
            dialog.positiveText(text);
            return this;
        }

        public Builder setNegativeText(int text) {
            dialog.negativeText(text);
            return this;
        }

        public Builder setNeutralText(int text) {
            dialog.neutralText(text);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            dialog.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            dialog.onNegative(callback);
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            dialog.onNeutral(callback);
            return this;
        }

        public MaterialDialog show() {
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            ImageView header = new ImageView(context);
            header.setBackgroundColor(ContextCompat.getColor(context, headerColor));
            if (icon != null) {
                header.setImageResource(icon);
            }
            header.setPadding(padding, padding, padding, padding);
            view.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 8));
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, 0);
            view.addView(titleView);
            TextView descriptionView = new TextView(context);
            descriptionView.setText(description);
            descriptionView.setGravity(Gravity.CENTER);
            descriptionView.setPadding(padding, padding, padding, 0);
            view.addView(descriptionView);
            return dialog.customView(view, false).show();
        }
    }
}

/*
 * A toolbar layout that inflates a title, a back button, an action button and a gift button, and
 * passes their clicks to listeners. The gift button shows an image that Glide loads from a
 * drawable resource. The action and gift buttons share one slot: showing the action button hides
 * the gift button. Configuration methods return the toolbar so calls can be chained.
 */
package com.JalnoLia.Photo.Collage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.JalnoLia.Photo.Collage.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.WeakReference;

public class ToolbarView extends RelativeLayout {

    /**
     * Kept so setNextIcon can resolve a color resource.
     */
    Context context;
    CustomTextView titleView;
    CustomTextView backButton;
    CustomTextView nextButton;
    RelativeLayout giftButton;
    ImageView giftImage;

    /**
     * The toolbar keeps listeners only weakly, so the caller must hold its own strong reference,
     * or the listener may be collected while the toolbar is still in use.
     */
    private WeakReference<OnNavigationClickListener> backListener;
    private WeakReference<OnActionClickListener> nextListener;
    private WeakReference<GiftListener> giftListener;

    public ToolbarView(Context context) {
        super(context);
        init(context);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        //inflate view
        View view = inflate(context, R.layout.toolbar_view, this);
        giftImage = (ImageView) findViewById(R.id.imvGift);
        // DiskCacheStrategy.RESOURCE makes Glide cache the decoded resource on disk, not the
        // source data.
        Glide.with(context)
                .load(Integer.valueOf(R.drawable.gif_home_top_adbtn))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(this.giftImage);
        // The lookups below must come after inflation, because the views exist only once the
        // layout is attached.
        titleView = (CustomTextView) view.findViewById(R.id.mTitle);
        backButton = view.findViewById(R.id.mIconBack);
        nextButton = view.findViewById(R.id.mIconNext);
        giftButton = view.findViewById(R.id.mIconGift);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click requires setOnNavigationClickListener to have been called first, and its
                // listener must still be reachable.
                ToolbarView.this.backListener.get().onNavigationClick();
            }
        });
        giftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolbarView.this.giftListener.get().onGiftClick();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click requires setOnActionClickListener to have been called first, and its
                // listener must still be reachable.
                ToolbarView.this.nextListener.get().onActionClick();
            }
        });
    }

    /**
     * Showing the action button hides the gift button, because the two share the toolbar's action
     * slot.
     */
    public ToolbarView showActionButton() {
        giftButton.setVisibility(GONE);
        nextButton.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Shows the action button, for screens whose toolbar action is in use.
     */
    public ToolbarView init() {
        return showActionButton();
    }

    /**
     * Changes only the toolbar's own visibility; each button keeps its current visibility.
     */
    public ToolbarView show() {
        setVisibility(VISIBLE);
        return this;
    }

    public ToolbarView setTitleColor(int titleColor) {
        titleView.setTextColor(titleColor);
        return this;
    }

    public ToolbarView setOnNavigationClickListener(OnNavigationClickListener listener) {
        this.backListener = new WeakReference<>(listener);
        return this;
    }

    public ToolbarView setOnActionClickListener(OnActionClickListener listener) {
        this.nextListener = new WeakReference<>(listener);
        return this;
    }

    public ToolbarView setActionText(String actionText) {
        nextButton.setText(actionText);
        return this;
    }

    /**
     * After this call, only the back button and the title remain visible.
     */
    public ToolbarView hideActionButton() {
        giftButton.setVisibility(GONE);
        nextButton.setVisibility(GONE);
        return this;
    }

    public ToolbarView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Replaces the action text with an icon drawn to the left of the button, and makes the
     * background transparent. A resourceId of 0 leaves the button with no icon and no text.
     */
    public void setNextIcon(int resourceId) {
        nextButton.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
        nextButton.setText("");
        nextButton.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTranparent));
    }

    public interface OnNavigationClickListener {
        void onNavigationClick();
    }

    public interface OnActionClickListener {
        void onActionClick();
    }

    public interface GiftListener {
        void onGiftClick();
    }

    /*Set Text on Back Button*/
    public void setTextBack(String text) {
        backButton.setText(text);
        // Clears the back button's drawables, so it shows only the given text.
        backButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}

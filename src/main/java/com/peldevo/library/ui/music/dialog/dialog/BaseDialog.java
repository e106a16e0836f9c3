package com.peldevo.library.ui.music.dialog.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * A dialog on a given layout, set up through chained calls and shown with show().
 */
public class BaseDialog extends Dialog {

    public interface DialogOnClickListener {
        void onClick(View v, BaseDialog lDialog);
    }

    private final View mContentView;

    private BaseDialog(@NonNull Activity context, @LayoutRes int layout) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = LayoutInflater.from(context).inflate(layout, null);
        setContentView(mContentView);
        // The layout draws its own background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static BaseDialog newInstance(Activity context, @LayoutRes int layout) {
        return new BaseDialog(context, layout);
    }

    public BaseDialog setGravity(int gravity, int xOffset, int yOffset) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = gravity;
        params.x = xOffset;
        params.y = yOffset;
        getWindow().setAttributes(params);
        return this;
    }

    /**
     * "default" is the system dialog animation; other keys leave the animation unchanged.
     */
    public BaseDialog setAnimations(String animations) {
        if ("default".equals(animations)) {
            getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
        return this;
    }

    /**
     * How dark the screen behind the dialog gets, 0 (clear) to 1 (black).
     */
    public BaseDialog setMaskValue(float dimAmount) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(dimAmount);
        return this;
    }

    public BaseDialog setText(@IdRes int id, String text) {
        TextView textView = getView(id);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    /**
     * Each view dismisses the dialog when clicked; a later setOnClickListener on the same id
     * replaces this.
     */
    public BaseDialog setCancelBtn(@IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) {
                view.setOnClickListener(v -> dismiss());
            }
        }
        return this;
    }

    public BaseDialog setOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BaseDialog setOnClickListener(DialogOnClickListener listener, @IdRes int... ids) {
        for (int id : ids) {
            View view = getView(id);
            if (view != null) {
                view.setOnClickListener(v -> listener.onClick(v, this));
            }
        }
        return this;
    }

    /**
     * A view of the dialog's layout, or null when the layout has no such id.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        return (T) mContentView.findViewById(id);
    }
}

/*
 * A horizontal row that shows a label, an info text and a checked/unchecked icon, configured from
 * XML attributes or from setters. The constructor reads the styled attributes, inflates the row
 * layout into itself, picks up the three children by position and applies the values. setChecked
 * keeps the boolean flag and the icon in step.
 */
package com.garmevia.smartalarm.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevia.smartalarm.R;

public class CheckListItemView extends LinearLayout {
    private final TextView txtLabel;
    private final TextView txtCheckedInfo;
    private final ImageView imgChecked;
    private boolean checked;

    public CheckListItemView(Context context) {
        this(context, null);
    }

    public CheckListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CheckListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Attributes are read from the XML attrs alone, with zero default style arguments, so the
        // constructor's defStyleAttr and defStyleRes do not affect these three values; checked
        // falls back to false when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckListItemView, 0, 0);
        String label = typedArray.getString(R.styleable.CheckListItemView_label);
        String checkedInfo = typedArray.getString(R.styleable.CheckListItemView_checkedInfo);
        boolean checked = typedArray.getBoolean(R.styleable.CheckListItemView_checked, false);
        typedArray.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the inflated views direct children, and the casts below assume
        // the order label, info, icon, so reordering the layout breaks them.
        inflater.inflate(R.layout.view_check_list_item, this, true);
        txtLabel = (TextView) getChildAt(0);
        txtCheckedInfo = (TextView) getChildAt(1);
        imgChecked = (ImageView) getChildAt(2);

        txtLabel.setText(label);
        txtCheckedInfo.setText(checkedInfo);
        // Runs only after imgChecked is assigned, because setChecked updates the icon.
        setChecked(checked);
    }

    public CharSequence getLabel() {
        return txtLabel.getText();
    }

    public void setLabel(int stringId) {
        txtLabel.setText(stringId);
    }

    public CharSequence getCheckedInfo() {
        return txtCheckedInfo.getText();
    }

    /**
     * Integer rather than int so that null clears the text; any other value is used as a string
     * resource id.
     */
    public void setCheckedInfo(Integer stringId) {
        if (stringId == null) {
            txtCheckedInfo.setText(null);
        } else {
            txtCheckedInfo.setText(stringId);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // The field backs isChecked, while the icon is the only visible sign of the state.
        imgChecked.setImageResource(checked ? R.drawable.ok : R.drawable.ko);
    }
}

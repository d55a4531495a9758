/*
 * Edits the text of a note passed in through intent extras and hands it back as the activity
 * result. onCreate reads the note, shows its existing text, then swaps the header button for a
 * square save button. Saving with empty content does nothing; otherwise the text is set on the
 * note, its extras go into a RESULT_OK intent and the screen closes.
 */
package com.garmevia.smartalarm.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.garmevia.smartalarm.Note;
import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Utils;

public class EditNoteActivity extends ForegroundActivity {

    private EditText etNoteContent;
    private Note note;

    public EditNoteActivity() {
        super(R.string.notes);
    }

    // Activity creation
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note);

        // Set edit texts
        etNoteContent = findViewById(R.id.editNoteText);

        // Retrieve the note
        note = Note.getInstanceFromIntentExtras(getIntent());

        // Set up edit text
        String txtText = note.getTextContent();
        // Null or empty text leaves the field blank.
        if(txtText != null && !txtText.isEmpty())
            etNoteContent.setText(txtText);

        // Called after etNoteContent is assigned; the save listener reads that field on each
        // click.
        setSaveButton();
    }

    private void setSaveButton() {
        // Retrieve original button
        View originalButton = findViewById(R.id.activityDateTime);

        // Declare button to be added manually
        ImageButton saveButton = new ImageButton(this);
        // Padding is margin_wide truncated to whole pixels.
        int padding = (int)getResources().getDimension(R.dimen.margin_wide);
        // Set up button
        saveButton.setImageResource(R.drawable.save);
        saveButton.setLayoutParams(originalButton.getLayoutParams());
        // Taking the height as the width makes the button square; the reused id keeps it reachable
        // as R.id.activityDateTime.
        saveButton.getLayoutParams().width = saveButton.getLayoutParams().height;
        saveButton.setPadding(padding, padding, padding, padding);
        saveButton.setBackgroundColor(Color.TRANSPARENT);
        saveButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        saveButton.setId(R.id.activityDateTime);
        // Empty content is ignored without a message, so the screen stays open.
        saveButton.setOnClickListener(v -> {
            // Check if content is empty
            if(etNoteContent.getText().toString().isEmpty())
                return;

            Intent intent = new Intent();

            // Fill note instance
            note.setTextContent(etNoteContent.getText().toString());

            // Return the note
            note.putExtrasToIntent(intent);
            setResult(Activity.RESULT_OK, intent);

            // Exit this activity
            finish();
        });

        // Replace original save button with the new one
        Utils.replaceView(originalButton, saveButton);
    }
}

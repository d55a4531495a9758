/*
 * Checks the notes list with its editor: new notes are added in order, opening a row edits that
 * note in place, and a long press with a yes deletes it. write types the text, submits it through
 * activityDateTime and passes the editor's result back to the list.
 */
package com.garmevia.smartalarm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garmevia.smartalarm.AppTestCase;
import com.garmevia.smartalarm.R;

import org.junit.Test;

public class NotesActivityTest extends AppTestCase {

	private void write(final NotesActivity notes, final EditNoteActivity editor, final String text) {
		((EditText) editor.findViewById(R.id.editNoteText)).setText(text);
		editor.findViewById(R.id.activityDateTime).performClick();
		returnResult(notes, editor);
	}

	@Test
	public void notesAreWrittenEditedInPlaceAndDeleted() {
		final NotesActivity notes = open(home(), R.id.notesButton, NotesActivity.class);
		final ListView list = notes.findViewById(R.id.notesList);
		assertEquals(View.VISIBLE, notes.findViewById(R.id.notesListEmptyText).getVisibility());

		click(notes, "New note");
		final EditNoteActivity empty = startNext(notes, EditNoteActivity.class);
		empty.findViewById(R.id.activityDateTime).performClick();
		// An empty note is refused: the editor stays open and nothing is added.
		assertFalse(empty.isFinishing());
		write(notes, empty, "Buy milk");
		click(notes, "New note");
		write(notes, startNext(notes, EditNoteActivity.class), "Call mum");
		assertEquals("Buy milk", text(row(list, 0), R.id.rowNoteContent));
		assertEquals("Call mum", text(row(list, 1), R.id.rowNoteContent));

		row(list, 0).performClick();
		final EditNoteActivity editor = startNext(notes, EditNoteActivity.class);
		assertEquals("Buy milk", text(editor, R.id.editNoteText));
		write(notes, editor, "Buy milk and bread");
		// Editing keeps two notes: the first one changes, and no third note is added.
		assertEquals(2, db.noteDao().getAll().size());
		assertEquals("Buy milk and bread", text(row(list, 0), R.id.rowNoteContent));

		// Deleting the second row leaves the edited first note as the only one.
		row(list, 1).performLongClick();
		answer(true);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Buy milk and bread", db.noteDao().getAll().get(0).getTextContent());
	}
}

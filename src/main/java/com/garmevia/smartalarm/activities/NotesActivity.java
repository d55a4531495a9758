/*
 * Lists stored notes and sends edits through EditNoteActivity: a tap opens a note for editing, the
 * new-note button opens an empty editor, and a long press asks before deleting. Results come back
 * through editNoteLauncher, which inserts or updates the note and rebuilds the list. Every change
 * and every resume replaces the adapter with a fresh NoteListAdapter over a copy of
 * noteDao.getAll().
 */
package com.garmevia.smartalarm.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.garmevia.smartalarm.Note;
import com.garmevia.smartalarm.R;
import com.garmevia.smartalarm.Utils;
import com.garmevia.smartalarm.database.AppDatabase;
import com.garmevia.smartalarm.database.NoteDao;

import java.util.ArrayList;

public class NotesActivity
  extends ForegroundActivity
{
  private NoteDao noteDao;
  /**
   * Registered as a field initializer so it exists before the activity starts, as the activity
   * result API requires. A result without data changes nothing.
   */
  private final ActivityResultLauncher<Intent> editNoteLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        Intent data = result.getData();
        if (data != null) {
          Note note = Note.getInstanceFromIntentExtras(data);
          // Id 0 marks a note that has never been saved, so it is inserted; any other id updates
          // the existing row.
          if (note.getId() == 0) {
            noteDao.insert(note);
          } else {
            this.noteDao.update(note);
          }

          refreshListView();
        }
      });

  public NotesActivity()
  {
    super(R.string.notes);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notes);
    this.noteDao = AppDatabase.getInstance(this).noteDao();
    // The empty view is set once here; later refreshes reuse the same ListView, so it stays
    // attached.
    refreshListView().setEmptyView(findViewById(R.id.notesListEmptyText));
  }

  public void onResume()
  {
    super.onResume();
    // If list data changed I have to recreate the listAdapter
    refreshListView();
  }

  /**
   * Returns the ListView so onCreate can chain setEmptyView onto the first refresh.
   */
  private ListView refreshListView()
  {
    ListView listView = findViewById(R.id.notesList);
    listView.setAdapter(new NoteListAdapter(this, new ArrayList<>(this.noteDao.getAll())));
    return listView;
  }

  public void onNewNoteClick(View view)
  {
    Intent intent = new Intent(this, EditNoteActivity.class);
    this.editNoteLauncher.launch(intent);
  }

  //<editor-fold desc="NoteListAdapter class">
  public class NoteListAdapter
    extends BaseAdapter
  {
    private final ArrayList<Note> listData;
    private final LayoutInflater layoutInflater;

    public NoteListAdapter(Context context, ArrayList<Note> listData)
    {
      this.listData = listData;
      this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
      return this.listData.size();
    }

    public Object getItem(int index)
    {
      return this.listData.get(index);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      TextView noteContent;
      // The row's TextView is kept as the view's tag, so recycled rows skip the findViewById
      // lookup.
      if (convertView == null) {
        convertView = this.layoutInflater.inflate(R.layout.list_row_note, null);
        noteContent = convertView.findViewById(R.id.rowNoteContent);
        convertView.setTag(noteContent);
      } else {
        noteContent = (TextView)convertView.getTag();
      }

      Note note = this.listData.get(position);
      noteContent.setText(note.getTextContent());

      // Listeners are set on every bind because a recycled row may now show a different note and
      // must capture this one.
      convertView.setOnClickListener((v) -> {
        Intent intent = new Intent(NotesActivity.this, EditNoteActivity.class);
        note.putExtrasToIntent(intent);
        editNoteLauncher.launch(intent);
      });

      convertView.setOnLongClickListener((v) -> {

        DialogInterface.OnClickListener onClick = (dialog, which) -> {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            noteDao.delete(note);
            NotesActivity.this.refreshListView();
          }
          // The dialog is dismissed for both buttons; only Yes deletes the note and refreshes the
          // list.
          dialog.dismiss();
        };

        AlertDialog alert = new AlertDialog.Builder(NotesActivity.this)
                .setMessage(R.string.doYouWantToDeleteTheNote)
                .setPositiveButton(R.string.yes, onClick)
                .setNegativeButton(R.string.no, onClick)
                .create();
        Utils.showAlertDialog(alert);
        // Returning true consumes the long press, so the normal click does not also run when the
        // touch ends.
        return true;
      });

      return convertView;
    }

    public long getItemId(int index)
    {
      // Uses the position as the id, so ids are not stable across refreshes.
      return index;
    }
  }
  //</editor-fold>
}

/*
 * Supplies one object for a comment dialog, chosen by kind. Kind 0 builds a comment adapter for
 * the dialog's activity. Kinds 1 to 4 look up the content field, close icon, comment list and send
 * button. Any other kind returns the title view.
 */
package app.ui.popup

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.popup.CommentDialog

import app.adapter.CommentAdapter

class CommentDialogViewProvider(
    private val dialog: CommentDialog,
    private val kind: Int,
) : () -> Any? {
    /**
     * Kind 0 builds a new adapter on each call, so two calls give two distinct adapters. The other
     * kinds only look up a view that already exists.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> CommentAdapter(dialog.activity)
        1 -> dialog.findViewById<EditText>(R.id.etContent)
        2 -> dialog.findViewById<ImageView>(R.id.ivClose)
        3 -> dialog.findViewById<RecyclerView>(R.id.rvComment)
        4 -> dialog.findViewById<SuperTextView>(R.id.tvSend)
        else -> dialog.findViewById<TextView>(R.id.tvTitle)
    }
}

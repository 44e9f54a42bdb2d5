/*
 * Builds list formatting for the <ordered>, <unordered> and <list> tags that HtmlUtil renames HTML
 * lists into. A stack holds one ListTag per open list. An item start drops a zero-width Mark at
 * the current end of the output, and the item end replaces that mark with a TextLeadingMarginSpan
 * over the item's text, labelled with a bullet or the item's number. Close tags or item tags with
 * no open list do nothing.
 */
package io.lorralor.sdk.common.util

import android.annotation.SuppressLint
import android.text.Editable
import android.text.Html
import android.text.Spannable
import java.util.Stack
import org.xml.sax.XMLReader

class TagHandler : Html.TagHandler {

    /**
     * The top of the stack is the innermost open list. Its size minus one is the nesting depth
     * that is passed as indentation.
     */
    private val lists = Stack<ListTag>()

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader
    ) {
        when (tag) {
            "ordered" -> {
                if (opening) {
                    lists.push(Ol())
                } else if (lists.isNotEmpty()) {
                    lists.pop()
                }
            }
            "unordered" -> {
                if (opening) {
                    lists.push(Ul())
                } else if (lists.isNotEmpty()) {
                    lists.pop()
                }
            }
            "list" -> {
                if (opening) {
                    if (lists.isNotEmpty()) {
                        lists.peek().openItem(output)
                    }
                } else if (lists.isNotEmpty()) {
                    // For example, a <list> inside an <unordered> inside an <ordered> sees a stack
                    // of two, so indentation is 1.
                    lists.peek().closeItem(output, lists.size - 1)
                }
            }
        }
    }

    private class Ul : ListTag {
        override fun openItem(text: Editable) {
            appendNewLine(text)
            start(text, BulletListItem())
        }

        @SuppressLint("NewApi")
        override fun closeItem(text: Editable, indentation: Int) {
            appendNewLine(text)
            // Uses the last BulletListItem mark that getSpans returns. setSpanFromMark then
            // removes it, so a closed item's mark is not found again.
            text.getSpans(0, text.length, BulletListItem::class.java)
                .lastOrNull()
                ?.let { lastItem ->
                    setSpanFromMark(
                        text,
                        lastItem,
                        TextLeadingMarginSpan(80, indentation, "\u2022")
                    )
                }
        }
    }

    private class Ol : ListTag {
        /**
         * Counts from 1 for each list instance, so every new <ordered> restarts numbering and its
         * third item is labelled "3.".
         */
        private var index = 1

        override fun openItem(text: Editable) {
            appendNewLine(text)
            start(text, NumberListItem(index++))
        }

        @SuppressLint("NewApi")
        override fun closeItem(text: Editable, indentation: Int) {
            appendNewLine(text)
            text.getSpans(0, text.length, NumberListItem::class.java)
                .lastOrNull()
                ?.let { lastItem ->
                    setSpanFromMark(
                        text,
                        lastItem,
                        TextLeadingMarginSpan(
                            80,
                            indentation,
                            "${lastItem.number}."
                        )
                    )
                }
        }
    }

    private interface ListTag {
        fun openItem(text: Editable)
        fun closeItem(text: Editable, indentation: Int)
    }

    companion object {
        private fun appendNewLine(text: Editable) {
            // Skips empty output and text that already ends in a newline, so items start on their
            // own line without adding blank lines.
            if (text.isNotEmpty() && text.last() != '\n') {
                text.append("\n")
            }
        }

        private fun start(text: Spannable, mark: Mark) {
            val len = text.length
            // A zero-width SPAN_MARK_MARK span stays before text appended at its position, so it
            // keeps marking where the item began.
            text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK)
        }

        private fun setSpanFromMark(
            text: Spannable,
            mark: Mark,
            styleSpan: Any
        ) {
            val start = text.getSpanStart(mark)
            text.removeSpan(mark)
            val end = text.length
            // An item with no text gets no margin span.
            if (start != end) {
                text.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}

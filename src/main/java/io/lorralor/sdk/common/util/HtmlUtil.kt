/*
 * Renders server HTML into TextViews or Spanned values. getFormattedHTML first renames paragraph
 * and list tags so that Html.fromHtml hands the list tags to TagHandler, which turns list items
 * into leading-margin spans. Both setHTMLString overloads also switch on auto-linking and link
 * clicks, set the parsed text, and then copy the anchor URLSpans back onto the view's text.
 */
package io.lorralor.sdk.common.util

import android.text.Html
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView

object HtmlUtil {
    /**
     * Only this overload is exposed to Java callers as a static method.
     */
    @JvmStatic
    fun setHTMLString(textView: TextView?, string: String?) {
        textView?.apply {
            // The mask must be set before text is assigned below, because assigning the text is
            // what runs auto-linking.
            setAutoLinkMask(Linkify.ALL)
            movementMethod = LinkMovementMethod.getInstance()
            isClickable = true
            if (string != null) {
                val html = Html.fromHtml(getFormattedHTML(string), Html.FROM_HTML_MODE_COMPACT, null, TagHandler())
                text = html
                // Auto-linking drops the anchors' link spans from the set text, so they are added back.
                val spannable = text as? Spannable
                html.getSpans(0, html.length, URLSpan::class.java).forEach { span ->
                    spannable?.setSpan(span, html.getSpanStart(span), html.getSpanEnd(span), html.getSpanFlags(span))
                }
            }
        }
    }

    fun setHTMLString(textView: TextView?, string: String?, color: Int?) {
        textView?.apply {
            setAutoLinkMask(Linkify.ALL)
            movementMethod = LinkMovementMethod.getInstance()
            isClickable = true
            if (string != null) {
                // Unlike the other overload, this parses without a TagHandler.
                val html = Html.fromHtml(getFormattedHTML(string), Html.FROM_HTML_MODE_COMPACT)
                text = html
                val spannable = text as? Spannable
                html.getSpans(0, html.length, URLSpan::class.java).forEach { span ->
                    spannable?.setSpan(span, html.getSpanStart(span), html.getSpanEnd(span), html.getSpanFlags(span))
                }
            }
            // A null color keeps the view's existing link color.
            if(color != null) setLinkTextColor(color)
        }
    }

    /**
     * Null input gives null output, with no parsing.
     */
    fun getHTMLTextFromText(text: String?): Spanned? {
        return text?.let {
            Html.fromHtml(getFormattedHTML(text), Html.FROM_HTML_MODE_COMPACT, null, TagHandler())
        }
    }

    private fun getFormattedHTML(str: String?): String? {
        // Matching is case-insensitive and drops attributes, so <LI class="a"> becomes <list>.
        // Html.fromHtml passes unknown tags like these to the TagHandler instead of applying its
        // own list handling.
        return str?.let { string ->
            string.replace("(?i)<p[^>]*>".toRegex(), "<div>")
                .replace("(?i)</p>".toRegex(), "</div>")
                .replace("(?i)<ul[^>]*>".toRegex(), "<unordered>")
                .replace("(?i)</ul>".toRegex(), "</unordered>")
                .replace("(?i)<ol[^>]*>".toRegex(), "<ordered>")
                .replace("(?i)</ol>".toRegex(), "</ordered>")
                .replace("(?i)<li[^>]*>".toRegex(), "<list>")
                .replace("(?i)</li>".toRegex(), "</list>")
        }
    }
}

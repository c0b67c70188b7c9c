// Stand-in for the Facebook SDK's ShareLinkContent: the link, title and description to share.
package com.facebook.share.model

import android.net.Uri

class ShareLinkContent private constructor(
    val contentTitle: String?,
    val contentDescription: String?,
    val contentUrl: Uri?
) {

    class Builder {
        private var title: String? = null
        private var description: String? = null
        private var url: Uri? = null

        fun setContentTitle(title: String?) = apply { this.title = title }

        fun setContentDescription(description: String?) = apply { this.description = description }

        fun setContentUrl(url: Uri?) = apply { this.url = url }

        fun build() = ShareLinkContent(title, description, url)
    }
}

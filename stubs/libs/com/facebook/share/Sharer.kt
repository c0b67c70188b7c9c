// Stand-in for the Facebook SDK's Sharer: the outcome type a share reports.
package com.facebook.share

interface Sharer {
    class Result
}

/*
 * Mutable holder for one news item, filled field by field by NewsApi.
 */
package giant.studio.com.goldprice.model

class News {
    var id: Int = 0
    var title: String? = null
    var detail: String? = null
    var updatedate: String? = null
}

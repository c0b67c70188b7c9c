/*
 * Copies five string entries from a map into read-only properties, and any key missing from the
 * map leaves its property null.
 */
package giant.studio.com.goldprice.model

class ExchangeRate(input: HashMap<String, String>) {
    private val id: String?
    private val date: String?
    val thai: String?
    val us: String?
    val exchange: String?

    init {
        this.id = input["id"]
        this.date = input["date"]
        this.us = input["us"]
        this.exchange = input["exchange"]
        this.thai = input["thai"]
    }
}

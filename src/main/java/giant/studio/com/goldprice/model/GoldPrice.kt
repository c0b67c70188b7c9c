/*
 * Holds one row of gold price figures as nullable strings that are set once and then only read,
 * because every setter is private. The map constructor copies values stored under snake_case keys
 * such as bar99_buy into camelCase properties. A key the caller did not put in the map leaves its
 * property null. GoldApi fills only a few keys for each endpoint, so most properties stay null for
 * those rows.
 */
package giant.studio.com.goldprice.model

class GoldPrice {
    var date: String? = null
        private set
    var bar99Buy: String? = null
        private set
    var bar99Sell: String? = null
        private set
    var ornament96Buy: String? = null
        private set
    var ornament96Sell: String? = null
        private set
    var ornament96BuyG: String? = null
        private set
    var ornament90Buy: String? = null
        private set
    var ornament90BuyG: String? = null
        private set
    var ornament80Buy: String? = null
        private set
    var ornament80BuyG: String? = null
        private set
    var ornament50Buy: String? = null
        private set
    var ornament50BuyG: String? = null
        private set
    var ornament40Buy: String? = null
        private set
    var ornament40BuyG: String? = null
        private set
    var ornament99Buy: String? = null
        private set
    var ornament99BuyG: String? = null
        private set
    var diff: String? = null
        private set
    private var id: String? = null

    /**
     * Keys must match exactly, so ornament96_buy_g feeds ornament96BuyG. A misspelled key gives
     * null with no error.
     */
    constructor(input: HashMap<String, String>) {
        this.id = input["id"]
        this.date = input["date"]
        this.bar99Buy = input["bar99_buy"]
        this.bar99Sell = input["bar99_sell"]

        this.ornament96BuyG = input["ornament96_buy_g"]
        this.ornament96Buy = input["ornament96_buy"]
        this.ornament96Sell = input["ornament96_sell"]

        this.ornament90BuyG = input["ornament90_buy_g"]
        this.ornament90Buy = input["ornament90_buy"]

        this.ornament80BuyG = input["ornament80_buy_g"]
        this.ornament80Buy = input["ornament80_buy"]

        this.ornament50BuyG = input["ornament50_buy_g"]
        this.ornament50Buy = input["ornament50_buy"]

        this.ornament40BuyG = input["ornament40_buy_g"]
        this.ornament40Buy = input["ornament40_buy"]

        this.ornament99BuyG = input["ornament99_buy_g"]
        this.ornament99Buy = input["ornament99_buy"]

        this.diff = input["diff"]


    }

    /**
     * Leaves every property null, and nothing can change them later because the setters are
     * private.
     */
    constructor(
    ) {

    }
}

// Replacement for the gold API servers (api.appserver.example and service.example), which can't be
// had here. It answers the app's unchanged HTTPS URLs (stubs/hosts points the names at this
// machine) on port 443 with the certificate that build/android.sh makes, from the files in
// stubs/host/data, read on every request. Built with the tests, not into the app.
package stubs.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object GoldApiServer {

    private const val GOLD = "/api/mysql3/android/gold/"
    /** The data files, read on every request. */
    var data = File("stubs/host/data")

    /** The key every gold call must send: MD5 of the seed, each byte in hex without padding. */
    private val secretKey = MessageDigest.getInstance("MD5").digest("SECRET_KEY_SEED".toByteArray())
        .joinToString("") { Integer.toHexString(it.toInt() and 0xff) }

    /** Each request's host, path and query, oldest first. */
    val requests = CopyOnWriteArrayList<String>()

    /** What registergold.php stored, oldest first. */
    val registrations = CopyOnWriteArrayList<Map<String, String>>()

    /** What merge_apigoldlastest_config.php stored, by device_id. */
    val deviceSettings = ConcurrentHashMap<String, Map<String, String>>()

    private var server: HttpsServer? = null

    @Synchronized
    fun start() {
        if (server != null) return
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("javax.net.ssl.trustStore")).use { keyStore.load(it, password) }
        val keys = KeyManagerFactory.getInstance("SunX509")
        keys.init(keyStore, password)
        val tls = SSLContext.getInstance("TLS")
        tls.init(keys.keyManagers, null, null)
        val https = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0)
        https.httpsConfigurator = HttpsConfigurator(tls)
        https.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        https.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        https.start()
        server = https
    }

    private fun answer(exchange: HttpExchange) {
        val uri = exchange.requestURI
        requests.add(exchange.requestHeaders.getFirst("Host") + uri)
        val params = parse(uri.rawQuery) + parse(String(exchange.requestBody.readBytes(), Charsets.UTF_8))
        val path = uri.path
        val body: Any? = when {
            path.startsWith("/img/") -> File(data, "img/" + File(path).name).takeIf { it.isFile }?.readBytes()
            path == "/api/mysql3/api_app.php" -> File(data, "apps.json").readText()
            path == "/api/gcm3/registergold.php" -> registrations.add(params).let { "" }
            !path.startsWith(GOLD) -> null
            params["secret_key"] != secretKey -> return send(exchange, 403, "")
            else -> gold(path.removePrefix(GOLD), params)
        }
        if (body == null) send(exchange, 404, "") else send(exchange, 200, body)
    }

    private fun gold(name: String, params: Map<String, String>): Any? {
        val start = params["start"]?.toIntOrNull() ?: 0
        return when (name) {
            "apigold365.php" -> JSONArray(days().takeLast(365).map { it.json("id", "date", "bar99_sell") })
            "apigoldstatic.php" -> JSONArray(days().reversed().drop(start).take(12)
                .map { it.json("id", "date", "bar99_buy", "bar99_sell", "diff") })
            "merge_apigoldlastest.php" -> latest()
            "merge_apigoldlastest_config.php" -> {
                deviceSettings[params["device_id"] ?: ""] = params - "secret_key"
                latest()
            }
            "apigoldnew.php" -> {
                val news = JSONArray(File(data, "news.json").readText())
                val all = (0 until news.length()).map { news.getJSONObject(it) }
                val id = params["news_id"]
                JSONArray(if (id != null) all.filter { it.getString("id") == id } else all.reversed().drop(start).take(8))
            }
            else -> null
        }
    }

    /** [[the latest day with its ornament prices], [the latest exchange rate]]. */
    private fun latest(): JSONArray {
        val day = days().last()
        val gold = day.json("id", "bar99_buy", "bar99_sell", "diff").put("date", day.time)
        val ornaments = csv("ornament.csv").last { it["date"]!! <= day.values["date"]!! }
        ornaments.filterKeys { it != "date" }.forEach { (key, value) -> gold.put(key, money(value)) }
        val rates = csv("exchange.csv")
        val rate = JSONObject(rates.last()).put("id", rates.size.toString())
        return JSONArray().put(JSONArray().put(gold)).put(JSONArray().put(rate))
    }

    private class Day(val time: String, val values: Map<String, String>) {
        fun json(vararg keys: String) = JSONObject(keys.associateWith { values[it] })
    }

    /** gold.csv, oldest first: ids count from 1, dates lose their time, diff is sell less the day before. */
    private fun days(): List<Day> {
        var before: Int? = null
        return csv("gold.csv").mapIndexed { i, row ->
            val sell = row["bar99_sell"]!!.toInt()
            val diff = sell - (before ?: sell)
            before = sell
            Day(row["date"]!!, mapOf(
                "id" to (i + 1).toString(), "date" to row["date"]!!.substring(0, 10),
                "bar99_buy" to money(row["bar99_buy"]!!), "bar99_sell" to money(row["bar99_sell"]!!),
                "diff" to diff.toString()
            ))
        }
    }

    private fun csv(name: String): List<Map<String, String>> {
        val lines = File(data, name).readLines().filter { it.isNotBlank() }
        val header = lines.first().split(",")
        return lines.drop(1).map { header.zip(it.split(",")).toMap() }
    }

    private fun money(value: String) = String.format(Locale.US, "%,.2f", value.toDouble())

    private fun parse(query: String?): Map<String, String> = query.orEmpty().split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun send(exchange: HttpExchange, status: Int, body: Any) {
        val bytes = if (body is ByteArray) body else body.toString().toByteArray(Charsets.UTF_8)
        val type = if (body is ByteArray) "image/png" else "application/json; charset=utf-8"
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }
}

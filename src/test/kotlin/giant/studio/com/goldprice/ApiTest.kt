/*
 * Calls the network layer directly against the test server. It checks that GoldApi and NewsApi
 * build the same digest, that reading stops at the first row missing a key, that an unreachable
 * host gives null or empty results instead of throwing, and that MyApplication.apiUrl sends
 * requests to another host.
 */
package giant.studio.com.goldprice

import giant.studio.com.goldprice.network2.AppListApi
import giant.studio.com.goldprice.network2.GoldApi
import giant.studio.com.goldprice.network2.NewsApi
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import stubs.host.GoldApiServer
import java.io.File
import java.nio.file.Files

class ApiTest : AppTest() {

    @Test
    fun theSecretKeyIsTheMd5HexWithoutZeroPadding() {
        // md5("") = d41d8cd98f00b204e9800998ecf8427e; the 00, 04, 09 bytes lose their leading zero
        assertEquals("d41d8cd98f0b24e980998ecf8427e", GoldApi.md5Hex(""))
        // The two md5Hex functions must give the same output, so a change to one has to be made in
        // the other.
        assertEquals(GoldApi.md5Hex("SECRET_KEY_SEED"), NewsApi.md5Hex("SECRET_KEY_SEED"))
    }

    @Test
    fun aRowMissingAKeyEndsTheListButKeepsTheRowsBeforeIt() {
        val data = Files.createTempDirectory("data").toFile()
        File("stubs/host/data").copyRecursively(data)
        val news = JSONArray(File(data, "news.json").readText())
        // Removing updatedate from the third-last row ends the list at that row; the ids expected
        // below are the rows that come before it.
        news.getJSONObject(news.length() - 3).remove("updatedate")
        File(data, "news.json").writeText(news.toString())
        val apps = JSONArray(File(data, "apps.json").readText())
        // The second app row loses app_show_android, so only the first app is left.
        apps.getJSONObject(1).remove("app_show_android")
        File(data, "apps.json").writeText(apps.toString())
        GoldApiServer.data = data
        assertEquals(listOf(118, 117), NewsApi.fetchNewsList(0).map { it.id })
        assertEquals(listOf("Thai Lottery"), AppListApi.loadApps().map { it.name })
    }

    @Test
    fun anUnreachableServerGivesNothing() {
        // With a host that cannot be resolved, every call fails. fetchNews still returns an
        // object, but its title is null.
        MyApplication.apiUrl = "unknown.example/gold/"
        assertNull(GoldApi.fetchMergedGold())
        assertEquals(0, GoldApi.fetchGoldPrices().size)
        assertEquals(0, GoldApi.fetchStaticGold(0).size)
        assertEquals(0, NewsApi.fetchNewsList(0).size)
        assertNull(NewsApi.fetchNews("118").title)
    }

    @Test
    fun anApiUrlPointsTheCallsAtAnotherHost() {
        MyApplication.apiUrl = "service.example/api/mysql3/android/gold/"
        assertEquals(12, GoldApi.fetchStaticGold(0).size)
        // The request path is apiUrl with the endpoint file added; the query string is cut off
        // before comparing.
        assertEquals("service.example/api/mysql3/android/gold/apigoldstatic.php", GoldApiServer.requests.single().substringBefore("?"))
    }
}

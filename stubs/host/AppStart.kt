// The start: hosts the app on Robolectric as Android would, from the launcher intent to the gold
// page, prints what that page shows and saves a screenshot to target/start.png.
// Run: mvn -q test -Dtest=AppStart (after the build; see the README).
package stubs.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import giant.studio.com.goldprice.MainActivity
import giant.studio.com.goldprice.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        AndroidHost.boot()
        val screen = AndroidHost.follow(AndroidHost.launch())
        println("Screen: " + screen.javaClass.simpleName)
        if (screen is MainActivity) {
            fun text(id: Int) = screen.findViewById<TextView>(id).text
            AndroidHost.waitUntil { text(R.id.txt_BarSell).isNotEmpty() }
            println(text(R.id.label_BarTitle))
            println("Bar 96.5%: buy " + text(R.id.txt_BarBuy) + ", sell " + text(R.id.txt_BarSell) + ", change " + text(R.id.txt_BarDiff))
            println("Ornament 96.5%: buy " + text(R.id.txt_Ornament96Buy) + " (" + text(R.id.txt_Ornament96BuySmall) + " a gram), sell " + text(R.id.txt_Ornament96Sell))
            println("Gold spot: " + text(R.id.txt_GoldSpotPrice) + " USD, " + text(R.id.txt_GoldSpotExchange) + " THB/USD, " + text(R.id.txt_GoldSpotThai) + " THB")
        }
        val view = screen.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }
}

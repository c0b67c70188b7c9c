/*
 * Supplies list rows for gold price records: getView inflates a new item_gold_layout row, sets the
 * title typeface on its four text views, and shows the date, the 99 bar buy and sell prices and
 * the change. The change text is then tinted by its sign, and rises get a plus sign.
 */
package giant.studio.com.goldprice.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.R

@SuppressLint("InflateParams")
class GoldPriceAdapter(
		context: Context,
		private val resource: Int,
		private val items: List<giant.studio.com.goldprice.model.GoldPrice>
) : ArrayAdapter<giant.studio.com.goldprice.model.GoldPrice>(context, resource, items) {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

		val view = inflater.inflate(R.layout.item_gold_layout, parent, false)

		val  txtDate: TextView   = view.findViewById<View>(R.id.txt_date) as TextView
		val  txtBuy: TextView    = view.findViewById<View>(R.id.txt_buy) as TextView
		val  txtSell: TextView   = view.findViewById<View>(R.id.txt_sell) as TextView
		val  txtDiff: TextView   = view.findViewById<View>(R.id.txt_diff) as TextView

		txtDate.typeface = MyApplication.titleTypeface
		txtBuy.typeface = MyApplication.titleTypeface
		txtSell.typeface = MyApplication.titleTypeface
		txtDiff.typeface = MyApplication.titleTypeface

		txtDate.text = items[position].date
		// Every ".00" in the price string is removed, so "31500.00" shows as "31500"; a null price
		// leaves the view empty.
		txtBuy.text = items[position].bar99Buy?.replace(".00", "")
		txtSell.text = items[position].bar99Sell?.replace(".00", "")
		txtDiff.text = items[position].diff

		try {
			val diff = items[position].diff
			// The sign picks the colour: "-50" turns red, "50" turns green and reads "+50", and
			// "0" takes backgroundColor.
			if (diff!!.toInt() < 0) {
				txtDiff.setTextColor(context.resources.getColor(R.color.red))
			} else if (diff!!.toInt() > 0) {
				txtDiff.setTextColor(context.resources.getColor(R.color.green))
				txtDiff.text = "+" + items[position].diff
			} else {
				txtDiff.setTextColor(context.resources.getColor(R.color.backgroundColor))
			}

		} catch (e: ClassCastException) {
			txtDiff.setTextColor(context.resources.getColor(R.color.backgroundColor))
		} catch (e: KotlinNullPointerException){
			txtDiff.setTextColor(context.resources.getColor(R.color.backgroundColor))
		}

		return view
	}
}

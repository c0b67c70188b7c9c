/*
 * Supplies list rows for news items: getView inflates a new item_news_layout row and shows the
 * title in the title typeface, followed by a detail preview ending in " ...". The preview length
 * depends on which exception the substring step raises, not on a length check.
 */
package giant.studio.com.goldprice.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.R

@SuppressLint("InflateParams")
class NewsAdapter(
		context: Context,
		private val resource: Int,
		private val items: List<giant.studio.com.goldprice.model.News>
) : ArrayAdapter<giant.studio.com.goldprice.model.News>(context, resource, items) {

    companion object {
        private var placeholder = ""
    }

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

		val view = inflater.inflate(R.layout.item_news_layout, parent, false)

		val  txtTitle: TextView  = view.findViewById<View>(R.id.txt_title) as TextView
		val  txtDetail: TextView = view.findViewById<View>(R.id.txt_detail) as TextView

		txtTitle.typeface = MyApplication.titleTypeface

		txtTitle.text = items[position].title

		try {
			// A detail of 200 characters shows its first 160. One shorter than 160 makes substring
			// throw and falls through to the 120-character branch. A null detail throws here, only
			// the position is logged, and the detail view is left unset.
			val detail = items[position].detail!!.substring(0, 160)
			txtDetail.text = "$detail ..."
			txtDetail.typeface = MyApplication.titleTypeface
		}catch (e: NullPointerException){
			Log.e("position", ""+position)
		}catch (e: IndexOutOfBoundsException){
			// Shorter texts fall back to at most 120 characters
			val detail = items[position].detail?.take(120)
			txtDetail.text = "$detail ..."
			txtDetail.typeface = MyApplication.titleTypeface
		}


		return view
	}
}

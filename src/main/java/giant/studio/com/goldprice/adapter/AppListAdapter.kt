/*
 * Supplies list rows for app entries: each getView call inflates a new item_app_layout row, gives
 * both text views the shared title typeface from MyApplication, fills in the entry's name and
 * detail, and starts a Picasso load of its icon into the row's image view. convertView is not
 * reused, so every visible row is built from scratch.
 */
package giant.studio.com.goldprice.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import giant.studio.com.goldprice.MyApplication
import giant.studio.com.goldprice.R

@SuppressLint("InflateParams")
class AppListAdapter(
        context: Context,
        private val resource: Int,
        private val items: List<giant.studio.com.goldprice.model.AppInfo>
) : ArrayAdapter<giant.studio.com.goldprice.model.AppInfo>(context, resource, items) {

	companion object {
		private var imageBaseUrl = "https://service.example/img/"
	}

	private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

	@SuppressLint("SetTextI18n")
	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

		val view = inflater.inflate(R.layout.item_app_layout, parent, false)

		val  txtTitle: TextView  = view.findViewById<View>(R.id.txt_title) as TextView
		val  txtDetail: TextView = view.findViewById<View>(R.id.txt_detail) as TextView
		val  imgIcon: ImageView = view.findViewById<View>(R.id.img_app) as ImageView

		txtTitle.typeface = MyApplication.titleTypeface
		txtDetail.typeface = MyApplication.titleTypeface

		txtTitle.text = items[position].name
		txtDetail.text = items[position].detail

		// The icon value is appended straight onto imageBaseUrl, so it must be a path relative to
		// that base; the loading drawable shows until the download ends, and noimage replaces it
		// on failure.
		Picasso.get().load(imageBaseUrl + items[position].icon)
				.placeholder(context.resources.getDrawable(R.drawable.loading))
				.error(R.drawable.noimage)
				.into(imgIcon)

		return view
	}

}

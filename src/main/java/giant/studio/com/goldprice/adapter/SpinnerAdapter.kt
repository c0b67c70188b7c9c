/*
 * Styles a string spinner with the app's title typeface: the closed spinner shows the selected
 * item in a custom_spinner_item row, while the open list keeps ArrayAdapter's own rows built from
 * resource and only changes their typeface.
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
class SpinnerAdapter(context: Context, private val resource: Int, private val items: List<String>) : ArrayAdapter<String>(context, resource, items) {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

		// The cast needs resource to be a layout whose root is a TextView; any other root throws
		// ClassCastException.
		val view = super.getDropDownView(position, convertView, parent)

		(view as TextView)
		view.typeface = MyApplication.titleTypeface

		return view

	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

		val view = inflater.inflate(R.layout.custom_spinner_item, parent, false)

		val  txtItem: TextView = view.findViewById<View>(R.id.txt_item) as TextView
		txtItem.typeface = MyApplication.titleTypeface
		txtItem.text = items[position]

		return view
	}
}

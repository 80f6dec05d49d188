/*
 * Shows config rows in a RecyclerView, each with its key, description, current value, an optional
 * spinner of preset choices, and reset and modify actions. setItems replaces the whole list.
 * Binding connects each row's controls to the two constructor callbacks: fnOnUpdate gets the row
 * and the chosen text, and fnReset gets the key. The adapter never writes configuration itself;
 * saving and reloading are left to those callbacks.
 */
package app.config

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.stickify.stickermaker.R

class AppConfigAdapter(val fnOnUpdate: (AppConfigModel, String) -> Unit, private val fnReset: (String) -> Unit) : RecyclerView.Adapter<AppConfigAdapter.ViewHolder>() {
	private val items = ArrayList<AppConfigModel>()

	/**
	 * The id is the data class's hashCode, so it changes whenever any field of the row changes.
	 */
	override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

	override fun getItemCount(): Int = items.size

	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): ViewHolder {
		val v = LayoutInflater.from(parent.context).inflate(R.layout.item_app_config, parent, false)
		return ViewHolder(v)
	}

	@SuppressLint("NotifyDataSetChanged")
	fun setItems(list: ArrayList<AppConfigModel>) {
		items.clear()
		items.addAll(list)
		notifyDataSetChanged()
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val item = items[position]
		holder.run {
			keyText.text = item.key
			descriptionText.text = item.description
			currentText.text = item.currentValue
			// Rows without preset choices hide the spinner and can only be changed through the
			// edit dialog.
			if (item.options.isEmpty()) {
				spinner.visibility = View.GONE
			} else {
				bindSpinner(item)
				spinner.visibility = View.VISIBLE
			}
			// The reset action is shown only when the row is marked as changed.
			resetText.visibility = if (item.isChanged) View.VISIBLE else View.GONE
			modifyText.setOnClickListener {
				showEditDialog(item)
			}
			resetText.setOnClickListener {
				fnReset.invoke(item.key)
			}
		}
	}

	inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		private var rootView: View = view

		val keyText: TextView = itemView.findViewById(R.id.tvConfig)
		val descriptionText: TextView = itemView.findViewById(R.id.tvDescription)
		val currentText: TextView = itemView.findViewById(R.id.tvCurrent)
		val resetText: TextView = itemView.findViewById(R.id.tvReset)
		val modifyText: TextView = itemView.findViewById(R.id.tvModify)
		val spinner: Spinner = itemView.findViewById(R.id.spinner)

		fun bindSpinner(item: AppConfigModel) {
			val optionSet = ArrayList<Pair<String, String>>()
			// The first entry holds the current value, so the spinner's initial selection at
			// position 0 matches it and causes no update. The options follow in HashMap order, not
			// registration order.
			optionSet.add(Pair("Current", item.currentValue))
			item.options.forEach {
				optionSet.add(Pair(it.key, it.value.toString()))
			}
			val adapter = ArrayAdapter(rootView.context, R.layout.drop_down_item_app_config, optionSet)
			spinner.adapter = adapter
			spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
				override fun onItemSelected(
					parent: AdapterView<*>?,
					view: View?,
					position: Int,
					id: Long
				) {
					val selectedItem = optionSet[position].second
					// Selecting a value equal to the current one is ignored.
					if (item.currentValue != selectedItem) {
						fnOnUpdate.invoke(item, selectedItem)
					}
				}

				override fun onNothingSelected(parent: AdapterView<*>?) {}

			}
		}

		fun showEditDialog(item: AppConfigModel) {
			val dlgBuilder = AlertDialog.Builder(rootView.context)
			val v = LayoutInflater.from(rootView.context).inflate(R.layout.dialog_app_config, null)
			val etText = v.findViewById<EditText>(R.id.etAppConfig)
			// Long and Double rows get a numeric keyboard. The text is passed to fnOnUpdate
			// without being checked.
			etText.inputType = when(item.type) {
				String::class, Boolean::class -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
				else -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_FLAG_MULTI_LINE
			}
			etText.setText(item.currentValue)
			dlgBuilder.setView(v)
			dlgBuilder.setNegativeButton("Cancel", null)
			dlgBuilder.setPositiveButton("Change") { d, _ ->
				fnOnUpdate.invoke(item, etText.text.toString())
				d.dismiss()
			}
			dlgBuilder.show()
		}
	}
}
